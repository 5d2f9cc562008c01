/*
 * Runs the patient's live consultation screen under Robolectric, with other OpenTok sessions in
 * the same room playing the doctor and other participants. Each test calls join to sign in and
 * open MainActivity for an appointment, then creates Doctor objects that connect, publish and send
 * signals. Each signal idles the main looper, so HomeFragment has reacted before the assertions
 * run. Video tiles are checked by their child counts, and screen text is read by walking the view
 * tree to a RecyclerView and joining its TextViews. Every session and fragment opened goes into
 * sessions and homes, so hangUp can disconnect them after each test and reset the RxJava hooks
 * that tests install.
 */
package com.galrizo.ui.liveMeeting

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.AppTest
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.liveMeeting.activity.MainActivity
import com.galrizo.ui.liveMeeting.fragments.HomeFragment
import com.galrizo.ui.liveMeeting.fragments.ViewAudioVideoFragment
import com.galrizo.ui.liveMeeting.model.history.request.PatientDocumentsRequest
import com.galrizo.utils.VideoPlayerActivity
import com.galrizo.utils.loadPreferences
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.Session
import com.opentok.android.Stream
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar
import unnamed.ApiProvider

@RunWith(RobolectricTestRunner::class)
class LiveMeetingJobsTest : AppTest() {

    /**
     * Each Doctor adds its session here when it is built, so hangUp disconnects it even when a
     * test fails midway.
     */
    private val sessions = ArrayList<Session>()
    /**
     * Fragments returned by join, kept so their own session is disconnected after each test.
     */
    private val homes = ArrayList<HomeFragment>()

    @After
    fun hangUp() {
        sessions.forEach { it.disconnect() }
        // runCatching keeps one fragment's failing disconnect from skipping the other fragments,
        // the looper idle and the RxJava reset.
        homes.forEach { runCatching { it.mSession.disconnect() } }
        // Idling delivers the disconnect callbacks queued on the main looper before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
        // Undoes the error handler and io-scheduler override that one test installs, so they do
        // not reach later tests.
        RxJavaPlugins.reset()
    }

    /** The doctor's side: a second OpenTok session in the appointment's room that publishes and sends signals. */
    private inner class Doctor(name: String = "Doctor: Anna Berg") : Session.SessionListener, Session.SignalListener {
        /**
         * The session id must be the one the patient's fragment joins;
         * tokenFailuresShowADialogAndRetry checks home.mSessionId against this same value.
         */
        val session = Session.Builder(app, "", "appointment-502").build()
        /**
         * The publisher's name travels with its stream: the patient's screen shows it (tvDoctor,
         * tvPatientOneName), and tests choose which tile a participant lands in through it.
         */
        val publisher = Publisher.Builder(app).build()
        /**
         * Streams this session sees from others, which here means the patient's; onStreamDropped
         * removes them, so the end-of-call tests can check that the list is empty.
         */
        val streams = ArrayList<Stream>()
        /**
         * Each received signal is stored as "type/data", so a test can match a type by prefix,
         * such as "alertDoctor/".
         */
        val signals = ArrayList<String>()

        init {
            publisher.setName(name)
            session.setSessionListener(this)
            session.setSignalListener(this)
            // Both listeners are set before connect, so onConnected, which publishes, reaches this
            // object.
            session.connect("")
            sessions.add(session)
            // Idling runs the queued connect and publish callbacks, so the patient side can see
            // the stream once a test waits for it.
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun signal(type: String, data: String) {
            session.sendSignal(type, data)
            // Idling after sending lets the patient fragment handle the signal, which is why tests
            // assert right after signal without waiting.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * Publishing on connect makes every Doctor appear as a remote stream to the patient with
         * no further call.
         */
        override fun onConnected(session: Session?) = session!!.publish(publisher)
        override fun onDisconnected(session: Session?) {}
        override fun onStreamReceived(session: Session?, stream: Stream?) { streams.add(stream!!) }
        override fun onStreamDropped(session: Session?, stream: Stream?) { streams.remove(stream) }
        override fun onError(session: Session?, error: OpentokError?) {}
        override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) { signals.add("$type/$data") }
    }

    /** Maria signs in at the server, then opens the consultation as the push does. */
    private fun join(appointmentId: String = "502", signedIn: Boolean = false): HomeFragment {
        // tokenFailuresShowADialogAndRetry signs in before stopping the server, then passes
        // signedIn = true so no sign-in runs against the stopped server.
        if (!signedIn) signIn()
        // The appointmentId extra selects the appointment; the default "502" pairs with Doctor's
        // room, while "999" is used for the failure reply.
        val intent = Intent(app, MainActivity::class.java).putExtra("appointmentId", appointmentId)
        // setup() drives the activity through create, start and resume, so the fragment and its
        // view exist when they are looked up.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The cast expects mainContainer to hold a HomeFragment right after setup; adding it to
        // homes lets hangUp disconnect its mSession.
        return (activity.supportFragmentManager.findFragmentById(R.id.mainContainer) as HomeFragment).also { homes.add(it) }
    }

    /**
     * A tile's childCount is how tests tell whether a video view is attached: 1 after a stream
     * arrives, 0 after it leaves.
     */
    private fun HomeFragment.tile(id: Int) = requireView().findViewById<ViewGroup>(id)

    /** The texts of the rows the screen in content_meeting shows, once it has them. */
    private fun HomeFragment.rows(): String {
        var texts = ""
        // texts is overwritten on each run of the predicate, so the value returned is the one from
        // the run that found text; rows(it) here is the RecyclerView overload, not this extension.
        waitFor("rows") {
            texts = recycler(tile(R.id.content_meeting))?.let { rows(it).joinToString("") { row -> texts(row) } } ?: ""
            texts.isNotEmpty()
        }
        return texts
    }

    /**
     * Searches depth first, children in index order, and the first RecyclerView found wins; a tree
     * without one gives null, which rows() treats as no text yet.
     */
    private fun recycler(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { recycler(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Every TextView, subclasses such as EditText and Button included, adds its text plus a
     * newline: a row holding texts a and b yields a, newline, b, newline.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString() + "\n"
        is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    @Test
    fun joinsTheCallAndFollowsTheDoctorsSignalsToTheEnd() {
        val home = join()
        // The own-camera tile filling shows the patient's publisher is attached before any doctor
        // joins.
        waitFor("own camera") { home.tile(R.id.subscriber_patient_publisher).childCount == 1 }
        val doctor = Doctor()
        // Doctor has already connected and published when built, so only the patient side needs
        // waiting for.
        waitFor("doctor's video") { home.tile(R.id.subscriber_doctor).childCount == 1 }
        assertEquals("Doctor: Anna Berg", home.requireView().findViewById<TextView>(R.id.tvDoctor).text.toString())
        // single() also checks that the doctor sees exactly one stream; the expected label has two
        // spaces after the colon and must match character for character.
        assertEquals("Patient:  Maria Jensen", doctor.streams.single().name)

        // own microphone and camera off, the doctor's sound off
        home.requireView().findViewById<View>(R.id.ivPatient).performClick()
        home.requireView().findViewById<View>(R.id.videoMute).performClick()
        // After the microphone and camera taps, the doctor's copy of the patient stream reports
        // neither audio nor video.
        assertFalse(doctor.streams[0].hasAudio() || doctor.streams[0].hasVideo())
        home.requireView().findViewById<View>(R.id.ivDoctor).performClick()
        // Index 0 is the doctor's subscriber, because the doctor is the only remote participant
        // here.
        assertFalse(home.subscriberArrayList[0].subscribeToAudio)

        doctor.signal("archivesignal", "start")
        assertEquals("Doctor has started recording.", lastToast())
        // A slide URL shows the slide image and moves the doctor's video into the side tile.
        doctor.signal("CurrentSlideURL", "http://127.0.0.1/slide1.png")
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.ivSlide).visibility)
        assertEquals(1, home.tile(R.id.subscriber_side_doctor).childCount)
        doctor.signal("PatientIframeUrl", "http://127.0.0.1/form.html")
        assertEquals("http://127.0.0.1/form.html", shadowOf(home.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // This signal brings the doctor's video back into the main doctor tile.
        doctor.signal("chngDoctorView", "chngDoctorView")
        assertEquals(1, home.tile(R.id.subscriber_doctor).childCount)

        doctor.signal("endCall", "endCall")
        assertEquals("Consultation has been ended by medical specialist.", lastToast())
        next(home.requireActivity(), PatientDashboardActivity::class.java)
        assertTrue(home.requireActivity().isFinishing)
        // The patient's stream dropping on the doctor's session shows the patient left the
        // session, not just the screen.
        assertTrue(doctor.streams.isEmpty())
    }

    @Test
    fun eachScreenTheDoctorOpensShowsTheAppointmentsRecords() {
        val home = join()
        val doctor = Doctor()
        waitFor("doctor's video") { home.tile(R.id.subscriber_doctor).childCount == 1 }
        // Each key is sent verbatim as patientView signal data; each value is text that the opened
        // screen's rows must contain.
        mapOf("PatientPhysicalRecord" to "168 cm", "Diagnosis" to "Stable angina", "Observation" to "Regular, no murmur",
            "Investigation" to "Exercise ECG", "Drugs" to "Aspirin", "SurgicalProcedure" to "Coronary angiography",
            "ReferTherapist" to "Cardiac rehabilitation", "PateintBloodPressure" to "142", "PateintBloodGlucose" to "5.6",
            "PateintBloodOxygen" to "97", "PateintVAS" to "Chest pain 4 of 10", "GetCardioRiskData" to "7%",
            "PateintLungsSound" to "Clear on both sides", "PateintPatientHeart" to "Regular rhythm",
            "GetPatientTempratureData" to "36.8"
        ).forEach { (screen, record) ->
            doctor.signal("patientView", screen)
            // The message names the screen, so a failure shows which screen lacked its record.
            assertTrue("$screen shows $record", home.rows().contains(record))
        }

        // the documents list: download the video, then play it
        doctor.signal("patientDocumentView", "6")
        // The !! fails the test at once if the documents screen shows no list.
        val list = recycler(home.tile(R.id.content_meeting))!!
        // The list is awaited at exactly one item, so index 0 below is the only document.
        waitFor("documents") { list.adapter?.itemCount == 1 }
        // The first tap downloads; the same tap after the download opens the player instead.
        rows(list)[0].findViewById<View>(R.id.ivDownload).performClick()
        // The documents screen replaces the content of content_meeting, and its list items carry
        // the isDownloaded flag awaited next.
        val documents = home.requireActivity().supportFragmentManager.findFragmentById(R.id.content_meeting) as ViewAudioVideoFragment
        waitFor("download") { documents.arrayList_audioVideo[0].isDownloaded }
        assertEquals("Successfully downloaded.", lastToast())
        rows(list)[0].findViewById<View>(R.id.ivDownload).performClick()
        val player = next(home.requireActivity(), VideoPlayerActivity::class.java)
        // The player receives the downloaded File as the "file" extra; only its name is compared.
        assertEquals("701.mp4", (player.extras!!.get("file") as File).name)
    }

    @Test
    fun aDocumentTappedTwiceIsDownloadedAndLeavingDuringADownloadIsSafe() {
        val crashes = ArrayList<Throwable>()
        // Errors RxJava cannot deliver are collected here instead of crashing, and the test ends
        // by requiring there are none.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        // a download is done, and its report waits on the main thread, when the tap returns
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val home = join()
        val doctor = Doctor()
        waitFor("doctor's video") { home.tile(R.id.subscriber_doctor).childCount == 1 }
        doctor.signal("patientDocumentView", "6")
        val download = rows(recycler(home.tile(R.id.content_meeting))!!, 1)[0].findViewById<View>(R.id.ivDownload)
        // Two taps before any idling: the second arrives while the first download's report is
        // still queued.
        download.performClick()
        download.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val documents = home.requireActivity().supportFragmentManager.findFragmentById(R.id.content_meeting) as ViewAudioVideoFragment
        // After idling, the single item is marked downloaded despite the double tap.
        assertTrue(documents.arrayList_audioVideo[0].isDownloaded)

        // the file gone again, the doctor reopens the list and the patient goes back while it downloads
        File(Environment.getExternalStorageDirectory(), "Doctors247/701.mp4").delete()
        doctor.signal("patientDocumentView", "6")
        rows(recycler(home.tile(R.id.content_meeting))!!, 1)[0].findViewById<View>(R.id.ivDownload).performClick()
        // Going back right after the tap closes the screen before the queued report runs; the idle
        // that follows then runs it.
        home.requireActivity().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Comparing with an empty list prints any collected errors in the failure message.
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun participantsComeAndGoInTheirOwnTiles() {
        val home = join()
        val guest = Doctor("Jon Olsen")
        // A participant named without the doctor prefix fills the first patient tile.
        waitFor("guest's video") { home.tile(R.id.subscriber_patient_one).childCount == 1 }
        assertEquals("Patient Jon Olsen", home.requireView().findViewById<TextView>(R.id.tvPatientOneName).text.toString())
        val doctor = Doctor()
        waitFor("doctor's video") { home.tile(R.id.subscriber_doctor).childCount == 1 }
        doctor.signal("patientView", "Observation")
        assertTrue(home.rows().contains("General condition"))
        doctor.session.disconnect()
        waitFor("doctor gone") { home.tile(R.id.subscriber_side_doctor).childCount == 0 }
        // The doctor leaving leaves the guest's tile untouched.
        assertEquals(1, home.tile(R.id.subscriber_patient_one).childCount)
        guest.session.disconnect()
        waitFor("guest gone") { home.tile(R.id.subscriber_patient_one).childCount == 0 }
        // Once that participant leaves, the whole row container is hidden, not just left empty.
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.rlPatientOne).visibility)
    }

    @Test
    fun eachSpeakerButtonActsOnItsOwnTileAfterALeaver() {
        val home = join()
        // Three sessions join in order: a doctor, a guest, and a second doctor-labelled
        // participant who lands in the second patient tile.
        Doctor()
        val guest = Doctor("Lars Holm")
        Doctor("Doctor: Sven Dahl (colleague)")
        waitFor("colleague's video") { home.tile(R.id.subscriber_patient_two).childCount == 1 }
        // The colleague is found by stream name rather than by index, so the checks do not depend
        // on list order.
        val colleague = home.subscriberArrayList.single { it.stream.name.endsWith("(colleague)") }
        val speaker = home.requireView().findViewById<View>(R.id.ivPatientTwo)
        speaker.performClick()
        assertFalse(colleague.subscribeToAudio)
        // The guest's leaving removes another subscriber; the same button must still act on the
        // colleague and turn its audio back on.
        guest.session.disconnect()
        waitFor("guest gone") { home.tile(R.id.subscriber_patient_one).childCount == 0 }
        speaker.performClick()
        assertTrue(colleague.subscribeToAudio)
    }

    @Test
    fun addsADocumentInTheCall() {
        val home = join()
        val doctor = Doctor()
        waitFor("connected") { home.tile(R.id.subscriber_doctor).childCount == 1 }
        home.requireView().findViewById<View>(R.id.txtupload).performClick()
        // The upload dialog opened by the tap above; the !! fails the test if none is shown.
        val dialog = home.dialog!!
        dialog.findViewById<View>(R.id.cvUpload).performClick()
        assertEquals("Please select document type", lastToast())
        // Selection 1 picks a document type; idling delivers the spinner's selection callback
        // before the next tap.
        dialog.findViewById<Spinner>(R.id.spinner).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<View>(R.id.cvUpload).performClick()
        assertEquals("No file chosen", lastToast())

        // storage permission, then "All Files" and a picked lab report
        dialog.findViewById<View>(R.id.cvChooseFile).performClick()
        val activity = home.requireActivity()
        waitFor("permission request") { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // The zero-filled IntArray reports every permission as granted, because
        // PackageManager.PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        waitFor("chooser") { lastToast() == "Permissions Granted" }
        // a scan saved with no extension (no dot in its whole path), then the lab report's picture in its place
        val scan = File(Environment.getExternalStorageDirectory(), "Download/ecgscan").apply { parentFile!!.mkdirs(); writeText("ECG") }
        val report = File(app.cacheDir, "ecg-report.png")
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, report.outputStream())
        for (picked in listOf(scan, report)) {
            // The first pass reuses the chooser already opened above; the second pass reopens it.
            if (picked == report) dialog.findViewById<View>(R.id.cvChooseFile).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            // The pick is completed by feeding a result for the intent the chooser started, with
            // the file's Uri as data.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(picked)))
            assertEquals(picked.name, File(dialog.findViewById<TextView>(R.id.tvPath).text.toString()).name)
        }

        dialog.findViewById<EditText>(R.id.edtName).setText("ECG report")
        dialog.findViewById<View>(R.id.cvUpload).performClick()
        // the doctor is told (Robolectric's spinner reports the form's reset at once, so the type it names is not checked)
        waitFor("upload") { doctor.signals.any { it.startsWith("alertDoctor/") } }
        assertEquals("Document uploaded successfully.", lastToast())
        assertFalse(dialog.isShowing)
        // runBlocking awaits the API's Deferred, so the server's stored list is checked directly
        // after the upload.
        val listed = runBlocking {
            ApiProvider.provideApi().getPatientDocumentsAsync(request = PatientDocumentsRequest().apply {
                appointmentId = "502"; uniqueKey = app.loadPreferences("uniquekey"); documentType = "3"
            }).await()
        }
        assertEquals(2, listed.response.size)
    }

    @Test
    fun tokenFailuresShowADialogAndRetry() {
        signIn()
        // With the server stopped, join's request fails and the connection dialog appears.
        server.stop()
        val home = join(signedIn = true)
        waitFor("dialog") { dialogMessage() != null }
        assertEquals(app.getString(R.string.str_connection), dialogMessage())
        // server.start() yields the address stored as the base URL; tapping OK in the dialog then
        // retries against it.
        System.setProperty("galrizo.baseUrl", server.start())
        clickDialogOk()
        waitFor("own camera") { home.tile(R.id.subscriber_patient_publisher).childCount == 1 }
        assertEquals("appointment-502", home.mSessionId)

        // A different appointment id gets a reply the app reports as Failed, unlike the
        // stopped-server case.
        join("999", signedIn = true)
        waitFor("dialog") { dialogMessage() != null }
        assertEquals("Failed", dialogMessage())
    }

    @Test
    fun invitesAGuestAndLeaves() {
        val home = join()
        val doctor = Doctor()
        waitFor("connected") { home.tile(R.id.subscriber_doctor).childCount == 1 }
        home.requireView().findViewById<View>(R.id.invite).performClick()
        val guest = ShadowDialog.getLatestDialog()
        // Sending with empty fields is rejected before any request, beginning with the country
        // code.
        guest.findViewById<View>(R.id.btnSendSms).performClick()
        assertEquals("Please enter country code.", lastToast())
        val nextWeek = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }
        repeat(2) { // a day next week, then the date field again: the days before that day can still be picked
            guest.findViewById<View>(R.id.edtDate).performClick()
            val date = ShadowDialog.getLatestDialog() as DatePickerDialog
            // The picker's minimum date is no later than now on every opening.
            assertTrue(date.datePicker.minDate <= Calendar.getInstance().timeInMillis)
            date.datePicker.updateDate(nextWeek.get(Calendar.YEAR), nextWeek.get(Calendar.MONTH), nextWeek.get(Calendar.DAY_OF_MONTH))
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the time
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Expects a two-digit day and month, a four-digit year, then hours and minutes.
        assertTrue(guest.findViewById<TextView>(R.id.edtDate).text.matches(Regex("""\d\d/\d\d/\d{4} \d\d:\d\d""")))
        guest.findViewById<EditText>(R.id.edtCountryCode).setText("+45")
        guest.findViewById<EditText>(R.id.edtMobile).setText("5550199")
        guest.findViewById<View>(R.id.btnSendSms).performClick()
        waitFor("invitation") { lastToast() == "Success" }

        // Ending asks for confirmation; OK leaves the session, which empties the doctor's stream
        // list, and returns to the dashboard.
        home.requireView().findViewById<View>(R.id.txtEndConsultation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Are you sure you want to exit?", dialogMessage())
        clickDialogOk()
        assertTrue(doctor.streams.isEmpty())
        next(home.requireActivity(), PatientDashboardActivity::class.java)
    }
}


/*
 * Drives the patient side of the app end to end under Robolectric, against the server replacement
 * in `server`. Each test signs in, builds real activities from intents, taps their views, and
 * checks what comes back: toasts, dialogs, started intents and rows filled from the server's
 * replies. Small helpers cover repeated gestures: running a drawer item, reading the fragment in
 * the container, choosing a date in the latest DatePickerDialog, typing into a field and picking
 * from a row's popup menu. The gesture helpers idle the main looper after tapping, so posted work
 * and fragment transactions finish before the next assertion. One test plays the doctor with an
 * OpenTok session in the "availability" room and disconnects it in a finally block.
 */
package com.galrizo.ui.bookappointment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.AppTest
import com.galrizo.R
import com.galrizo.base.CommonBottomSheetDialog
import com.galrizo.ui.bookappointment.activity.FreeSlotListActivity
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.activity.PreConsultationFormActivity
import com.galrizo.ui.bookappointment.fragment.BookAppointmenBtFragment
import com.galrizo.ui.bookappointment.fragment.UploadFragment
import com.galrizo.ui.liveMeeting.activity.MainActivity
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.google.android.material.navigation.NavigationView
import com.opentok.android.Connection
import com.opentok.android.Session
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 12-17: free slots and the form, the patient's drawer, connect with doctor, appointments, e-prescriptions, profile. */
@RunWith(RobolectricTestRunner::class)
class PatientJobsTest : AppTest() {
    /**
     * Builds and fully sets up the patient dashboard with one string extra, and the extra chooses
     * the first screen. The tests use "SingUp" to get the list of doctors and from=instant to get
     * the appointments list, which is MyAppointmentFragment.
     */
    private fun dashboard(key: String, value: String): PatientDashboardActivity = Robolectric.buildActivity(
        PatientDashboardActivity::class.java, Intent(app, PatientDashboardActivity::class.java).putExtra(key, value)
    ).setup().get()

    /**
     * Runs the item's action through the NavigationView menu without opening the drawer. It then
     * idles the looper so the fragment change started by the item is done before the caller reads
     * the container.
     */
    private fun openMenu(activity: Activity, item: Int) {
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        shadowOf(activity.mainLooper).idle()
    }

    /**
     * Returns the fragment now in the dashboard's container. The !! fails the test at once if the
     * container is empty.
     */
    private fun current(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.flContainer)!!

    /**
     * Taps a date field, sets the date on the latest shown DatePickerDialog and presses its
     * positive button. The month is zero based as in Calendar, so (1985, 4, 20) is later shown as
     * 20/05/1985.
     */
    private fun pickDate(field: View, year: Int, month: Int, day: Int) {
        field.performClick()
        // The cast fails if the tap opened no date picker or if some other dialog was shown after
        // it.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(field.context.mainLooper).idle()
    }

    /**
     * Counts days from today on the device calendar: 0 is today and 3 is three days on.
     * Calendar.add carries any change of month or year.
     */
    private fun pickDays(field: View, daysFromToday: Int) {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysFromToday) }
        pickDate(field, day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
    }

    /**
     * Works on any root view, so fields inside a dialog are reached through the dialog's decor
     * view.
     */
    private fun type(view: View, id: Int, text: String) = view.findViewById<EditText>(id).setText(text)

    /** Opens a row's options and picks an item, as a user taps them. */
    private fun chooseFromRowMenu(row: View, item: Int) {
        // The tap shows a popup whose content is a ListView of menu items, read from the last
        // popup Robolectric recorded.
        row.findViewById<View>(R.id.ivMyAppOptions).performClick()
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        // Clicks the position whose MenuItem has the wanted id. If the row's menu lacks that item,
        // first throws and the test fails.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == item }, 0)
        shadowOf(row.context.mainLooper).idle()
    }

    /**
     * Search refuses to run until both dates are set. Booking the second row opens the
     * pre-consultation form and drops that slot from the next search, and answers saved in the
     * form come back when the form is opened again.
     */
    @Test
    fun searchBookSlotThenFillForm() {
        signIn()
        val activity = Robolectric.buildActivity(
            FreeSlotListActivity::class.java, Intent(app, FreeSlotListActivity::class.java).putExtra("specialistID", "11")
        ).setup().get()
        val search = activity.findViewById<View>(R.id.cvSearch)
        search.performClick()
        // The first refusal names the From date, so the From date is checked before the To date.
        assertEquals("Please select from date.", lastToast())
        pickDays(activity.findViewById(R.id.edtFromDate), 0)
        search.performClick()
        assertEquals("Please select to date.", lastToast())
        pickDays(activity.findViewById(R.id.edtToDate), 3)
        // a second tap on To opens its picker on the From date again
        activity.findViewById<View>(R.id.edtToDate).performClick()
        val toPicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Only the day of month is compared, and it must be today's, the From date, even though
        // the To date was set three days on.
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_MONTH], toPicker.datePicker.dayOfMonth)
        toPicker.dismiss()
        search.performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rvFreeSlot)
        // The rows arrive with the server's reply, so the count is read only once the list is
        // non-empty.
        waitFor("free slots") { list.adapter!!.itemCount > 0 }
        // The count is kept to prove that booking removes exactly one slot.
        val count = list.adapter!!.itemCount
        val first = rows(list)
        assertEquals(View.VISIBLE, first[0].findViewById<View>(R.id.tvSlotDate).visibility)

        // The booking starts PreConsultationFormActivity, and next returns that intent. The same
        // intent builds the form twice below.
        first[1].findViewById<View>(R.id.btnBook).performClick()
        val form = next(activity, PreConsultationFormActivity::class.java)
        assertEquals("Thank you for booking your appointment.", lastToast())
        // the booked slot is gone from a second search, which replaces the first one's rows
        search.performClick()
        // With 6 rows before booking the wait is for 5; rows appended to the first search's rows
        // would give 11 and time out.
        waitFor("second search") { list.adapter!!.itemCount == count - 1 }

        // The form is built from the booking's own intent, so it gets exactly the extras the
        // booking passed.
        val formActivity = Robolectric.buildActivity(PreConsultationFormActivity::class.java, form).setup().get()
        val questions = formActivity.findViewById<LinearLayout>(R.id.llQuestions)
        waitFor("questions") { questions.childCount > 0 }
        (questions.getChildAt(1) as EditText).setText("Chest pain since Monday")
        formActivity.findViewById<View>(R.id.cvSave).performClick()
        // Saving finishes the form, then opens the dashboard with from=instant.
        waitFor("saved") { formActivity.isFinishing }
        assertEquals("Pre-consultation form saved.", lastToast())
        assertEquals("instant", next(formActivity, PatientDashboardActivity::class.java).getStringExtra("from"))

        // A new form from the same intent must load the answer again, which proves the answer was
        // stored and not just kept in the first activity.
        val reopened = Robolectric.buildActivity(PreConsultationFormActivity::class.java, form).setup().get()
        val saved = reopened.findViewById<LinearLayout>(R.id.llQuestions)
        waitFor("saved answers") { saved.childCount > 0 }
        assertEquals("Chest pain since Monday", (saved.getChildAt(1) as EditText).text.toString())
    }

    /**
     * Checks the list of doctors: it loads once per view, shows five rows with their statuses,
     * ignores a tap on an offline doctor, and sends a tap on an online doctor to the waiting room.
     */
    @Test
    fun connectWithOnlineDoctor() {
        signIn()
        val activity = dashboard("SingUp", "SingUp")
        waitFor("doctors") { activity.findViewById<LinearLayout>(R.id.rvMyAppointment).childCount == 5 }
        // a view made again loads the doctors again, each once
        val fragment = current(activity)
        // Detaching and then attaching destroys and rebuilds the fragment's view while keeping the
        // fragment, so its view setup runs a second time.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        val doctors = activity.findViewById<LinearLayout>(R.id.rvMyAppointment)
        waitFor("doctors again") { doctors.childCount > 0 }
        // Exactly five after the rebuild; doctors added a second time would read 10.
        assertEquals(5, doctors.childCount)
        val status = { i: Int -> doctors.getChildAt(i).findViewById<TextView>(R.id.tvInstant).text.toString() }
        val online = activity.getString(R.string.str_online)
        val offline = activity.getString(R.string.str_offline)
        // Statuses come in after the rows, so the test waits for the first online row before
        // comparing all five.
        waitFor("status") { status(0) == online }
        assertEquals(listOf(online, offline, offline, online, offline), (0 until 5).map(status))
        // The offline row is tapped before the online one, so only the second tap may lead
        // anywhere.
        doctors.getChildAt(1).findViewById<View>(R.id.cvInstant).performClick()
        doctors.getChildAt(0).findViewById<View>(R.id.cvInstant).performClick()
        waitFor("waiting room") { activity.isFinishing }
        val waiting = next(activity, PatientDashboardActivity::class.java)
        assertEquals("instant", waiting.getStringExtra("from"))
        // the tap on the doctor shown offline sent nothing: the server's refusal would have come back as a dialog
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
        // Starting from the waiting intent opens the dashboard on MyAppointmentFragment, compared
        // by simple class name.
        val appointments = Robolectric.buildActivity(PatientDashboardActivity::class.java, waiting).setup().get()
        assertEquals("MyAppointmentFragment", current(appointments).javaClass.simpleName)
    }

    /**
     * The session plays the doctor's app. Each FindDoctorAvailability signal it hears gets an
     * InstantAppointment reply whose data names doctor 11 and ends in true.
     */
    @Test
    fun connectWithDoctorBySignals() {
        signIn()
        home()
        val doctor = Session.Builder(app, "", "availability").build()
        doctor.setSignalListener(object : Session.SignalListener {
            override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) {
                if (type == "FindDoctorAvailability") doctor.sendSignal("InstantAppointment", "11~Specialist~true")
            }
        })
        doctor.connect("")
        try {
            // a function of its own, so that no local of the test holds the fragment once it returns
            fun leave(): WeakReference<BookAppointmenBtFragment> {
                // The dashboard starts with from=instant, and then BookAppointmenBtFragment is
                // loaded over it with loadFragment.
                val activity = dashboard("from", "instant")
                val signals = BookAppointmenBtFragment()
                activity.loadFragment(signals)
                shadowOf(activity.mainLooper).idle()
                val doctors = current(activity).requireView().findViewById<LinearLayout>(R.id.rvMyAppointment)
                waitFor("doctors") { doctors.childCount == 5 }
                // the answer, with no appointment field, marks the doctor online
                val status = doctors.getChildAt(0).findViewById<TextView>(R.id.tvInstant)
                waitFor("the doctor's answer") { status.text.toString() == activity.getString(R.string.str_online) }
                // the screen left no longer hears the doctor
                openMenu(activity, R.id.nav_my_appointment)
                doctor.sendSignal("InstantAppointment", "11~Specialist~false")
                shadowOf(activity.mainLooper).idle()
                assertEquals(activity.getString(R.string.str_online), status.text.toString())
                // Only a weak reference leaves the function, so the assertion below can check that
                // nothing else still reaches the fragment.
                return WeakReference(signals)
            }
            assertTrue("nothing holds the fragment left", collected(leave()))
        } finally {
            // Runs in finally so the doctor's session ends even when an assertion fails, and the
            // idle lets its disconnect callbacks run before the next test.
            doctor.disconnect()
            shadowOf(app.mainLooper).idle()
        }
    }

    /**
     * Takes the first of the two appointments through its row menu: upload a document, open the
     * pre-consultation form, invite a guest by e-mail and by SMS with every field check, send a
     * message, then tap the live appointment twice.
     */
    @Test
    fun myAppointmentsRowMenu() {
        signIn()
        val activity = dashboard("from", "instant")
        val list = activity.findViewById<RecyclerView>(R.id.rvMyAppointment)
        waitFor("appointments") { list.adapter?.itemCount == 2 }
        // A lambda rather than a value, because each call finds the list again. After the upload
        // the container shows the list anew, so a row view taken earlier would be stale.
        val row = { rows(activity.findViewById(R.id.rvMyAppointment))[0] }
        assertEquals("Booked", row().findViewById<TextView>(R.id.tvStatus).text.toString())

        chooseFromRowMenu(row(), R.id.menu_upload)
        val upload = current(activity) as UploadFragment
        // The spinner's second entry is chosen before a file is picked.
        upload.requireView().findViewById<Spinner>(R.id.spinner).setSelection(1)
        upload.requireView().findViewById<View>(R.id.cvChooseFile).performClick()
        // The file chooser is answered by hand: the intent the screen started gets RESULT_OK with
        // the file Uri of a small PDF written to the cache folder.
        val file = File(app.cacheDir, "letter.pdf").apply { writeText("%PDF-1.4 letter") }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        upload.requireView().findViewById<View>(R.id.cvUpload).performClick()
        waitFor("upload") { lastToast() == "Document uploaded successfully." }
        // After the upload the container is back on the appointments list, and both rows must be
        // present again.
        waitFor("back to the list") { current(activity).javaClass.simpleName == "MyAppointmentFragment" && rows(activity.findViewById(R.id.rvMyAppointment)).size == 2 }

        chooseFromRowMenu(row(), R.id.menu_pre_consulation)
        val form = next(activity, PreConsultationFormActivity::class.java)
        // The form gets the row's appointment id 502 and from=myappointment.
        assertEquals("502", form.getStringExtra("appointmentId"))
        assertEquals("myappointment", form.getStringExtra("from"))

        chooseFromRowMenu(row(), R.id.menu_patient_guest)
        val guest = ShadowDialog.getLatestDialog()
        // Taps a view in the guest dialog and, when a toast text is given, checks it is the last
        // toast. Null skips the check for the tap that actually sends.
        val click = { id: Int, toast: String? -> guest.findViewById<View>(id).performClick(); if (toast != null) assertEquals(toast, lastToast()) }
        // The SMS button asks first for the country code and then for the mobile number.
        click(R.id.btnSendSms, "Please enter country code.")
        type(guest.window!!.decorView, R.id.edtCountryCode, "+45")
        click(R.id.btnSendSms, "Please enter mobile number.")
        // The e-mail button asks for an address, then refuses "guest@example" as invalid, then
        // asks for a date once a full address is typed.
        click(R.id.btnSendEmail, "Please enter email.")
        type(guest.window!!.decorView, R.id.edtEmail, "guest@example")
        click(R.id.btnSendEmail, "Please enter valid email.")
        type(guest.window!!.decorView, R.id.edtEmail, "guest@example.com")
        click(R.id.btnSendEmail, "Please enter date.")
        pickDays(guest.findViewById(R.id.edtDate), 2)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(activity.mainLooper).idle()
        click(R.id.btnSendEmail, null)
        waitFor("e-mail invitation") { lastToast() == "Invitation link sent to guest@example.com." }
        chooseFromRowMenu(row(), R.id.menu_patient_guest)
        // A new guest dialog for the SMS invitation; only the country code and the number are
        // typed into it.
        val sms = ShadowDialog.getLatestDialog()
        type(sms.window!!.decorView, R.id.edtCountryCode, "+45")
        type(sms.window!!.decorView, R.id.edtMobile, "5550199")
        // the date picker opens on the last pick, yet days before it from today on stay open
        sms.findViewById<View>(R.id.edtDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertTrue(picker.datePicker.minDate < System.currentTimeMillis())
        picker.dismiss()
        sms.findViewById<View>(R.id.btnSendSms).performClick()
        // The toast joins the country code and the number with one space.
        waitFor("sms invitation") { lastToast() == "Invitation link sent to +45 5550199." }

        chooseFromRowMenu(row(), R.id.menu_message)
        val message = ShadowDialog.getLatestDialog()
        message.findViewById<View>(R.id.btnSend).performClick()
        // An empty message is refused before anything is sent.
        assertEquals("Please enter message.", lastToast())
        type(message.window!!.decorView, R.id.edtMessage, "Can I bring my blood tests?")
        message.findViewById<View>(R.id.btnSend).performClick()
        // Only the start of the toast is checked.
        waitFor("message") { lastToast()!!.startsWith("Message sent to") }

        // The first tap on the live icon adds the patient to the waiting room. The second tap on
        // the same row opens the meeting screen for appointment 502.
        row().findViewById<View>(R.id.ivLiveAppointment).performClick()
        waitFor("waiting room") { lastToast() == "You're added to waiting room." }
        row().findViewById<View>(R.id.ivLiveAppointment).performClick()
        val meeting = next(activity, MainActivity::class.java)
        assertEquals("502", meeting.getStringExtra("appointmentId"))
    }

    @Test
    fun downloadAndViewPrescription() {
        signIn()
        val activity = dashboard("from", "instant")
        // The title icon opens the drawer. The drawer moves only as computeScroll steps it, so it
        // is stepped 30 times, 20 ms apart, about 600 ms, before being checked as open.
        current(activity).requireView().findViewById<View>(R.id.ivTitle).performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        repeat(30) { drawer.computeScroll(); shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(20)) }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        openMenu(activity, R.id.nav_my_eprescription)
        val list = activity.findViewById<RecyclerView>(R.id.rvEPrescripation)
        waitFor("e-prescriptions") { list.adapter?.itemCount == 1 }
        // The row's view button swaps in the viewer fragment, whose WebView loads the prescription
        // page.
        rows(list)[0].findViewById<View>(R.id.txtView).performClick()
        waitFor("viewer") { current(activity) is ViewDownLoadPrescriptionFragment }
        val page = shadowOf(current(activity).requireView().findViewById<WebView>(R.id.wvPrescription)).lastLoadedUrl
        // The URL must start with the base URL cut before "/api/" and end with the page for
        // prescription 501; the URL is the failure message.
        assertTrue(page, page.startsWith(System.getProperty("galrizo.baseUrl")!!.substringBefore("/api/")) && page.endsWith("/prescription/501.html"))
        // The viewer's title icon goes back to the e-prescription list.
        current(activity).requireView().findViewById<View>(R.id.ivTitle).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals("MyePrescriptionFragment", current(activity).javaClass.simpleName)

        // a patient with none sees the no-data text
        signIn("jon", "jon123")
        val jons = dashboard("from", "instant")
        openMenu(jons, R.id.nav_my_eprescription)
        waitFor("no e-prescriptions") { jons.findViewById<View>(R.id.tvMyMsgNoData).visibility == View.VISIBLE }
    }

    /**
     * Loads the profile, changes gender, birth date, first name and photo, saves, and checks that
     * a fresh load shows the saved values.
     */
    @Test
    fun editAndSaveProfile() {
        signIn()
        val activity = dashboard("from", "instant")
        openMenu(activity, R.id.nav_edit_profile)
        // A var, because the fragment is opened again after saving; the text lambda reads through
        // this variable, so it follows the new view.
        var view = current(activity).requireView()
        val text = { id: Int -> view.findViewById<TextView>(id).text.toString() }
        waitFor("profile") { text(R.id.edtFirstName) == "Maria" }
        assertEquals(listOf("Mrs.", "Female", "01/01/1990"), listOf(text(R.id.edtSalutation), text(R.id.edtGender), text(R.id.edtBirthDate)))

        view.findViewById<View>(R.id.edtGender).performClick()
        shadowOf(activity.mainLooper).idle()
        // The gender picker is a CommonBottomSheetDialog added as a child fragment, and its root
        // view is a RecyclerView of choices.
        val sheet = current(activity).childFragmentManager.fragments.first { it is CommonBottomSheetDialog }
        // Taps the row whose tvSoftwareName reads "Other"; rows that are not ViewGroups count as
        // no match.
        rows(sheet.requireView() as RecyclerView).first { (it as? ViewGroup)?.let { v -> v.findViewById<TextView>(R.id.tvSoftwareName).text == "Other" } ?: false }.performClick()
        shadowOf(activity.mainLooper).idle()
        pickDate(view.findViewById(R.id.edtBirthDate), 1985, 4, 20)
        type(view, R.id.edtFirstName, "Marie")

        // Capture starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT Uri. The test plays the camera
        // by writing a 4x4 JPEG to that path, after making its parent folders.
        view.findViewById<View>(R.id.btnCapture).performClick()
        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result intent is empty because the photo is already at the output Uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())
        // Before saving, the image field shows the local path of the photo.
        assertEquals(photo.absolutePath, text(R.id.tvImageName))

        view.findViewById<View>(R.id.cvRegister).performClick()
        waitFor("saved") { lastToast() == "Your profile has been updated successfully." }
        openMenu(activity, R.id.nav_edit_profile)
        view = current(activity).requireView()
        waitFor("reloaded") { text(R.id.edtFirstName) == "Marie" }
        assertEquals(listOf("Other", "20/05/1985"), listOf(text(R.id.edtGender), text(R.id.edtBirthDate)))
        // After reloading, the name ends with "/files/photo/1/" plus the photo's file name; the
        // full text is the failure message.
        assertTrue(text(R.id.tvImageName), text(R.id.tvImageName).endsWith("/files/photo/1/" + photo.name))
    }

    @Test
    fun serverDownShowsConnectionDialog() {
        signIn()
        val slots = Robolectric.buildActivity(
            FreeSlotListActivity::class.java, Intent(app, FreeSlotListActivity::class.java).putExtra("specialistID", "11")
        ).setup().get()
        pickDays(slots.findViewById(R.id.edtFromDate), 0)
        pickDays(slots.findViewById(R.id.edtToDate), 1)
        server.stop()
        slots.findViewById<View>(R.id.cvSearch).performClick()
        waitFor("search dialog") { dialogMessage() == slots.getString(R.string.str_connection) }
        // Pressing OK tries the search again, and the same connection dialog must appear once
        // more.
        clickDialogOk()
        waitFor("retry dialog") { dialogMessage() == slots.getString(R.string.str_connection) }
        // Both start modes of the dashboard must also show the connection dialog while the server
        // is down.
        for (extra in listOf("from" to "instant", "SingUp" to "SingUp")) {
            val activity = dashboard(extra.first, extra.second)
            waitFor("${extra.first} dialog") { dialogMessage() == activity.getString(R.string.str_connection) }
        }
    }
}

/*
 * Drives the home screen and the catalogue screens (specialities, clinics, family doctors, medical
 * groups and institutions, doctor profiles) end to end under Robolectric, against the server
 * replacement held in `server`. A doctor's app can be played by an OpenTok session in the
 * "availability" room. Its signal listener hands each signal to the test's lambda, and its
 * connection listener keeps `patients`, the connection ids of the other clients, so tests can
 * count the sessions the screens hold open. The @After method disconnects that session. Some tests
 * restart the server on an edited copy of the seed, or stop it, to check empty lists and
 * connection dialogs, and system properties carry the base URL and store version values into the
 * app.
 */
package com.galrizo.ui.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.AppTest
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.FreeSlotListActivity
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.dashboard.activity.DashboardActivity
import com.galrizo.ui.dashboard.activity.DashboardTabsActivity
import com.galrizo.ui.dashboard.activity.DoctorProfileActivity
import com.galrizo.ui.dashboard.activity.FamilyDoctorActivity
import com.galrizo.ui.dashboard.activity.FamilyDoctorBActivity
import com.galrizo.ui.dashboard.activity.MedicalGroupActivity
import com.galrizo.ui.dashboard.activity.MedicalGroupDetailActivity
import com.galrizo.ui.dashboard.activity.MedicalInstitutionsActivity
import com.galrizo.ui.dashboard.activity.MedicalInstitutionsDetailActivity
import com.galrizo.ui.dashboard.activity.PartnerClinicsActivity
import com.galrizo.ui.dashboard.activity.SpecialClinicsActivity
import com.galrizo.ui.dashboard.activity.SpecialistActivity
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.savePreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.opentok.android.Connection
import com.opentok.android.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration

/** Jobs 1-8 (home and catalogue) through the app's own screens, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest : AppTest() {
    /**
     * A getter, so the string is looked up on each use and not when the test instance is built.
     */
    private val online get() = app.getString(R.string.str_online)

    /**
     * Builds and fully sets up an activity. Without an intent it gets a plain one for its class.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The patients' connections that the doctor's session saw come and not yet go. */
    private val patients = HashSet<String>()
    private var doctor: Session? = null

    /** A doctor's app in the availability session; [heard] gets each signal it receives. */
    private fun doctor(heard: (Session, String?, String?) -> Unit) {
        // The session is stored in the field before it connects, so @After can end it even if the
        // test fails early. The lambda's first argument is this session, so the doctor can reply
        // with sendSignal.
        doctor = Session.Builder(app, "", "availability").build().apply {
            setSignalListener(object : Session.SignalListener {
                override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) =
                    heard(this@apply, type, data)
            })
            setConnectionListener(object : Session.ConnectionListener {
                // A HashSet, so an id is counted once, and removing an id that was never added
                // changes nothing.
                override fun onConnectionCreated(session: Session?, connection: Connection?) { patients.add(connection!!.connectionId) }
                override fun onConnectionDestroyed(session: Session?, connection: Connection?) { patients.remove(connection!!.connectionId) }
            })
            connect("")
        }
    }

    @After
    fun doctorLeaves() {
        doctor?.disconnect()
        // Idling after the disconnect lets its callbacks run before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeButtonsOpenTheirScreensAndContinueWithAStoredKey() {
        val home = start(DashboardActivity::class.java)
        assertTrue(text(home.window.decorView, R.id.txtCitrus).contains("Northwind Care"))
        // Each button is tapped in turn on the same home activity, and next must find the matching
        // screen for each tap.
        mapOf(R.id.btnAppointment to SpecialistActivity::class.java, R.id.cvFamily to DashboardTabsActivity::class.java,
            R.id.btnOurSpecialClinics to SpecialClinicsActivity::class.java,
            R.id.btnPartnerClinics to PartnerClinicsActivity::class.java).forEach { (button, screen) ->
            home.findViewById<View>(button).performClick()
            next(home, screen)
        }
        assertEquals(View.GONE, home.findViewById<View>(R.id.cvContinue).visibility)

        signIn()
        val again = start(DashboardActivity::class.java)
        assertEquals("Continue as Maria Jensen", text(again.window.decorView, R.id.tvContinue))
        again.findViewById<View>(R.id.cvContinue).performClick()
        // Both the extra's key and its value are "SingUp".
        assertEquals("SingUp", next(again, PatientDashboardActivity::class.java).getStringExtra("SingUp"))
        assertTrue(again.isFinishing)
    }

    @Test
    fun secondMenuOpensItsListsAndBackOpensAFreshHome() {
        val tabs = start(DashboardTabsActivity::class.java)
        mapOf(R.id.btnAppointment to FamilyDoctorActivity::class.java, R.id.btnFamily to MedicalInstitutionsActivity::class.java,
            R.id.btnDentist to MedicalGroupActivity::class.java).forEach { (button, screen) ->
            tabs.findViewById<View>(button).performClick()
            next(tabs, screen)
        }
        tabs.findViewById<View>(R.id.ivMedicaldBack).performClick()
        val home = next(tabs, DashboardActivity::class.java)
        // Exact equality, so any other flag on the home intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        assertTrue(tabs.isFinishing)
    }

    @Test
    fun updatePromptShowsOnlyWhenTheStoreHasANewerVersion() {
        try {
            System.setProperty("appupdater.storeVersion", "1.1")
            System.setProperty("appupdater.releaseNotes", "Faster booking")
            val home = start(DashboardActivity::class.java)
            waitFor("update dialog") { dialogMessage() == "Faster booking" }
            clickDialogOk()
            assertEquals("market://details?id=com.galrizo", shadowOf(home).nextStartedActivity.dataString)

            System.setProperty("appupdater.storeVersion", "1.0")
            start(DashboardActivity::class.java)
            // The property is cleared before the last home starts, and one idle then runs both
            // homes' pending work before the check for no dialog.
            System.clearProperty("appupdater.storeVersion")
            start(DashboardActivity::class.java)
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(dialogMessage())
        } finally {
            // Cleared in finally so no later test sees a store version or release notes.
            System.clearProperty("appupdater.storeVersion")
            System.clearProperty("appupdater.releaseNotes")
        }
    }

    @Test
    fun specialityListsItsDoctorsAndADoctorOpensTheProfile() {
        val home = home()
        // A doctor that never answers is connected only so the sessions opened by the rows can be
        // counted.
        doctor { _, _, _ -> }
        home.findViewById<View>(R.id.btnAppointment).performClick()
        val specialities = start(SpecialistActivity::class.java, next(home, SpecialistActivity::class.java))
        val cardiology = rows(specialities.findViewById(R.id.rvSpecialist), 4)[0]
        assertEquals("Cardiology", text(cardiology, R.id.tvTitle))
        cardiology.findViewById<View>(R.id.btnSpecialist).performClick()
        // The controller is kept so that this screen can be destroyed later in the test.
        val screen = Robolectric.buildActivity(SpecialistActivity::class.java, next(specialities, SpecialistActivity::class.java)).setup()
        val doctors = screen.get()
        assertEquals("Cardiology", text(doctors.window.decorView, R.id.tvSpecialistTitle))
        val list = doctors.findViewById<RecyclerView>(R.id.rvSpecialist)
        val berg = rows(list, 1)[0]
        assertEquals("Dr. Anna Berg MD, FESC", text(berg, R.id.tvSpeTitle))
        berg.performClick()
        assertEquals("11", next(doctors, DoctorProfileActivity::class.java).getStringExtra("id"))

        // the row bound again, in its own holder and in a new one, keeps one session; leaving the list ends it
        waitFor("the row's session") { patients.size == 1 }
        // notifyItemChanged with a payload binds the row again in its own holder, and
        // notifyDataSetChanged may bind it in a new holder. In both cases patients must stay at 1,
        // so binding again must not open a second session.
        list.adapter!!.notifyItemChanged(0, "again")
        rows(list)
        list.adapter!!.notifyDataSetChanged()
        rows(list)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, patients.size)
        // Destroying the screen must disconnect the row's session, which brings the count back to
        // 0.
        screen.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, patients.size)
    }

    @Test
    fun specialAndPartnerClinicsOpenTheirSpecialists() {
        val special = start(SpecialClinicsActivity::class.java)
        assertEquals(listOf("Heart Care Centre", "Children's Clinic"),
            rows(special.findViewById(R.id.rvSpecialClinics), 2).map { text(it, R.id.tvSpecialClinicName) })
        val partner = start(PartnerClinicsActivity::class.java)
        val skinClinic = rows(partner.findViewById(R.id.rvSpecialClinics), 1)[0]
        assertEquals("City Skin Clinic", text(skinClinic, R.id.tvSpecialClinicName))
        // Check availability on a partner clinic opens MedicalInstitutionsDetailActivity listing
        // that clinic's specialists.
        skinClinic.findViewById<View>(R.id.btnCheckAvailability).performClick()
        val specialists = start(MedicalInstitutionsDetailActivity::class.java, next(partner, MedicalInstitutionsDetailActivity::class.java))
        val list = specialists.findViewById<ViewGroup>(R.id.rvFamilyDoc)
        waitFor("the clinic's specialists") { list.childCount == 1 }
        // The trailing space is part of the text the row shows.
        assertEquals("Dr. Omar Haddad ", text(list.getChildAt(0), R.id.tvMedicalInstitution))
    }

    /** The rows of a hand-built specialist list once the first status poll has marked [row] online. */
    private fun onlineRows(screen: Activity, count: Int, row: Int): ViewGroup {
        // The wait needs exactly count rows and the given row reading Online. The list is returned
        // so callers pick rows by index.
        val list = screen.findViewById<ViewGroup>(R.id.rvFamilyDoc)
        waitFor("row $row online") { list.childCount == count && text(list.getChildAt(row), R.id.tvFamilyInstant) == online }
        return list
    }

    /** Restarts the server replacement on a copy of the seed that [change] edits. */
    private fun restartServer(change: (JsonObject) -> Unit) {
        // The old server is stopped first. The edited seed goes to a temp file deleted on exit,
        // and galrizo.baseUrl is set to the new server's address.
        server.stop()
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject.also(change)
        server = StubServer(File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) })
        System.setProperty("galrizo.baseUrl", server.start())
    }

    /** Every doctor goes offline: at the next status poll each blinking row of [rows] reads Offline and stops blinking. */
    private fun goOffline(vararg rows: View) {
        // The labels are captured before the restart, so the same views are checked afterwards,
        // and each one must be animating at the start.
        val labels = rows.map { it.findViewById<TextView>(R.id.tvFamilyInstant) }
        assertTrue(labels.all { it.animation != null })
        restartServer { seed -> seed.getAsJsonArray("doctors").forEach { it.asJsonObject.addProperty("status", "offline") } }
        // Runs main-looper tasks due in the next two seconds before the wait on the labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("rows offline") { labels.all { it.text.toString() == app.getString(R.string.str_offline) } }
        // Once a label reads Offline, its animation must be cleared.
        assertTrue(labels.all { it.animation == null })
    }

    @Test
    fun familyDoctorOnlineBooksAnInstantAppointment() {
        signIn()
        val doctors = start(FamilyDoctorActivity::class.java)
        // Paul Kim's first row is online while the second row reads Offline. Tapping the online
        // row opens the dashboard with from=instant and finishes the list.
        val list = onlineRows(doctors, 2, 0)
        assertEquals("Paul Kim MBBS", text(list.getChildAt(0), R.id.tvFDTitle))
        assertEquals(app.getString(R.string.str_offline), text(list.getChildAt(1), R.id.tvFamilyInstant))
        list.getChildAt(0).findViewById<View>(R.id.cvFamilyInstant).performClick()
        val dashboard = next(doctors, PatientDashboardActivity::class.java)
        assertEquals("instant", dashboard.getStringExtra("from"))
        assertTrue(doctors.isFinishing)
        goOffline(list.getChildAt(0))
    }

    @Test
    fun groupAndInstitutionSpecialistsBookOrSignUpFirst() {
        val groups = start(MedicalGroupActivity::class.java)
        val group = rows(groups.findViewById(R.id.rvMediaGroup), 1)[0]
        assertEquals("North Health Group", text(group, R.id.tvDesc))
        group.findViewById<View>(R.id.tvcheckav).performClick()
        val groupDetail = start(MedicalGroupDetailActivity::class.java, next(groups, MedicalGroupDetailActivity::class.java))
        val kim = onlineRows(groupDetail, 2, 1).getChildAt(1)
        kim.findViewById<View>(R.id.cvFamilyInstant).performClick()
        val signUp = next(groupDetail, SignUpActivity::class.java)
        assertEquals("instantAppointment", signUp.getStringExtra("from"))
        assertEquals("14", signUp.getStringExtra("specialistID"))

        signIn()
        val institutions = start(MedicalInstitutionsActivity::class.java)
        val hospital = rows(institutions.findViewById(R.id.rvMedicalInstitution), 1)[0]
        assertEquals("St. Anna Hospital", text(hospital, R.id.tvMedicalInstitution))
        hospital.findViewById<View>(R.id.tvcheckav).performClick()
        val detail = start(MedicalInstitutionsDetailActivity::class.java, next(institutions, MedicalInstitutionsDetailActivity::class.java))
        val berg = onlineRows(detail, 3, 0).getChildAt(0)
        berg.findViewById<View>(R.id.cvFamilyInstant).performClick()
        assertEquals("instant", next(detail, PatientDashboardActivity::class.java).getStringExtra("from"))
        // Rows from two different screens must both go offline after one server restart.
        goOffline(kim, berg)
    }

    @Test
    fun doctorProfileShowsAvailabilityFromTheDoctorAndBooks() {
        var waiting: String? = null
        val asked = ArrayList<String?>()
        home()
        doctor { doctor, type, data ->
            if (type == "FindDoctorAvailability") asked.add(data)
            if (type == "FindDoctorAvailability" && data == "11") doctor.sendSignal("InstantAppointment", "11~Specialist~true")
            if (type == "DoctorSignalWaiting") waiting = data
        }
        // Dr. Sara Lind lists key skills only; her profile is left once Dr. Berg's has its answer
        val lind = Robolectric.buildActivity(DoctorProfileActivity::class.java, Intent(app, DoctorProfileActivity::class.java)
            .putExtra("id", "15")).setup()
        val interest = lind.get().findViewById<TextView>(R.id.tvSpeInterest)
        // The question's data is the doctor's id, so "15" among the questions shows that her
        // profile asked.
        waitFor("Dr. Lind's profile asking for her") { interest.text.toString() == "Vaccination" && "15" in asked }
        val profile = start(DoctorProfileActivity::class.java, Intent(app, DoctorProfileActivity::class.java).putExtra("id", "11"))
        val instant = profile.findViewById<View>(R.id.cvAppointment)
        // The instant card becomes visible only once the answer for doctor 11 has arrived.
        waitFor("the doctor's answer") { instant.visibility == View.VISIBLE }
        // close destroys Dr. Lind's screen.
        lind.close()
        val screen = profile.window.decorView
        assertEquals("Dr. Anna Berg", text(screen, R.id.tvDocName))
        assertEquals("Consultant cardiologist", text(screen, R.id.tvCurrentRole))
        assertEquals("Heart failure Echocardiography", text(screen, R.id.tvSpeInterest))
        profile.findViewById<View>(R.id.cvBook).performClick()
        // Signed out, Book leads to sign-up with from=bookAppointment. Signed in, it leads to the
        // free slots for doctor 11.
        assertEquals("bookAppointment", next(profile, SignUpActivity::class.java).getStringExtra("from"))

        signIn()
        profile.findViewById<View>(R.id.cvBook).performClick()
        assertEquals("11", next(profile, FreeSlotListActivity::class.java).getStringExtra("specialistID"))
        instant.performClick()
        assertEquals("instant", next(profile, PatientDashboardActivity::class.java).getStringExtra("from"))
        waitFor("the waiting signal") { waiting != null }
        // The waiting signal's data starts with the same doctor and type fields as the answer.
        assertTrue(waiting!!.startsWith("11~Specialist~"))
        // After the instant booking and the close of Dr. Lind's screen, no patient session is left
        // in the room.
        assertEquals(0, patients.size)
    }

    @Test
    fun familyDoctorBRowsShowTheDoctorsAnswerAndBackLeavesTheSession() {
        home()
        doctor { doctor, type, _ -> if (type == "FindDoctorAvailability") doctor.sendSignal("InstantAppointment", "14~Specialist~true") }
        // a function of its own, so that no local of the test holds the screen once it returns
        fun leave() = Robolectric.buildActivity(FamilyDoctorBActivity::class.java).setup().use { screen ->
            val list = screen.get().findViewById<ViewGroup>(R.id.rvFamilyDoc)
            waitFor("Paul Kim online") { list.childCount == 2 && text(list.getChildAt(0), R.id.tvFamilyInstant) == online }
            assertEquals(1, patients.size)
            WeakReference(screen.get())
        }
        val left = leave()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, patients.size)
        assertTrue("nothing holds the screen left", collected(left))
    }

    @Test
    fun emptyListsShowNoRows() {
        // Every list is empty because the seed's doctors array is empty.
        restartServer { it.add("doctors", JsonArray()) }

        val family = start(FamilyDoctorActivity::class.java)
        val doctors = start(SpecialistActivity::class.java, Intent(app, SpecialistActivity::class.java).putExtra("id", "1"))
        val clinic = start(MedicalGroupDetailActivity::class.java, Intent(app, MedicalGroupDetailActivity::class.java).putExtra("id", "25"))
        // The group's detail screen shows its no-data view and hides the list.
        waitFor("the no-data view") { clinic.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE }
        assertEquals(View.GONE, clinic.findViewById<View>(R.id.rvFamilyDoc).visibility)
        rows(doctors.findViewById(R.id.rvSpecialist), 0)
        waitFor("every reply handled") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // Once no dialog is showing, the family doctor list has no rows and no message dialog was
        // left.
        assertEquals(0, family.findViewById<ViewGroup>(R.id.rvFamilyDoc).childCount)
        assertNull(dialogMessage())
    }

    @Test
    fun uniquekeyMismatchResetsToAFreshHome() {
        listOf(FamilyDoctorActivity::class.java to 0, MedicalGroupDetailActivity::class.java to 1,
            MedicalInstitutionsDetailActivity::class.java to 0).forEach { (type, row) ->
            app.savePreferences("uniquekey", "stale-key")
            // MedicalGroupDetailActivity is opened with id 25 and the other two screens with id
            // 24; the row tapped is 0, 1 and 0 in turn.
            val screen = start(type, Intent(app, type).putExtra("id", if (type == MedicalGroupDetailActivity::class.java) "25" else "24"))
            val list = screen.findViewById<ViewGroup>(R.id.rvFamilyDoc)
            waitFor("row $row online") { list.childCount > row && text(list.getChildAt(row), R.id.tvFamilyInstant) == online }
            list.getChildAt(row).findViewById<View>(R.id.cvFamilyInstant).performClick()
            // Only the two task flags are masked out, so other flags on the intent are allowed.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
                next(screen, DashboardActivity::class.java).flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            assertEquals("", app.loadPreferences("uniquekey"))
        }
    }

    @Test
    fun serverDownShowsTheConnectionDialog() {
        // With the server stopped, the tap's status check shows the connection dialog. A new
        // server is started before OK, and OK loads the list again with new row views.
        val family = start(FamilyDoctorActivity::class.java)
        val kim = onlineRows(family, 2, 0).getChildAt(0)
        server.stop()
        kim.findViewById<View>(R.id.cvFamilyInstant).performClick()
        waitFor("the status check's connection dialog") { dialogMessage() == app.getString(R.string.str_connection) }
        server = StubServer()
        System.setProperty("galrizo.baseUrl", server.start())
        clickDialogOk()
        val list = family.findViewById<ViewGroup>(R.id.rvFamilyDoc)
        // Compared by identity: a different first child shows the rows were built again.
        waitFor("the list loaded again") { list.getChildAt(0) !== kim }
        assertEquals(2, list.childCount)
        server.stop()
        listOf(Intent(app, SpecialistActivity::class.java), Intent(app, SpecialClinicsActivity::class.java),
            Intent(app, FamilyDoctorActivity::class.java), Intent(app, MedicalGroupActivity::class.java),
            Intent(app, MedicalInstitutionsActivity::class.java),
            Intent(app, MedicalGroupDetailActivity::class.java).putExtra("id", "25"),
            Intent(app, MedicalInstitutionsDetailActivity::class.java).putExtra("id", "24"),
            Intent(app, DoctorProfileActivity::class.java).putExtra("id", "11")).forEach { intent ->
            val before = ShadowDialog.getLatestDialog()
            // The class comes from the intent's component and is narrowed to an Activity subclass,
            // so one loop can start screens of different types.
            start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            waitFor("the connection dialog on ${intent.component!!.shortClassName}") {
                ShadowDialog.getLatestDialog() !== before && dialogMessage() == app.getString(R.string.str_connection)
            }
        }
    }
}

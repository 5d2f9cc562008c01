/*
 * Drives the account screens end to end under Robolectric: the home screen, sign-up by mobile with
 * its password step, login by user name, forgot password, and the reset of a stale session. Each
 * test starts an activity with start and taps through click, which idles the main looper so posted
 * work runs before assertions. It moves on with follow, which builds the next activity from the
 * intent the previous one started. Results are read from toasts, dialogs and stored preferences,
 * and dialogs are dismissed with clickDialogOk before the next step. Outages are made by stopping
 * the shared server and pointing the base URL system property at a restarted one.
 */
package com.galrizo.ui.loginSignup

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.AppTest
import com.galrizo.R
import com.galrizo.base.CommonBottomSheetDialog
import com.galrizo.ui.bookappointment.activity.FreeSlotListActivity
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.dashboard.activity.DashboardActivity
import com.galrizo.ui.loginSignup.activity.ForgotPasswordActivity
import com.galrizo.ui.loginSignup.activity.LoginActivity
import com.galrizo.ui.loginSignup.activity.PasswordActivity
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.savePreferences
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Jobs 9, 10 and 11: sign up or sign in by mobile, login by user name, forgot password, session reset. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTest() {

    /**
     * Runs every task queued on the main looper, which delivers UI callbacks and posted results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Returns performClick's result; idling afterwards lets toasts, dialogs and started activities
     * appear before the caller checks them.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * Does not idle; the text only matters to the next click.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Waits until [from] starts a screen, checks it is [cls] and starts that screen with the app's intent. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, next(from, cls)).setup().get()

    /**
     * Runs the action first, so the toast read is the one its click produced.
     */
    private fun toast(action: () -> Unit): String? = action().let { lastToast() }

    /** Taps a pick field until its bottom sheet shows (the lists come from getSelectList), then picks [row]. */
    private fun SignUpActivity.pick(field: Int, row: Int): String {
        var sheet: CommonBottomSheetDialog? = null
        waitFor("the pick list") {
            // The field is tapped again on each retry, since the list may not be loaded at the
            // first tap; lastOrNull takes the newest sheet if several opened.
            click(field)
            sheet = supportFragmentManager.fragments.filterIsInstance<CommonBottomSheetDialog>().lastOrNull()
            sheet != null
        }
        (sheet!!.view as RecyclerView).getChildAt(row).performClick()
        idle()
        // Returns the value the pick wrote into the field, such as "Mrs." for row 1 of the
        // salutation list.
        return findViewById<EditText>(field).text.toString()
    }

    /**
     * Fills only the free-text fields; the pick fields keep whatever they already hold.
     */
    private fun SignUpActivity.fill(mobile: String) {
        type(R.id.edtFirstName, "Eva")
        type(R.id.edtLastName, "Holm")
        type(R.id.edtCity, "Aarhus")
        type(R.id.edtMobile, mobile)
    }

    private fun SignUpActivity.fillAndRegister(mobile: String): PasswordActivity {
        fill(mobile)
        click(R.id.cvRegister)
        // A new mobile and a known one both lead to PasswordActivity; whether the confirm field
        // shows tells them apart.
        return follow(this, PasswordActivity::class.java)
    }

    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(cls, Intent().apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    @Test
    fun signUpOfANewPatientThenLoginOfTheSameByMobile() {
        val home = start(DashboardActivity::class.java)
        assertTrue(home.shown(R.id.cvSignup))
        home.click(R.id.cvSignup)
        val signUp = follow(home, SignUpActivity::class.java)
        assertEquals("Mrs.", signUp.pick(R.id.edtSalutation, 1))
        assertEquals("Female", signUp.pick(R.id.edtGender, 1))
        assertEquals("Germany", signUp.pick(R.id.edtCountry, 1))
        val password = signUp.fillAndRegister("5550177")
        // The confirm field shows because this mobile is new, so a password is being created.
        assertTrue(password.shown(R.id.tilConfirmPass))
        password.type(R.id.edtPass, "eva123")
        password.type(R.id.edtConfirmPass, "eva123")
        password.click(R.id.cvRegister)
        val dashboard = follow(password, PatientDashboardActivity::class.java)
        assertEquals("SingUp", dashboard.intent.getStringExtra("SingUp"))
        assertEquals("Login Successfully.", lastToast())
        assertEquals("Eva Holm", loadPreferences(dashboard, "name"))
        assertEquals("3", loadPreferences(dashboard, "patientID"))
        // Kept to check that the next login stores a different key.
        val firstKey = loadPreferences(dashboard, "uniquekey")

        // the same patient books a doctor: sign-up form, known mobile, password only, then the free slots
        val again = start(SignUpActivity::class.java, "from" to "bookAppointment", "specialistID" to "11")
        val login = again.fillAndRegister("5550177")
        // No confirm field: the mobile is now known, so only the password is asked for.
        assertFalse(login.shown(R.id.tilConfirmPass))
        login.type(R.id.edtPass, "eva124")
        login.click(R.id.cvRegister)
        waitFor("the wrong password") { dialogMessage() == "Invalid password." }
        clickDialogOk()
        login.type(R.id.edtPass, "eva123")
        login.click(R.id.cvRegister)
        val slots = follow(login, FreeSlotListActivity::class.java)
        assertEquals("11", slots.intent.getStringExtra("specialistID"))
        // The login screen finishes once the slots screen opens.
        assertTrue(login.isFinishing)
        // A non-empty key that differs from the first one shows the second login replaced the
        // stored key.
        assertTrue(loadPreferences(slots, "uniquekey").let { it != "" && it != firstKey })
    }

    @Test
    fun signInByMobileForAnInstantAppointment() {
        val signUp = start(SignUpActivity::class.java, "from" to "instantAppointment", "specialistID" to "11")
        val password = signUp.fillAndRegister("5550100")
        password.type(R.id.edtPass, "demo123")
        password.click(R.id.cvRegister)
        val dashboard = follow(password, PatientDashboardActivity::class.java)
        // The instantAppointment origin reaches the dashboard as "instant".
        assertEquals("instant", dashboard.intent.getStringExtra("from"))
        assertEquals("Maria Jensen", loadPreferences(dashboard, "name"))

        // a second try finds the patient in the waiting room already
        val again = start(SignUpActivity::class.java, "from" to "instantAppointment", "specialistID" to "11")
            .fillAndRegister("5550100")
        // The repeat attempt gets a waiting-room dialog, yet after OK still goes on to the
        // dashboard.
        again.type(R.id.edtPass, "demo123")
        again.click(R.id.cvRegister)
        waitFor("the waiting room reply") { dialogMessage() == "You are already in waiting room." }
        clickDialogOk()
        assertEquals("instant", follow(again, PatientDashboardActivity::class.java).intent.getStringExtra("from"))
    }

    @Test
    fun loginByUserNameFromTheHomeScreen() {
        val home = start(DashboardActivity::class.java)
        assertTrue(home.shown(R.id.cvLogin))
        home.click(R.id.cvLogin)
        val login = follow(home, LoginActivity::class.java)
        // The user name is checked before the password.
        assertEquals("Please enter username.", toast { login.click(R.id.cvLogin) })
        login.type(R.id.edtUsername, "demo")
        assertEquals("Please enter password.", toast { login.click(R.id.cvLogin) })
        login.type(R.id.edtPassword, "wrong1")
        // no push token to be had: the user is told, and the next tap tries again
        System.setProperty("firebase.tokenUnavailable", "true")
        login.click(R.id.cvLogin)
        // The property holds for one tap only, so the next tap can get a token.
        System.clearProperty("firebase.tokenUnavailable")
        waitFor("the token failure") { dialogMessage() == login.getString(R.string.str_fail) }
        clickDialogOk()
        login.click(R.id.cvLogin)
        waitFor("the failed login") { dialogMessage() == "Invalid password." }
        clickDialogOk()

        login.click(R.id.tvTerms)
        // The terms link opens an external view intent rather than an app screen.
        val terms = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals("https://clinic.example/Content/Index/14", terms.dataString)
        login.click(R.id.tvSignUp)
        // follow builds the sign-up screen while login stays alive for the steps below.
        follow(login, SignUpActivity::class.java)

        login.type(R.id.edtPassword, "demo123")
        login.click(R.id.cvLogin)
        val dashboard = follow(login, PatientDashboardActivity::class.java)
        assertEquals("Login Successfully.", lastToast())
        assertEquals("Maria Jensen", loadPreferences(dashboard, "name"))
        assertEquals("1", loadPreferences(dashboard, "patientID"))
        assertTrue(loadPreferences(dashboard, "uniquekey") != "")
        // The password is not kept in preferences after login.
        assertEquals("", loadPreferences(dashboard, "pass"))
    }

    @Test
    fun forgotPassword() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.tvForgotPass)
        val forgot = follow(login, ForgotPasswordActivity::class.java)
        assertEquals("Please enter username.", toast { forgot.click(R.id.cvSubmit) })
        forgot.type(R.id.edtUsername, "nobody")
        forgot.click(R.id.cvSubmit)
        waitFor("the unknown user") { dialogMessage() == "No patient is registered with this e-mail." }
        clickDialogOk()
        // An unknown user keeps the screen open for another try.
        assertFalse(forgot.isFinishing)
        forgot.type(R.id.edtUsername, "demo")
        forgot.click(R.id.cvSubmit)
        waitFor("the reset") { dialogMessage() == "Your password has been sent to demo@example.com." }
        clickDialogOk()
        // A known user is told where the password went, and the screen closes after OK.
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun staleSessionIsResetToAFreshHomeScreen() {
        // a login stored from a session that this server does not know
        savePreferences(app, "uniquekey", "key-of-an-old-session")
        savePreferences(app, "name", "Maria Jensen")
        savePreferences(app, "patientID", "1")
        val home = start(DashboardActivity::class.java)
        assertTrue(home.shown(R.id.cvContinue))
        home.click(R.id.cvContinue)
        val dashboard = follow(home, PatientDashboardActivity::class.java)
        // Opening My appointments sends a request with the stale key, which brings up a fresh home
        // screen.
        dashboard.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.nav_my_appointment, 0)
        val fresh = follow(dashboard, DashboardActivity::class.java)
        // The new home screen clears the task, so the dashboard is not left below it.
        assertTrue(fresh.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", loadPreferences(fresh, "uniquekey"))
        assertEquals("", loadPreferences(fresh, "name"))
        // The stored login is wiped, so Continue no longer shows.
        assertFalse(fresh.shown(R.id.cvContinue))
    }

    @Test
    fun emptyFieldsAndPasswordChecks() {
        val signUp = start(SignUpActivity::class.java)
        val checks = listOf(R.id.edtFirstName to "Please enter first name.", R.id.edtLastName to "Please enter last name.",
            R.id.edtCity to "Please enter City.", R.id.edtMobile to "Please enter Mobile No.")
        for ((field, message) in checks) {
            // Each round taps with the current field empty and expects its message, then fills
            // that field; the list must follow the form's check order.
            assertEquals(message, toast { signUp.click(R.id.cvRegister) })
            signUp.type(field, "x")
        }
        // fillAndRegister overwrites the x placeholders with real values.
        val password = signUp.fillAndRegister("5550188")
        // "abc12" has five characters, one short of the six required, so it hits the length
        // message.
        for ((pass, confirm, message) in listOf(Triple("", "", "Please enter password."),
                Triple("abc12", "", "Password should be minimum 6 characters long."),
                Triple("abc123", "", "Please enter confirm password."),
                Triple("abc123", "abc124", "Password and Confirm password don't match."))) {
            password.type(R.id.edtPass, pass)
            password.type(R.id.edtConfirmPass, confirm)
            assertEquals(message, toast { password.click(R.id.cvRegister) })
        }
        // No failed check moved on to another screen.
        assertNull(shadowOf(password).nextStartedActivity)
    }

    @Test
    fun serverDownShowsTheConnectionDialogAndRetries() {
        // A connection failure is recognised by the str_connection text, whichever screen shows
        // it.
        fun connectionDialog(a: Activity) = waitFor("the connection dialog") { dialogMessage() == a.getString(R.string.str_connection) }
        // Restarts the server and points the base URL property at its new address before the
        // retry.
        fun serverBack() = System.setProperty("galrizo.baseUrl", server.start())
        server.stop()
        val signUp = start(SignUpActivity::class.java, "from" to "instantAppointment", "specialistID" to "11")
        // Starting the screen alone sends a request, so the dialog appears without any tap.
        connectionDialog(signUp)
        serverBack()
        clickDialogOk()
        // After the retry, the pick lists load, and row 0 is "Mr.".
        assertEquals("Mr.", signUp.pick(R.id.edtSalutation, 0))

        server.stop()
        signUp.fill("5550100")
        signUp.click(R.id.cvRegister)
        connectionDialog(signUp)
        serverBack()
        clickDialogOk()
        val password = follow(signUp, PasswordActivity::class.java)

        // the login reply comes back, then the instant appointment finds no server
        password.type(R.id.edtPass, "demo123")
        val live = System.getProperty("galrizo.baseUrl")
        // performClick is called directly, not through click, so the looper is not idled before
        // the base URL is switched below.
        password.findViewById<View>(R.id.cvRegister).performClick()
        // A fresh StubServer is started and stopped at once, so its address has nothing listening
        // and the next request fails.
        System.setProperty("galrizo.baseUrl", StubServer().let { down -> down.start().also { down.stop() } })
        connectionDialog(password)
        // The live address is restored before OK, so the retried request succeeds.
        System.setProperty("galrizo.baseUrl", live)
        clickDialogOk()
        assertEquals("instant", follow(password, PatientDashboardActivity::class.java).intent.getStringExtra("from"))

        val login = start(LoginActivity::class.java)
        // The server stops after the screen has started, so only the login tap meets the outage.
        server.stop()
        login.type(R.id.edtUsername, "demo")
        login.type(R.id.edtPassword, "demo123")
        login.click(R.id.cvLogin)
        connectionDialog(login)
        serverBack()
        clickDialogOk()
        follow(login, PatientDashboardActivity::class.java)
    }
}

package com.galrizo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.ui.dashboard.activity.DashboardActivity
import com.galrizo.ui.loginSignup.model.LoginRequest
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.savePreferences
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.lang.ref.WeakReference
import unnamed.ApiProvider

/**
 * Base of the app's tests: a fresh server replacement on loopback for each test, the app pointed at it through
 * the galrizo.baseUrl setting, and waits that run the main looper while replies come back.
 */
abstract class AppTest {
    protected lateinit var server: StubServer
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer()
        System.setProperty("galrizo.baseUrl", server.start())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("galrizo.baseUrl")
    }

    /** Runs the main looper until [cond] holds (network replies arrive on other threads). */
    protected fun waitFor(what: String, cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The message of the last dialog shown, while it is showing. */
    protected fun dialogMessage(): String? {
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        return if (dialog.isShowing) dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() else null
    }

    /** Clicks the positive button of the last dialog. */
    protected fun clickDialogOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Signs a patient in at the server (Maria Jensen, the demo patient, unless named) and stores the key and name as LoginActivity does. */
    protected fun signIn(user: String = "demo", password: String = "demo123") {
        val body = runBlocking { ApiProvider.provideApi().loginAsync(request = LoginRequest(password, user, true, "", "")).await() }
        val patient = JSONObject(body.string()).getJSONObject("Response")
        app.savePreferences("uniquekey", patient.getString("Uniquekey"))
        app.savePreferences("name", patient.getString("FirstName") + " " + patient.getString("LastName"))
    }

    /** The home screen, once it has stored the id of the session the doctors answer in. */
    protected fun home(): DashboardActivity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get().also {
        waitFor("the session id") { app.loadPreferences("sessionID") == "availability" }
    }

    /** Follows the app to the screen it started, checking which one it is. */
    protected fun next(from: Activity, type: Class<*>): Intent {
        waitFor("${type.simpleName} to start") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    /** Whether what [left] points to is collected, once the screen that held it has gone. */
    protected fun collected(left: WeakReference<*>): Boolean {
        // Robolectric keeps each dialog shown, and with it the screen that showed it, until the test ends.
        ShadowDialog.reset()
        repeat(20) {
            System.gc()
            if (left.get() == null) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The rows a list shows, laid out; with [count], once it holds that many items. */
    protected fun rows(list: RecyclerView, count: Int? = null): List<View> {
        if (count != null) waitFor("$count rows") { list.adapter?.itemCount == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}

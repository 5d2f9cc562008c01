package com.galrizo.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.ui.dashboard.activity.DashboardActivity
import okhttp3.ResponseBody
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.WeakHashMap

/**
 * The extension forms of the shared helpers. The forms that take the receiver as their first
 * argument are in Utils.kt and call these.
 */

fun Context.toast(message: CharSequence?) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Builds an AlertDialog on this context, lets the block fill it in, and shows it. */
fun Context.showDialog(builder: AlertDialog.Builder.() -> Unit) {
    AlertDialog.Builder(this).apply(builder).show()
}

/** The timeout, connection or failure dialog for a failed request; its OK calls retry. */
fun Context.showFailureDialog(error: Throwable, retry: () -> Unit) {
    showDialog {
        setMessage(getString(when (error) {
            is SocketTimeoutException -> R.string.str_timeout
            is UnknownHostException, is ConnectException -> R.string.str_connection
            else -> R.string.str_fail
        }))
        positiveButton(getString(R.string.str_ok)) { retry() }
    }
}

fun AlertDialog.Builder.positiveButton(value: String, click: (Int) -> Unit = {}) {
    setPositiveButton(value) { _, which -> click(which) }
}

/** One modal progress dialog per activity; several requests of one screen share it. */
private val progressDialogs = WeakHashMap<Context, Dialog>()

fun Context.showProgress() {
    if (progressDialogs[this]?.isShowing == true || (this is Activity && isFinishing)) return
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(ProgressBar(this))
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setCancelable(false)
    progressDialogs[this] = dialog
    dialog.show()
}

/** Safe to call again, with nothing shown, or after the activity has gone. */
fun Context.hideProgress() {
    val dialog = progressDialogs.remove(this) ?: return
    if (dialog.isShowing && !(this is Activity && isDestroyed)) dialog.dismiss()
}

private fun Context.preferences() =
    applicationContext.getSharedPreferences("galrizo_preferences", Context.MODE_PRIVATE)

/** "" for a key that was never saved. */
fun Context.loadPreferences(key: String): String = preferences().getString(key, "") ?: ""

fun Context.savePreferences(key: String, value: String) {
    preferences().edit().putString(key, value).apply()
}

fun ResponseBody.returnJsonObject(): JSONObject = JSONObject(string())

/**
 * The server has rejected the stored uniquekey: the stored login is cleared and the home screen
 * opens afresh in a new task.
 */
fun Activity.setDefultActivity() {
    preferences().edit().remove("uniquekey").remove("name").remove("patientID").apply()
    startActivity(
        Intent(this, DashboardActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
    finish()
}

/** True for a touch outside the on-screen rectangle of the focused EditText. */
fun View?.isShouldHideKeyboard(event: MotionEvent): Boolean {
    if (this !is EditText) return false
    val location = IntArray(2)
    getLocationOnScreen(location)
    val x = event.rawX
    val y = event.rawY
    return x < location[0] || x > location[0] + width || y < location[1] || y > location[1] + height
}

fun ViewGroup.inflate(@LayoutRes layout: Int): View =
    LayoutInflater.from(context).inflate(layout, this, false)

fun View.visibilityGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Starts an endless fade out and in (750 ms each way), or stops it. */
fun TextView.blink(start: Boolean = true) {
    if (start) {
        val anim = AlphaAnimation(1f, 0f)
        anim.duration = 750
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        startAnimation(anim)
    } else {
        clearAnimation()
    }
}

fun Context.loge(tag: String, message: String?) {
    Log.e(tag, message.toString())
}

fun EditText.validEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

@Suppress("DEPRECATION")
fun Context.isConnectedToInternet(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

/** Throws on a null or unparsable date. */
fun Context.getFormattedDate(inputPattern: String, outputPattern: String, date: String?): String {
    val parsed = SimpleDateFormat(inputPattern, Locale.getDefault()).parse(date!!)!!
    return SimpleDateFormat(outputPattern, Locale.getDefault()).format(parsed)
}

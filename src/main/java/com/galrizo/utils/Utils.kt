package com.galrizo.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File

/**
 * The shared helpers in the form that takes the receiver as the first argument (the extension
 * forms are in Extensions.kt), and getPathFromUri.
 */

fun showDialog(context: Context, builder: AlertDialog.Builder.() -> Unit) = context.showDialog(builder)

fun showProgress(context: Context) = context.showProgress()

fun hideProgress(context: Context) = context.hideProgress()

fun loadPreferences(context: Context, key: String): String = context.loadPreferences(key)

fun savePreferences(context: Context, key: String, value: String) = context.savePreferences(key, value)

fun returnJsonObject(body: ResponseBody): JSONObject = body.returnJsonObject()

fun setDefultActivity(activity: Activity) = activity.setDefultActivity()

fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean = v.isShouldHideKeyboard(event)

fun blink(view: TextView, start: Boolean = true) = view.blink(start)

fun loge(context: Context, tag: String, message: String?) = context.loge(tag, message)

/**
 * A file path for a picked document: the path of a file uri; for a content uri the file the
 * media store names, else a copy of the content in the cache directory.
 */
fun getPathFromUri(context: Context, uri: Uri): String? {
    if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
    var name = uri.lastPathSegment?.substringAfterLast('/') ?: "document"
    context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            @Suppress("DEPRECATION")
            val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (data >= 0 && cursor.getString(data) != null) return cursor.getString(data)
            val displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (displayName >= 0 && cursor.getString(displayName) != null) name = cursor.getString(displayName)
        }
    }
    val input = context.contentResolver.openInputStream(uri) ?: return null
    val file = File(context.cacheDir, name)
    input.use { source -> file.outputStream().use { source.copyTo(it) } }
    return file.absolutePath
}

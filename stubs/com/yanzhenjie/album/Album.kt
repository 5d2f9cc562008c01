/*
 * Stand-in for Album's camera capture (album 2.1.3 is served but built on the old support library,
 * whose resources clash with AndroidX). The camera is a device that isn't here: "taking" a picture
 * writes a small solid-colour JPEG into the app's cache dir and hands its path to onResult on the
 * main thread; if it can't be written, onCancel is called.
 */
package com.yanzhenjie.album

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import java.io.File
import java.io.IOException

object Album {

    @JvmStatic
    fun camera(fragment: Fragment) = Camera(fragment.requireContext())

    class Camera internal constructor(private val context: Context) {
        fun image() = ImageCapture(context)
    }

    class ImageCapture internal constructor(private val context: Context) {
        private var result: ((String) -> Unit)? = null
        private var cancel: (() -> Unit)? = null

        fun onResult(action: (String) -> Unit): ImageCapture {
            result = action
            return this
        }

        fun onCancel(action: () -> Unit): ImageCapture {
            cancel = action
            return this
        }

        fun start() {
            val main = Handler(Looper.getMainLooper())
            try {
                val file = File(context.cacheDir, "album_" + System.currentTimeMillis() + ".jpg")
                val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
                picture.eraseColor(Color.rgb(0x3F, 0x51, 0xB5))
                file.outputStream().use { if (!picture.compress(Bitmap.CompressFormat.JPEG, 90, it)) throw IOException("JPEG not written") }
                picture.recycle()
                main.post { result?.invoke(file.absolutePath) }
            } catch (e: IOException) {
                main.post { cancel?.invoke() }
            }
        }
    }
}

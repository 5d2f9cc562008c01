/*
 * Boots the app in Robolectric against a StubServer, finds its launcher activity through the
 * package manager, and lets the main looper run the first replies. It then prints every visible
 * text and saves a screenshot. The base URL property is set before the activity is built so
 * ApiProvider picks the stub, and the finally block stops the server even when an assertion fails.
 */
package com.galrizo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.io.File
import java.time.Duration

/**
 * Starts the app: the server replacement on loopback, then the MAIN/LAUNCHER activity of the manifest; prints the
 * texts the screen shows and writes target/launch.png. Not run by a plain `mvn test` (the name matches no surefire
 * include); run it with `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {

    @Test
    fun launch() {
        val server = StubServer()
        System.setProperty("galrizo.baseUrl", server.start())
        try {
            val app = RuntimeEnvironment.getApplication()
            // The intent comes from the manifest's MAIN/LAUNCHER entry, so the test follows
            // whichever activity that entry names.
            val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no launcher activity" }
            val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
            // use closes the controller when the block ends, also when an assertion inside fails.
            Robolectric.buildActivity(activityClass, launch).setup().use { controller ->
                val activity = controller.get()
                val looper = shadowOf(Looper.getMainLooper())
                // let the screen's network calls come back
                repeat(20) { looper.idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
                val decor = activity.window.decorView
                println("activity: ${activity.javaClass.name}")
                val texts = mutableListOf<String>()
                // Depth-first walk that skips any view not shown, and with it its whole subtree;
                // newlines become spaces so each text prints on one line.
                fun walk(v: View) {
                    if (!v.isShown) return
                    if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString().replace('\n', ' ')
                    if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
                }
                walk(decor)
                println("--- texts on the screen ---")
                texts.forEach { println(it) }
                println("---------------------------")
                assertTrue("no visible text", texts.isNotEmpty())

                // The bitmap takes the decor view's size after layout; PixelCopy reports through
                // the callback, which runs only once the looper is idled, and -1 stays if it never
                // runs.
                val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                var result = -1
                PixelCopy.request(activity.window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
                looper.idle()
                assertEquals(PixelCopy.SUCCESS, result)
                // Resolved against the working directory so the printed path is absolute.
                val out = File("target/launch.png").absoluteFile
                out.outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
                println("wrote $out (${bitmap.width}x${bitmap.height})")
            }
        } finally {
            server.stop()
        }
    }
}

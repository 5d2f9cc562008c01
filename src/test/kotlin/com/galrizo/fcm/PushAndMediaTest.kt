/*
 * Feeds RemoteMessages to the push service and checks the notification, the ringing MusicService
 * and each way it stops; one test plays a recording in VideoPlayerActivity. Every MediaPlayer
 * Robolectric creates is collected into players, so each test expects exactly one through
 * single(). In the ringing tests consultationRings runs first: it starts the service from the
 * intent the push produced and registers it as running. stopArrives then delivers the next started
 * intent and checks that the player halted.
 */
package com.galrizo.fcm

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Looper
import com.galrizo.AppTest
import com.galrizo.MyApplication
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.dashboard.activity.DashboardActivity
import com.galrizo.ui.liveMeeting.activity.MainActivity
import com.galrizo.utils.MusicService
import com.galrizo.utils.NotificationDismissedReceiver
import com.galrizo.utils.VideoPlayerActivity
import com.galrizo.utils.savePreferences
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Job 21 (consultation push, ringing, swipe) and job 22 (play a recording). */
@RunWith(RobolectricTestRunner::class)
class PushAndMediaTest : AppTest() {
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val players = ArrayList<MediaPlayer>()

    @Before
    fun inBackground() {
        // the flag is process-wide: no activity of this test is on screen
        MyApplication.activityVisible = false
        // Robolectric's MediaPlayer plays any source for half a second
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    /**
     * A new service instance is built and created for each push, so nothing carries over between
     * pushes.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))

    /**
     * toString turns a missing text into "null", which then fails the equality checks.
     */
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** A live-consultation push for appointment 502; the started ringing service is run as Android would. */
    private fun consultationRings(): ServiceController<MusicService> {
        // A stored uniquekey is needed before the push posts anything, as the last test shows.
        savePreferences(app, "uniquekey", "key-of-maria")
        push("SpecialistName" to "Dr. Anna Berg", "AppointmentID" to "502")
        // nextStartedService also takes the intent off the queue, so stopArrives later sees the
        // stop intent next.
        val ring = shadowOf(app).nextStartedService
        assertEquals(MusicService::class.java.name, ring.component!!.className)
        // Start id 1 runs onStartCommand as the system would, after which the player must be
        // playing in a loop.
        val service = Robolectric.buildService(MusicService::class.java, ring).create().startCommand(0, 1)
        assertTrue(players.single().isPlaying && players.single().isLooping)
        // Android lists the app's running services; Robolectric is told of this one
        val running = ActivityManager.RunningServiceInfo().apply { this.service = ring.component }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        return service
    }

    /** Delivers the next started service intent, which must be the "stop" of the ringing. */
    private fun stopArrives(service: ServiceController<MusicService>) {
        val stop = shadowOf(app).nextStartedService
        assertEquals("stop", stop.action)
        service.withIntent(stop).startCommand(0, 2)
        // The service must stop itself; onDestroy then runs, after which the player must not be
        // playing.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        assertFalse(players.single().isPlaying)
    }

    @Test
    fun consultationPushRingsUntilSwipedAway() {
        val service = consultationRings()
        val notification = notifications.getNotification(1)
        assertEquals("Dr. Anna Berg is on LIVE Consultation", notification.text())
        // A tap opens MainActivity for appointment 502, read from the pending intent's saved
        // intents.
        val tap = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("502", tap.getStringExtra("appointmentId"))

        // The receiver is called directly with the delete intent, as a swipe would deliver it.
        val dismissed = shadowOf(notification.deleteIntent).savedIntent
        assertEquals(NotificationDismissedReceiver::class.java.name, dismissed.component!!.className)
        NotificationDismissedReceiver().onReceive(app, dismissed)
        stopArrives(service)
    }

    @Test
    fun answeringThePushStopsTheRinging() {
        val service = consultationRings()
        // Opening MainActivity from the notification's intent must itself send the stop.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(notifications.getNotification(1).contentIntent).savedIntents.last()).setup()
        stopArrives(service)
    }

    @Test
    fun doctorLeftPushStopsTheRinging() {
        val service = consultationRings()
        // A PatientId push takes notification id 1 with the doctor-left text and sends the stop.
        push("PatientId" to "1")
        val notification = notifications.getNotification(1)
        assertEquals("Doctor went out from Consultation", notification.text())
        assertEquals(PatientDashboardActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        stopArrives(service)
    }

    @Test
    fun noNotificationWithoutKeyOrWithTheAppInFront() {
        push("SpecialistName" to "Dr. Anna Berg", "AppointmentID" to "502")
        assertEquals(0, notifications.size())

        savePreferences(app, "uniquekey", "key-of-maria")
        // With DashboardActivity set up and open, the push still posts nothing.
        Robolectric.buildActivity(DashboardActivity::class.java).setup().use {
            push("SpecialistName" to "Dr. Anna Berg", "AppointmentID" to "502")
            assertEquals(0, notifications.size())
        }
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun playerPlaysTheDownloadedRecording() {
        // Sixteen bytes are enough because the shadow player accepts any source.
        val file = File(Environment.getExternalStorageDirectory().toString() + "/Doctors247", "701.mp4")
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(16))
        val intent = Intent(app, VideoPlayerActivity::class.java).putExtra("file", file)
        Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().use {
            shadowOf(Looper.getMainLooper()).idle()
            // The player's source must be the file's uri, and it must already be playing.
            assertEquals(DataSource.toDataSource(app, Uri.fromFile(file)), shadowOf(players.single()).dataSource)
            assertTrue(players.single().isPlaying)
        }
    }
}

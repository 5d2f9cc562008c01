/*
 * Plays a looping notification sound from a started service. On Android O and later, the service
 * is kept in the foreground with a low-importance notification. onCreate builds the player. Each
 * onStartCommand either starts the player or, for the "stop" action, removes the notification and
 * stops the service, whose onDestroy then stops and releases the player. Removing the app's task
 * clears all of its notifications and stops the service too.
 */
package com.galrizo.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.galrizo.R

class MusicService : Service() {
    private var mediaPlayer: MediaPlayer? = null
    private val ID = 2
    val CHANNEL_ID = "channel_02"
    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, startForeground is called here and again on each start. Both calls
            // use ID, so they update the same notification.
            startForeground(ID, notification)
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.notification_sound)
        mediaPlayer!!.isLooping = true
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Any action other than "stop", including none or no intent (a restart after the
            // process was killed), starts or resumes the looping sound.
            if (intent?.action != "stop") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(ID, notification)
                }
                mediaPlayer!!.start()
            } else {
                Log.e("stop onStartCommand", "::")
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // ID is the foreground notification's id, so this removes that notification.
                notificationManager.cancel(ID)
                stopForeground(true)
                stopSelf()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return START_STICKY
    }

    /**
     * Builds the foreground notification. On O and later it first registers CHANNEL_ID, because
     * the channel has to exist before a notification on it can show. Creating a channel that
     * already exists is allowed, so this can run on every start.
     */
    private val notification: Notification
        private get() {
            val builder =
                NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher_background).setContentTitle("Background service")
                    .setContentText("Running").setPriority(NotificationCompat.PRIORITY_LOW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    "doctor_247",
                    NotificationManager.IMPORTANCE_LOW
                )
                nm.createNotificationChannel(channel)
            }
            return builder.build()
        }

    override fun onDestroy() {
        try {
            // The player is stopped only while it is playing, but it is released in every case. An
            // IllegalStateException from either call ends in the catch.
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
                stopSelf()
            }
            mediaPlayer!!.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        stopForeground(true)
        stopSelf()
        Log.e("OnTaskRemoved", ":::")
    }
}

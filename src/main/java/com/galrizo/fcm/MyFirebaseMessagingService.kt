/*
 * Handles incoming push messages, but only when the stored "uniquekey" preference is non-empty and
 * MyApplication.activityVisible is false. The message's data map becomes a JSONObject. A payload
 * with a "PatientId" key posts a consultation-ended notification and then stops MusicService. Any
 * other payload is first sent as a local "receiveIncomingCall" broadcast and then posted as a
 * live-consultation notification. showNotification chooses the screen to open from the description
 * text, posts under id 1 and calls startRing.
 */
package com.galrizo.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galrizo.MyApplication
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.liveMeeting.activity.MainActivity
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.MusicService
import com.galrizo.utils.NotificationDismissedReceiver
import com.galrizo.utils.ServiceTools
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Replaced on every showNotification call, so it only ever holds the latest notification being
     * built.
     */
    private var builder: NotificationCompat.Builder? = null
    /**
     * Must match the channel that showNotification deletes and recreates, or on Android O and
     * later the notification would target a channel that does not exist.
     */
    val CHANNEL_ID = "channel_01"
    /**
     * The new token is not stored or sent anywhere here; only the superclass handles it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        try {

            val uniqueKey =
                loadPreferences(this, "uniquekey")
            if (uniqueKey != "") {
                // Nothing is shown while activityVisible reports true.
                if (!MyApplication.activityVisible) {
                    for ((key, value) in remoteMessage.data) {
                        Log.d("Response", "$key : $value")
                    }
                    if (!remoteMessage.data.isEmpty()) {


                        try {
                            // Each entry of the data map becomes a string field, so keys such as
                            // "AppointmentID" are read back with getString.
                            val data: JSONObject = JSONObject(remoteMessage.data)
                            // Only the presence of the key matters here; its value is never read.
                            if (data.has("PatientId")) {
                                showNotification(
                                    "Doctor247",
                                    "Doctor went out from Consultation",
                                    data
                                )
                                // showNotification has already called startRing, so this "stop"
                                // request follows any start that call made.
                                stopMusicService()
                            } else {
                                Log.e("DATA", "::" + data.toString())
                                // Only receivers registered in this process for the
                                // "receiveIncomingCall" action get this, with the whole payload as
                                // a JSON string under "data".
                                val intent = Intent("receiveIncomingCall")
                                intent.putExtra("data", data.toString())
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                                // If "SpecialistName" is missing, getString throws a JSONException
                                // that the catch below handles. The broadcast has already gone out
                                // by then, but no notification is shown.
                                showNotification(
                                    "Doctor247",
                                    data.getString("SpecialistName") + " is on LIVE Consultation",
                                    data
                                )

                            }

                        } catch (t: JSONException) {
                            t.printStackTrace()
                        }


                    }

                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * The stop request reaches MusicService as a start intent with the action "stop". On Android O
     * and later it has to go through startForegroundService.
     */
    private fun stopMusicService() {
        try {
            Log.e("stopMusicService", "::")
            val stopStartIntent = Intent(applicationContext, MusicService::class.java)
            stopStartIntent.action = "stop"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(stopStartIntent);
            } else {
                startService(stopStartIntent);
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()

        }
    }

    private fun showNotification(title: String, desc: String, data: JSONObject) {
        builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(desc)
            .setVibrate(longArrayOf(0, 100, 1500))
            .setSound(
                Settings.System.DEFAULT_NOTIFICATION_URI
            )
            .setAutoCancel(true)
            .setDeleteIntent(createOnDismissedIntent(this))
                .setChannelId(CHANNEL_ID)
                
        // This test compares against the exact description text passed in the "PatientId" branch,
        // so the two strings must stay identical.
        val notificationIntent: Intent = if (desc == "Doctor went out from Consultation") {
            Intent(this, PatientDashboardActivity::class.java)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            // A payload without "AppointmentID" throws here, before anything is posted.
            intent.putExtra("appointmentId", data.getString("AppointmentID"))
            intent
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addParentStack(notificationIntent.component)
        stackBuilder.addNextIntent(notificationIntent)
        // Back from the tapped screen leads to its parent screen.
        val pendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        builder?.setContentIntent(pendingIntent)

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Recreate the channel so its settings are applied fresh each time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.deleteNotificationChannel(CHANNEL_ID);
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID,"doctor_247",NotificationManager.IMPORTANCE_HIGH));
        }else{
            // Below Android O there is no channel to reset, so the previous notification with id 1
            // is cancelled instead.
            nm.cancel(1)
        }
        // The fixed id 1 means each new notification replaces the one shown before it.
        nm.notify(1, builder!!.build())
         startRing()

    }


    private fun createOnDismissedIntent(context: Context): PendingIntent? {
        val intent = Intent(context, NotificationDismissedReceiver::class.java)
        // Request code 1 with no extras, so every notification shares the same dismiss broadcast
        // to NotificationDismissedReceiver.
        return PendingIntent.getBroadcast(
            context.applicationContext,
            1, intent, PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun startRing() {
        // Skipping the start when MusicService is already running stops repeated messages from
        // restarting the ring.
        if (!ServiceTools.isServiceRunning(this, MusicService::class.java)) {
            val startServiceIntent = Intent(this, MusicService::class.java)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(startServiceIntent);
            } else {
                startService(startServiceIntent);
            }
        }
    }

}

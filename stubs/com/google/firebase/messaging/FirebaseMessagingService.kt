/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. Push delivery needs Google's
 * servers and Play services on a device, which aren't here: this is a plain android.app.Service
 * whose onMessageReceived/onNewToken the app overrides; a test hands a RemoteMessage to it.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}

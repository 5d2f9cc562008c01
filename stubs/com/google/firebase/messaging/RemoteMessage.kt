/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the key/value data of one push message,
 * built by whoever delivers it to FirebaseMessagingService (here: a test).
 */
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)

/*
 * Stand-in for Firebase's InstanceIdResult: the push token of this process (see FirebaseInstanceId.kt).
 */
package com.google.firebase.iid

class InstanceIdResult(val token: String)

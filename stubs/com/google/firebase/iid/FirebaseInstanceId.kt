/*
 * Stand-in for Firebase's FirebaseInstanceId. The push token is handed out by Google's servers,
 * which aren't here: the token is a random UUID made once per process, given as an already
 * completed Task (the real play-services-tasks). With the JVM property firebase.tokenUnavailable
 * set, Google's servers can't be reached and the Task fails as Firebase's does.
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.util.UUID

class FirebaseInstanceId private constructor() {

    // Both forms are called: instanceId and getInstanceId()
    @get:JvmName("instanceIdTask")
    val instanceId: Task<InstanceIdResult>
        get() = if (System.getProperty("firebase.tokenUnavailable") != null) Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))
            else Tasks.forResult(InstanceIdResult(token))

    fun getInstanceId(): Task<InstanceIdResult> = instanceId

    companion object {
        private val token = UUID.randomUUID().toString()
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Stand-in for Firebase's FirebaseInstanceId. The push token is handed out by Google's servers,
 * which aren't here: the token is a random UUID made once per process, given as an already
 * completed Task (the real play-services-tasks).
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    // Both forms are called: instanceId and getInstanceId()
    @get:JvmName("instanceIdTask")
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(InstanceIdResult(token))

    fun getInstanceId(): Task<InstanceIdResult> = instanceId

    companion object {
        private val token = UUID.randomUUID().toString()
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}

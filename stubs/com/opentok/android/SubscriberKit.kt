/*
 * Stand-in for the OpenTok SDK's SubscriberKit: receives nothing (there is no media here); it is the
 * Stream it follows, the audio/video wishes and a plain view. Session.subscribe()/unsubscribe()
 * report onConnected/onDisconnected (see Session.kt).
 */
package com.opentok.android

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

open class SubscriberKit internal constructor(context: Context, val stream: Stream) {

    interface SubscriberListener {
        fun onConnected(subscriber: SubscriberKit?)
        fun onDisconnected(subscriber: SubscriberKit?)
        fun onError(subscriber: SubscriberKit?, error: OpentokError?)
    }

    val view: View = FrameLayout(context).apply { setBackgroundColor(Color.DKGRAY) }
    val renderer = BaseVideoRenderer()
    internal var subscriberListener: SubscriberListener? = null
    var subscribeToAudio = true
    var subscribeToVideo = true

    fun setSubscriberListener(listener: SubscriberListener?) { subscriberListener = listener }
}

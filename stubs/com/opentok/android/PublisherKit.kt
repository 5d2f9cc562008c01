/*
 * Stand-in for the OpenTok SDK's PublisherKit: no camera or microphone is captured; the publisher is
 * a name, audio/video flags and a plain view (dark while video is off), which Session.publish()
 * turns into a Stream for the other members of the room (see Session.kt).
 */
package com.opentok.android

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

open class PublisherKit internal constructor(context: Context) {

    interface PublisherListener {
        fun onStreamCreated(publisher: PublisherKit?, stream: Stream?)
        fun onStreamDestroyed(publisher: PublisherKit?, stream: Stream?)
        fun onError(publisher: PublisherKit?, error: OpentokError?)
    }

    val view: View = FrameLayout(context).apply { setBackgroundColor(Color.GRAY) }
    val renderer = BaseVideoRenderer()
    internal var publisherListener: PublisherListener? = null
    internal var streamName = ""
    internal var audio = true
    internal var video = true

    fun setPublisherListener(listener: PublisherListener?) { publisherListener = listener }
    fun setName(name: String?) { streamName = name ?: "" }
    fun setPublishAudio(publish: Boolean) { audio = publish }

    fun setPublishVideo(publish: Boolean) {
        video = publish
        view.setBackgroundColor(if (publish) Color.GRAY else Color.BLACK)
    }

    fun destroy() {
        publisherListener = null
        (view.parent as? android.view.ViewGroup)?.removeView(view)
    }
}

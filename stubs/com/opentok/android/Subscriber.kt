/*
 * Stand-in for the OpenTok SDK's Subscriber: a SubscriberKit (see SubscriberKit.kt) built for a Stream.
 */
package com.opentok.android

import android.content.Context

class Subscriber private constructor(context: Context, stream: Stream) : SubscriberKit(context, stream) {

    class Builder(private val context: Context?, private val stream: Stream?) {
        fun build() = Subscriber(requireNotNull(context) { "context is null" }, requireNotNull(stream) { "stream is null" })
    }
}

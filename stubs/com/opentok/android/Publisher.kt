/*
 * Stand-in for the OpenTok SDK's Publisher: the camera publisher, a PublisherKit (see PublisherKit.kt)
 * whose camera is a device that isn't here, so switching cameras only flips which one is named.
 */
package com.opentok.android

import android.content.Context

class Publisher private constructor(context: Context) : PublisherKit(context) {

    class Builder(private val context: Context?) {
        fun build() = Publisher(requireNotNull(context) { "context is null" })
    }

    private var frontCamera = true

    fun cycleCamera() { frontCamera = !frontCamera }
}

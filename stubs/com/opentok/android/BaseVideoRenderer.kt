/*
 * Stand-in for the OpenTok SDK's BaseVideoRenderer: there is no video here, so a renderer only keeps
 * the style settings it is given (key -> value) beside the plain view of its publisher or subscriber.
 */
package com.opentok.android

class BaseVideoRenderer internal constructor() {
    private val styles = HashMap<String, String>()

    fun setStyle(key: String, value: String) {
        styles[key] = value
    }

    companion object {
        const val STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE"
        const val STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL"
    }
}

/*
 * Stand-in for the OpenTok SDK's OpentokError: the message of a failed call on an in-process
 * Session (see Session.kt), e.g. a signal sent before the session is connected.
 */
package com.opentok.android

class OpentokError(val message: String) {
    override fun toString() = message
}

/*
 * Stand-in for the OpenTok SDK's Connection: one member of an in-process Session room (see
 * Session.kt), known by a random id made when its Session is built.
 */
package com.opentok.android

class Connection internal constructor(val connectionId: String) {
    override fun toString() = "Connection($connectionId)"
}

/*
 * Stand-in for the OpenTok SDK's Stream: what a Publisher puts into an in-process Session room (see
 * Session.kt). Name and audio/video flags are read live from that publisher; streams here are always
 * camera streams.
 */
package com.opentok.android

import java.util.Date
import java.util.UUID

class Stream internal constructor(val session: Session, val connection: Connection, internal val publisher: PublisherKit) {

    enum class StreamVideoType(val videoType: Int) { StreamVideoTypeCamera(1), StreamVideoTypeScreen(2) }

    val streamId: String = UUID.randomUUID().toString()
    val creationTime = Date()
    val name: String get() = publisher.streamName
    val streamVideoType = StreamVideoType.StreamVideoTypeCamera

    fun hasAudio() = publisher.audio
    fun hasVideo() = publisher.video

    override fun toString() = "Stream($streamId, $name)"
}

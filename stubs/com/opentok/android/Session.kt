/*
 * Stand-in for the OpenTok Android SDK's Session (com.opentok.android), whose video cloud can't be
 * had here. Own code written from the app's calls: every Session built with the same session id in
 * this process joins one room (a static registry). connect() reports onConnected, then the streams
 * already published in the room; sendSignal() hands the signal to every other connected member;
 * publish()/unpublish() announce or drop the publisher's Stream to the others; disconnect() drops
 * this member's streams and reports onDisconnected; the other members hear of each connection made
 * or dropped (ConnectionListener). All callbacks come on the main thread. A test can build and
 * connect a second Session with the same id to play the doctor.
 */
package com.opentok.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class Session private constructor(val sessionId: String) {

    class Builder(private val context: Context?, apiKey: String?, private val sessionId: String?) {
        fun build(): Session {
            requireNotNull(context) { "context is null" }
            return Session(sessionId ?: "")
        }
    }

    interface SessionListener {
        fun onConnected(session: Session?)
        fun onDisconnected(session: Session?)
        fun onStreamReceived(session: Session?, stream: Stream?)
        fun onStreamDropped(session: Session?, stream: Stream?)
        fun onError(session: Session?, error: OpentokError?)
    }

    interface SignalListener {
        fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?)
    }

    interface ReconnectionListener {
        fun onReconnecting(session: Session?)
        fun onReconnected(session: Session?)
    }

    interface ConnectionListener {
        fun onConnectionCreated(session: Session?, connection: Connection?)
        fun onConnectionDestroyed(session: Session?, connection: Connection?)
    }

    interface ArchiveListener {
        fun onArchiveStarted(session: Session?, id: String?, name: String?)
        fun onArchiveStopped(session: Session?, id: String?)
    }

    val connection = Connection(UUID.randomUUID().toString())
    private var connected = false
    private val streams = ArrayList<Stream>()

    private var sessionListener: SessionListener? = null
    private var signalListener: SignalListener? = null
    private var connectionListener: ConnectionListener? = null

    fun setSessionListener(listener: SessionListener?) { sessionListener = listener }
    fun setSignalListener(listener: SignalListener?) { signalListener = listener }
    fun setConnectionListener(listener: ConnectionListener?) { connectionListener = listener }
    // In one process the link never drops, so there is nothing to reconnect and no one to tell.
    fun setReconnectionListener(listener: ReconnectionListener?) {}

    fun connect(token: String?) = onMain {
        if (connected) return@onMain
        val others = room().toList()
        room().add(this)
        connected = true
        for (other in others) other.connectionListener?.onConnectionCreated(other, connection)
        sessionListener?.onConnected(this)
        for (other in others) for (stream in other.streams) sessionListener?.onStreamReceived(this, stream)
    }

    fun disconnect() = onMain {
        if (!connected) return@onMain
        for (stream in streams.toList()) drop(stream)
        room().remove(this)
        connected = false
        for (other in room()) other.connectionListener?.onConnectionDestroyed(other, connection)
        sessionListener?.onDisconnected(this)
    }

    fun sendSignal(type: String?, data: String?) = onMain {
        if (!connected) return@onMain notConnected()
        for (other in others()) other.signalListener?.onSignalReceived(other, type, data, connection)
    }

    fun publish(publisher: PublisherKit?) = onMain {
        if (!connected || publisher == null) return@onMain notConnected()
        val stream = Stream(this, connection, publisher)
        streams.add(stream)
        publisher.publisherListener?.onStreamCreated(publisher, stream)
        for (other in others()) other.sessionListener?.onStreamReceived(other, stream)
    }

    fun unpublish(publisher: PublisherKit?) = onMain {
        streams.filter { it.publisher === publisher }.forEach { drop(it) }
    }

    fun subscribe(subscriber: SubscriberKit?) = onMain {
        if (!connected || subscriber == null) return@onMain notConnected()
        subscriber.subscriberListener?.onConnected(subscriber)
    }

    fun unsubscribe(subscriber: SubscriberKit?) = onMain {
        subscriber?.subscriberListener?.onDisconnected(subscriber)
    }

    private fun drop(stream: Stream) {
        streams.remove(stream)
        stream.publisher.publisherListener?.onStreamDestroyed(stream.publisher, stream)
        for (other in others()) other.sessionListener?.onStreamDropped(other, stream)
    }

    private fun notConnected() {
        sessionListener?.onError(this, OpentokError("Session $sessionId is not connected"))
    }

    private fun room() = rooms.getOrPut(sessionId) { ArrayList() }

    private fun others() = room().filter { it !== this }

    companion object {
        // Touched on the main thread only.
        private val rooms = HashMap<String, MutableList<Session>>()

        internal fun onMain(block: () -> Unit) {
            Handler(Looper.getMainLooper()).post(block)
        }
    }
}

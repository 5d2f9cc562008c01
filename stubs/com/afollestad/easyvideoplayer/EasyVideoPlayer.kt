/*
 * Stand-in for EasyVideoPlayer's player view: a plain FrameLayout (usable from XML) holding a
 * SurfaceView and one control button, playing its source through android.media.MediaPlayer.
 * setSource() prepares the source and plays it once prepared; the button pauses/plays, offers
 * "Retry" after an error and "Submit" after the end. Each step is reported to the EasyVideoCallback.
 */
package com.afollestad.easyvideoplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Button
import android.widget.FrameLayout

/**
 * Playback state lives in one enum that is set only through show(), which also relabels the
 * button, and onControl() branches on it. prepare() first releases any older MediaPlayer so only
 * one is held at a time, and attaches the display only if the surface already exists, otherwise
 * surfaceCreated does it. An error or detaching from the window releases the player, and a click
 * before any source is set does nothing.
 */
class EasyVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback {

    private enum class State { IDLE, PLAYING, PAUSED, ERROR, COMPLETED }

    private val surface = SurfaceView(context)
    private val control = Button(context)
    private var player: MediaPlayer? = null
    private var source: Uri? = null
    private var callback: EasyVideoCallback? = null
    private var state = State.IDLE

    init {
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(control, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        surface.holder.addCallback(this)
        control.setOnClickListener { onControl() }
        show(State.IDLE)
    }

    fun setCallback(callback: EasyVideoCallback) {
        this.callback = callback
    }

    fun setSource(source: Uri) {
        this.source = source
        prepare(source)
    }

    private fun prepare(uri: Uri) {
        release()
        callback?.onPreparing(this)
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener {
            callback?.onPrepared(this)
            play()
        }
        mp.setOnBufferingUpdateListener { _, percent -> callback?.onBuffering(percent) }
        mp.setOnCompletionListener {
            show(State.COMPLETED)
            callback?.onCompletion(this)
        }
        mp.setOnErrorListener { _, what, extra ->
            fail(Exception("MediaPlayer error $what ($extra) playing $uri"))
            true
        }
        try {
            mp.setDataSource(context, uri)
            if (surface.holder.surface?.isValid == true) mp.setDisplay(surface.holder)
            mp.prepareAsync()
        } catch (e: Exception) {
            fail(e)
        }
    }

    private fun play() {
        player?.start()
        show(State.PLAYING)
        callback?.onStarted(this)
    }

    private fun fail(e: Exception) {
        release()
        show(State.ERROR)
        callback?.onError(this, e)
    }

    private fun onControl() {
        val uri = source ?: return
        when (state) {
            State.PLAYING -> {
                player?.pause()
                show(State.PAUSED)
                callback?.onPaused(this)
            }
            State.PAUSED -> play()
            State.ERROR -> {
                callback?.onRetry(this, uri)
                prepare(uri)
            }
            State.COMPLETED -> callback?.onSubmit(this, uri)
            State.IDLE -> Unit
        }
    }

    private fun show(state: State) {
        this.state = state
        control.text = when (state) {
            State.PLAYING -> "Pause"
            State.PAUSED -> "Play"
            State.ERROR -> "Retry"
            State.COMPLETED -> "Submit"
            State.IDLE -> ""
        }
        control.visibility = if (state == State.IDLE) GONE else VISIBLE
    }

    private fun release() {
        player?.release()
        player = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        player?.setDisplay(null)
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }
}

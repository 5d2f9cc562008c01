/*
 * Stand-in for EasyVideoPlayer's EasyVideoCallback: what an EasyVideoPlayer (see EasyVideoPlayer.kt)
 * tells its host while it prepares, plays, pauses, buffers, fails, ends, and when the user asks to
 * retry after an error or submits the video after it ended.
 */
package com.afollestad.easyvideoplayer

import android.net.Uri

interface EasyVideoCallback {
    fun onStarted(easyVideoPlayer: EasyVideoPlayer)
    fun onPaused(easyVideoPlayer: EasyVideoPlayer)
    fun onPreparing(easyVideoPlayer: EasyVideoPlayer)
    fun onPrepared(easyVideoPlayer: EasyVideoPlayer)
    fun onBuffering(percent: Int)
    fun onError(easyVideoPlayer: EasyVideoPlayer, e: Exception)
    fun onCompletion(easyVideoPlayer: EasyVideoPlayer)
    fun onRetry(easyVideoPlayer: EasyVideoPlayer, uri: Uri)
    fun onSubmit(easyVideoPlayer: EasyVideoPlayer, uri: Uri)
}

/*
 * Plays a local video file from the intent's "file" extra in the EasyVideoPlayer of
 * activity_video_player, with the same callback wiring as MyPlayerActivity. Here the player is
 * held only in a local inside onCreate, so no other member can reach it later. The preparing,
 * prepared and error callbacks log, and the rest are empty.
 */
package com.galrizo.utils

import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.easyvideoplayer.EasyVideoCallback
import com.afollestad.easyvideoplayer.EasyVideoPlayer
import com.galrizo.R

import java.io.File

class VideoPlayerActivity : AppCompatActivity(), EasyVideoCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        // A missing extra or a value that is not a File makes this cast throw, so the activity
        // fails to start.
        val file = intent.extras?.get("file") as File
        loge(this, "EVP-Sample-------", file.absolutePath)
        val player = findViewById<EasyVideoPlayer>(R.id.player)
        player!!.setCallback(this)
        player!!.setSource(Uri.fromFile(file))
    }

    override fun onStarted(easyVideoPlayer: EasyVideoPlayer) {
    }

    override fun onPaused(easyVideoPlayer: EasyVideoPlayer) {
    }

    override fun onPreparing(easyVideoPlayer: EasyVideoPlayer) {
        Log.e("EVP-Sample", "onPreparing()")
    }

    override fun onPrepared(easyVideoPlayer: EasyVideoPlayer) {
        Log.e("EVP-Sample", "onPrepared()")
    }

    override fun onBuffering(percent: Int) {
    }

    override fun onError(easyVideoPlayer: EasyVideoPlayer, e: java.lang.Exception) {
        Log.e("EVP-Sample", e.toString())
    }

    override fun onCompletion(easyVideoPlayer: EasyVideoPlayer) {
    }

    override fun onRetry(easyVideoPlayer: EasyVideoPlayer, uri: Uri) {
    }

    override fun onSubmit(easyVideoPlayer: EasyVideoPlayer, uri: Uri) {
    }
}

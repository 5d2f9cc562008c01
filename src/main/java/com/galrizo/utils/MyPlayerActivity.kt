/*
 * Plays a local video file passed in the launching intent's "file" extra, using the
 * EasyVideoPlayer view from activity_my_player. onCreate registers this activity as the player's
 * callback before giving it the file's Uri as its source. Only the preparing, prepared and error
 * callbacks do anything, and all they do is log.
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

class MyPlayerActivity : AppCompatActivity(), EasyVideoCallback {
    private var player: EasyVideoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_player)
        // The extra must be a File. If it is missing or of another type, the cast throws and the
        // activity fails to start.
        val file = intent.getExtras()?.get("file") as File
        player = findViewById(R.id.player)

        loge(this, "EVP-Sample-------", file.absolutePath)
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

/*
 * Stand-in for rx2-android-networking's Rx2ANRequest: a real download. getDownloadObservable() GETs
 * the URL with OkHttp when subscribed, writes the body to dirPath/fileName, reports progress on the
 * main thread, then emits the file's path and completes (or errors, on a failed call or HTTP status).
 */
package com.rx2androidnetworking

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class Rx2ANRequest private constructor(private val url: String, private val dirPath: String, private val fileName: String) {

    /**
     * Unlike the library's DownloadBuilder, which also offers headers, a tag, a priority and other
     * settings, this one has only build(), so a request carries just the URL, directory and file
     * name.
     */
    class DownloadBuilder internal constructor(private val url: String, private val dirPath: String, private val fileName: String) {
        fun build() = Rx2ANRequest(url, dirPath, fileName)
    }

    private var progressListener: ((bytesDownloaded: Long, totalBytes: Long) -> Unit)? = null

    fun setDownloadProgressListener(listener: (bytesDownloaded: Long, totalBytes: Long) -> Unit): Rx2ANRequest {
        progressListener = listener
        return this
    }

    fun getDownloadObservable(): Observable<String> = Observable.fromCallable { download() }

    private fun download(): String {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("No body for $url")
            val total = body.contentLength()
            val file = File(dirPath, fileName)
            file.parentFile?.mkdirs()
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        val sofar = done
                        progressListener?.let { listener -> main.post { listener(sofar, total) } }
                    }
                }
            }
            return file.absolutePath
        }
    }

    private companion object {
        val client by lazy { OkHttpClient() }
        val main by lazy { Handler(Looper.getMainLooper()) }
    }
}

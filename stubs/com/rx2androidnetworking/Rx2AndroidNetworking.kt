/*
 * Stand-in for rx2-android-networking's entry point: builds the requests the app makes (a file
 * download); the work is done for real by Rx2ANRequest (see Rx2ANRequest.kt) with OkHttp and RxJava 2.
 */
package com.rx2androidnetworking

object Rx2AndroidNetworking {

    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String) = Rx2ANRequest.DownloadBuilder(url, dirPath, fileName)
}

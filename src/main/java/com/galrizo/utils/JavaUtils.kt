package com.galrizo.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.net.URISyntaxException

/**
 * Static helpers for a picked document (called Java-style, JavaUtils.x(...)).
 */
object JavaUtils {

    /** True when the document at uri is an image. */
    @JvmStatic
    fun checkImage(context: Context, uri: Uri): Boolean {
        val type = context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
        return type?.startsWith("image/") == true
    }

    /** The file path of the document at uri; throws URISyntaxException when there is none. */
    @JvmStatic
    @Throws(URISyntaxException::class)
    fun getPathFromUri(context: Context, uri: Uri): String =
        com.galrizo.utils.getPathFromUri(context, uri) ?: throw URISyntaxException(uri.toString(), "no file path")
}

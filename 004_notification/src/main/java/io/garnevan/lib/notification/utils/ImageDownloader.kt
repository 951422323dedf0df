package io.garnevan.lib.notification.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.garnevan.lib.utils.HttpUtils
import java.io.IOException
import javax.inject.Inject

class ImageDownloader @Inject constructor(private val context: Context, internal val httpUtils: HttpUtils) {

    /**
     * Downloads and decodes an image; throws when it cannot be had or is no image.
     */
    fun downloadBitmap(url: String): Bitmap {
        val bytes = httpUtils.get(url)
        // decodeByteArray returns null for bytes that are no image. That becomes an IOException,
        // so callers handle a single kind of failure.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("Not an image: $url")
    }
}

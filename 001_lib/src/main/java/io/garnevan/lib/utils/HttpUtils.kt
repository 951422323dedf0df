package io.garnevan.lib.utils

import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject

class HttpUtils @Inject constructor() {

    /**
     * The body of a GET request; throws on a failed connection or a status outside 2xx.
     */
    fun get(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // Reading responseCode sends the request, so both timeouts above must be set before
            // this line.
            if (connection.responseCode !in 200..299) {
                throw java.io.IOException("HTTP ${connection.responseCode} for $url")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            // Runs after a body is read and after the status exception alike.
            connection.disconnect()
        }
    }
}

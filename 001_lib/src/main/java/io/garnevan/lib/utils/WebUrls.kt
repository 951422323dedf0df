package io.garnevan.lib.utils

import java.net.URI

/**
 * True for an absolute http or https address with a host.
 */
fun String?.isValidWebUrl(): Boolean {
    if (this.isNullOrBlank()) return false
    // Text that URI cannot parse, e.g. with an inner space, gives false rather than throwing.
    val uri = try { URI(this.trim()) } catch (e: Exception) { return false }
    return (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) && !uri.host.isNullOrEmpty()
}

@JvmName("isValidWebUrlOf")
fun isValidWebUrl(url: String?) = url.isValidWebUrl()

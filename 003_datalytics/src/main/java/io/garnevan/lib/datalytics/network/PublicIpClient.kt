package io.garnevan.lib.datalytics.network

import com.squareup.moshi.Types
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.utils.HttpUtils
import io.garnevan.lib.utils.log.Plog
import javax.inject.Inject

/**
 * Asks the lookup service that config "ip_lookup_url" names for the device's public IP; the service
 * answers with a JSON object such as {"ip": "203.0.113.5"}. Without that setting nothing is asked.
 */
internal class PublicIpClient @Inject constructor(
    private val moshi: GarnevanMoshi,
    private val httpUtils: HttpUtils,
    private val garnevanConfig: GarnevanConfig
) {
    /**
     * Null without a lookup service, or when it cannot be reached or gives no IP.
     */
    fun getPublicIp(): String? = try {
        // The return inside ifEmpty leaves getPublicIp, so an empty setting makes no request.
        val url = garnevanConfig.getString("ip_lookup_url", "").ifEmpty { return null }
        // The body is decoded with the platform default charset.
        val body = String(httpUtils.get(url))
        moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
            .fromJson(body)?.get("ip") as? String
    } catch (e: Exception) {
        // Any failure, including unreadable JSON, is logged at debug level and yields null.
        Plog.debug("Datalytics", "Public IP lookup failed", e)
        null
    }
}

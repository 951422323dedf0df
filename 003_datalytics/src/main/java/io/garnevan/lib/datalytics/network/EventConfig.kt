package io.garnevan.lib.datalytics.network

import com.squareup.moshi.Types
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.utils.HttpUtils
import io.garnevan.lib.utils.log.Plog
import javax.inject.Inject

/**
 * Asks a lookup service (config "ip_lookup_url") for the device's public IP; the service answers
 * with a JSON object such as {"ip": "203.0.113.5"}.
 */
internal class EventConfig @Inject constructor(
    private val moshi: GarnevanMoshi,
    private val httpUtils: HttpUtils,
    private val garnevanConfig: GarnevanConfig
) {
    /**
     * Null when the service cannot be reached or gives no IP.
     */
    fun getPublicIp(): String? = try {
        val body = String(httpUtils.get(garnevanConfig.getString("ip_lookup_url", DEFAULT_IP_LOOKUP_URL)))
        moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
            .fromJson(body)?.get("ip") as? String
    } catch (e: Exception) {
        Plog.debug("Datalytics", "Public IP lookup failed", e)
        null
    }

    companion object {
        private const val DEFAULT_IP_LOOKUP_URL = "https://api.ipify.org?format=json"
    }
}

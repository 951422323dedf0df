package io.garnevan.lib.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.TimeUtils

/**
 * A message to the server of type [messageType], written by the adapter that
 * [jsonAdapterCreator] makes.
 */
abstract class TypedUpstreamMessage<T : TypedUpstreamMessage<T>>(
    val messageType: Int,
    private val jsonAdapterCreator: (Moshi) -> JsonAdapter<T>
) {
    /**
     * Defaults to the time the message was created.
     */
    var time: Time = TimeUtils.now()

    /**
     * The cast holds because each subclass passes itself as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun toJsonValue(moshi: Moshi): Any? = jsonAdapterCreator(moshi).toJsonValue(this as T)
}

/**
 * Reads the body of a downstream message of type [messageType].
 */
open class DownstreamMessageParser<T>(
    val messageType: Int,
    private val jsonAdapterCreator: (Moshi) -> JsonAdapter<T>
) {
    /**
     * A null body or JSON null is an error, never a null result.
     */
    fun parse(moshi: Moshi, body: Any?): T = try {
        jsonAdapterCreator(moshi).fromJsonValue(body) ?: throw ParcelParseException("Empty message of type $messageType")
    } catch (e: ParcelParseException) {
        // Rethrown as it is, so the generic catch below does not wrap it a second time.
        throw e
    } catch (e: Exception) {
        throw ParcelParseException("Could not parse message of type $messageType", e)
    }
}

class ParcelParseException(message: String, cause: Throwable? = null) :
    io.garnevan.lib.internal.GarnevanException(message, cause)

/**
 * Carries upstream parcels, as JSON text, to the server.
 */
interface Courier {
    /**
     * Called on the main thread from PostOffice's flush.
     */
    fun deliver(parcel: String)
}

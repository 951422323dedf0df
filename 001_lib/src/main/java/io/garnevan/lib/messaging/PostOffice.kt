package io.garnevan.lib.messaging

import android.os.Handler
import android.os.Looper
import com.squareup.moshi.Types
import io.garnevan.lib.GarnevanPrivacy
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.utils.log.Plog
import javax.inject.Inject

/**
 * Collects upstream messages into parcels for the courier and hands downstream messages to the
 * listeners of their types.
 *
 * An upstream parcel maps each message type, as a string, to the list of messages of that type. A
 * message waits at most its priority's delay; when the earliest deadline comes, everything waiting
 * goes out in one parcel, once the user has given consent and a courier is connected.
 * A downstream parcel maps each message type to one message body, plus "message_id".
 */
class PostOffice @Inject constructor(
    private val moshi: GarnevanMoshi,
    private val privacy: GarnevanPrivacy
) {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = mutableListOf<TypedUpstreamMessage<*>>()
    /**
     * The deadline of the posted flush on the uptime clock. It is reset to MAX_VALUE when a flush
     * sends a parcel.
     */
    private var flushAt = Long.MAX_VALUE
    private val flushRunnable = Runnable { flush() }
    private val listeners = mutableMapOf<Int, MutableList<(Any?, String) -> Unit>>()
    private val parseFailureListeners = mutableMapOf<Int, MutableList<(Map<String, Any>) -> Unit>>()

    var courier: Courier? = null
        set(value) {
            field = value
            // Any courier change posts a flush, so messages held while none was connected go out.
            handler.post(flushRunnable)
        }

    init {
        // Consent also posts a flush for messages held while it was missing.
        privacy.onUserConsent.filter { it }.subscribe { handler.post(flushRunnable) }
    }

    companion object {
        const val MESSAGE_TYPE_NOTIFICATION = 1
    }

    fun sendMessage(msg: TypedUpstreamMessage<*>, priority: SendPriority = SendPriority.SOON) = synchronized(this) {
        pending += msg
        // Uptime millis is the clock postAtTime uses. A SOON message at 1000 sets a deadline of
        // 6000. An IMMEDIATE one sent at 2000 moves the flush to 2000, while a LATE one would
        // leave it at 6000.
        val deadline = android.os.SystemClock.uptimeMillis() + priority.maxDelay.toMillis()
        if (deadline < flushAt) {
            flushAt = deadline
            handler.removeCallbacks(flushRunnable)
            handler.postAtTime(flushRunnable, deadline)
        }
    }

    private fun flush() {
        val parcel = synchronized(this) {
            val courier = courier
            // Without a courier or consent, the messages stay pending until a courier is set or
            // consent arrives.
            if (pending.isEmpty() || courier == null || !privacy.getUserConsentProvided()) return
            flushAt = Long.MAX_VALUE
            val messages = pending.toList()
            pending.clear()
            // Two messages of type 3 and one of type 7 become {"3": [a, b], "7": [c]}.
            messages.groupBy { it.messageType.toString() }
                .mapValues { (_, messagesOfType) -> messagesOfType.map { it.toJsonValue(moshi.moshi) } }
        }
        // Delivered outside the lock, so sendMessage is not blocked while the courier works. This
        // runs on the main thread.
        courier?.deliver(moshi.adapter(Any::class.java).toJson(parcel))
    }

    fun <T> listen(parser: DownstreamMessageParser<T>, listener: (T) -> Unit) = synchronized(listeners) {
        listeners.getOrPut(parser.messageType) { mutableListOf() }.add { body, messageId ->
            try {
                listener(parser.parse(moshi.moshi, body))
            } catch (e: ParcelParseException) {
                Plog.warn("Messaging", "Could not parse downstream message", e, "Message Id" to messageId)
                @Suppress("UNCHECKED_CAST")
                parseFailureListenersOf(parser.messageType).forEach { it(body as? Map<String, Any> ?: emptyMap()) }
            }
        }
    }

    /**
     * Listens for messages of [messageType], read with the SDK's Moshi as [T].
     */
    inline fun <reified T : Any> listen(messageType: Int, noinline listener: (T) -> Unit) =
        listen(DownstreamMessageParser(messageType) { it.adapter(T::class.java) }, listener)

    /**
     * Receives the body of each message of [messageType] that could not be read.
     */
    fun listenToParseFailure(messageType: Int, listener: (Map<String, Any>) -> Unit) = synchronized(listeners) {
        parseFailureListeners.getOrPut(messageType) { mutableListOf() }.add(listener)
    }

    private fun parseFailureListenersOf(messageType: Int) =
        synchronized(listeners) { parseFailureListeners[messageType].orEmpty().toList() }

    /**
     * A parcel that arrived from the server as JSON text.
     */
    fun onParcelReceived(parcelJson: String) {
        // Non-JSON text or a JSON null becomes a ParcelParseException, so callers see one
        // exception type.
        val parcel = try {
            moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
                .fromJson(parcelJson)
        } catch (e: Exception) {
            throw ParcelParseException("Parcel is not a JSON object", e)
        } ?: throw ParcelParseException("Empty parcel")
        // A parcel without a string "message_id" is handled with an empty id.
        handleLocalParcel(parcel, parcel["message_id"] as? String ?: "")
    }

    /**
     * A parcel held on the device, e.g. one stored with a geofence: handled as if it had arrived.
     */
    fun handleLocalParcel(parcel: Map<String, Any?>, messageId: String) {
        for ((key, body) in parcel) {
            // Keys that are not numbers, such as "message_id", are skipped.
            val messageType = key.toIntOrNull() ?: continue
            // Listeners are copied under the lock and called outside it, so a listener may
            // register others while it runs.
            val typeListeners = synchronized(listeners) { listeners[messageType].orEmpty().toList() }
            if (typeListeners.isEmpty()) {
                Plog.debug("Messaging", "No listener for downstream message", "Type" to messageType, "Message Id" to messageId)
            }
            typeListeners.forEach { it(body, messageId) }
        }
    }
}

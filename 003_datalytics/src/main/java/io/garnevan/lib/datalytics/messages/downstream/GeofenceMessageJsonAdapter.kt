/*
 * Converts GeofenceMessage to and from a JSON object with snake_case keys by sending each key to a
 * typed Moshi adapter, all built once from the Moshi instance passed in. Reading matches names
 * against a fixed option table and keeps each value in a local. Only after the whole object is
 * read does it build the message: first through the constructor with the six required values, then
 * through copy for the seven optional ones, so absent keys keep the class defaults. Writing emits
 * all thirteen keys in the table's order.
 */
package io.garnevan.lib.datalytics.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import io.garnevan.lib.utils.Millis
import io.garnevan.lib.utils.Time

import java.util.Date

/**
 * The Moshi instance is used only to look up the delegate adapters in the field initialisers below
 * and is not kept.
 */
internal class GeofenceMessageJsonAdapter(moshi: Moshi) : JsonAdapter<GeofenceMessage>() {
    
    
    /**
     * selectName returns indices 0 to 12 in this order, and the when branches in fromJson rely on
     * them, so inserting or reordering a name here means renumbering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_id",
            "id",
            "lat",
            "long",
            "radius",
            "expiration_date",
            "trigger",
            "trigger_on_init",
            "dwell_time",
            "responsiveness",
            "limit",
            "rate_limit",
            "message")
    
    /**
     * The boxed Boolean type lets this adapter return null for trigger_on_init; the last argument
     * is only the field name Moshi reports if the lookup fails.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "triggerOnInit")
    
    /**
     * Shared by lat and long, both required.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "lat")
    
    // The qualifier is read back from this field by name when building the adapter
    @field:Millis
    private val nullableTimeAtMillisAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
            Types.getFieldJsonQualifierAnnotations(GeofenceMessageJsonAdapter::class.java, "nullableTimeAtMillisAdapter"), "dwellTime")
    
    /**
     * Used for trigger, which is not required: when the key is absent the local stays null and
     * copy keeps the class default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "trigger")
    
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "expirationDate")
    
    /**
     * Shared by message_id and id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "messageId")
    
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "radius")
    
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "limit")
    
    /**
     * Reads the free-form message payload through Moshi's default object handling, so nested
     * values come back as maps, lists, strings, booleans or doubles; for example {"n": 1} yields
     * 1.0.
     */
    private val mapOfStringAnyAdapter:
            JsonAdapter<Map<String, Any?>> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            Any::class.java), emptySet(), "message")
    
    @Suppress("UnnecessaryParentheses")
    override fun fromJson(reader: JsonReader): GeofenceMessage {
        // For required fields, a local that is still null after the loop means the key never
        // appeared.
        var messageId: String? = null
        var id: String? = null
        var lat: Double? = null
        var long: Double? = null
        var radius: Float? = null
        var expirationDate: Date? = null
        // The Set flags tell an absent key apart from an explicit JSON null for optional fields,
        // whose locals are null in both cases.
        var expirationDateSet: Boolean = false
        var trigger: Int? = null
        var triggerOnInit: Boolean? = null
        var triggerOnInitSet: Boolean = false
        var dwellTime: Time? = null
        var dwellTimeSet: Boolean = false
        var responsiveness: Time? = null
        var responsivenessSet: Boolean = false
        var limit: Int? = null
        var limitSet: Boolean = false
        var rateLimit: Time? = null
        var rateLimitSet: Boolean = false
        var message: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a known name and returns its index; on -1 the name is left
            // unread, which is why that branch calls skipName before skipValue. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(this.options)) {
                // A JSON null for a required key fails here with the value's path, which is a
                // different error from the missing-key one raised after the loop.
                0 -> messageId = this.stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'messageId' was null at ${reader.path}")
                1 -> id = this.stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                2 -> lat = this.doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'lat' was null at ${reader.path}")
                3 -> long = this.doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'long' was null at ${reader.path}")
                4 -> radius = this.floatAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'radius' was null at ${reader.path}")
                5 -> {
                    // An explicit null is stored and flagged, so it replaces the default instead
                    // of keeping it.
                    expirationDate = this.nullableDateAdapter.fromJson(reader)
                    expirationDateSet = true
                }
                // Unlike the other optional fields, an explicit null for trigger is rejected.
                6 -> trigger = this.intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'trigger' was null at ${reader.path}")
                7 -> {
                    triggerOnInit = this.nullableBooleanAdapter.fromJson(reader)
                    triggerOnInitSet = true
                }
                8 -> {
                    // dwell_time, responsiveness and rate_limit all go through the
                    // Millis-qualified Time adapter.
                    dwellTime = this.nullableTimeAtMillisAdapter.fromJson(reader)
                    dwellTimeSet = true
                }
                9 -> {
                    responsiveness = this.nullableTimeAtMillisAdapter.fromJson(reader)
                    responsivenessSet = true
                }
                10 -> {
                    limit = this.nullableIntAdapter.fromJson(reader)
                    limitSet = true
                }
                11 -> {
                    rateLimit = this.nullableTimeAtMillisAdapter.fromJson(reader)
                    rateLimitSet = true
                }
                12 -> message = this.mapOfStringAnyAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'message' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing-key errors are raised only after the whole object has been consumed.
        reader.endObject()
        // Two-stage build: the constructor supplies defaults for every optional field, then copy
        // swaps in what the JSON gave. Example: {"limit": null, …} sets limitSet = true and limit
        // = null, so copy sets limit to null; with no limit key, limitSet stays false and it.limit
        // keeps the default.
        return GeofenceMessage(
                messageId = messageId ?: throw JsonDataException("Required property 'messageId' missing at ${reader.path}"),
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                lat = lat ?: throw JsonDataException("Required property 'lat' missing at ${reader.path}"),
                long = long ?: throw JsonDataException("Required property 'long' missing at ${reader.path}"),
                radius = radius ?: throw JsonDataException("Required property 'radius' missing at ${reader.path}"),
                message = message ?: throw JsonDataException("Required property 'message' missing at ${reader.path}")
        ).let {
            // trigger needs no flag because its local can only be null when the key was absent.
            it.copy(expirationDate = if (expirationDateSet) expirationDate else it.expirationDate,
                    trigger = trigger ?: it.trigger,
                    triggerOnInit = if (triggerOnInitSet) triggerOnInit else it.triggerOnInit,
                    dwellTime = if (dwellTimeSet) dwellTime else it.dwellTime,
                    responsiveness = if (responsivenessSet) responsiveness else it.responsiveness,
                    limit = if (limitSet) limit else it.limit,
                    rateLimit = if (rateLimitSet) rateLimit else it.rateLimit)
        }
    }
    
    /**
     * Writes every key, optional ones included, in the same order as options. A null optional
     * value goes through its nullable adapter, and whether that pair appears in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: GeofenceMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message_id")
        this.stringAdapter.toJson(writer, value.messageId)
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("lat")
        this.doubleAdapter.toJson(writer, value.lat)
        writer.name("long")
        this.doubleAdapter.toJson(writer, value.long)
        writer.name("radius")
        // radius is written with the float adapter, matching its Float type.
        this.floatAdapter.toJson(writer, value.radius)
        writer.name("expiration_date")
        this.nullableDateAdapter.toJson(writer, value.expirationDate)
        writer.name("trigger")
        this.intAdapter.toJson(writer, value.trigger)
        writer.name("trigger_on_init")
        this.nullableBooleanAdapter.toJson(writer, value.triggerOnInit)
        writer.name("dwell_time")
        this.nullableTimeAtMillisAdapter.toJson(writer, value.dwellTime)
        writer.name("responsiveness")
        this.nullableTimeAtMillisAdapter.toJson(writer, value.responsiveness)
        writer.name("limit")
        this.nullableIntAdapter.toJson(writer, value.limit)
        writer.name("rate_limit")
        this.nullableTimeAtMillisAdapter.toJson(writer, value.rateLimit)
        writer.name("message")
        // Map values are written back through the same object adapter that read them.
        this.mapOfStringAnyAdapter.toJson(writer, value.message)
        writer.endObject()
    }
    
    /**
     * Returns a fixed label naming the adapted type instead of the default object identity.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "GeofenceMessage" + ")"
    }
}

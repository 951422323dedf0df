package io.garnevan.lib.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.ToJson
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A span or a point of time. Compared, added and subtracted by its milliseconds; [toString] gives
 * the milliseconds as a plain number so that a stored value reads back with getLong.
 */
class Time(val time: Long, val timeUnit: TimeUnit) : Comparable<Time> {
    /**
     * TimeUnit saturates instead of overflowing: a huge hours value gives Long.MAX_VALUE.
     */
    fun toMillis() = timeUnit.toMillis(time)
    /**
     * Truncates toward zero: millis(1999).toSeconds() is 1.
     */
    fun toSeconds() = timeUnit.toSeconds(time)

    /**
     * Results are always in milliseconds: seconds(2) + millis(500) is millis(2500).
     */
    operator fun plus(other: Time) = millis(toMillis() + other.toMillis())
    operator fun minus(other: Time) = millis(toMillis() - other.toMillis())
    override fun compareTo(other: Time) = toMillis().compareTo(other.toMillis())
    /**
     * Equality ignores the unit: seconds(1) equals millis(1000), and hashCode agrees.
     */
    override fun equals(other: Any?) = other is Time && other.toMillis() == toMillis()
    override fun hashCode() = toMillis().hashCode()
    override fun toString() = toMillis().toString()
}

fun millis(millis: Long) = Time(millis, TimeUnit.MILLISECONDS)
fun seconds(seconds: Long) = Time(seconds, TimeUnit.SECONDS)
fun hours(hours: Long) = Time(hours, TimeUnit.HOURS)

val Long.millis get() = millis(this)

object TimeUtils {
    fun now() = millis(System.currentTimeMillis())
}

/**
 * Marks a [Time] that travels in JSON as milliseconds; an unmarked [Time] travels as seconds.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
@JsonQualifier
annotation class Millis

/**
 * Moshi adapters for [Time] (seconds, or milliseconds with [Millis]) and [Date] (milliseconds).
 */
class TimeAdapter {
    /**
     * Sub-second parts are lost on the way out: millis(1500) is written as 1.
     */
    @ToJson fun toJson(time: Time) = time.toSeconds()
    @FromJson fun fromJson(seconds: Long) = seconds(seconds)
    @ToJson fun toMillisJson(@Millis time: Time) = time.toMillis()
    @FromJson @Millis fun fromMillisJson(millis: Long) = millis(millis)
    @ToJson fun dateToJson(date: Date) = date.time
    @FromJson fun dateFromJson(millis: Long) = Date(millis)
}

package io.garnevan.lib

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import io.garnevan.lib.internal.task.GarnevanTask
import io.garnevan.lib.internal.task.OneTimeTaskOptions
import io.garnevan.lib.internal.task.PeriodicTaskOptions
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.hours
import io.garnevan.lib.utils.moshi.RuntimeJsonAdapterFactory
import io.garnevan.lib.utils.seconds
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration

interface Shape
@JsonClass(generateAdapter = true) class Circle(val radius: Int) : Shape
@JsonClass(generateAdapter = true) class Square(val side: Int) : Shape
/**
 * Reads an unknown label into kind, e.g. "triangle".
 */
@JsonClass(generateAdapter = true) class UnknownShape(val kind: String?) : Shape

/**
 * Filled by RecordingTask, which the scheduler creates; synchronized because the task may run off
 * the test thread.
 */
val taskRuns = mutableListOf<String>()

class RecordingTask : GarnevanTask() {
    override fun perform(inputData: Data): Single<ListenableWorker.Result> {
        synchronized(taskRuns) { taskRuns += "run" }
        return Single.just(ListenableWorker.Result.success())
    }
}

object OnceOptions : OneTimeTaskOptions() {
    override fun taskId() = "once"
    override fun task() = RecordingTask::class
}

class EveryHourOptions(private val policy: ExistingPeriodicWorkPolicy, private val interval: Time = hours(1)) : PeriodicTaskOptions() {
    override fun taskId() = "hourly"
    override fun task() = RecordingTask::class
    override fun existingWorkPolicy() = policy
    override fun networkType() = NetworkType.NOT_REQUIRED
    override fun repeatInterval() = interval
    override fun flexibilityTime() = interval
}

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    private fun shapes(fallback: Boolean): Moshi {
        val factory = RuntimeJsonAdapterFactory.of(Shape::class.java, "kind")
            .registerSubtype("circle", Circle::class.java) { it.adapter(Circle::class.java) }
            .registerSubtype("square", Square::class.java) { it.adapter(Square::class.java) }
            .registerDefault { it.adapter(UnknownShape::class.java) }
        if (fallback) factory.setFallbackValueOnError(UnknownShape("broken"))
        return startSdk().first.moshi().apply { enhance { it.add(factory) } }.moshi
    }

    @Test
    fun runtimeAdapterDispatchesOnTheLabelWithDefaultAndFallback() {
        val adapter = shapes(fallback = false).adapter(Shape::class.java)
        assertEquals(3, (adapter.fromJson("""{"kind":"circle","radius":3}""") as Circle).radius)
        assertEquals(4, (adapter.fromJson("""{"kind":"square","side":4}""") as Square).side)
        // An unregistered label is read by the default adapter.
        assertEquals("triangle", (adapter.fromJson("""{"kind":"triangle"}""") as UnknownShape).kind)
        // The label follows the subtype's own fields.
        assertEquals("""{"radius":2,"kind":"circle"}""", adapter.toJson(Circle(2)))
        // A circle without radius fails when no fallback is set.
        assertTrue(runCatching { adapter.fromJson("""{"kind":"circle"}""") }.isFailure)

        val tolerant = shapes(fallback = true).adapter(Shape::class.java)
        // With a fallback the same body yields the fallback value instead.
        assertEquals("broken", (tolerant.fromJson("""{"kind":"circle"}""") as UnknownShape).kind)
    }

    @Test
    fun configReadsTypedValuesWithDefaultsAndSurvivesARestart() {
        val config = startSdk().first.config()
        // Values of mixed types; the restart below reads them back through typed getters.
        config.updateConfig("limit", 7)
        config.updateConfig("threshold", "1500")
        config.updateConfig("enabled", false)
        config.updateConfig("priority", SendPriority::class.java, SendPriority.LATE)
        config.updateConfig("names", List::class.java, listOf("a", "b"))

        val restarted = startSdk().first.config()
        assertEquals(7, restarted.getInteger("limit", 2))
        // A numeric string is read as a Long.
        assertEquals(1500L, restarted.getLong("threshold", -1))
        assertEquals(false, restarted.getBoolean("enabled", true))
        assertEquals(SendPriority.LATE, restarted.getObject<SendPriority>("priority", SendPriority::class.java))
        assertEquals(listOf("a", "b"), restarted.getStringList("names"))
        // A missing key yields the given default.
        assertEquals(-1L, restarted.getLong("limit_missing", -1))
        // A key holding a non-list reads as an empty list rather than failing.
        assertEquals(emptyList<String>(), restarted.getStringList("threshold"))
    }

    @Test
    fun oneTimeTasksRunWhenDueAndAreReplacedOrCancelled() {
        val scheduler = startSdk().first.taskScheduler()
        taskRuns.clear()
        scheduler.scheduleTask(OnceOptions, time = seconds(10))
        settle(Duration.ofSeconds(6))
        // Rescheduling at 6 s restarts the 10 s delay: nothing by 12 s, a single run by 17 s.
        scheduler.scheduleTask(OnceOptions, time = seconds(10))
        settle(Duration.ofSeconds(6))
        assertEquals(0, taskRuns.size)
        settle(Duration.ofSeconds(5))
        assertEquals(1, taskRuns.size)

        scheduler.scheduleTask(OnceOptions, time = seconds(10))
        // Cancelled right away, so nothing runs in the next 20 s.
        scheduler.cancelTask(OnceOptions)
        settle(Duration.ofSeconds(20))
        assertEquals(1, taskRuns.size)
    }

    @Test
    fun periodicTasksRepeatAndKeepOrReplaceTheWaitingRun() {
        val scheduler = startSdk().first.taskScheduler()
        taskRuns.clear()
        scheduler.schedulePeriodicTask(EveryHourOptions(ExistingPeriodicWorkPolicy.KEEP))
        settle()
        // A periodic task runs once right away.
        assertEquals(1, taskRuns.size)
        // KEEP leaves the waiting run alone, so 61 minutes bring exactly one more run.
        scheduler.schedulePeriodicTask(EveryHourOptions(ExistingPeriodicWorkPolicy.KEEP))
        settle(Duration.ofMinutes(61))
        assertEquals(2, taskRuns.size)

        // REPLACE drops the waiting run: the new work runs within two hours and again at three,
        // its new interval.
        scheduler.schedulePeriodicTask(EveryHourOptions(ExistingPeriodicWorkPolicy.REPLACE, hours(3)))
        settle(Duration.ofHours(2))
        assertEquals(3, taskRuns.size)
        settle(Duration.ofHours(1))
        assertEquals(4, taskRuns.size)
    }
}

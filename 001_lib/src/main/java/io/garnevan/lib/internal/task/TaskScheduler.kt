package io.garnevan.lib.internal.task

import android.os.Handler
import android.os.Looper
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.log.Plog
import io.garnevan.lib.utils.rx.subscribeBy
import javax.inject.Inject

/**
 * Runs tasks itself when they are due: the main looper keeps the time, the cpu thread does the
 * work. Each task id has at most one run waiting.
 */
class TaskScheduler @Inject constructor() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Used from callers' threads and from the main thread, so every access holds its lock.
     */
    private val waiting = mutableMapOf<String, Runnable>()

    /**
     * Runs the task once after [time], or at once without it.
     */
    fun scheduleTask(options: OneTimeTaskOptions, time: Time? = null) {
        val taskId = options.taskId()
        schedule(taskId, time?.toMillis() ?: 0) {
            // Drops its own entry first, so the id counts as free again once the run begins.
            synchronized(waiting) { waiting.remove(taskId) }
            run(taskId, options.task().java, Data.EMPTY)
        }
    }

    /**
     * Runs the task at once and then every repeat interval. With the KEEP policy a task already
     * scheduled under the same id is left as it is.
     */
    fun schedulePeriodicTask(options: PeriodicTaskOptions, inputData: Data = Data.EMPTY) {
        val taskId = options.taskId()
        if (options.existingWorkPolicy() == ExistingPeriodicWorkPolicy.KEEP && isScheduled(taskId)) return
        val interval = options.repeatInterval().toMillis()
        // lateinit lets the lambda refer to itself to book its next run.
        lateinit var repeat: () -> Unit
        // The next run is booked before this one starts, so a failing task still repeats. With a
        // 15-minute interval, runs start at 0, 15 and 30 minutes.
        repeat = {
            schedule(taskId, interval, repeat)
            run(taskId, options.task().java, inputData)
        }
        schedule(taskId, 0, repeat)
    }

    fun cancelTask(options: OneTimeTaskOptions) {
        synchronized(waiting) { waiting.remove(options.taskId()) }?.let { handler.removeCallbacks(it) }
    }

    private fun isScheduled(taskId: String) = synchronized(waiting) { taskId in waiting }

    private fun schedule(taskId: String, delayMillis: Long, block: () -> Unit) {
        val runnable = Runnable(block)
        // Replacing the entry also removes the old runnable from the handler, so an id never has
        // two runs waiting.
        synchronized(waiting) { waiting.put(taskId, runnable) }?.let { handler.removeCallbacks(it) }
        handler.postDelayed(runnable, delayMillis)
    }

    private fun run(taskId: String, taskClass: Class<out GarnevanTask>, inputData: Data) = cpuThread {
        Plog.trace("Task", "Running task", "Id" to taskId)
        // Errors from the constructor or from perform are caught by cpuThread and logged.
        taskClass.getDeclaredConstructor().newInstance().perform(inputData)
            .ignoreElement()
            .subscribeBy(onError = { Plog.error("Task", "Task failed", it, "Id" to taskId) })
    }
}

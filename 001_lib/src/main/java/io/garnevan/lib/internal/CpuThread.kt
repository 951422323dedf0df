package io.garnevan.lib.internal

import io.garnevan.lib.utils.log.Plog
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * The SDK's one background thread: work on it runs in order, off the main thread.
 */
private val cpuScheduler = Schedulers.from(Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "garnevan-cpu").apply { isDaemon = true }
})

/**
 * Work scheduled here runs on one daemon thread, one item at a time, so it never keeps the process
 * alive.
 */
fun cpuThread(): Scheduler = cpuScheduler

fun cpuThread(block: () -> Unit) {
    // Errors from the block are logged here, so they never reach RxJava's global error handler,
    // which crashes the app by default.
    cpuScheduler.scheduleDirect {
        try {
            block()
        } catch (e: Throwable) {
            Plog.error("Garnevan", "Unhandled error on the cpu thread", e)
        }
    }
}

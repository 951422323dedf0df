package io.garnevan.lib.internal.task

import androidx.work.Data
import androidx.work.ListenableWorker
import io.reactivex.Single

/**
 * A unit of background work. [TaskScheduler] creates it with its no-argument constructor each time
 * it is due, and runs [perform] on the cpu thread.
 */
abstract class GarnevanTask {
    /**
     * Subclasses need a no-argument constructor. The result value is ignored; only a failure is
     * logged.
     */
    abstract fun perform(inputData: Data): Single<ListenableWorker.Result>
}

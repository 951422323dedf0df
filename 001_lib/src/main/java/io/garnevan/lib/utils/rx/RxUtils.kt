package io.garnevan.lib.utils.rx

import io.garnevan.lib.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

/**
 * Runs the chain for its side effects, logging a failure under the given tags.
 */
fun Completable.justDo(vararg tags: String): Disposable = subscribe({}, { error ->
    Plog.error.message("Unhandled error in a background job").withTag(*tags).withError(error).log()
})

/**
 * Named parameters keep the two callbacks from being swapped; unless replaced, an error is logged
 * under the tag "Rx".
 */
fun Completable.subscribeBy(
    onError: (Throwable) -> Unit = { Plog.error("Rx", "Unhandled error", it) },
    onComplete: () -> Unit = {}
): Disposable = subscribe(onComplete, onError)

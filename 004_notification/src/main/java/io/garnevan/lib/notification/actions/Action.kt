package io.garnevan.lib.notification.actions

import io.reactivex.Completable

/**
 * Actions define what should be run for a notification.
 * */
interface Action {
  /**
   * Executes this action synchronously on the caller's thread
   *
   * @param actionContext the context instance
   * */
  fun execute(actionContext: ActionContext)

  /**
   * Produces a completable that runs the action on completion
   *
   * @param actionContext the context instance
   * @return a completable that runs the action on the completion
   * */
  fun toCompletable(actionContext: ActionContext): Completable {
    // execute runs on each subscription, on the subscribing thread. Anything it throws becomes
    // the Completable's error.
    return Completable.fromCallable { this.execute(actionContext) }
  }
}

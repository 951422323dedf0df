/*
 * An action whose execution only writes an info log line and does nothing else.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonClass
import io.garnevan.lib.utils.log.Plog

@JsonClass(generateAdapter = true)
class FallbackAction : Action {
  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing Fallback Action")
  }

  companion object
}

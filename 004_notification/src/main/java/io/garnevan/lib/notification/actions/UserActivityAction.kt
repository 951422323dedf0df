package io.garnevan.lib.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.utils.log.Plog

/**
 * Opens an activity of the app by its class name, handing it [activityExtra].
 */
@JsonClass(generateAdapter = true)
class UserActivityAction(
  @Json(name = "garnevan_activity_extra") val activityExtra: String? = null,
  @Json(name = "action_data") val activityClassName: String) : Action {

  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing User Activity Action")
    // setClassName with a context looks the class up in this app's own package.
    val intent = Intent().setClassName(actionContext.context, activityClassName)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The extra is put even when null, so the key is present with a null value.
    intent.putExtra("garnevan_activity_extra", activityExtra)
    actionContext.context.startActivity(intent)
  }

  companion object
}

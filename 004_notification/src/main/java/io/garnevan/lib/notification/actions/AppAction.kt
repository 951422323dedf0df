package io.garnevan.lib.notification.actions

import android.content.Intent
import com.squareup.moshi.JsonClass
import io.garnevan.lib.utils.log.Plog

/**
 * Opens the app at its launcher activity.
 */
@JsonClass(generateAdapter = true)
class AppAction : Action {
  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing App Action")
    val context = actionContext.context
    // Null when the package has no launcher activity; the caller then gets an ActionException.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?: throw ActionException("The app has no launcher activity")
    // Needed because the context may not be an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
  }

  companion object
}

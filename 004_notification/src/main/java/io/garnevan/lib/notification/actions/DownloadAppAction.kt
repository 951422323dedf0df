/*
 * Describes a notification action, read from JSON under the annotated keys, that asks the
 * installer in the action context to download an app. Execution makes the request only when
 * downloadUrl passes isValidWebUrl; otherwise it only logs. Unlike DownloadAndWebViewAction,
 * openImmediate defaults to true.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.isValidWebUrl
import io.garnevan.lib.utils.log.Plog

@JsonClass(generateAdapter = true)
class DownloadAppAction(
  @Json(name = "dl_url") internal val downloadUrl: String,
  @Json(name = "package_name") internal val packageName: String,
  @Json(name = "open_immediate") internal val openImmediate: Boolean = true,
  @Json(name = "notif_title") internal val fileTitle: String? = null,
  @Json(name = "time_to_install") internal val timeToInstall: Time? = null) : Action {

  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing Download App Action")
    if (isValidWebUrl(downloadUrl)) {
      actionContext.notifComponent.notificationAppInstaller()
          .download(actionContext.notification.messageId, packageName, downloadUrl, openImmediate,
              fileTitle, timeToInstall)
    }
  }

  companion object
}

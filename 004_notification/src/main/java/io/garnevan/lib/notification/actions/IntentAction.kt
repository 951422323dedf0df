package io.garnevan.lib.notification.actions

import android.content.Intent
import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.utils.log.Plog

/**
 * Starts an activity for an intent built from the action, data ("uri") and categories. With
 * resolvers, the first of those packages that can handle it is asked; when no app can and a
 * market package is named, that package's market page opens instead.
 */
@JsonClass(generateAdapter = true)
open class IntentAction(
  @Json(name = "uri") val data: String? = null,
  @Json(name = "action") val action: String? = null,
  @Json(name = "category") val categories: List<String>? = null,
  @Json(name = "market_package_name") val marketPackageName: String? = null,
  @Json(name = "resolvers") val resolvers: List<String>? = null) : Action {

  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing Intent Action")
    perform(actionContext, data, action)
  }

  /**
   * Protected and takes data and action as parameters, so subclasses can reuse it with their own
   * values. Categories, resolvers and the market package still come from the fields.
   */
  protected fun perform(actionContext: ActionContext, data: String?, action: String?) {
    val context = actionContext.context
    // NEW_TASK is required when starting an activity from a non-activity context.
    val intent = Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    data?.let { intent.data = Uri.parse(it) }
    categories?.forEach { intent.addCategory(it) }
    // Each resolver is tested on a copy, so the intent stays unbound until one matches. If none
    // matches, it stays unrestricted.
    resolvers?.firstOrNull { Intent(intent).setPackage(it).resolveActivity(context.packageManager) != null }
        ?.let { intent.setPackage(it) }
    // The market page opens only when nothing resolves the intent, including one bound to a
    // resolver package.
    if (marketPackageName != null && intent.resolveActivity(context.packageManager) == null) {
      context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$marketPackageName"))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } else {
      context.startActivity(intent)
    }
  }

  companion object
}

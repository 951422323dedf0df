package io.garnevan.lib.notification.actions

import android.content.Intent
import android.net.Uri
import com.squareup.moshi.JsonClass
import io.garnevan.lib.utils.log.Plog

/**
 * Opens the app's rating page in the CafeBazaar store.
 */
@JsonClass(generateAdapter = true)
class CafeBazaarRateAction : Action {
  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing CafeBazaar Rate Action")
    val intent = Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=${actionContext.context.packageName}"))
    // Bound to the store's package so no other app receives the intent; without that store,
    // startActivity throws.
    intent.setPackage("com.farsitel.bazaar")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    actionContext.context.startActivity(intent)
  }

  companion object
}

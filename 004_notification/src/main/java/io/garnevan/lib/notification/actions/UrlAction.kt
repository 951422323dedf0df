/*
 * Defines an IntentAction that opens a URL. execute logs, then calls perform with data if it is
 * set, else url, and with action if it is set, else Intent.ACTION_VIEW.
 */
package io.garnevan.lib.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.utils.log.Plog

@JsonClass(generateAdapter = true)
class UrlAction(@Json(name = "url") val url: String?) : IntentAction() {

    override fun execute(actionContext: ActionContext) {
        Plog.info("Notification", "Notification Action", "Executing Url Action")

        perform(
            actionContext,
            data ?: url,
            action ?: Intent.ACTION_VIEW
        )
    }

    companion object
}

package io.garnevan.lib.notification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.notification.messages.upstream.DownloadedAppInstallMessage
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.Millis
import io.garnevan.lib.utils.Time
import javax.inject.Inject

/**
 * Keeps, across restarts, the app downloads a notification started (by download id) and the
 * downloaded apps waiting to be installed (by package name), and reports an install.
 */
class AppInstallStore @Inject constructor(
    private val postOffice: PostOffice,
    private val logger: NotificationLogger,
    storage: GarnevanStorage
) {
    /**
     * Keyed by the download id as a string, the key download() writes and onDownloadComplete
     * removes.
     */
    internal val downloads = storage.createStoredMap("notification_app_downloads", AppDownload::class.java)
    /**
     * Keyed by package name, so a second download of the same package replaces the waiting entry.
     */
    internal val pendingInstalls = storage.createStoredMap("notification_pending_installs", AppDownload::class.java)

    /**
     * The message id of the notification that started the download goes with the report, so the
     * server can tie the install to it.
     */
    internal fun reportInstall(download: AppDownload, appVersion: String?) =
        postOffice.sendMessage(DownloadedAppInstallMessage(download.messageId, download.packageName, appVersion))
}

@JsonClass(generateAdapter = true)
internal class AppDownload(
    @Json(name = "message_id") val messageId: String,
    @Json(name = "package_name") val packageName: String,
    @Json(name = "open_immediate") val openImmediate: Boolean,
    @Json(name = "time_to_install") val timeToInstall: Time?,
    /** When the install is checked; set once the download has completed. */
    @Json(name = "install_due_time") @Millis val installDueTime: Time? = null
)

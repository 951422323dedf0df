package io.garnevan.lib.notification

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.work.Data
import androidx.work.ListenableWorker
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.task.GarnevanTask
import io.garnevan.lib.internal.task.OneTimeTaskOptions
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.TimeUtils
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Downloads an app a notification offers with the system's download manager, opens the installer
 * when asked, and once the time to install has passed reports the install if the package is there.
 */
class NotificationAppInstaller @Inject constructor(
    private val context: Context,
    private val appInstallStore: AppInstallStore,
    private val taskScheduler: TaskScheduler,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val storage: GarnevanStorage
) {
    /**
     * Looked up on each use, not held in a field.
     */
    private val downloadManager get() = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun download(messageId: String, packageName: String, downloadUrl: String, openImmediate: Boolean,
                 fileTitle: String?, timeToInstall: Time?) {
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setTitle(fileTitle ?: packageName)
            .setMimeType(APK_MIME_TYPE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val downloadId = downloadManager.enqueue(request)
        // The id returned by enqueue is the one the completion broadcast carries back.
        appInstallStore.downloads[downloadId.toString()] = AppDownload(messageId, packageName, openImmediate, timeToInstall)
        Plog.info("Notification", "App download started", "Package" to packageName, "Download Id" to downloadId)
    }

    /**
     * A download finished: a failed one is forgotten; a downloaded app waits to be installed.
     */
    fun onDownloadComplete(downloadId: Long) {
        // An unknown id, including -1 from a broadcast without one, finds nothing and ends here.
        val download = appInstallStore.downloads.remove(downloadId.toString()) ?: return
        // Without a file the download failed; it is already removed, so it is forgotten.
        val apkUri = downloadManager.getUriForDownloadedFile(downloadId) ?: return
        if (download.openImmediate) {
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(apkUri, APK_MIME_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }
        // The due time is completion plus the time to install: completed at t with none given, it
        // is checked at t + 30 min.
        appInstallStore.pendingInstalls[download.packageName] = AppDownload(download.messageId, download.packageName,
            download.openImmediate, download.timeToInstall, TimeUtils.now() + (download.timeToInstall ?: DEFAULT_TIME_TO_INSTALL))
        scheduleInstallCheck()
    }

    /**
     * Reports each waiting app whose time to install has passed if it is installed now, and gives
     * it up either way; the others wait for the next check.
     */
    internal fun checkPendingInstalls() {
        val now = TimeUtils.now()
        // filter makes a new list, so removing from the map while iterating it is fine; a missing
        // due time counts as due now.
        appInstallStore.pendingInstalls.values.filter { (it.installDueTime ?: now) <= now }.forEach { download ->
            appInstallStore.pendingInstalls.remove(download.packageName)
            // The entry is removed whether or not the app is installed; only an installed app is
            // reported.
            if (applicationInfoHelper.getApplicationDetails(download.packageName) != null) {
                appInstallStore.reportInstall(download, applicationInfoHelper.getApplicationVersion(download.packageName))
            }
        }
        // Reschedules for those still waiting; with none left, nothing is scheduled.
        scheduleInstallCheck()
    }

    /**
     * Schedules the install check for the earliest time to install among the waiting apps, if any
     * wait (also at start, for those kept across a restart).
     */
    fun scheduleInstallCheck() {
        // A due time already past gives a delay of zero or less.
        val due = appInstallStore.pendingInstalls.values.map { it.installDueTime ?: TimeUtils.now() }.minOrNull() ?: return
        taskScheduler.scheduleTask(AppInstallCheckTask.Options, due - TimeUtils.now())
    }

    companion object {
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
        val DEFAULT_TIME_TO_INSTALL = Time(30, TimeUnit.MINUTES)
    }
}

/**
 * Told by the download manager that a download finished.
 */
class AppDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // -1 when the broadcast carries no download id.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        GarnevanInternals.getComponent(NotificationComponent::class.java)?.notificationAppInstaller()?.onDownloadComplete(downloadId)
    }
}

class AppInstallCheckTask : GarnevanTask() {
    override fun perform(inputData: Data): Single<ListenableWorker.Result> = Single.fromCallable {
        // Succeeds even without the component, so a missing component does not make the task
        // retry.
        GarnevanInternals.getComponent(NotificationComponent::class.java)?.notificationAppInstaller()?.checkPendingInstalls()
        ListenableWorker.Result.success()
    }

    object Options : OneTimeTaskOptions() {
        override fun taskId() = "garnevan_app_install_check"
        override fun task() = AppInstallCheckTask::class
    }
}

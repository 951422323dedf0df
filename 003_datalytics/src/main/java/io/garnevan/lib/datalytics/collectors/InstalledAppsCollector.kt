package io.garnevan.lib.datalytics.collectors

import io.garnevan.lib.datalytics.messages.upstream.ApplicationDetailsMessage
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.HttpUtils
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The installed apps (14), one message each; nothing until the user allowed app-list collection.
 */
internal class InstalledAppsCollector @Inject constructor(
    private val applicationInfoHelper: ApplicationInfoHelper,
    httpUtils: HttpUtils,
    moshi: GarnevanMoshi,
    private val garnevanConfig: GarnevanConfig
) {
    fun collect(): Observable<ApplicationDetailsMessage> = Observable.defer {
        if (!garnevanConfig.appListConsentProvided) {
            Plog.debug("Datalytics", "App list is not collected without app-list consent")
            return@defer Observable.empty()
        }
        Observable.fromIterable(applicationInfoHelper.getInstalledApplications().map {
            ApplicationDetailsMessage(it.packageName, it.appVersion, it.installer, it.installationTime,
                it.lastUpdateTime, it.name, it.sign, it.isHidden)
        })
    }
}

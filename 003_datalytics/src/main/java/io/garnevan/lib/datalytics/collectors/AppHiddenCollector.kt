package io.garnevan.lib.datalytics.collectors

import android.content.SharedPreferences
import io.garnevan.lib.datalytics.messages.upstream.AppIsHiddenMessage
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Whether the app is hidden from the launcher (29).
 */
internal class AppHiddenCollector @Inject constructor(
    private val applicationInfoHelper: ApplicationInfoHelper,
    sharedPreferences: SharedPreferences
) {
    fun collect(): Observable<AppIsHiddenMessage> = Observable.fromCallable {
        AppIsHiddenMessage(applicationInfoHelper.isAppHidden())
    }
}

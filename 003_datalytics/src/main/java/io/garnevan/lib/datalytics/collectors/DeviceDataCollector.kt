package io.garnevan.lib.datalytics.collectors

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import io.garnevan.lib.datalytics.messages.upstream.VariableDataMessage
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.DeviceInfoHelper
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Versions of the OS, the app, this SDK and Google Play, the operators of both SIMs and the app's
 * installer (4).
 */
internal class DeviceDataCollector @Inject constructor(
    private val context: Context,
    private val telephonyManager: TelephonyManager?,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val applicationInfoHelper: ApplicationInfoHelper
) {
    fun collect(): Observable<VariableDataMessage> = Observable.fromCallable {
        VariableDataMessage(
            osVersion = deviceInfoHelper.getOSVersion(),
            appVersion = applicationInfoHelper.getApplicationVersion() ?: "",
            appVersionCode = applicationInfoHelper.getApplicationVersionCode() ?: 0L,
            garnevanVersion = GARNEVAN_VERSION,
            garnevanVersionCode = GARNEVAN_VERSION_CODE,
            googlePlayVersion = applicationInfoHelper.getApplicationVersion(GOOGLE_PLAY_PACKAGE),
            operator = telephonyManager?.networkOperatorName?.takeIf { it.isNotEmpty() },
            operator2 = secondSimOperator(),
            installer = applicationInfoHelper.getInstallerPackageName()
        )
    }

    /**
     * The carrier of the second active SIM; null with one SIM or without the phone permission.
     */
    private fun secondSimOperator(): String? = try {
        val subscriptions = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
        subscriptions?.activeSubscriptionInfoList?.getOrNull(1)?.carrierName?.toString()
    } catch (e: SecurityException) {
        null
    }

    companion object {
        const val GARNEVAN_VERSION = "1.0.0"
        const val GARNEVAN_VERSION_CODE = "10000"
        private const val GOOGLE_PLAY_PACKAGE = "com.android.vending"
    }
}

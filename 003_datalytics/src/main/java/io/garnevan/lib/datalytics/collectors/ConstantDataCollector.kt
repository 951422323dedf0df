package io.garnevan.lib.datalytics.collectors

import io.garnevan.lib.datalytics.messages.upstream.ConstantDataMessage
import io.garnevan.lib.utils.DeviceInfoHelper
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The device's brand, model and screen size (3).
 */
internal class ConstantDataCollector @Inject constructor(private val deviceInfoHelper: DeviceInfoHelper) {
    fun collect(): Observable<ConstantDataMessage> = Observable.fromCallable {
        ConstantDataMessage(deviceInfoHelper.getDeviceBrand(), deviceInfoHelper.getDeviceModel(), deviceInfoHelper.getScreenSize())
    }
}

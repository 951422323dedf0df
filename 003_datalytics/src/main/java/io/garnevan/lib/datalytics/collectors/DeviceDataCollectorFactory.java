package io.garnevan.lib.datalytics.collectors;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.DeviceInfoHelper;

import javax.inject.Provider;

/**
 * Builds a DeviceDataCollector; the TelephonyManager may be null and is passed on as it is.
 */
public final class DeviceDataCollectorFactory implements Factory<DeviceDataCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private DeviceDataCollectorFactory(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<DeviceInfoHelper> deviceInfoHelperProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.deviceInfoHelperProvider = deviceInfoHelperProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
  }

  @Override
  public DeviceDataCollector get() {
    return new DeviceDataCollector(contextProvider.get(), telephonyManagerProvider.get(), deviceInfoHelperProvider.get(), applicationInfoHelperProvider.get());
  }

  public static DeviceDataCollectorFactory create(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<DeviceInfoHelper> deviceInfoHelperProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider) {
    return new DeviceDataCollectorFactory(contextProvider, telephonyManagerProvider, deviceInfoHelperProvider, applicationInfoHelperProvider);
  }
}

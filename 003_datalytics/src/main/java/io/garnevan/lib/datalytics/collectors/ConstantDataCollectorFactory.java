package io.garnevan.lib.datalytics.collectors;

import dagger.internal.Factory;

import io.garnevan.lib.utils.DeviceInfoHelper;

import javax.inject.Provider;

/**
 * Builds a ConstantDataCollector from the device info helper.
 */
public final class ConstantDataCollectorFactory implements Factory<ConstantDataCollector> {
  private final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  private ConstantDataCollectorFactory(Provider<DeviceInfoHelper> deviceInfoHelperProvider) {
    this.deviceInfoHelperProvider = deviceInfoHelperProvider;
  }

  @Override
  public ConstantDataCollector get() {
    return new ConstantDataCollector(deviceInfoHelperProvider.get());
  }

  public static ConstantDataCollectorFactory create(Provider<DeviceInfoHelper> deviceInfoHelperProvider) {
    return new ConstantDataCollectorFactory(deviceInfoHelperProvider);
  }
}

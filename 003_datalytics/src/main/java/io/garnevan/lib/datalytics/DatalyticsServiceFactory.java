package io.garnevan.lib.datalytics;

import dagger.internal.Factory;

import io.garnevan.lib.datalytics.collectors.AppHiddenCollector;
import io.garnevan.lib.datalytics.collectors.ConstantDataCollector;
import io.garnevan.lib.datalytics.collectors.DeviceDataCollector;
import io.garnevan.lib.datalytics.collectors.InstalledAppsCollector;
import io.garnevan.lib.datalytics.collectors.LocationInfoCollector;
import io.garnevan.lib.datalytics.collectors.NetworkDataCollector;
import io.garnevan.lib.datalytics.collectors.SimInfoCollector;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Builds the DatalyticsService from the post office, the seven collectors and storage. It caches
 * nothing; the component wraps it so that one service is shared.
 */
public final class DatalyticsServiceFactory implements Factory<DatalyticsService> {
  private final Provider<PostOffice> postOfficeProvider;

  private final Provider<InstalledAppsCollector> installedAppsCollectorProvider;

  private final Provider<AppHiddenCollector> appHiddenCollectorProvider;

  private final Provider<SimInfoCollector> simInfoCollectorProvider;

  private final Provider<ConstantDataCollector> constantDataCollectorProvider;

  private final Provider<LocationInfoCollector> locationInfoCollectorProvider;

  private final Provider<DeviceDataCollector> deviceDataCollectorProvider;

  private final Provider<NetworkDataCollector> networkDataCollectorProvider;

  private final Provider<GarnevanStorage> storageProvider;

  private DatalyticsServiceFactory(Provider<PostOffice> postOfficeProvider,
      Provider<InstalledAppsCollector> installedAppsCollectorProvider,
      Provider<AppHiddenCollector> appHiddenCollectorProvider,
      Provider<SimInfoCollector> simInfoCollectorProvider,
      Provider<ConstantDataCollector> constantDataCollectorProvider,
      Provider<LocationInfoCollector> locationInfoCollectorProvider,
      Provider<DeviceDataCollector> deviceDataCollectorProvider,
      Provider<NetworkDataCollector> networkDataCollectorProvider,
      Provider<GarnevanStorage> storageProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.installedAppsCollectorProvider = installedAppsCollectorProvider;
    this.appHiddenCollectorProvider = appHiddenCollectorProvider;
    this.simInfoCollectorProvider = simInfoCollectorProvider;
    this.constantDataCollectorProvider = constantDataCollectorProvider;
    this.locationInfoCollectorProvider = locationInfoCollectorProvider;
    this.deviceDataCollectorProvider = deviceDataCollectorProvider;
    this.networkDataCollectorProvider = networkDataCollectorProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public DatalyticsService get() {
    return new DatalyticsService(postOfficeProvider.get(), installedAppsCollectorProvider.get(), appHiddenCollectorProvider.get(), simInfoCollectorProvider.get(), constantDataCollectorProvider.get(), locationInfoCollectorProvider.get(), deviceDataCollectorProvider.get(), networkDataCollectorProvider.get(), storageProvider.get());
  }

  public static DatalyticsServiceFactory create(Provider<PostOffice> postOfficeProvider,
      Provider<InstalledAppsCollector> installedAppsCollectorProvider,
      Provider<AppHiddenCollector> appHiddenCollectorProvider,
      Provider<SimInfoCollector> simInfoCollectorProvider,
      Provider<ConstantDataCollector> constantDataCollectorProvider,
      Provider<LocationInfoCollector> locationInfoCollectorProvider,
      Provider<DeviceDataCollector> deviceDataCollectorProvider,
      Provider<NetworkDataCollector> networkDataCollectorProvider,
      Provider<GarnevanStorage> storageProvider) {
    return new DatalyticsServiceFactory(postOfficeProvider, installedAppsCollectorProvider, appHiddenCollectorProvider, simInfoCollectorProvider, constantDataCollectorProvider, locationInfoCollectorProvider, deviceDataCollectorProvider, networkDataCollectorProvider, storageProvider);
  }
}

package io.garnevan.lib.datalytics.collectors;

import dagger.internal.Factory;

import io.garnevan.lib.datalytics.network.EventConfig;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GeoUtils;
import io.garnevan.lib.utils.NetworkInfoHelper;

import javax.inject.Provider;

/**
 * Builds a LocationInfoCollector, with a new EventConfig from its provider on each get().
 */
public final class LocationInfoCollectorFactory implements Factory<LocationInfoCollector> {
  private final Provider<NetworkInfoHelper> networkInfoHelperProvider;

  private final Provider<EventConfig> eventConfigProvider;

  private final Provider<GeoUtils> geoUtilsProvider;

  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private LocationInfoCollectorFactory(Provider<NetworkInfoHelper> networkInfoHelperProvider,
      Provider<EventConfig> eventConfigProvider,
      Provider<GeoUtils> geoUtilsProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider) {
    this.networkInfoHelperProvider = networkInfoHelperProvider;
    this.eventConfigProvider = eventConfigProvider;
    this.geoUtilsProvider = geoUtilsProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
  }

  @Override
  public LocationInfoCollector get() {
    return new LocationInfoCollector(networkInfoHelperProvider.get(), eventConfigProvider.get(), geoUtilsProvider.get(), applicationInfoHelperProvider.get());
  }

  public static LocationInfoCollectorFactory create(Provider<NetworkInfoHelper> networkInfoHelperProvider,
      Provider<EventConfig> eventConfigProvider,
      Provider<GeoUtils> geoUtilsProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider) {
    return new LocationInfoCollectorFactory(networkInfoHelperProvider, eventConfigProvider, geoUtilsProvider, applicationInfoHelperProvider);
  }
}

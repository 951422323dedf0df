package io.garnevan.lib.datalytics.collectors;

import dagger.internal.Factory;

import io.garnevan.lib.datalytics.network.PublicIpClient;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GeoUtils;
import io.garnevan.lib.utils.NetworkInfoHelper;

import javax.inject.Provider;

/**
 * Builds a LocationInfoCollector, with a new PublicIpClient from its provider on each get().
 */
public final class LocationInfoCollectorFactory implements Factory<LocationInfoCollector> {
  private final Provider<NetworkInfoHelper> networkInfoHelperProvider;

  private final Provider<PublicIpClient> publicIpClientProvider;

  private final Provider<GeoUtils> geoUtilsProvider;

  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private LocationInfoCollectorFactory(Provider<NetworkInfoHelper> networkInfoHelperProvider,
      Provider<PublicIpClient> publicIpClientProvider,
      Provider<GeoUtils> geoUtilsProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider) {
    this.networkInfoHelperProvider = networkInfoHelperProvider;
    this.publicIpClientProvider = publicIpClientProvider;
    this.geoUtilsProvider = geoUtilsProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
  }

  @Override
  public LocationInfoCollector get() {
    return new LocationInfoCollector(networkInfoHelperProvider.get(), publicIpClientProvider.get(), geoUtilsProvider.get(), applicationInfoHelperProvider.get());
  }

  public static LocationInfoCollectorFactory create(Provider<NetworkInfoHelper> networkInfoHelperProvider,
      Provider<PublicIpClient> publicIpClientProvider,
      Provider<GeoUtils> geoUtilsProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider) {
    return new LocationInfoCollectorFactory(networkInfoHelperProvider, publicIpClientProvider, geoUtilsProvider, applicationInfoHelperProvider);
  }
}

package io.garnevan.lib.datalytics.collectors;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.utils.GeoUtils;
import io.garnevan.lib.utils.NetworkInfoHelper;

import javax.inject.Provider;

/**
 * Builds a NetworkDataCollector, which reads the wifi scan results.
 */
public final class NetworkDataCollectorFactory implements Factory<NetworkDataCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<GeoUtils> geoUtilsProvider;

  private final Provider<NetworkInfoHelper> networkInfoHelperProvider;

  private NetworkDataCollectorFactory(Provider<Context> contextProvider,
      Provider<GeoUtils> geoUtilsProvider,
      Provider<NetworkInfoHelper> networkInfoHelperProvider) {
    this.contextProvider = contextProvider;
    this.geoUtilsProvider = geoUtilsProvider;
    this.networkInfoHelperProvider = networkInfoHelperProvider;
  }

  @Override
  public NetworkDataCollector get() {
    return new NetworkDataCollector(contextProvider.get(), geoUtilsProvider.get(), networkInfoHelperProvider.get());
  }

  public static NetworkDataCollectorFactory create(Provider<Context> contextProvider,
      Provider<GeoUtils> geoUtilsProvider,
      Provider<NetworkInfoHelper> networkInfoHelperProvider) {
    return new NetworkDataCollectorFactory(contextProvider, geoUtilsProvider, networkInfoHelperProvider);
  }
}

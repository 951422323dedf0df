package io.garnevan.lib.datalytics.collectors;

import dagger.internal.Factory;

import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.HttpUtils;

import javax.inject.Provider;

/**
 * Builds an InstalledAppsCollector from the four providers, with no caching between get() calls.
 */
public final class InstalledAppsCollectorFactory implements Factory<InstalledAppsCollector> {
  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private final Provider<HttpUtils> httpUtilsProvider;

  private final Provider<GarnevanMoshi> moshiProvider;

  private final Provider<GarnevanConfig> garnevanConfigProvider;

  private InstalledAppsCollectorFactory(Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<GarnevanMoshi> moshiProvider,
      Provider<GarnevanConfig> garnevanConfigProvider) {
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.httpUtilsProvider = httpUtilsProvider;
    this.moshiProvider = moshiProvider;
    this.garnevanConfigProvider = garnevanConfigProvider;
  }

  @Override
  public InstalledAppsCollector get() {
    return new InstalledAppsCollector(applicationInfoHelperProvider.get(), httpUtilsProvider.get(), moshiProvider.get(), garnevanConfigProvider.get());
  }

  public static InstalledAppsCollectorFactory create(Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<GarnevanMoshi> moshiProvider,
      Provider<GarnevanConfig> garnevanConfigProvider) {
    return new InstalledAppsCollectorFactory(applicationInfoHelperProvider, httpUtilsProvider, moshiProvider, garnevanConfigProvider);
  }
}

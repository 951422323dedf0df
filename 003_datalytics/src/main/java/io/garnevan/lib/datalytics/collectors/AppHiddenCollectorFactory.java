package io.garnevan.lib.datalytics.collectors;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import io.garnevan.lib.utils.ApplicationInfoHelper;

import javax.inject.Provider;

/**
 * Builds an AppHiddenCollector, which reports the app's launcher state.
 */
public final class AppHiddenCollectorFactory implements Factory<AppHiddenCollector> {
  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private AppHiddenCollectorFactory(Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AppHiddenCollector get() {
    return new AppHiddenCollector(applicationInfoHelperProvider.get(), sharedPreferencesProvider.get());
  }

  public static AppHiddenCollectorFactory create(Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppHiddenCollectorFactory(applicationInfoHelperProvider, sharedPreferencesProvider);
  }
}

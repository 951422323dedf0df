/*
 * Supplies AppStateTracker objects: create() keeps an application-info helper provider and a
 * storage provider, and each get() resolves both and builds a fresh tracker from them.
 */
package io.garnevan.lib.notification;

import dagger.internal.Factory;

import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

public final class AppStateTrackerFactory implements Factory<AppStateTracker> {
  private final Provider<ApplicationInfoHelper> appInfoHelper;

  private final Provider<GarnevanStorage> storage;

  /**
   * The constructor is private, so create() is the only way code outside this class can obtain a
   * factory.
   */
  private AppStateTrackerFactory(Provider<ApplicationInfoHelper> appInfoHelper,
      Provider<GarnevanStorage> storage) {
    this.appInfoHelper = appInfoHelper;
    this.storage = storage;
  }

  @Override
  public AppStateTracker get() {
    return new AppStateTracker(appInfoHelper.get(), storage.get());  }

  public static AppStateTrackerFactory create(Provider<ApplicationInfoHelper> appInfoHelper,
      Provider<GarnevanStorage> storage) {
    return new AppStateTrackerFactory(appInfoHelper, storage);
  }
}

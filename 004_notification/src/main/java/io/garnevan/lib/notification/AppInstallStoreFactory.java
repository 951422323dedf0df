/*
 * Supplies AppInstallStore objects on demand: create() stores three providers, and each get()
 * pulls a post office, a logger and a storage object from them and passes them, in that order, to
 * a new AppInstallStore.
 */
package io.garnevan.lib.notification;

import dagger.internal.Factory;

import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

public final class AppInstallStoreFactory implements Factory<AppInstallStore> {
  private final Provider<PostOffice> postOffice;

  private final Provider<NotificationLogger> logger;

  private final Provider<GarnevanStorage> storage;

  private AppInstallStoreFactory(Provider<PostOffice> postOffice,
      Provider<NotificationLogger> logger, Provider<GarnevanStorage> storage) {
    this.postOffice = postOffice;
    this.logger = logger;
    this.storage = storage;
  }

  @Override
  public AppInstallStore get() {
    // The providers are read here rather than in create(), so each get() uses whatever they hand
    // out at that moment.
    return new AppInstallStore(postOffice.get(), logger.get(), storage.get());  }

  public static AppInstallStoreFactory create(Provider<PostOffice> postOffice,
      Provider<NotificationLogger> logger, Provider<GarnevanStorage> storage) {
    return new AppInstallStoreFactory(postOffice, logger, storage);
  }
}

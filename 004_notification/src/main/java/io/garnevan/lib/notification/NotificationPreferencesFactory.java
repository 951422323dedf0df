package io.garnevan.lib.notification;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Returns a NotificationLogger despite the factory's preferences naming. Each get() gives a
 * separate instance backed by the shared storage provider.
 */
public final class NotificationPreferencesFactory implements Factory<NotificationLogger> {
  private final Provider<Context> context;

  private final Provider<GarnevanStorage> storage;

  private NotificationPreferencesFactory(Provider<Context> context,
      Provider<GarnevanStorage> storage) {
    this.context = context;
    this.storage = storage;
  }

  @Override
  public NotificationLogger get() {
    // Context comes before storage, matching the constructor.
    return new NotificationLogger(context.get(), storage.get());  }

  public static NotificationPreferencesFactory create(Provider<Context> context,
      Provider<GarnevanStorage> storage) {
    return new NotificationPreferencesFactory(context, storage);
  }
}

/*
 * Builds NotificationLogger objects from an Android context and a storage object; create() stores
 * the two providers, and each get() resolves both before calling the logger's constructor.
 */
package io.garnevan.lib.notification;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Returns a NotificationLogger. Each get() gives a separate instance backed by the shared
 * storage provider.
 */
public final class NotificationLoggerFactory implements Factory<NotificationLogger> {
  private final Provider<Context> context;

  private final Provider<GarnevanStorage> storage;

  private NotificationLoggerFactory(Provider<Context> context,
      Provider<GarnevanStorage> storage) {
    this.context = context;
    this.storage = storage;
  }

  @Override
  public NotificationLogger get() {
    // The context provider is read before the storage provider, matching the constructor's
    // parameter order.
    return new NotificationLogger(context.get(), storage.get());  }

  public static NotificationLoggerFactory create(Provider<Context> context,
      Provider<GarnevanStorage> storage) {
    return new NotificationLoggerFactory(context, storage);
  }
}

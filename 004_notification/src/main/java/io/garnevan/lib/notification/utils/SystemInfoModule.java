package io.garnevan.lib.notification.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides a new NotificationResourceProvider over the context on every get().
 */
public final class SystemInfoModule implements Factory<NotificationResourceProvider> {
  private final Provider<Context> context;

  private SystemInfoModule(Provider<Context> context) {
    this.context = context;
  }

  @Override
  public NotificationResourceProvider get() {
    return new NotificationResourceProvider(context.get());  }

  public static SystemInfoModule create(Provider<Context> context) {
    return new SystemInfoModule(context);
  }
}

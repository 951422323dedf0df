package io.garnevan.lib.notification.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides a new NotificationResourceProvider over the context on every get().
 */
public final class NotificationResourceProviderFactory implements Factory<NotificationResourceProvider> {
  private final Provider<Context> context;

  /**
   * Private; instances come only from create.
   */
  private NotificationResourceProviderFactory(Provider<Context> context) {
    this.context = context;
  }

  @Override
  public NotificationResourceProvider get() {
    // Nothing is cached: every get() builds a new provider from a Context fetched just then.
    return new NotificationResourceProvider(context.get());  }

  public static NotificationResourceProviderFactory create(Provider<Context> context) {
    return new NotificationResourceProviderFactory(context);
  }
}

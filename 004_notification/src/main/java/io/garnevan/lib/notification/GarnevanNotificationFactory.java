package io.garnevan.lib.notification;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.messaging.PostOffice;

import javax.inject.Provider;

/**
 * Builds a new GarnevanNotification on every get() call; this factory caches nothing, so any
 * single-instance scoping has to wrap it.
 */
public final class GarnevanNotificationFactory implements Factory<GarnevanNotification> {
  private final Provider<Context> context;

  /**
   * Holds the NotificationLogger provider; the constructor receives it in the second position.
   */
  private final Provider<NotificationLogger> logger;

  private final Provider<PostOffice> postOffice;

  private final Provider<GarnevanMoshi> garnevanMoshi;

  private GarnevanNotificationFactory(Provider<Context> context,
      Provider<NotificationLogger> logger, Provider<PostOffice> postOffice,
      Provider<GarnevanMoshi> garnevanMoshi) {
    this.context = context;
    this.logger = logger;
    this.postOffice = postOffice;
    this.garnevanMoshi = garnevanMoshi;
  }

  @Override
  public GarnevanNotification get() {
    // Resolves each provider at call time, in constructor argument order, so every get() pulls
    // fresh dependencies from the providers.
    return new GarnevanNotification(context.get(), logger.get(), postOffice.get(), garnevanMoshi.get());  }

  /**
   * Static entry point for graph wiring, since the constructor is private.
   */
  public static GarnevanNotificationFactory create(Provider<Context> context,
      Provider<NotificationLogger> logger, Provider<PostOffice> postOffice,
      Provider<GarnevanMoshi> garnevanMoshi) {
    return new GarnevanNotificationFactory(context, logger, postOffice, garnevanMoshi);
  }
}

/*
 * Supplies NotificationDependencies objects built from a context, logger, error handler, image
 * downloader, configuration and moshi instance. create() records the six providers without reading
 * them. Each get() then calls every provider once and hands the six results, in constructor order,
 * to a new NotificationDependencies.
 */
package io.garnevan.lib.notification;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.notification.utils.ImageDownloader;

import javax.inject.Provider;

/**
 * Produces NotificationDependencies, with a new instance per get().
 */
public final class NotificationDependenciesFactory implements Factory<NotificationDependencies> {
  private final Provider<Context> context;

  private final Provider<NotificationLogger> logger;

  /**
   * The NotificationErrorHandler provider is passed third to the constructor.
   */
  private final Provider<NotificationErrorHandler> errorHandler;

  private final Provider<ImageDownloader> imageDownloader;

  private final Provider<GarnevanConfig> garnevanConfig;

  private final Provider<GarnevanMoshi> garnevanMoshi;

  /**
   * The constructor is private, so create() is the only entry point for outside code.
   */
  private NotificationDependenciesFactory(Provider<Context> context,
      Provider<NotificationLogger> logger, Provider<NotificationErrorHandler> errorHandler,
      Provider<ImageDownloader> imageDownloader, Provider<GarnevanConfig> garnevanConfig,
      Provider<GarnevanMoshi> garnevanMoshi) {
    this.context = context;
    this.logger = logger;
    this.errorHandler = errorHandler;
    this.imageDownloader = imageDownloader;
    this.garnevanConfig = garnevanConfig;
    this.garnevanMoshi = garnevanMoshi;
  }

  @Override
  public NotificationDependencies get() {
    // Java evaluates these arguments left to right, so the providers are queried in parameter
    // order; if one throws, the later providers are not called and no object is returned.
    return new NotificationDependencies(context.get(), logger.get(), errorHandler.get(), imageDownloader.get(), garnevanConfig.get(), garnevanMoshi.get());  }

  public static NotificationDependenciesFactory create(Provider<Context> context,
      Provider<NotificationLogger> logger, Provider<NotificationErrorHandler> errorHandler,
      Provider<ImageDownloader> imageDownloader, Provider<GarnevanConfig> garnevanConfig,
      Provider<GarnevanMoshi> garnevanMoshi) {
    return new NotificationDependenciesFactory(context, logger, errorHandler, imageDownloader, garnevanConfig, garnevanMoshi);
  }
}

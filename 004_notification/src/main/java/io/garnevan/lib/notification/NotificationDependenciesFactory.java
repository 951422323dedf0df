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

  private final Provider<NotificationLogger> preferences;

  /**
   * The NotificationErrorHandler provider is held under the name settings and passed third to the
   * constructor.
   */
  private final Provider<NotificationErrorHandler> settings;

  private final Provider<ImageDownloader> imageDownloader;

  private final Provider<GarnevanConfig> garnevanConfig;

  private final Provider<GarnevanMoshi> garnevanMoshi;

  private NotificationDependenciesFactory(Provider<Context> context,
      Provider<NotificationLogger> preferences, Provider<NotificationErrorHandler> settings,
      Provider<ImageDownloader> imageDownloader, Provider<GarnevanConfig> garnevanConfig,
      Provider<GarnevanMoshi> garnevanMoshi) {
    this.context = context;
    this.preferences = preferences;
    this.settings = settings;
    this.imageDownloader = imageDownloader;
    this.garnevanConfig = garnevanConfig;
    this.garnevanMoshi = garnevanMoshi;
  }

  @Override
  public NotificationDependencies get() {
    // Argument order must match the NotificationDependencies constructor: context, logger, error
    // handler, image downloader, config, moshi. Swapping two providers of the same type would
    // still compile.
    return new NotificationDependencies(context.get(), preferences.get(), settings.get(), imageDownloader.get(), garnevanConfig.get(), garnevanMoshi.get());  }

  /**
   * Public creation path, because the constructor is private.
   */
  public static NotificationDependenciesFactory create(Provider<Context> context,
      Provider<NotificationLogger> preferences, Provider<NotificationErrorHandler> settings,
      Provider<ImageDownloader> imageDownloader, Provider<GarnevanConfig> garnevanConfig,
      Provider<GarnevanMoshi> garnevanMoshi) {
    return new NotificationDependenciesFactory(context, preferences, settings, imageDownloader, garnevanConfig, garnevanMoshi);
  }
}

/*
 * Builds NotificationManager instances from fifteen providers. create() passes them to the private
 * constructor, which stores one per field. get() then resolves all fifteen in constructor order
 * and passes the results to a new NotificationManager. The types built by the other factories
 * here, such as NotificationDependencies, MessageSender, AppInstallStore, AppStateTracker,
 * NotificationLogger and NotificationErrorHandler, arrive only as providers, so this factory never
 * calls those factories itself.
 */
package io.garnevan.lib.notification;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.GarnevanLifecycle;
import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.internal.task.TaskScheduler;
import io.garnevan.lib.notification.utils.ImageDownloader;
import io.garnevan.lib.notification.utils.NotificationResourceProvider;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> context;

  /**
   * These fields are named after the NotificationManager constructor's parameters.
   */
  private final Provider<NotificationDependencies> notificationDependencies;

  private final Provider<MessageSender> messageSender;

  private final Provider<AppInstallStore> appInstallStore;

  private final Provider<NotificationResourceProvider> resourceProvider;

  private final Provider<TaskScheduler> taskScheduler;

  private final Provider<GarnevanMoshi> garnevanMoshi;

  private final Provider<NotificationLogger> logger;

  private final Provider<AppStateTracker> appStateTracker;

  private final Provider<NotificationErrorHandler> errorHandler;

  private final Provider<GarnevanLifecycle> lifecycle;

  private final Provider<ApplicationInfoHelper> appInfoHelper;

  private final Provider<ImageDownloader> imageDownloader;

  private final Provider<GarnevanConfig> garnevanConfig;

  private final Provider<GarnevanStorage> storage;

  /**
   * Every parameter has a distinct type argument, so passing any two providers in the wrong order
   * is a compile error rather than a silent mix-up.
   */
  private NotificationManagerFactory(Provider<Context> context,
      Provider<NotificationDependencies> notificationDependencies, Provider<MessageSender> messageSender,
      Provider<AppInstallStore> appInstallStore, Provider<NotificationResourceProvider> resourceProvider,
      Provider<TaskScheduler> taskScheduler, Provider<GarnevanMoshi> garnevanMoshi,
      Provider<NotificationLogger> logger, Provider<AppStateTracker> appStateTracker,
      Provider<NotificationErrorHandler> errorHandler, Provider<GarnevanLifecycle> lifecycle,
      Provider<ApplicationInfoHelper> appInfoHelper, Provider<ImageDownloader> imageDownloader,
      Provider<GarnevanConfig> garnevanConfig, Provider<GarnevanStorage> storage) {
    this.context = context;
    this.notificationDependencies = notificationDependencies;
    this.messageSender = messageSender;
    this.appInstallStore = appInstallStore;
    this.resourceProvider = resourceProvider;
    this.taskScheduler = taskScheduler;
    this.garnevanMoshi = garnevanMoshi;
    this.logger = logger;
    this.appStateTracker = appStateTracker;
    this.errorHandler = errorHandler;
    this.lifecycle = lifecycle;
    this.appInfoHelper = appInfoHelper;
    this.imageDownloader = imageDownloader;
    this.garnevanConfig = garnevanConfig;
    this.storage = storage;
  }

  @Override
  public NotificationManager get() {
    // Each call resolves all fifteen providers left to right and builds a separate manager.
    // Whether the logger given here is the same object as the one passed to
    // NotificationDependencies depends entirely on how those providers are scoped. If any provider
    // throws, the providers after it are not called and no manager is returned.
    return new NotificationManager(context.get(), notificationDependencies.get(), messageSender.get(), appInstallStore.get(), resourceProvider.get(), taskScheduler.get(), garnevanMoshi.get(), logger.get(), appStateTracker.get(), errorHandler.get(), lifecycle.get(), appInfoHelper.get(), imageDownloader.get(), garnevanConfig.get(), storage.get());  }

  /**
   * Only stores the providers; nothing is resolved until get(), so building this factory does not
   * yet construct any of the fifteen dependencies.
   */
  public static NotificationManagerFactory create(Provider<Context> context,
      Provider<NotificationDependencies> notificationDependencies, Provider<MessageSender> messageSender,
      Provider<AppInstallStore> appInstallStore, Provider<NotificationResourceProvider> resourceProvider,
      Provider<TaskScheduler> taskScheduler, Provider<GarnevanMoshi> garnevanMoshi,
      Provider<NotificationLogger> logger, Provider<AppStateTracker> appStateTracker,
      Provider<NotificationErrorHandler> errorHandler, Provider<GarnevanLifecycle> lifecycle,
      Provider<ApplicationInfoHelper> appInfoHelper, Provider<ImageDownloader> imageDownloader,
      Provider<GarnevanConfig> garnevanConfig, Provider<GarnevanStorage> storage) {
    return new NotificationManagerFactory(context, notificationDependencies, messageSender, appInstallStore, resourceProvider, taskScheduler, garnevanMoshi, logger, appStateTracker, errorHandler, lifecycle, appInfoHelper, imageDownloader, garnevanConfig, storage);
  }
}

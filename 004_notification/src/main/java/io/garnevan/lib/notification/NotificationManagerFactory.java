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

/**
 * Creates a NotificationManager from fifteen providers, with a new instance and fresh dependency
 * lookups on every get().
 */
public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> context;

  /**
   * These fields are named after roles rather than their types: builder supplies
   * NotificationDependencies, dispatcher supplies MessageSender, store supplies AppInstallStore,
   * preferences supplies NotificationLogger and settings supplies NotificationErrorHandler.
   */
  private final Provider<NotificationDependencies> builder;

  private final Provider<MessageSender> dispatcher;

  private final Provider<AppInstallStore> store;

  private final Provider<NotificationResourceProvider> resourceProvider;

  private final Provider<TaskScheduler> taskScheduler;

  private final Provider<GarnevanMoshi> garnevanMoshi;

  private final Provider<NotificationLogger> preferences;

  private final Provider<AppStateTracker> appStateTracker;

  private final Provider<NotificationErrorHandler> settings;

  private final Provider<GarnevanLifecycle> lifecycle;

  private final Provider<ApplicationInfoHelper> appInfoHelper;

  private final Provider<ImageDownloader> imageDownloader;

  private final Provider<GarnevanConfig> garnevanConfig;

  private final Provider<GarnevanStorage> storage;

  private NotificationManagerFactory(Provider<Context> context,
      Provider<NotificationDependencies> builder, Provider<MessageSender> dispatcher,
      Provider<AppInstallStore> store, Provider<NotificationResourceProvider> resourceProvider,
      Provider<TaskScheduler> taskScheduler, Provider<GarnevanMoshi> garnevanMoshi,
      Provider<NotificationLogger> preferences, Provider<AppStateTracker> appStateTracker,
      Provider<NotificationErrorHandler> settings, Provider<GarnevanLifecycle> lifecycle,
      Provider<ApplicationInfoHelper> appInfoHelper, Provider<ImageDownloader> imageDownloader,
      Provider<GarnevanConfig> garnevanConfig, Provider<GarnevanStorage> storage) {
    this.context = context;
    this.builder = builder;
    this.dispatcher = dispatcher;
    this.store = store;
    this.resourceProvider = resourceProvider;
    this.taskScheduler = taskScheduler;
    this.garnevanMoshi = garnevanMoshi;
    this.preferences = preferences;
    this.appStateTracker = appStateTracker;
    this.settings = settings;
    this.lifecycle = lifecycle;
    this.appInfoHelper = appInfoHelper;
    this.imageDownloader = imageDownloader;
    this.garnevanConfig = garnevanConfig;
    this.storage = storage;
  }

  @Override
  public NotificationManager get() {
    // Arguments follow the NotificationManager constructor order exactly. Because several
    // providers are distinct types, a reorder usually fails to compile, but keep this list aligned
    // with both the constructor and create().
    return new NotificationManager(context.get(), builder.get(), dispatcher.get(), store.get(), resourceProvider.get(), taskScheduler.get(), garnevanMoshi.get(), preferences.get(), appStateTracker.get(), settings.get(), lifecycle.get(), appInfoHelper.get(), imageDownloader.get(), garnevanConfig.get(), storage.get());  }

  /**
   * Takes parameters in the same order as the private constructor; callers wiring the graph depend
   * on this order.
   */
  public static NotificationManagerFactory create(Provider<Context> context,
      Provider<NotificationDependencies> builder, Provider<MessageSender> dispatcher,
      Provider<AppInstallStore> store, Provider<NotificationResourceProvider> resourceProvider,
      Provider<TaskScheduler> taskScheduler, Provider<GarnevanMoshi> garnevanMoshi,
      Provider<NotificationLogger> preferences, Provider<AppStateTracker> appStateTracker,
      Provider<NotificationErrorHandler> settings, Provider<GarnevanLifecycle> lifecycle,
      Provider<ApplicationInfoHelper> appInfoHelper, Provider<ImageDownloader> imageDownloader,
      Provider<GarnevanConfig> garnevanConfig, Provider<GarnevanStorage> storage) {
    return new NotificationManagerFactory(context, builder, dispatcher, store, resourceProvider, taskScheduler, garnevanMoshi, preferences, appStateTracker, settings, lifecycle, appInfoHelper, imageDownloader, garnevanConfig, storage);
  }
}

package io.garnevan.lib.datalytics.tasks;

import dagger.MembersInjector;

import io.garnevan.lib.datalytics.DatalyticsService;
import io.garnevan.lib.internal.GarnevanConfig;

import javax.inject.Provider;

/**
 * Fills DatalyticsCollectionTask fields after the task scheduler has created it.
 */
public final class DatalyticsCollectionTaskInjector implements MembersInjector<DatalyticsCollectionTask> {
  private final Provider<GarnevanConfig> garnevanConfigProvider;

  private final Provider<DatalyticsService> datalyticsServiceProvider;

  /**
   * Private; instances come only from create().
   */
  private DatalyticsCollectionTaskInjector(Provider<GarnevanConfig> garnevanConfigProvider,
      Provider<DatalyticsService> datalyticsServiceProvider) {
    this.garnevanConfigProvider = garnevanConfigProvider;
    this.datalyticsServiceProvider = datalyticsServiceProvider;
  }

  public static MembersInjector<DatalyticsCollectionTask> create(
      Provider<GarnevanConfig> garnevanConfigProvider,
      Provider<DatalyticsService> datalyticsServiceProvider) {
    return new DatalyticsCollectionTaskInjector(garnevanConfigProvider, datalyticsServiceProvider);
  }

  @Override
  public void injectMembers(DatalyticsCollectionTask instance) {
    // Both providers are read on every injection.
    injectGarnevanConfig(instance, garnevanConfigProvider.get());
    injectDatalyticsService(instance, datalyticsServiceProvider.get());
  }

  /**
   * Static, so a single field can be set without building an injector.
   */
  public static void injectGarnevanConfig(DatalyticsCollectionTask instance,
      GarnevanConfig garnevanConfig) {
    instance.garnevanConfig = garnevanConfig;
  }

  public static void injectDatalyticsService(DatalyticsCollectionTask instance,
      DatalyticsService datalyticsService) {
    instance.datalyticsService = datalyticsService;
  }
}

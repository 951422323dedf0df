package io.garnevan.lib.analytics.session;

import dagger.internal.Factory;

import io.garnevan.lib.GarnevanLifecycle;
import io.garnevan.lib.analytics.AnalyticsTracker;
import io.garnevan.lib.analytics.utils.ClickThrottle;
import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.task.TaskScheduler;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Dagger factory for SessionFlowManager that holds nine providers and resolves none of them until
 * get is called.
 */
public final class SessionFlowManagerFactory implements Factory<SessionFlowManager> {
  /**
   * Each field is read only in get, one get call per field per SessionFlowManager built.
   */
  private final Provider<ClickThrottle> clickThrottleProvider;

  private final Provider<PostOffice> postOfficeProvider;

  private final Provider<GarnevanConfig> configProvider;

  private final Provider<GarnevanLifecycle> lifecycleProvider;

  private final Provider<TaskScheduler> taskSchedulerProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Supplies the SessionIdProvider that SessionIdProviderFactory builds from GarnevanStorage.
   */
  private final Provider<SessionIdProvider> sessionIdProviderProvider;

  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  /**
   * Called last in get, after the eight other providers have been asked.
   */
  private final Provider<GarnevanStorage> storageProvider;

  /**
   * Private, so instances come only through create.
   */
  private SessionFlowManagerFactory(Provider<ClickThrottle> clickThrottleProvider,
      Provider<PostOffice> postOfficeProvider, Provider<GarnevanConfig> configProvider,
      Provider<GarnevanLifecycle> lifecycleProvider, Provider<TaskScheduler> taskSchedulerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<SessionIdProvider> sessionIdProviderProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<GarnevanStorage> storageProvider) {
    // Every field is final and set once here, so other threads see the providers once construction
    // finishes.
    this.clickThrottleProvider = clickThrottleProvider;
    this.postOfficeProvider = postOfficeProvider;
    this.configProvider = configProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.taskSchedulerProvider = taskSchedulerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.sessionIdProviderProvider = sessionIdProviderProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.storageProvider = storageProvider;
  }

  /**
   * Each call builds a new SessionFlowManager and calls get on all nine providers in parameter
   * order, so a failing provider stops construction before later ones are asked.
   */
  @Override
  public SessionFlowManager get() {
    // Argument order must match the SessionFlowManager constructor exactly; several parameters
    // differ only by type, so a swap shows up as a compile error only where the types differ.
    return new SessionFlowManager(clickThrottleProvider.get(), postOfficeProvider.get(), configProvider.get(), lifecycleProvider.get(), taskSchedulerProvider.get(), analyticsTrackerProvider.get(), sessionIdProviderProvider.get(), applicationInfoHelperProvider.get(), storageProvider.get());
  }

  /**
   * Static entry point used in place of the private constructor; it only stores the providers.
   */
  public static SessionFlowManagerFactory create(Provider<ClickThrottle> clickThrottleProvider,
      Provider<PostOffice> postOfficeProvider, Provider<GarnevanConfig> configProvider,
      Provider<GarnevanLifecycle> lifecycleProvider, Provider<TaskScheduler> taskSchedulerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<SessionIdProvider> sessionIdProviderProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<GarnevanStorage> storageProvider) {
    // Arguments keep the constructor's parameter order. No provider is called here, so create
    // cannot fail on a provider.
    return new SessionFlowManagerFactory(clickThrottleProvider, postOfficeProvider, configProvider, lifecycleProvider, taskSchedulerProvider, analyticsTrackerProvider, sessionIdProviderProvider, applicationInfoHelperProvider, storageProvider);
  }
}

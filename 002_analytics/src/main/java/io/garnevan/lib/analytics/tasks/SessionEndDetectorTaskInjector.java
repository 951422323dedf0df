package io.garnevan.lib.analytics.tasks;

import dagger.MembersInjector;

import io.garnevan.lib.GarnevanLifecycle;
import io.garnevan.lib.analytics.session.SessionFlowManager;

import javax.inject.Provider;

/**
 * Fills SessionEndDetectorTask fields after construction instead of through its constructor.
 */
public final class SessionEndDetectorTaskInjector implements MembersInjector<SessionEndDetectorTask> {
  private final Provider<SessionFlowManager> sessionFlowManagerProvider;

  private final Provider<GarnevanLifecycle> garnevanLifecycleProvider;

  public SessionEndDetectorTaskInjector(Provider<SessionFlowManager> sessionFlowManagerProvider,
      Provider<GarnevanLifecycle> garnevanLifecycleProvider) {
    this.sessionFlowManagerProvider = sessionFlowManagerProvider;
    this.garnevanLifecycleProvider = garnevanLifecycleProvider;
  }

  @Override
  public void injectMembers(SessionEndDetectorTask instance) {
    // Both providers come from the constructor, and each is read anew on every call.
    injectSessionFlowManager(instance, sessionFlowManagerProvider.get());
    injectGarnevanLifecycle(instance, garnevanLifecycleProvider.get());
  }

  /**
   * Writes the field directly, so it must stay non-private and in this package to remain
   * assignable.
   */
  public static void injectSessionFlowManager(SessionEndDetectorTask instance,
      SessionFlowManager sessionFlowManager) {
    instance.sessionFlowManager = sessionFlowManager;
  }

  public static void injectGarnevanLifecycle(SessionEndDetectorTask instance,
      GarnevanLifecycle garnevanLifecycle) {
    instance.garnevanLifecycle = garnevanLifecycle;
  }
}

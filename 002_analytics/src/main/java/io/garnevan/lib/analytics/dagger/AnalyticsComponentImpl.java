package io.garnevan.lib.analytics.dagger;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.garnevan.lib.GarnevanLifecycle;
import io.garnevan.lib.analytics.AnalyticsTracker;
import io.garnevan.lib.analytics.GarnevanAnalytics;
import io.garnevan.lib.analytics.LifecycleNotifier;
import io.garnevan.lib.analytics.goal.ActivityGoalChecker;
import io.garnevan.lib.analytics.goal.ButtonGoalChecker;
import io.garnevan.lib.analytics.goal.FragmentGoalChecker;
import io.garnevan.lib.analytics.goal.GoalStore;
import io.garnevan.lib.analytics.goal.GoalTracker;
import io.garnevan.lib.analytics.goal.ObfuscatedNameSelector;
import io.garnevan.lib.analytics.messages.MessageManager;
import io.garnevan.lib.analytics.messages.MessageManagerFactory;
import io.garnevan.lib.analytics.session.SessionFlowManager;
import io.garnevan.lib.analytics.session.SessionFlowManagerFactory;
import io.garnevan.lib.analytics.session.SessionIdProvider;
import io.garnevan.lib.analytics.session.SessionIdProviderFactory;
import io.garnevan.lib.analytics.tasks.SessionEndDetectorTask;
import io.garnevan.lib.analytics.tasks.SessionEndDetectorTaskInjector;
import io.garnevan.lib.analytics.utils.ClickThrottle;
import io.garnevan.lib.dagger.CoreComponent;
import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.internal.task.TaskScheduler;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Wires the analytics graph onto a CoreComponent. The tracker, the session flow manager and the
 * goal tracker are one shared instance per component, so the lifecycle notifier, the session flow
 * and the goals see the same events; everything else is fetched from the CoreComponent or built
 * new on each call.
 */
public final class AnalyticsComponentImpl implements AnalyticsComponent {
  /**
   * Kept so getContext and getMoshi can ask it again on each call; nothing read from it is cached
   * here.
   */
  private final CoreComponent coreComponent;

  private Provider<ClickThrottle> clickThrottleProvider;

  private Provider<PostOffice> postOfficeProvider;

  private Provider<GarnevanConfig> garnevanConfigProvider;

  private Provider<GarnevanLifecycle> garnevanLifecycleProvider;

  private Provider<TaskScheduler> taskSchedulerProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<GarnevanStorage> garnevanStorageProvider;

  private Provider<SessionIdProvider> sessionIdProviderProvider;

  private Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private Provider<SessionFlowManager> sessionFlowManagerProvider;

  private Provider<GoalTracker> goalTrackerProvider;

  private Provider<MessageManager> messageManagerProvider;

  /**
   * Reached only through Builder.build, which has already checked that a CoreComponent was set.
   */
  private AnalyticsComponentImpl(CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
    initialize(coreComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider objects passed to it, so every provider is assigned before
   * the line that hands it on.
   */
  private void initialize(final CoreComponent coreComponentParam) {
    // A new ClickThrottle on every get. The scoped session flow manager takes one when it is first
    // built.
    this.clickThrottleProvider = ClickThrottle::new;
    // These providers call the CoreComponent on every get and throw NullPointerException if it
    // returns null.
    this.postOfficeProvider = new PostOfficeProvider(coreComponentParam);
    this.garnevanConfigProvider = new GarnevanConfigProvider(coreComponentParam);
    this.garnevanLifecycleProvider = new GarnevanLifecycleProvider(coreComponentParam);
    this.taskSchedulerProvider = new TaskSchedulerProvider(coreComponentParam);
    // DoubleCheck builds the tracker on the first get and returns that same instance afterwards,
    // even across threads.
    this.analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTracker::new);
    this.garnevanStorageProvider = new GarnevanStorageProvider(coreComponentParam);
    // Must come after garnevanStorageProvider: the factory captures the provider object now, and a
    // null field here would fail only at the first get.
    this.sessionIdProviderProvider = SessionIdProviderFactory.create(garnevanStorageProvider);
    this.applicationInfoHelperProvider = new ApplicationInfoHelperProvider(coreComponentParam);
    // Every provider passed here must already be assigned above. Wrapped in DoubleCheck, so the
    // session end task and getSessionManager share one manager.
    this.sessionFlowManagerProvider = DoubleCheck.provider(SessionFlowManagerFactory.create(clickThrottleProvider, postOfficeProvider, garnevanConfigProvider, garnevanLifecycleProvider, taskSchedulerProvider, analyticsTrackerProvider, sessionIdProviderProvider, applicationInfoHelperProvider, garnevanStorageProvider));
    // The lambda reads the provider fields only at the first get. GoalStore's init loads the
    // stored goals, so the first get of the goal tracker reads storage.
    this.goalTrackerProvider = DoubleCheck.provider(() -> new GoalTracker(analyticsTrackerProvider.get(), new ActivityGoalChecker(postOfficeProvider.get(), sessionIdProviderProvider.get()), new FragmentGoalChecker(postOfficeProvider.get(), sessionIdProviderProvider.get()), new ButtonGoalChecker(postOfficeProvider.get(), sessionIdProviderProvider.get()), new GoalStore(garnevanStorageProvider.get(), new ObfuscatedNameSelector(applicationInfoHelperProvider.get())), getMoshi()));
    // Not wrapped in DoubleCheck: each getMessageManager gives a new MessageManager, but all of
    // them share the one goal tracker.
    this.messageManagerProvider = MessageManagerFactory.create(postOfficeProvider, goalTrackerProvider);
  }

  @Override
  public Context getContext() {
    // checkNotNull throws NullPointerException with this message if the CoreComponent gives null.
    return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GoalTracker getGoalManager() {
    return goalTrackerProvider.get();
  }

  @Override
  public SessionFlowManager getSessionManager() {
    return sessionFlowManagerProvider.get();
  }

  /**
   * Not scoped: each call gives a new notifier, all reporting to the one shared tracker.
   */
  @Override
  public LifecycleNotifier getEventTracker() {
    return new LifecycleNotifier(analyticsTrackerProvider.get());
  }

  @Override
  public MessageManager getMessageManager() {
    return messageManagerProvider.get();
  }

  @Override
  public GarnevanAnalytics getAnalytics() {
    // A new GarnevanAnalytics on every call.
    return new GarnevanAnalytics(postOfficeProvider.get(), getMoshi());
  }

  @Override
  public GarnevanMoshi getMoshi() {
    return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Field injection for the task the scheduler instantiates itself; it gets the shared session
   * flow manager.
   */
  @Override
  public void inject(SessionEndDetectorTask task) {
    // Injects on every call. The session flow manager is the shared instance; the lifecycle is
    // fetched from the CoreComponent again.
    SessionEndDetectorTaskInjector.injectSessionFlowManager(task, sessionFlowManagerProvider.get());
    SessionEndDetectorTaskInjector.injectGarnevanLifecycle(task, garnevanLifecycleProvider.get());
  }

  public static final class Builder {
    private CoreComponent coreComponent;

    private Builder() {
    }

    /**
     * Rejects null at once rather than at build.
     */
    public Builder setCoreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public AnalyticsComponent build() {
      // Throws IllegalStateException if setCoreComponent was never called.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new AnalyticsComponentImpl(coreComponent);
    }
  }

  /**
   * Adapts one CoreComponent accessor to a Provider, without caching. The five classes below work
   * the same way.
   */
  static final class PostOfficeProvider implements Provider<PostOffice> {
    private final CoreComponent coreComponent;

    PostOfficeProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public PostOffice get() {
      return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class GarnevanConfigProvider implements Provider<GarnevanConfig> {
    private final CoreComponent coreComponent;

    GarnevanConfigProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public GarnevanConfig get() {
      return Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class GarnevanLifecycleProvider implements Provider<GarnevanLifecycle> {
    private final CoreComponent coreComponent;

    GarnevanLifecycleProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public GarnevanLifecycle get() {
      return Preconditions.checkNotNull(coreComponent.garnevanLifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class TaskSchedulerProvider implements Provider<TaskScheduler> {
    private final CoreComponent coreComponent;

    TaskSchedulerProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public TaskScheduler get() {
      return Preconditions.checkNotNull(coreComponent.taskScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class GarnevanStorageProvider implements Provider<GarnevanStorage> {
    private final CoreComponent coreComponent;

    GarnevanStorageProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public GarnevanStorage get() {
      return Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class ApplicationInfoHelperProvider implements Provider<ApplicationInfoHelper> {
    private final CoreComponent coreComponent;

    ApplicationInfoHelperProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public ApplicationInfoHelper get() {
      return Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

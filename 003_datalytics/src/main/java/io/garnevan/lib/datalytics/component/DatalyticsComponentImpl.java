/*
 * Wires the datalytics objects onto a CoreComponent. Callers get an instance through Builder,
 * which requires a non-null CoreComponent, and the constructor then runs initialize to chain
 * provider objects. Each provider fetches a core dependency on demand and feeds the collector
 * factories. Only the DatalyticsService provider is memoized with DoubleCheck, so
 * messageCollector, datalyticsManager and injectDatalyticsCollectionTask of one component share
 * one service instance. Every other public method builds new objects from direct CoreComponent
 * calls on each invocation. Core values pass through Preconditions.checkNotNull, so a null throws
 * NullPointerException where it is used; the TelephonyManager is the one value passed on
 * unchecked.
 */
package io.garnevan.lib.datalytics.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.garnevan.lib.GarnevanLifecycle;
import io.garnevan.lib.dagger.CoreComponent;
import io.garnevan.lib.datalytics.DatalyticsManager;
import io.garnevan.lib.datalytics.DatalyticsRecorder;
import io.garnevan.lib.datalytics.DatalyticsService;
import io.garnevan.lib.datalytics.DatalyticsServiceFactory;
import io.garnevan.lib.datalytics.DatalyticsTaskScheduler;
import io.garnevan.lib.datalytics.collectors.AppHiddenCollector;
import io.garnevan.lib.datalytics.collectors.AppHiddenCollectorFactory;
import io.garnevan.lib.datalytics.collectors.ConstantDataCollector;
import io.garnevan.lib.datalytics.collectors.ConstantDataCollectorFactory;
import io.garnevan.lib.datalytics.collectors.DeviceDataCollector;
import io.garnevan.lib.datalytics.collectors.DeviceDataCollectorFactory;
import io.garnevan.lib.datalytics.collectors.InstalledAppsCollector;
import io.garnevan.lib.datalytics.collectors.InstalledAppsCollectorFactory;
import io.garnevan.lib.datalytics.collectors.LocationInfoCollector;
import io.garnevan.lib.datalytics.collectors.LocationInfoCollectorFactory;
import io.garnevan.lib.datalytics.collectors.NetworkDataCollector;
import io.garnevan.lib.datalytics.collectors.NetworkDataCollectorFactory;
import io.garnevan.lib.datalytics.collectors.SimInfoCollector;
import io.garnevan.lib.datalytics.collectors.SimInfoCollectorFactory;
import io.garnevan.lib.datalytics.geofence.GeofenceManager;
import io.garnevan.lib.datalytics.messages.MessageCollector;
import io.garnevan.lib.datalytics.network.PublicIpClient;
import io.garnevan.lib.datalytics.network.PublicIpClientFactory;
import io.garnevan.lib.datalytics.tasks.DatalyticsCollectionTask;
import io.garnevan.lib.datalytics.tasks.DatalyticsCollectionTaskInjector;
import io.garnevan.lib.datalytics.tasks.InstallDetectorTask;
import io.garnevan.lib.datalytics.tasks.InstallDetectorTaskInjector;
import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.internal.task.TaskScheduler;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.DeviceInfoHelper;
import io.garnevan.lib.utils.GeoUtils;
import io.garnevan.lib.utils.GarnevanStorage;
import io.garnevan.lib.utils.HttpUtils;
import io.garnevan.lib.utils.NetworkInfoHelper;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

/**
 * Instances come only from Builder.build, because the constructor is private.
 */
public final class DatalyticsComponentImpl implements DatalyticsComponent {
  /**
   * Kept after initialize because the public methods and injectors query it again on every call
   * instead of going through the provider fields.
   */
  private final CoreComponent coreComponent;

  /**
   * Each provider field is assigned once, in initialize, and wraps either a CoreComponent getter
   * or a factory over earlier providers. A get() therefore yields whatever those sources give at
   * that moment.
   */
  private Provider<PostOffice> postOfficeProvider;

  private Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private Provider<HttpUtils> httpUtilsProvider;

  private Provider<GarnevanMoshi> garnevanMoshiProvider;

  private Provider<GarnevanConfig> garnevanConfigProvider;

  private Provider<InstalledAppsCollector> installedAppsCollectorProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<AppHiddenCollector> appHiddenCollectorProvider;

  private Provider<Context> contextProvider;

  private Provider<TelephonyManager> telephonyManagerProvider;

  private Provider<SimInfoCollector> simInfoCollectorProvider;

  private Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  private Provider<ConstantDataCollector> constantDataCollectorProvider;

  private Provider<NetworkInfoHelper> networkInfoHelperProvider;

  private Provider<PublicIpClient> publicIpClientProvider;

  private Provider<GeoUtils> geoUtilsProvider;

  private Provider<LocationInfoCollector> locationInfoCollectorProvider;

  private Provider<DeviceDataCollector> deviceDataCollectorProvider;

  private Provider<NetworkDataCollector> networkDataCollectorProvider;

  private Provider<GarnevanStorage> garnevanStorageProvider;

  /**
   * The only memoized provider. DoubleCheck creates the DatalyticsService on the first get() and
   * returns that same object afterwards, including across threads.
   */
  private Provider<DatalyticsService> datalyticsServiceProvider;

  /**
   * Runs initialize before returning, so every provider field is set before any component method
   * can be called.
   */
  private DatalyticsComponentImpl(CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
    initialize(coreComponentParam);

  }

  /**
   * Entry point for creating a component; Builder enforces the required CoreComponent.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory call captures the provider objects currently in its argument
   * fields, so a provider must be assigned before any step that passes it. For example, moving the
   * InstalledAppsCollector step above the ApplicationInfoHelper step would hand that factory a
   * null provider.
   */
  private void initialize(final CoreComponent coreComponentParam) {
    // These wrapper providers store only the CoreComponent and call its getter on every get(), so
    // nothing is fetched from the core during initialize.
    this.postOfficeProvider = new PostOfficeProvider(coreComponentParam);
    this.applicationInfoHelperProvider = new ApplicationInfoHelperProvider(coreComponentParam);
    this.httpUtilsProvider = new HttpUtilsProvider(coreComponentParam);
    this.garnevanMoshiProvider = new GarnevanMoshiProvider(coreComponentParam);
    this.garnevanConfigProvider = new GarnevanConfigProvider(coreComponentParam);
    // An InstalledAppsCollector provider built from the four providers above.
    this.installedAppsCollectorProvider = InstalledAppsCollectorFactory.create(applicationInfoHelperProvider, httpUtilsProvider, garnevanMoshiProvider, garnevanConfigProvider);
    // Must exist before the AppHiddenCollector factory, which takes it together with the
    // application info provider assigned earlier.
    this.sharedPreferencesProvider = new SharedPreferencesProvider(coreComponentParam);
    this.appHiddenCollectorProvider = AppHiddenCollectorFactory.create(applicationInfoHelperProvider, sharedPreferencesProvider);
    this.contextProvider = new ContextProvider(coreComponentParam);
    // Unlike the other wrappers, this provider can return null, since TelephonyManagerProvider
    // skips the null check. The SIM and device-data collector factories are therefore given a
    // provider whose get() may yield null.
    this.telephonyManagerProvider = new TelephonyManagerProvider(coreComponentParam);
    this.simInfoCollectorProvider = SimInfoCollectorFactory.create(contextProvider, telephonyManagerProvider);
    this.deviceInfoHelperProvider = new DeviceInfoHelperProvider(coreComponentParam);
    // ConstantDataCollector depends only on the device info provider, which is assigned just
    // before it.
    this.constantDataCollectorProvider = ConstantDataCollectorFactory.create(deviceInfoHelperProvider);
    this.networkInfoHelperProvider = new NetworkInfoHelperProvider(coreComponentParam);
    // Reuses the Moshi, HTTP and config providers already built for the installed-apps collector.
    // It has to come before the LocationInfoCollector factory, which takes this provider as its
    // second argument.
    this.publicIpClientProvider = PublicIpClientFactory.create(garnevanMoshiProvider, httpUtilsProvider, garnevanConfigProvider);
    this.geoUtilsProvider = new GeoUtilsProvider(coreComponentParam);
    this.locationInfoCollectorProvider = LocationInfoCollectorFactory.create(networkInfoHelperProvider, publicIpClientProvider, geoUtilsProvider, applicationInfoHelperProvider);
    this.deviceDataCollectorProvider = DeviceDataCollectorFactory.create(contextProvider, telephonyManagerProvider, deviceInfoHelperProvider, applicationInfoHelperProvider);
    // Reuses the context, geo and network-info providers assigned for earlier collectors, so all
    // three must precede this step.
    this.networkDataCollectorProvider = NetworkDataCollectorFactory.create(contextProvider, geoUtilsProvider, networkInfoHelperProvider);
    this.garnevanStorageProvider = new GarnevanStorageProvider(coreComponentParam);
    // Built last because it consumes nine providers from above: the post office, all seven
    // collector providers and storage. The DoubleCheck wrapper makes the service a per-component
    // singleton that is created lazily on first use.
    this.datalyticsServiceProvider = DoubleCheck.provider(DatalyticsServiceFactory.create(postOfficeProvider, installedAppsCollectorProvider, appHiddenCollectorProvider, simInfoCollectorProvider, constantDataCollectorProvider, locationInfoCollectorProvider, deviceDataCollectorProvider, networkDataCollectorProvider, garnevanStorageProvider));
  }

  /**
   * Builds a new MessageCollector on each call from the core PostOffice, a new DatalyticsRecorder
   * and a new GeofenceManager. The recorder gets the shared DatalyticsService, its own fresh
   * DatalyticsTaskScheduler and the core config. A null PostOffice or config from the core throws
   * NullPointerException before anything is returned.
   */
  @Override
  public MessageCollector messageCollector() {
    return new MessageCollector(Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method"), new DatalyticsRecorder(datalyticsServiceProvider.get(), datalyticsTaskScheduler(), Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method")), geofenceManager());
  }

  /**
   * Passes the core PostOffice through, throwing NullPointerException with the shown message if
   * the core returns null. The next two methods follow the same pattern.
   */
  @Override
  public PostOffice postOffice() {
    return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public TaskScheduler taskScheduler() {
    return Preconditions.checkNotNull(coreComponent.taskScheduler(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GarnevanLifecycle garnevanLifecycle() {
    return Preconditions.checkNotNull(coreComponent.garnevanLifecycle(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Returns a new DatalyticsManager on each call. Its collectors are built here with new, straight
   * from CoreComponent getters, so they are distinct objects from the ones the shared
   * DatalyticsService was given; the service itself comes from the memoized provider. The
   * TelephonyManager handed to SimInfoCollector and DeviceDataCollector is not null-checked. Every
   * other core value is checked, so any of them returning null aborts construction with
   * NullPointerException. The manager also receives a fresh GeofenceManager and
   * DatalyticsTaskScheduler from this component's own methods.
   */
  @Override
  public DatalyticsManager datalyticsManager() {
    return new DatalyticsManager(Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method"), datalyticsServiceProvider.get(), Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method"), new InstalledAppsCollector(Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.httpUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method")), new SimInfoCollector(Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method"), coreComponent.telephonyManager()), new ConstantDataCollector(Preconditions.checkNotNull(coreComponent.deviceInfoHelper(), "Cannot return null from a non-@Nullable component method")), new DeviceDataCollector(Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method"), coreComponent.telephonyManager(), Preconditions.checkNotNull(coreComponent.deviceInfoHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method")), new LocationInfoCollector(Preconditions.checkNotNull(coreComponent.networkInfoHelper(), "Cannot return null from a non-@Nullable component method"), new PublicIpClient(Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.httpUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method")), Preconditions.checkNotNull(coreComponent.geoUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method")), new NetworkDataCollector(Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.geoUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.networkInfoHelper(), "Cannot return null from a non-@Nullable component method")), geofenceManager(), datalyticsTaskScheduler(), Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.privacy(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Nothing is cached. Each call, including the calls made from messageCollector and
   * datalyticsManager, constructs a separate GeofenceManager from five checked core dependencies.
   */
  @Override
  public GeofenceManager geofenceManager() {
    return new GeofenceManager(Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.taskScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public GarnevanMoshi moshi() {
    return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Also not memoized: every call pairs the current core config and TaskScheduler in a new
   * DatalyticsTaskScheduler.
   */
  @Override
  public DatalyticsTaskScheduler datalyticsTaskScheduler() {
    return new DatalyticsTaskScheduler(Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.taskScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Fills the task's config and service fields through the injector. The service is the same
   * memoized instance used by the recorder and manager, so this call may itself trigger the
   * service's creation.
   */
  @Override
  public void injectDatalyticsCollectionTask(DatalyticsCollectionTask datalyticsCollectionTask) {
    DatalyticsCollectionTaskInjector.injectGarnevanConfig(datalyticsCollectionTask, Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method"));
    DatalyticsCollectionTaskInjector.injectDatalyticsService(datalyticsCollectionTask, datalyticsServiceProvider.get());
  }

  /**
   * Sets three fields on the given task from current core values, in the order shown. A null from
   * a later getter throws after the earlier fields are already set, leaving the task partly
   * injected.
   */
  @Override
  public void injectInstallDetectorTask(InstallDetectorTask installDetectorTask) {
    InstallDetectorTaskInjector.injectApplicationInfoHelper(installDetectorTask, Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method"));
    InstallDetectorTaskInjector.injectPostOffice(installDetectorTask, Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method"));
    InstallDetectorTaskInjector.injectStorage(installDetectorTask, Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Each build call makes an independent component, each with its own memoized DatalyticsService.
   */
  public static final class Builder {
    private CoreComponent coreComponent;

    private Builder() {
    }

    /**
     * Rejects null immediately with NullPointerException. Calling it again replaces the stored
     * CoreComponent.
     */
    public Builder setCoreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when setCoreComponent was never called,
     * so a component cannot exist without a core.
     */
    public DatalyticsComponent build() {
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DatalyticsComponentImpl(coreComponent);
    }
  }

  /**
   * Defers the core lookup to each get(), which lets initialize hand this provider to factories
   * without touching the CoreComponent.
   */
  static final class PostOfficeProvider implements Provider<PostOffice> {
    private final CoreComponent coreComponent;

    PostOfficeProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    /**
     * Throws NullPointerException with the shown message if the core returns null. The wrappers
     * below follow the same pattern, except TelephonyManagerProvider.
     */
    @Override
    public PostOffice get() {
      return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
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

  static final class HttpUtilsProvider implements Provider<HttpUtils> {
    private final CoreComponent coreComponent;

    HttpUtilsProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public HttpUtils get() {
      return Preconditions.checkNotNull(coreComponent.httpUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class GarnevanMoshiProvider implements Provider<GarnevanMoshi> {
    private final CoreComponent coreComponent;

    GarnevanMoshiProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public GarnevanMoshi get() {
      return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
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

  static final class SharedPreferencesProvider implements Provider<SharedPreferences> {
    private final CoreComponent coreComponent;

    SharedPreferencesProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNull(coreComponent.sharedPreferences(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by the SIM, device-data and network-data collector factories, and each get() re-reads
   * the core's context.
   */
  static final class ContextProvider implements Provider<Context> {
    private final CoreComponent coreComponent;

    ContextProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class TelephonyManagerProvider implements Provider<TelephonyManager> {
    private final CoreComponent coreComponent;

    TelephonyManagerProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    /**
     * Marked nullable and returns the core value unchecked, so consumers of this provider must
     * handle a null TelephonyManager.
     */
    @Override
    @Nullable
    public TelephonyManager get() {
      return coreComponent.telephonyManager();
    }
  }

  static final class DeviceInfoHelperProvider implements Provider<DeviceInfoHelper> {
    private final CoreComponent coreComponent;

    DeviceInfoHelperProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public DeviceInfoHelper get() {
      return Preconditions.checkNotNull(coreComponent.deviceInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class NetworkInfoHelperProvider implements Provider<NetworkInfoHelper> {
    private final CoreComponent coreComponent;

    NetworkInfoHelperProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public NetworkInfoHelper get() {
      return Preconditions.checkNotNull(coreComponent.networkInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  static final class GeoUtilsProvider implements Provider<GeoUtils> {
    private final CoreComponent coreComponent;

    GeoUtilsProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public GeoUtils get() {
      return Preconditions.checkNotNull(coreComponent.geoUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the DatalyticsService factory; the public methods and injectors call
   * coreComponent.storage() directly instead.
   */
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
}

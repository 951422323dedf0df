package io.garnevan.lib.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.garnevan.lib.GarnevanLifecycle;
import io.garnevan.lib.GarnevanPrivacy;
import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.internal.task.TaskScheduler;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.DeviceInfoHelper;
import io.garnevan.lib.utils.GarnevanStorage;
import io.garnevan.lib.utils.GeoUtils;
import io.garnevan.lib.utils.HttpUtils;
import io.garnevan.lib.utils.NetworkInfoHelper;

import javax.inject.Provider;

/**
 * Wires the core graph on the application context. Every binding is one shared instance per
 * component, created on its first get().
 */
public final class CoreComponentImpl implements CoreComponent {
  /**
   * Held as given. The builder refuses null, and every helper that reads the device is built on
   * it.
   */
  private final Context context;

  private final Provider<GarnevanMoshi> moshiProvider;

  private final Provider<GarnevanConfig> configProvider;

  private final Provider<GarnevanPrivacy> privacyProvider;

  private final Provider<PostOffice> postOfficeProvider;

  private final Provider<TaskScheduler> taskSchedulerProvider;

  private final Provider<GarnevanLifecycle> lifecycleProvider;

  private final Provider<GarnevanStorage> storageProvider;

  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private final Provider<HttpUtils> httpUtilsProvider;

  private final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  private final Provider<NetworkInfoHelper> networkInfoHelperProvider;

  private final Provider<GeoUtils> geoUtilsProvider;

  /**
   * Each provider must be assigned before any lambda that reads it, because Java rejects a lambda
   * that reads a final field not yet assigned. That is why config, privacy and the post office
   * follow moshi.
   */
  private CoreComponentImpl(Context context) {
    this.context = context;
    // DoubleCheck makes each binding lazy and thread-safe: the lambda runs on the first get(), and
    // later calls return the same object.
    this.moshiProvider = DoubleCheck.provider(GarnevanMoshi::new);
    this.configProvider = DoubleCheck.provider(() -> new GarnevanConfig(context, moshiProvider.get()));
    this.privacyProvider = DoubleCheck.provider(() -> new GarnevanPrivacy(configProvider.get()));
    this.postOfficeProvider = DoubleCheck.provider(() -> new PostOffice(moshiProvider.get(), privacyProvider.get()));
    this.taskSchedulerProvider = DoubleCheck.provider(TaskScheduler::new);
    this.lifecycleProvider = DoubleCheck.provider(GarnevanLifecycle::new);
    this.storageProvider = DoubleCheck.provider(() -> new GarnevanStorage(context, moshiProvider.get()));
    this.applicationInfoHelperProvider = DoubleCheck.provider(() -> new ApplicationInfoHelper(context));
    this.httpUtilsProvider = DoubleCheck.provider(HttpUtils::new);
    this.deviceInfoHelperProvider = DoubleCheck.provider(() -> new DeviceInfoHelper(context));
    this.networkInfoHelperProvider = DoubleCheck.provider(() -> new NetworkInfoHelper(context));
    this.geoUtilsProvider = DoubleCheck.provider(() -> new GeoUtils(context));
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Context context() {
    return context;
  }

  @Override
  public GarnevanConfig config() {
    return configProvider.get();
  }

  @Override
  public PostOffice postOffice() {
    return postOfficeProvider.get();
  }

  @Override
  public TaskScheduler taskScheduler() {
    return taskSchedulerProvider.get();
  }

  @Override
  public GarnevanLifecycle garnevanLifecycle() {
    return lifecycleProvider.get();
  }

  @Override
  public GarnevanMoshi moshi() {
    return moshiProvider.get();
  }

  @Override
  public GarnevanStorage storage() {
    return storageProvider.get();
  }

  @Override
  public ApplicationInfoHelper applicationInfoHelper() {
    return applicationInfoHelperProvider.get();
  }

  @Override
  public HttpUtils httpUtils() {
    return httpUtilsProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    // Not cached here. Android returns the same SharedPreferences object for the same name, so
    // repeated calls share one instance.
    return context.getSharedPreferences("garnevan_prefs", Context.MODE_PRIVATE);
  }

  /**
   * Null on a device without telephony.
   */
  @Override
  public TelephonyManager telephonyManager() {
    // Looked up on each call rather than held.
    return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  @Override
  public DeviceInfoHelper deviceInfoHelper() {
    return deviceInfoHelperProvider.get();
  }

  @Override
  public NetworkInfoHelper networkInfoHelper() {
    return networkInfoHelperProvider.get();
  }

  @Override
  public GeoUtils geoUtils() {
    return geoUtilsProvider.get();
  }

  @Override
  public GarnevanPrivacy privacy() {
    return privacyProvider.get();
  }

  public static final class Builder {
    private Context context;

    private Builder() {
    }

    public Builder context(Context context) {
      // A null context fails here with a NullPointerException, rather than later inside a
      // provider.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    public CoreComponent build() {
      // Throws IllegalStateException when context() was never called.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new CoreComponentImpl(context);
    }
  }
}

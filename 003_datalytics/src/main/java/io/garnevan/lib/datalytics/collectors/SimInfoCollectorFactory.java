package io.garnevan.lib.datalytics.collectors;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SimInfoCollector; the TelephonyManager may be null and is passed on as it is.
 */
public final class SimInfoCollectorFactory implements Factory<SimInfoCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  /**
   * Private; instances come only from create().
   */
  private SimInfoCollectorFactory(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public SimInfoCollector get() {
    // Builds a new collector on every get(), reading both providers each time.
    return new SimInfoCollector(contextProvider.get(), telephonyManagerProvider.get());
  }

  public static SimInfoCollectorFactory create(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    return new SimInfoCollectorFactory(contextProvider, telephonyManagerProvider);
  }
}

package io.garnevan.lib.datalytics.collectors;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SimInfoCollector; the TelephonyManager may be null and is passed on as it is.
 */
public final class TelephonyInfoFactory implements Factory<SimInfoCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private TelephonyInfoFactory(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public SimInfoCollector get() {
    return new SimInfoCollector(contextProvider.get(), telephonyManagerProvider.get());
  }

  public static TelephonyInfoFactory create(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    return new TelephonyInfoFactory(contextProvider, telephonyManagerProvider);
  }
}

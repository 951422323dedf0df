package io.garnevan.lib.datalytics.network;

import dagger.internal.Factory;

import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.utils.HttpUtils;

import javax.inject.Provider;

/**
 * Builds an EventConfig, the client that asks for the public IP.
 */
public final class EventConfigFactory implements Factory<EventConfig> {
  private final Provider<GarnevanMoshi> moshiProvider;

  private final Provider<HttpUtils> httpUtilsProvider;

  private final Provider<GarnevanConfig> garnevanConfigProvider;

  private EventConfigFactory(Provider<GarnevanMoshi> moshiProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<GarnevanConfig> garnevanConfigProvider) {
    this.moshiProvider = moshiProvider;
    this.httpUtilsProvider = httpUtilsProvider;
    this.garnevanConfigProvider = garnevanConfigProvider;
  }

  @Override
  public EventConfig get() {
    return new EventConfig(moshiProvider.get(), httpUtilsProvider.get(), garnevanConfigProvider.get());
  }

  public static EventConfigFactory create(Provider<GarnevanMoshi> moshiProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<GarnevanConfig> garnevanConfigProvider) {
    return new EventConfigFactory(moshiProvider, httpUtilsProvider, garnevanConfigProvider);
  }
}

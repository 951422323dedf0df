package io.garnevan.lib.datalytics.network;

import dagger.internal.Factory;

import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.utils.HttpUtils;

import javax.inject.Provider;

/**
 * Builds a PublicIpClient, the client that asks for the public IP.
 */
public final class PublicIpClientFactory implements Factory<PublicIpClient> {
  private final Provider<GarnevanMoshi> moshiProvider;

  private final Provider<HttpUtils> httpUtilsProvider;

  private final Provider<GarnevanConfig> garnevanConfigProvider;

  /**
   * Private; instances come only from create().
   */
  private PublicIpClientFactory(Provider<GarnevanMoshi> moshiProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<GarnevanConfig> garnevanConfigProvider) {
    this.moshiProvider = moshiProvider;
    this.httpUtilsProvider = httpUtilsProvider;
    this.garnevanConfigProvider = garnevanConfigProvider;
  }

  @Override
  public PublicIpClient get() {
    // Builds a new client on every get(), taking each dependency from its provider at that moment.
    return new PublicIpClient(moshiProvider.get(), httpUtilsProvider.get(), garnevanConfigProvider.get());
  }

  /**
   * Providers are kept unresolved until get() is called.
   */
  public static PublicIpClientFactory create(Provider<GarnevanMoshi> moshiProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<GarnevanConfig> garnevanConfigProvider) {
    return new PublicIpClientFactory(moshiProvider, httpUtilsProvider, garnevanConfigProvider);
  }
}

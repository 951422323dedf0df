package io.garnevan.lib.analytics.session;

import dagger.internal.Factory;

import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Dagger factory that builds a SessionIdProvider over GarnevanStorage.
 */
public final class SessionIdProviderFactory implements Factory<SessionIdProvider> {
  private final Provider<GarnevanStorage> storageProvider;

  /**
   * Private; create is the only way to build one, and it only stores the provider.
   */
  private SessionIdProviderFactory(Provider<GarnevanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public SessionIdProvider get() {
    // A new SessionIdProvider is built on every call around whatever storage instance the provider
    // returns.
    return new SessionIdProvider(storageProvider.get());
  }

  /**
   * The provider is not called here; storage is resolved on each get.
   */
  public static SessionIdProviderFactory create(Provider<GarnevanStorage> storageProvider) {
    return new SessionIdProviderFactory(storageProvider);
  }
}

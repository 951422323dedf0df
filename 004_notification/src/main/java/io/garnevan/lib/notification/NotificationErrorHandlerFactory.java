/*
 * Wires a NotificationErrorHandler from three providers. create() only stores them, and the
 * configuration, storage and moshi values are fetched at get() time. A provider that fails
 * therefore raises its error from get() rather than when the factory is created.
 */
package io.garnevan.lib.notification;

import dagger.internal.Factory;

import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Supplies NotificationErrorHandler. It builds a new instance per get() from config, storage
 * and moshi.
 */
public final class NotificationErrorHandlerFactory implements Factory<NotificationErrorHandler> {
  private final Provider<GarnevanConfig> garnevanConfig;

  private final Provider<GarnevanStorage> storage;

  private final Provider<GarnevanMoshi> garnevanMoshi;

  /**
   * The constructor is private; outside code uses create().
   */
  private NotificationErrorHandlerFactory(Provider<GarnevanConfig> garnevanConfig,
      Provider<GarnevanStorage> storage, Provider<GarnevanMoshi> garnevanMoshi) {
    this.garnevanConfig = garnevanConfig;
    this.storage = storage;
    this.garnevanMoshi = garnevanMoshi;
  }

  @Override
  public NotificationErrorHandler get() {
    // Argument order matters: the constructor takes the configuration first, the storage second
    // and the moshi instance third.
    return new NotificationErrorHandler(garnevanConfig.get(), storage.get(), garnevanMoshi.get());  }

  public static NotificationErrorHandlerFactory create(Provider<GarnevanConfig> garnevanConfig,
      Provider<GarnevanStorage> storage, Provider<GarnevanMoshi> garnevanMoshi) {
    return new NotificationErrorHandlerFactory(garnevanConfig, storage, garnevanMoshi);
  }
}

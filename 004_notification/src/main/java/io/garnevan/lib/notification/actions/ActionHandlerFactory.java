package io.garnevan.lib.notification.actions;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.internal.GarnevanMoshi;

import javax.inject.Provider;

/**
 * Provides a new ActionHandler from moshi and the context on every get().
 */
public final class ActionHandlerFactory implements Factory<ActionHandler> {
  private final Provider<GarnevanMoshi> garnevanMoshi;

  private final Provider<Context> context;

  /**
   * Only create() reaches this; the providers are called in get().
   */
  private ActionHandlerFactory(Provider<GarnevanMoshi> garnevanMoshi, Provider<Context> context) {
    this.garnevanMoshi = garnevanMoshi;
    this.context = context;
  }

  @Override
  public ActionHandler get() {
    // Moshi comes first, then the context, as the ActionHandler constructor takes them. Each call
    // builds a new handler.
    return new ActionHandler(garnevanMoshi.get(), context.get());  }

  public static ActionHandlerFactory create(Provider<GarnevanMoshi> garnevanMoshi,
      Provider<Context> context) {
    return new ActionHandlerFactory(garnevanMoshi, context);
  }
}

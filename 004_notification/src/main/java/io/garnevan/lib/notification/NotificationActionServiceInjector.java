/*
 * Fills the six injectable fields of an already constructed NotificationActionService instead of
 * creating one, so the service is built elsewhere and wired afterwards. The constructor captures
 * one provider per field, and injectMembers reads every provider once and writes all six fields.
 * Each static setter writes a single field from a ready value and uses no provider. The fields are
 * assigned directly, so they must stay visible to this package.
 */
package io.garnevan.lib.notification;

import android.content.Context;

import dagger.MembersInjector;

import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.notification.actions.ActionHandler;
import io.garnevan.lib.utils.NetworkInfoHelper;

import javax.inject.Provider;

public final class NotificationActionServiceInjector implements MembersInjector<NotificationActionService> {
  private final Provider<GarnevanMoshi> garnevanMoshi;

  private final Provider<Context> context;

  private final Provider<PostOffice> postOffice;

  private final Provider<NetworkInfoHelper> networkInfoHelper;

  private final Provider<ActionHandler> actionHandler;

  private final Provider<AppInstallStore> appInstallStore;

  /**
   * The constructor is public, unlike the factories beside it; it only stores the providers, which
   * are first read by injectMembers.
   */
  public NotificationActionServiceInjector(Provider<GarnevanMoshi> garnevanMoshi,
      Provider<Context> context, Provider<PostOffice> postOffice,
      Provider<NetworkInfoHelper> networkInfoHelper, Provider<ActionHandler> actionHandler,
      Provider<AppInstallStore> appInstallStore) {
    this.garnevanMoshi = garnevanMoshi;
    this.context = context;
    this.postOffice = postOffice;
    this.networkInfoHelper = networkInfoHelper;
    this.actionHandler = actionHandler;
    this.appInstallStore = appInstallStore;
  }

  @Override
  public void injectMembers(NotificationActionService instance) {
    instance.garnevanMoshi = garnevanMoshi.get();
    instance.context = context.get();
    instance.postOffice = postOffice.get();
    instance.networkInfoHelper = networkInfoHelper.get();
    instance.actionHandler = actionHandler.get();
    instance.appInstallStore = appInstallStore.get();
  }

  /**
   * Sets only garnevanMoshi and leaves the other five fields as they were.
   */
  public static void setGarnevanMoshi(NotificationActionService instance, GarnevanMoshi garnevanMoshi) {
    instance.garnevanMoshi = garnevanMoshi;
  }

  public static void setContext(NotificationActionService instance, Context context) {
    instance.context = context;
  }

  public static void setPostOffice(NotificationActionService instance, PostOffice postOffice) {
    instance.postOffice = postOffice;
  }

  public static void setNetworkInfoHelper(NotificationActionService instance,
      NetworkInfoHelper networkInfoHelper) {
    instance.networkInfoHelper = networkInfoHelper;
  }

  public static void setActionHandler(NotificationActionService instance,
      ActionHandler actionHandler) {
    instance.actionHandler = actionHandler;
  }

  /**
   * Stores the AppInstallStore in the service field named appInstallStore.
   */
  public static void setAppInstallStore(NotificationActionService instance,
      AppInstallStore appInstallStore) {
    instance.appInstallStore = appInstallStore;
  }
}

package io.garnevan.lib.notification;

import android.content.Context;

import dagger.MembersInjector;

import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.notification.actions.ActionHandler;
import io.garnevan.lib.utils.NetworkInfoHelper;

import javax.inject.Provider;

/**
 * Fills the injectable fields of an existing NotificationActionService, which cannot be built
 * through a constructor here.
 */
public final class NotificationActionServiceInjector implements MembersInjector<NotificationActionService> {
  private Provider<GarnevanMoshi> garnevanMoshi;

  private Provider<Context> context;

  private Provider<PostOffice> postOffice;

  private Provider<NetworkInfoHelper> networkInfoHelper;

  private Provider<ActionHandler> actionHandler;

  private Provider<AppInstallStore> notificationStore;

  @Override
  public void injectMembers(NotificationActionService instance) {
    instance.garnevanMoshi = garnevanMoshi.get();
    instance.context = context.get();
    instance.postOffice = postOffice.get();
    instance.networkInfoHelper = networkInfoHelper.get();
    instance.actionHandler = actionHandler.get();
    instance.notificationStore = notificationStore.get();
  }

  /**
   * Setters below assign one field each, without touching the other fields.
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
   * Stores the AppInstallStore in the service field named notificationStore.
   */
  public static void setNotificationStore(NotificationActionService instance,
      AppInstallStore notificationStore) {
    instance.notificationStore = notificationStore;
  }
}

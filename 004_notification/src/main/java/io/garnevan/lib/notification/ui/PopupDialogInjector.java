package io.garnevan.lib.notification.ui;

import android.content.Context;

import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.notification.actions.ActionHandler;
import io.garnevan.lib.notification.utils.ImageDownloader;

/**
 * Sets the injectable fields of a PopupDialogActivity, which Android creates.
 */
public final class PopupDialogInjector {
  /**
   * Never instantiated; only the static setters are used.
   */
  private PopupDialogInjector() {
  }

  /**
   * Android creates the activity without arguments, so each dependency is written into its field
   * here rather than passed to a constructor.
   */
  public static void setGarnevanMoshi(PopupDialogActivity instance, GarnevanMoshi garnevanMoshi) {
    instance.garnevanMoshi = garnevanMoshi;
  }

  public static void setContext(PopupDialogActivity instance, Context context) {
    instance.context = context;
  }

  public static void setActionHandler(PopupDialogActivity instance, ActionHandler actionHandler) {
    instance.actionHandler = actionHandler;
  }

  public static void setPostOffice(PopupDialogActivity instance, PostOffice postOffice) {
    instance.postOffice = postOffice;
  }

  public static void setImageDownloader(PopupDialogActivity instance,
      ImageDownloader imageDownloader) {
    instance.imageDownloader = imageDownloader;
  }
}

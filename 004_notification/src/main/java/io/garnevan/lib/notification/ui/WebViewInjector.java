package io.garnevan.lib.notification.ui;

import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.messaging.PostOffice;

/**
 * Sets the injectable fields of a WebViewActivity, which Android creates.
 */
public final class WebViewInjector {
  private WebViewInjector() {
  }

  /**
   * Android creates the activity, so its fields are set here one by one.
   */
  public static void setGarnevanMoshi(WebViewActivity instance, GarnevanMoshi garnevanMoshi) {
    instance.garnevanMoshi = garnevanMoshi;
  }

  public static void setPostOffice(WebViewActivity instance, PostOffice postOffice) {
    instance.postOffice = postOffice;
  }
}

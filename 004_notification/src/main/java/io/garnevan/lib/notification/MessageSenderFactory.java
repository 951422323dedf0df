/*
 * Supplies MessageSender objects built from a post office and a notification error handler;
 * create() captures the two providers, and every get() asks each one for a value before
 * constructing a new sender.
 */
package io.garnevan.lib.notification;

import dagger.internal.Factory;

import io.garnevan.lib.messaging.PostOffice;

import javax.inject.Provider;

public final class MessageSenderFactory implements Factory<MessageSender> {
  private final Provider<PostOffice> postOffice;

  private final Provider<NotificationErrorHandler> errorHandler;

  /**
   * The constructor is private, so outside code gets instances only through create().
   */
  private MessageSenderFactory(Provider<PostOffice> postOffice,
      Provider<NotificationErrorHandler> errorHandler) {
    this.postOffice = postOffice;
    this.errorHandler = errorHandler;
  }

  @Override
  public MessageSender get() {
    // The error handler reaches the sender through its provider.
    return new MessageSender(postOffice.get(), errorHandler.get());  }

  public static MessageSenderFactory create(Provider<PostOffice> postOffice,
      Provider<NotificationErrorHandler> errorHandler) {
    return new MessageSenderFactory(postOffice, errorHandler);
  }
}

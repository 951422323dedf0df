package io.garnevan.lib.notification;

import dagger.internal.Factory;

import io.garnevan.lib.messaging.PostOffice;

import javax.inject.Provider;

/**
 * Produces a MessageSender from the post office and the error handler, with a new instance per
 * get().
 */
public final class MessageSenderFactory implements Factory<MessageSender> {
  private final Provider<PostOffice> postOffice;

  private final Provider<NotificationErrorHandler> settings;

  private MessageSenderFactory(Provider<PostOffice> postOffice,
      Provider<NotificationErrorHandler> settings) {
    this.postOffice = postOffice;
    this.settings = settings;
  }

  @Override
  public MessageSender get() {
    // The error handler reaches the sender through the provider named settings.
    return new MessageSender(postOffice.get(), settings.get());  }

  public static MessageSenderFactory create(Provider<PostOffice> postOffice,
      Provider<NotificationErrorHandler> settings) {
    return new MessageSenderFactory(postOffice, settings);
  }
}

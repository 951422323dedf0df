package io.garnevan.lib.analytics.messages;

import dagger.internal.Factory;

import io.garnevan.lib.analytics.goal.GoalTracker;
import io.garnevan.lib.messaging.PostOffice;

import javax.inject.Provider;

/**
 * Dagger factory for MessageManager; construction happens only in get, never at creation.
 */
public final class MessagesFactory implements Factory<MessageManager> {
  private final Provider<PostOffice> postOfficeProvider;

  private final Provider<GoalTracker> goalProvider;

  private MessagesFactory(Provider<PostOffice> postOfficeProvider, Provider<GoalTracker> goalProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.goalProvider = goalProvider;
  }

  @Override
  public MessageManager get() {
    // Each call resolves both providers again, so any instance sharing depends on their bindings,
    // not on this factory.
    return new MessageManager(postOfficeProvider.get(), goalProvider.get());
  }

  public static MessagesFactory create(Provider<PostOffice> postOfficeProvider, Provider<GoalTracker> goalProvider) {
    return new MessagesFactory(postOfficeProvider, goalProvider);
  }
}

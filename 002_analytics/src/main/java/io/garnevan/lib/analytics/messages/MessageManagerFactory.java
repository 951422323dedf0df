package io.garnevan.lib.analytics.messages;

import dagger.internal.Factory;

import io.garnevan.lib.analytics.goal.GoalTracker;
import io.garnevan.lib.messaging.PostOffice;

import javax.inject.Provider;

/**
 * Dagger factory for MessageManager; construction happens only in get, never at creation.
 */
public final class MessageManagerFactory implements Factory<MessageManager> {
  private final Provider<PostOffice> postOfficeProvider;

  private final Provider<GoalTracker> goalTrackerProvider;

  private MessageManagerFactory(Provider<PostOffice> postOfficeProvider, Provider<GoalTracker> goalTrackerProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.goalTrackerProvider = goalTrackerProvider;
  }

  @Override
  public MessageManager get() {
    // Each call resolves both providers again, so any instance sharing depends on their bindings,
    // not on this factory.
    return new MessageManager(postOfficeProvider.get(), goalTrackerProvider.get());
  }

  /**
   * Only stores the providers. They must be non-null now, but their get runs only later, inside
   * get.
   */
  public static MessageManagerFactory create(Provider<PostOffice> postOfficeProvider, Provider<GoalTracker> goalTrackerProvider) {
    return new MessageManagerFactory(postOfficeProvider, goalTrackerProvider);
  }
}

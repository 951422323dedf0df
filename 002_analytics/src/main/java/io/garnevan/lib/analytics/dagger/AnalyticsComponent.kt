/*
 * Dagger component that builds on the CoreComponent graph and hands out the analytics context,
 * managers, notifier, analytics entry point and Moshi wrapper through provision methods, and fills
 * the injected members of a SessionEndDetectorTask.
 */
package io.garnevan.lib.analytics.dagger

import android.content.Context
import dagger.Component
import io.garnevan.lib.analytics.GarnevanAnalytics
import io.garnevan.lib.analytics.LifecycleNotifier
import io.garnevan.lib.analytics.goal.GoalTracker
import io.garnevan.lib.analytics.messages.MessageManager
import io.garnevan.lib.analytics.session.SessionFlowManager
import io.garnevan.lib.analytics.tasks.SessionEndDetectorTask
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanComponent
import io.garnevan.lib.internal.GarnevanMoshi

/**
 * Bindings this component lacks come from CoreComponent's provision methods, so a CoreComponent
 * instance must be supplied when the component is built.
 */
@Component(dependencies = [CoreComponent::class])
interface AnalyticsComponent : GarnevanComponent {
    fun getContext(): Context
    fun getGoalManager(): GoalTracker
    fun getSessionManager(): SessionFlowManager
    fun getEventTracker(): LifecycleNotifier
    fun getMessageManager(): MessageManager
    fun getAnalytics(): GarnevanAnalytics

    fun getMoshi(): GarnevanMoshi

    // Inject into tasks
    fun inject(task: SessionEndDetectorTask)
}

package io.garnevan.lib.internal

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import io.garnevan.lib.analytics.AnalyticsHelper
import io.garnevan.lib.analytics.dagger.AnalyticsComponent
import io.garnevan.lib.analytics.dagger.AnalyticsComponentImpl
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.dagger.CoreComponentImpl
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.datalytics.component.DatalyticsComponentImpl
import io.garnevan.lib.notification.actions.ActionJsonFactories
import io.garnevan.lib.notification.dagger.DaggerNotificationComponent
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.utils.log.Plog

/**
 * Declared in the manifest, so Android creates it, and with it the SDK, when the app starts. It
 * holds no data: every query and change answers nothing.
 */
class GarnevanInitializer : ContentProvider() {

    /**
     * Android creates manifest providers before Application.onCreate, so the SDK is ready when the
     * app's own code runs. Returning true reports a successful load.
     */
    override fun onCreate(): Boolean {
        val application = context!!.applicationContext as Application
        val core = CoreComponentImpl.builder().context(application).build()
        // Registered first, because each part's builder takes the core and PeriodicTaskOptions
        // looks it up through GarnevanInternals.
        GarnevanInternals.registerComponent(CoreComponent::class.java, core)
        // Registered before any activity can resume, so the resume count starts from zero.
        application.registerActivityLifecycleCallbacks(core.garnevanLifecycle())
        Plog.info("Garnevan", "Initialization", "Core started")

        // The Moshi is extended before any part is built, so adapters the parts create while
        // starting already see these additions.
        core.moshi().enhance(AnalyticsHelper.MoshiAdapterInstaller.instance)
        core.moshi().enhance { it.add(ActionJsonFactories.createAdapterFactory()) }

        val analytics = AnalyticsComponentImpl.builder().setCoreComponent(core).build()
        // Each part is registered before it starts, so its own code can already find it.
        GarnevanInternals.registerComponent(AnalyticsComponent::class.java, analytics)
        application.registerActivityLifecycleCallbacks(analytics.getEventTracker())
        // The session manager updates the goal funnels that the goal tracker then checks, so it
        // subscribes to the tracker's events first.
        analytics.getSessionManager().start()
        analytics.getGoalManager().start()
        analytics.getMessageManager().start()

        val datalytics = DatalyticsComponentImpl.builder().setCoreComponent(core).build()
        GarnevanInternals.registerComponent(DatalyticsComponent::class.java, datalytics)
        datalytics.messageCollector().listenForMessages()
        datalytics.datalyticsManager().start()

        val notification = DaggerNotificationComponent.builder().setComponent(core).build()
        GarnevanInternals.registerComponent(NotificationComponent::class.java, notification)
        notification.notificationRouter().route()
        notification.notificationAppInstaller().scheduleInstallCheck()
        return true
    }

    /**
     * Every query finds nothing; the provider serves only to run onCreate.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}

package io.garnevan.lib.datalytics.tasks

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.datalytics.messages.upstream.AppInstallMessageFactory
import io.garnevan.lib.datalytics.messages.upstream.AppUninstallMessage
import io.garnevan.lib.internal.ComponentNotAvailableException
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.task.GarnevanTask
import io.garnevan.lib.internal.task.PeriodicTaskOptions
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.hours
import io.reactivex.Single
import javax.inject.Inject

/**
 * Compares the installed packages with those of the last check and sends an install message (15)
 * for each new app and an uninstall message (13) for each removed one. The first check only
 * remembers the packages.
 */
internal class InstallDetectorTask : GarnevanTask() {
    @Inject
    lateinit var applicationInfoHelper: ApplicationInfoHelper

    @Inject
    lateinit var postOffice: PostOffice

    @Inject
    lateinit var storage: GarnevanStorage

    override fun perform(inputData: Data): Single<ListenableWorker.Result> {
        val component = GarnevanInternals.getComponent(DatalyticsComponent::class.java)
            ?: throw ComponentNotAvailableException("datalytics")
        component.injectInstallDetectorTask(this)
        // The stored list holds the previous check's packages and persists between runs.
        val knownPackages = storage.createStoredList("installed_packages", String::class.java)
        val known = knownPackages.toSet()
        val apps = applicationInfoHelper.getInstalledApplications()
        // Apps without a package name are neither counted as installed nor reported as added.
        val installed = apps.mapNotNull { it.packageName }.toSet()
        val added = apps.filter { it.packageName != null && it.packageName !in known }
        val removed = known.filter { it !in installed }
        // An empty store is taken as the first check: packages are stored but nothing is sent.
        if (known.isNotEmpty()) {
            added.forEach { postOffice.sendMessage(AppInstallMessageFactory.toAppInstallMessage(it)) }
            removed.forEach { postOffice.sendMessage(AppUninstallMessage(it)) }
        }
        // Removed packages are dropped before adding new ones, leaving exactly the installed set.
        knownPackages.removeAll(removed)
        knownPackages.addAll(added.mapNotNull { it.packageName })
        return Single.just(ListenableWorker.Result.success())
    }

    class Options : PeriodicTaskOptions() {
        override fun taskId() = "garnevan_install_detector"

        override fun task() = InstallDetectorTask::class

        /**
         * KEEP leaves an existing schedule untouched, so scheduling again does not reset its
         * timing.
         */
        override fun existingWorkPolicy() = ExistingPeriodicWorkPolicy.KEEP

        override fun networkType() = NetworkType.NOT_REQUIRED

        override fun repeatInterval() = hours(1)

        /**
         * With flex equal to the interval, a run may fall anywhere within each hour.
         */
        override fun flexibilityTime() = hours(1)
    }
}

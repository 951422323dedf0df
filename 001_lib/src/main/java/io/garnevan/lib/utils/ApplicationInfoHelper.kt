package io.garnevan.lib.utils

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import io.garnevan.lib.messages.common.ApplicationDetail
import javax.inject.Inject

/**
 * Reads this app and the installed apps from the package manager.
 */
class ApplicationInfoHelper @Inject constructor(private val context: Context) {
    private val packageManager get() = context.packageManager

    private fun packageInfo(packageName: String): PackageInfo? = try {
        // GET_SIGNATURES fills the signatures that toDetail reads. A package that is not installed
        // gives null instead of an exception.
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getApplicationVersionCode(): Long? =
        packageInfo(context.packageName)?.let { if (Build.VERSION.SDK_INT >= 28) it.longVersionCode else it.versionCode.toLong() }

    fun getApplicationVersion(packageName: String = context.packageName): String? = packageInfo(packageName)?.versionName

    fun getInstallerPackageName(packageName: String = context.packageName): String? = try {
        // Android throws IllegalArgumentException for a package that is not installed, and that
        // becomes null here.
        packageManager.getInstallerPackageName(packageName)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * An app is hidden when the launcher has nothing to start it with.
     */
    fun isAppHidden(packageName: String = context.packageName) = packageManager.getLaunchIntentForPackage(packageName) == null

    /**
     * The app's standby bucket (e.g. "10" for active), on Android 9 and later.
     */
    fun getAppStandbyBucket(): String? = if (Build.VERSION.SDK_INT >= 28)
        (context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager)?.appStandbyBucket?.toString()
    else null

    fun getApplicationDetails(packageName: String): ApplicationDetail? = packageInfo(packageName)?.let { toDetail(it) }

    fun getInstalledApplications(): List<ApplicationDetail> =
        packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES).map { toDetail(it) }

    /**
     * Each signature becomes the SHA-1 of its bytes in colon-separated uppercase hex. Its 20 bytes
     * give 59 characters, with a byte of 0x0A written as "0A".
     */
    @Suppress("DEPRECATION")
    private fun toDetail(info: PackageInfo) = ApplicationDetail(
        packageName = info.packageName,
        appVersion = info.versionName,
        installer = getInstallerPackageName(info.packageName),
        installationTime = info.firstInstallTime,
        lastUpdateTime = info.lastUpdateTime,
        name = info.applicationInfo?.loadLabel(packageManager)?.toString(),
        sign = info.signatures?.map { java.security.MessageDigest.getInstance("SHA-1").digest(it.toByteArray())
            .joinToString(":") { byte -> "%02X".format(byte) } },
        isHidden = isAppHidden(info.packageName)
    )
}

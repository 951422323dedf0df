/*
 * Converts an ApplicationDetail into an AppInstallMessage, turning zero install or update times
 * and a name equal to "null" in any case into real nulls.
 */
package io.garnevan.lib.datalytics.messages.upstream

import io.garnevan.lib.messages.common.ApplicationDetail

object AppInstallMessageFactory {
    /**
     * Nonzero times become decimal strings; for example, 1500L becomes "1500".
     */
    @JvmStatic
    fun toAppInstallMessage(appDetails: ApplicationDetail): AppInstallMessage = AppInstallMessage(
        appDetails.packageName,
        appDetails.appVersion,
        appDetails.installer,
        appDetails.installationTime.let { if(it == 0L)  null else  it.toString() },
        appDetails.lastUpdateTime.let { if(it == 0L) null else it.toString() },
        appDetails.name.let { if(it.equals("null",true)) null else it},
        appDetails.sign
    )
}

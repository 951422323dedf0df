package io.garnevan.lib.analytics.goal

import io.garnevan.lib.utils.ApplicationInfoHelper
import javax.inject.Inject

/**
 * Example: version code 42 and names {42 to "x"} give "x". Code 41 gives null, and fragment
 * matching then uses actualName.
 */
class ObfuscatedNameSelector @Inject constructor(applicationInfoHelper: ApplicationInfoHelper) {

    /**
     * Read once at construction, so one instance always uses the same version code.
     */
    private val versionCode = applicationInfoHelper.getApplicationVersionCode()

    /** Looks up the entry for the installed application's version code, if the code is known. */
    fun getObfuscatedName(goalMessageFragmentInfo: GoalMessageFragmentInfo): String? {
        // Returns null when the version code is unknown or has no entry in the map.
        return versionCode?.let { goalMessageFragmentInfo.obfuscatedNames[it] }
    }
}

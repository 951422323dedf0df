/*
 * Returns the stored time, which is only replaced once more than 1000 ms have passed since it was
 * set.
 */
package io.garnevan.lib.analytics.utils

import javax.inject.Inject

class ClickThrottle @Inject constructor(){
    private var lastClickTime:Long=0
    fun getThrottledTime(): Long {
        val now = System.currentTimeMillis()
        if (now- lastClickTime > 1000) {
            lastClickTime = now
        }
        return lastClickTime
    }
}

/*
 * One guard is shared by every caller in the process, so a tap on any button blocks taps on all
 * the others for 500 ms.
 */
package com.torrora.android.sdk.extend

/**
 * Drops a second tap that comes within INTERVAL_MS of the last one let through.
 */
object ClickGuard {
    private const val INTERVAL_MS = 500L
    private var lastClick = 0L

    @JvmStatic
    fun isBlocked(): Boolean {
        val now = System.currentTimeMillis()
        // For example, with taps at 1000, 1300 and 1600 ms, the 1300 tap is blocked and leaves
        // lastClick at 1000, so the 1600 tap passes. The first tap always passes because lastClick
        // starts at 0.
        if (now - lastClick < INTERVAL_MS) {
            return true
        }
        lastClick = now
        return false
    }
}

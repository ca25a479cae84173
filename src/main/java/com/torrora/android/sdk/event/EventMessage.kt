/*
 * Pages post these messages on the EventBus. The no-argument form, used by ExitClickListener, is
 * EXIT with no data, and @JvmOverloads gives Java the shorter constructors.
 */
package com.torrora.android.sdk.event

/**
 * The login-page generation's screen message: EXIT closes the SDK screen, BACK goes back a page and
 * CODE_SENT (with the email as data) opens the code and password page. SHOWN and BIND_SHOWN are posted
 * as a page shows.
 */
class EventMessage @JvmOverloads constructor(val code: Int = EXIT, val data: String? = null) {
    companion object {
        const val EXIT = 0
        const val SHOWN = 1
        const val BACK = 2
        const val BIND_SHOWN = 10
        const val CODE_SENT = 40
    }
}

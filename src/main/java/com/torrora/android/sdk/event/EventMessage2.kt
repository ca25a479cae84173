/*
 * Its codes differ from EventMessage's: BACK is 10 here, the same number as
 * EventMessage.BIND_SHOWN, so a code must be read with its own class.
 */
package com.torrora.android.sdk.event

/**
 * The user-center generation's screen message: EXIT closes the SDK screen, BACK goes back a page,
 * FORGOT opens password reset and REGISTER opens bind by register, each with the email as data when
 * one is known.
 */
class EventMessage2 @JvmOverloads constructor(val code: Int = EXIT, val data: String? = null) {
    companion object {
        const val EXIT = 0
        const val FORGOT = 3
        const val REGISTER = 4
        const val BACK = 10
    }
}

/*
 * Wraps the widgets of one page's layout, each looked up once at construction. Any widget may be
 * missing, so each getter gives an empty string and each setter does nothing when its widget is
 * absent. Pages read the inputs, attach click handlers, and report outcomes through the error and
 * tip lines.
 */
package com.torrora.android.sdk.ui.fragment.widget

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torrora.android.sdk.R

/**
 * The email, code and password inputs of a user-center page, with its error and tip lines. A page's
 * layout holds the inputs that it needs.
 */
class EmailInputView(view: View) {
    private val emailInput: EditText? = view.findViewById(R.id.et_email)
    private val codeInput: EditText? = view.findViewById(R.id.et_code)
    private val passwordInput: EditText? = view.findViewById(R.id.et_password)
    private val sendCodeButton: View? = view.findViewById(R.id.btn_send_code)
    private val submitButton: View? = view.findViewById(R.id.btn_submit)
    private val errorView: TextView? = view.findViewById(R.id.tv_error)
    private val tipView: TextView? = view.findViewById(R.id.tv_tip)

    fun getEmail(): String = emailInput?.text?.toString()?.trim() ?: ""

    fun getCode(): String = codeInput?.text?.toString()?.trim() ?: ""

    /**
     * Unlike the email and the code, the password is not trimmed, so leading or trailing spaces
     * stay part of it.
     */
    fun getPassword(): String = passwordInput?.text?.toString() ?: ""

    /**
     * Throws when the layout has no et_email view.
     */
    fun getEmailInput(): EditText = emailInput!!

    fun setOnSendCodeClickListener(listener: View.OnClickListener) {
        sendCodeButton?.setOnClickListener(listener)
    }

    fun setOnSubmitClickListener(listener: View.OnClickListener) {
        submitButton?.setOnClickListener(listener)
    }

    fun showError(msg: String) {
        errorView?.text = msg
        errorView?.visibility = View.VISIBLE
    }

    fun showTip(msg: String) {
        tipView?.text = msg
        tipView?.visibility = View.VISIBLE
    }

    fun hideTip() {
        tipView?.visibility = View.GONE
    }
}

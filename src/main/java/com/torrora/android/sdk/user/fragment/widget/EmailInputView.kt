/*
 * Wraps a page's optional widgets, found once at construction, and keeps one rule. A submit click
 * disables the submit button and hides the error line before the page's listener runs. showError,
 * showEmailError, finishInput and resetState each enable it again through stopLoading. A page that
 * calls none of them after a submit leaves the button disabled.
 */
package com.torrora.android.sdk.user.fragment.widget

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torrora.android.sdk.R

/**
 * The email and password inputs of a login-page screen. Submitting makes the submit button busy
 * until stopLoading, or an error, frees it again.
 */
class EmailInputView(view: View) {
    private val emailInput: EditText? = view.findViewById(R.id.et_email)
    private val passwordInput: EditText? = view.findViewById(R.id.et_password)
    private val confirmInput: EditText? = view.findViewById(R.id.et_confirm_password)
    private val sendButton: View? = view.findViewById(R.id.btn_send_code)
    private val submitButton: View? = view.findViewById(R.id.btn_submit)
    private val errorView: TextView? = view.findViewById(R.id.tv_error)

    /**
     * Throws when the layout has no et_email view, while the other accessors give an empty string
     * instead.
     */
    val emailEditText: EditText
        get() = emailInput!!
    val email: String
        get() = emailInput?.text?.toString()?.trim() ?: ""
    val password: String
        get() = passwordInput?.text?.toString() ?: ""
    /**
     * Empty when the layout has no confirm field. checkPasswords would then report that the two
     * passwords differ for any non-empty password.
     */
    val confirmPassword: String
        get() = confirmInput?.text?.toString() ?: ""

    fun setOnSubmitClickListener(listener: View.OnClickListener) {
        submitButton?.setOnClickListener {
            submitButton.isEnabled = false
            errorView?.visibility = View.GONE
            listener.onClick(it)
        }
    }

    fun setOnSendClickListener(listener: View.OnClickListener) {
        sendButton?.setOnClickListener(listener)
    }

    fun showEmailError(msg: String) {
        emailInput?.error = msg
        stopLoading()
    }

    fun showError(msg: String) {
        errorView?.text = msg
        errorView?.visibility = View.VISIBLE
        stopLoading()
    }

    fun showSendError(msg: String) = showError(msg)

    fun finishInput() {
        stopLoading()
        emailInput?.clearFocus()
    }

    fun resetState() {
        errorView?.visibility = View.GONE
        emailInput?.error = null
        stopLoading()
    }

    fun stopLoading() {
        submitButton?.isEnabled = true
    }
}

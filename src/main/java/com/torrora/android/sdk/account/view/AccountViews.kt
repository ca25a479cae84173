/*
 * View contracts the account presenters call back into: showError for failed local checks, tip or
 * failure text from server replies, and one method for each next screen or success.
 */
package com.torrora.android.sdk.account.view

interface GuestUserCenterView {
    fun showError(msg: String)
    fun showTip(msg: String)
    fun onSubmit()
    fun onBindRequested()
    fun onPasswordResetRequested()
    fun onActionSuccess()
}

interface BindByRegisterView {
    fun showError(msg: String)
    fun showErrorWithCode(code: Int, msg: String)
    fun onDataLoaded()
    fun onBindSuccess()
}

interface ForgetPasswordInputView {
    fun showError(msg: String)
    fun onFailed(msg: String)
    fun onDataLoaded()
    fun onVerifySuccess()
}

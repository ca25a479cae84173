/*
 * EmailCodePresenter calls onRequestStart before each request and onRequestFailed when it fails.
 * The register and reset interfaces add no members.
 */
package com.torrora.android.sdk.user.view

/** A page that takes the code sent by email: the request is under way, it failed, or the code is sent. */
interface EmailCodeView {
    fun getCode(): String
    fun showError(msg: String)
    fun onRequestStart()
    fun onRequestFailed(code: Int, msg: String)
    fun setupPage()
}

interface BindByRegisterView : EmailCodeView

interface ForgetPasswordCodeView : EmailCodeView

interface ForgetPasswordEmailView {
    fun showError(error: String)
    fun hideLoading()
    fun sendEmailCode()
}

/*
 * Drives the three email screens of a guest account: each method checks its input locally, posts
 * to the platform and tells its view how it went. Local checks return a message or null, and the
 * first message stops the call before any request. Bind and email sign-in send the signed-in
 * guest's uid and token from QuickGameManager.session(); password reset sends neither.
 */
package com.torrora.android.sdk.account.presenter

import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.account.view.BindByRegisterView
import com.torrora.android.sdk.account.view.ForgetPasswordInputView
import com.torrora.android.sdk.account.view.GuestUserCenterView
import com.torrora.android.sdk.mvp.BasePresenter
import org.json.JSONObject

/** A signed-in guest gives an email: a new one is bound by registering, a known one with its password. */
class GuestUserCenterPresenter(view: GuestUserCenterView) : BasePresenter<GuestUserCenterView>(view) {
    fun sendCode(email: String) {
        // A non-null message means a bad email; it is shown and no code is requested.
        checkEmail(email)?.let { view.showError(it); return }
        requestCode(email, "bind", { _, msg -> view.showTip(msg) }) {
            // A known email goes to the password sign-in path, and an unknown one, or a reply
            // without registered, goes to bind by register.
            if (it.optBoolean("registered")) view.onSubmit() else view.onBindRequested()
        }
    }

    fun submit(email: String, password: String) {
        // An empty password is taken as a request to reset it, not as an input error.
        if (password.isEmpty()) {
            view.onPasswordResetRequested()
            return
        }
        val body = QuickGameManager.session().put("email", email).put("password", password)
        request("/account/v1/public/email/login", body, { _, msg -> view.showTip(msg) }) {
            signedIn(it, false)
            view.onActionSuccess()
        }
    }
}

/** Registers an email and binds the signed-in guest to it. */
class BindByRegisterPresenter(view: BindByRegisterView) : BasePresenter<BindByRegisterView>(view) {
    fun sendCode(email: String) {
        checkEmail(email)?.let { view.showError(it); return }
        requestCode(email, "register", view::showErrorWithCode) { view.onDataLoaded() }
    }

    fun bindAccount(email: String, code: String, password: String) {
        (checkEmail(email) ?: checkCode(code) ?: checkPassword(password))?.let { view.showErrorWithCode(0, it); return }
        val body = QuickGameManager.session().put("email", email).put("code", code).put("password", password)
        // Server failures pass their own code to showErrorWithCode.
        request("/account/v1/public/email/register", body, view::showErrorWithCode) {
            signedIn(it, false)
            view.onBindSuccess()
        }
    }
}

/** Sends a reset code to a registered email and sets its new password. */
class ForgetPasswordInputPresenter(view: ForgetPasswordInputView) : BasePresenter<ForgetPasswordInputView>(view) {
    fun sendCode(email: String) {
        checkEmail(email)?.let { view.showError(it); return }
        requestCode(email, "reset", { _, msg -> view.onFailed(msg) }) { view.onDataLoaded() }
    }

    fun resetPassword(email: String, code: String, password: String) {
        (checkEmail(email) ?: checkCode(code) ?: checkPassword(password))?.let { view.onFailed(it); return }
        // A plain body without session(): the reset works by email and code alone.
        val body = JSONObject().put("email", email).put("code", code).put("password", password)
        request("/account/v1/public/email/reset", body, { _, msg -> view.onFailed(msg) }) { view.onVerifySuccess() }
    }
}

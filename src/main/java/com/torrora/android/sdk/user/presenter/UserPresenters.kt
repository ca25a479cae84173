/*
 * Drives the email pages. A presenter checks its input with BasePresenter's checks and, on the
 * first message, shows it and stops. Otherwise it marks the request as started and posts to the
 * platform. EmailCodePresenter fixes the code type for sendCode, and its submit adds the code and
 * password to the body. On success the register presenter signs the user in and posts a plain
 * EventMessage, the reset presenter posts BACK so the host pops to the previous page, and the
 * email presenter tells its view to go on.
 */
package com.torrora.android.sdk.user.presenter

import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.event.EventMessage
import com.torrora.android.sdk.mvp.BasePresenter
import com.torrora.android.sdk.user.view.BindByRegisterView
import com.torrora.android.sdk.user.view.EmailCodeView
import com.torrora.android.sdk.user.view.ForgetPasswordCodeView
import com.torrora.android.sdk.user.view.ForgetPasswordEmailView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/** Sends the code for a page that takes it; the page is set up for the code once it is sent. */
abstract class EmailCodePresenter<V : EmailCodeView>(view: V, private val codeType: String) : BasePresenter<V>(view) {
    fun sendCode(email: String) {
        // The return inside let leaves sendCode, so a bad email never reaches the platform.
        checkEmail(email)?.let { view.showError(it); return }
        view.onRequestStart()
        requestCode(email, codeType, view::onRequestFailed) { view.setupPage() }
    }

    /** Checks the code and the two passwords, then makes the request. */
    protected fun submit(path: String, body: JSONObject, password: String, confirmPassword: String, onSuccess: (JSONObject) -> Unit) {
        (checkCode(view.getCode()) ?: checkPasswords(password, confirmPassword))?.let { view.showError(it); return }
        view.onRequestStart()
        // put changes body in place and returns it, so the caller's object also ends up holding
        // the code and password.
        request(path, body.put("code", view.getCode()).put("password", password), view::onRequestFailed, onSuccess)
    }
}

/** The login page: registering an email signs the user in, and the game hears of it. */
class BindByRegisterPresenter(view: BindByRegisterView) : EmailCodePresenter<BindByRegisterView>(view, "register") {
    fun bindByRegister(email: String, password: String, confirmPassword: String) {
        checkEmail(email)?.let { view.showError(it); return }
        submit("/account/v1/public/email/register", QuickGameManager.session().put("email", email), password, confirmPassword) {
            signedIn(it, true)
            EventBus.getDefault().post(EventMessage())
        }
    }
}

class ForgetPasswordCodePresenter(view: ForgetPasswordCodeView) : EmailCodePresenter<ForgetPasswordCodeView>(view, "reset") {
    fun resetPassword(email: String, password: String, confirmPassword: String) {
        submit("/account/v1/public/email/reset", JSONObject().put("email", email), password, confirmPassword) {
            EventBus.getDefault().post(EventMessage(EventMessage.BACK))
        }
    }
}

/** Sends a reset code to a registered email. */
class ForgetPasswordEmailPresenter(view: ForgetPasswordEmailView) : BasePresenter<ForgetPasswordEmailView>(view) {
    fun sendCode(email: String) {
        checkEmail(email)?.let { fail(it); return }
        // fail hides the loading for both a bad email and a failed request, and the platform's
        // failure code is dropped.
        requestCode(email, "reset", { _, msg -> fail(msg) }) { view.sendEmailCode() }
    }

    private fun fail(msg: String) {
        view.hideLoading()
        view.showError(msg)
    }
}

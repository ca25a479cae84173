/*
 * Presenters build on these helpers. request posts a JSON body to a path under HttpClient.baseUrl
 * and hands the reply to one of two lambdas. requestCode and signedIn wrap it for the email-code
 * and sign-in steps. The companion's checks return the message for the first bad field, and a
 * presenter calls request only when each returns null.
 */
package com.torrora.android.sdk.mvp

import android.util.Patterns
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.HttpClient
import org.json.JSONObject

/**
 * A screen's presenter: checks the input, calls the platform and tells its view each outcome.
 */
abstract class BasePresenter<V>(protected val view: V) {

    /**
     * The URL is baseUrl with path appended as is, so path must start with a slash, as every
     * caller's path does.
     */
    protected fun request(path: String, body: JSONObject, onFailure: (Int, String) -> Unit, onSuccess: (JSONObject) -> Unit) {
        HttpClient.post(HttpClient.baseUrl + path, body, object : HttpClient.Callback {
            override fun onSuccess(data: JSONObject) = onSuccess(data)
            override fun onFailure(code: Int, msg: String) = onFailure(code, msg)
        })
    }

    /** Asks the platform to email a code; type is "register", "bind" or "reset". */
    protected fun requestCode(email: String, type: String, onFailure: (Int, String) -> Unit, onSuccess: (JSONObject) -> Unit) {
        request("/account/v1/public/email/code", JSONObject().put("email", email).put("type", type), onFailure, onSuccess)
    }

    /** The platform's user becomes the SDK's user; the game hears of it when told to. */
    protected fun signedIn(data: JSONObject, tellGame: Boolean) {
        QuickGameManager.getInstance().onSignedIn(QGUserData.fromJson(data), tellGame)
    }

    companion object {
        /** The first fault of the input as the message to show, or null when it is all given. */
        fun checkEmail(email: String): String? = when {
            email.isEmpty() -> "Please enter your email"
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> "Please enter a valid email"
            else -> null
        }

        fun checkCode(code: String): String? = if (code.isEmpty()) "Please enter the code" else null

        fun checkPassword(password: String): String? = if (password.isEmpty()) "Please enter a password" else null

        /**
         * Example: "abc" and "abd" give "The two passwords differ". An empty password gives the
         * empty-password message before any comparison is made.
         */
        fun checkPasswords(password: String, confirmPassword: String): String? =
            checkPassword(password) ?: if (password != confirmPassword) "The two passwords differ" else null
    }
}

/*
 * Shows the reset step of password recovery, where the email arrives once as the "data" argument.
 * The widget's send and submit buttons ask ForgetPasswordCodePresenter either to resend the code
 * to that email or to reset the password with the two typed passwords. Failures come back through
 * onRequestFailed, which only resets the widget, or through showError, which shows the message.
 */
package com.torrora.android.sdk.user.fragment

import android.view.View
import android.widget.ImageButton
import com.torrora.android.sdk.R
import com.torrora.android.sdk.event.EventMessage
import com.torrora.android.sdk.user.fragment.widget.EmailInputView
import com.torrora.android.sdk.user.presenter.ForgetPasswordCodePresenter
import com.torrora.android.sdk.user.view.ForgetPasswordCodeView
import org.greenrobot.eventbus.EventBus

class ForgetPasswordCodePasswordFragment :
    BaseEmailFragment<ForgetPasswordCodeView, ForgetPasswordCodePresenter>(),
    ForgetPasswordCodeView {
    companion object {
        fun newInstance(): ForgetPasswordCodePasswordFragment {
            return ForgetPasswordCodePasswordFragment()
        }
    }

    private lateinit var emailView: EmailInputView

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_forget_password_code_password_input
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Posts SHOWN on every show, not just the first time.
        EventBus.getDefault().post(EventMessage(EventMessage.SHOWN))
    }

    override fun bindViews(view: View) {
        // Captured once when the views are bound; both listeners use this value, never a typed
        // email, and it is empty when the argument is missing.
        val data = arguments?.getString("data") ?: ""

        this.emailView = EmailInputView(view).apply {
            setOnSendClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.sendCode(data)
                }
            })
            setOnSubmitClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideKeyboard()
                    presenter.resetPassword(data, emailView.password, emailView.confirmPassword)
                }

            })
        }

        view.findViewById<ImageButton>(R.id.ib_exit).setOnClickListener(ExitClickListener)
        view.findViewById<ImageButton>(R.id.ib_back).setOnClickListener(BackClickListener)
    }

    override fun setupPage() {
        dismissLoading()
        setupInputs()
    }

    /**
     * Both code and msg are ignored here; only the loading state and the widget are reset.
     */
    override fun onRequestFailed(code: Int, msg: String) {
        dismissLoading()
        emailView.resetState()
    }

    /**
     * Shows the message through the widget's general error display rather than on the email field,
     * then ends input.
     */
    override fun showError(msg: String) {
        emailView.showError(msg)
        emailView.finishInput()
    }

    override fun onRequestStart() {}

    override fun initData() {}

    override fun createPresenter(): ForgetPasswordCodePresenter {
        return ForgetPasswordCodePresenter(this)
    }
}

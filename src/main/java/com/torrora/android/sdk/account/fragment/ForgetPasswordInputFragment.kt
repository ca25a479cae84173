/*
 * Shows a password-reset form for an email fixed by the "data" argument, where the user asks for a
 * code and then submits the code and a new password through the presenter. Success and finish
 * requests post BACK on the default EventBus, and exit posts the no-argument message. Failures
 * arrive either as a tip (onFailed) or as an error that also hides the tip (showError).
 */
package com.torrora.android.sdk.account.fragment

import android.view.View
import android.widget.ImageButton
import com.torrora.android.sdk.R
import com.torrora.android.sdk.account.presenter.ForgetPasswordInputPresenter
import com.torrora.android.sdk.account.view.ForgetPasswordInputView
import com.torrora.android.sdk.event.EventMessage2
import com.torrora.android.sdk.mvp.BaseMvpFragment
import com.torrora.android.sdk.ui.fragment.widget.EmailInputView
import org.greenrobot.eventbus.EventBus

class ForgetPasswordInputFragment : BaseMvpFragment<ForgetPasswordInputView, ForgetPasswordInputPresenter>(), ForgetPasswordInputView {
    private lateinit var emailView: EmailInputView

    companion object {
        fun newInstance(): ForgetPasswordInputFragment {
            return ForgetPasswordInputFragment()
        }

        private val exitClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2())
        }

        private val backClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2(EventMessage2.BACK))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_forget_password_code_password_input
    }

    override fun onFinishRequested() {
        EventBus.getDefault().post(EventMessage2(EventMessage2.BACK))
    }

    override fun onVerifySuccess() {
        hideLoading()
        EventBus.getDefault().post(EventMessage2(EventMessage2.BACK))
    }

    override fun onDataLoaded() {
    }

    override fun onNoData() {
    }

    override fun onFailed(msg: String) {
        hideLoading()
        emailView.showTip(msg)
    }

    override fun initView(view: View) {
        // Read once here and captured by both listeners, so the email cannot be edited on this
        // screen; a missing argument sends "" to the presenter.
        val email = arguments?.getString("data") ?: ""
        emailView = EmailInputView(view)
        emailView.setOnSendCodeClickListener(View.OnClickListener {
            presenter.sendCode(email)
        })
        emailView.setOnSubmitClickListener(View.OnClickListener {
            // The loading shown here is hidden by onVerifySuccess or onFailed.
            showLoading()
            presenter.resetPassword(email, emailView.getCode(), emailView.getPassword())
        })
        view.findViewById<ImageButton>(R.id.ib_exit).setOnClickListener(exitClickListener)
        view.findViewById<ImageButton>(R.id.ib_back).setOnClickListener(backClickListener)
    }

    override fun createPresenter(): ForgetPasswordInputPresenter {
        return ForgetPasswordInputPresenter(this)
    }

    override fun showError(msg: String) {
        emailView.showError(msg)
        emailView.hideTip()
    }
}

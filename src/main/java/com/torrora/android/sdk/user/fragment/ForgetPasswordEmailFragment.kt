/*
 * Shows the first step of password recovery, where the user types an email and
 * ForgetPasswordEmailPresenter sends a code to it. On success, sendEmailCode posts CODE_SENT
 * carrying that email on the EventBus, while errors and stopped loading are shown on the
 * EmailInputView. It builds on BaseMvpFragment directly rather than on BaseEmailFragment and
 * defines no setupPage.
 */
package com.torrora.android.sdk.user.fragment

import android.view.View
import android.widget.ImageButton
import com.torrora.android.sdk.R
import com.torrora.android.sdk.event.EventMessage
import com.torrora.android.sdk.user.fragment.widget.EmailInputView
import com.torrora.android.sdk.user.presenter.ForgetPasswordEmailPresenter
import com.torrora.android.sdk.user.view.ForgetPasswordEmailView
import com.torrora.android.sdk.mvp.BaseMvpFragment
import org.greenrobot.eventbus.EventBus

class ForgetPasswordEmailFragment :
    BaseMvpFragment<ForgetPasswordEmailView, ForgetPasswordEmailPresenter>(),
    ForgetPasswordEmailView {

    companion object {
        fun newInstance(): ForgetPasswordEmailFragment {
            return ForgetPasswordEmailFragment()
        }
    }

    private lateinit var emailView: EmailInputView

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_forget_password_email_input
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Posts SHOWN each time the page becomes visible.
        EventBus.getDefault().post(EventMessage(EventMessage.SHOWN))
    }

    override fun bindViews(view: View) {
        this.emailView = EmailInputView(view).apply {
            setOnSubmitClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideKeyboard()
                    // Only the email is read here; sendEmailCode reads the widget's email again
                    // when it reports success.
                    presenter.sendCode(emailView.email)
                }
            })
        }

        view.findViewById<ImageButton>(R.id.ib_exit).setOnClickListener(ExitClickListener)
        view.findViewById<ImageButton>(R.id.ib_back).setOnClickListener(BackClickListener)

    }

    /**
     * Clears the loading dialog first, then shows the error through the widget's send-error
     * display.
     */
    override fun showError(error: String) {
        dismissLoading()
        emailView.showSendError(error)
    }

    /**
     * Stops both the fragment's loading dialog and the widget's own loading indicator.
     */
    override fun hideLoading() {
        dismissLoading()
        emailView.stopLoading()
    }

    override fun sendEmailCode() {
        dismissLoading()
        // Passes the email that was just used with CODE_SENT, so a subscriber can go on with that
        // same address.
        EventBus.getDefault().post(EventMessage(EventMessage.CODE_SENT, emailView.email))
    }

    override fun createPresenter(): ForgetPasswordEmailPresenter {
        return ForgetPasswordEmailPresenter(this)
    }

    override fun initData() {}
}

/*
 * Shows the page that binds a guest account by registering an email and password. bindViews wires
 * the input widget to BindByRegisterPresenter, which sends the code or performs the bind and
 * reports back through setupPage, onRequestFailed and showError. A BIND_SHOWN event goes out on
 * the EventBus on each show, and an optional "data" argument pre-fills the email and picks the tip
 * text.
 */
package com.torrora.android.sdk.user.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.event.EventMessage
import com.torrora.android.sdk.user.fragment.widget.EmailInputView
import com.torrora.android.sdk.user.presenter.BindByRegisterPresenter
import com.torrora.android.sdk.user.view.BindByRegisterView
import org.greenrobot.eventbus.EventBus

class BindByRegisterFragment : BaseEmailFragment<BindByRegisterView, BindByRegisterPresenter>(),
    BindByRegisterView {
    companion object {
        fun newInstance(): BindByRegisterFragment {
            return BindByRegisterFragment()
        }
    }

    /**
     * Set in bindViews; the click listeners and the presenter callbacks all read it, so none of
     * them may run before bindViews.
     */
    private lateinit var emailView: EmailInputView

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_login_guest_bind_by_register
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Posts BIND_SHOWN on every show.
        EventBus.getDefault().post(EventMessage(EventMessage.BIND_SHOWN))
    }

    override fun bindViews(view: View) {
        this.emailView = EmailInputView(view).apply {
            setOnSubmitClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideKeyboard()
                    // Reads the three fields at click time, so edits made after a failed attempt
                    // are what get sent.
                    presenter.bindByRegister(emailView.email, emailView.password, emailView.confirmPassword)
                }
            })
            setOnSendClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.sendCode(emailView.email)
                }
            })
        }

        view.findViewById<ImageButton>(R.id.ib_exit).setOnClickListener(ExitClickListener)
        view.findViewById<ImageButton>(R.id.ib_back).setOnClickListener(BackClickListener)

        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        // A missing argument and an empty string both take the blank-email branch with the desc_2
        // tip.
        val emailAddress = arguments?.getString("data") ?: ""
        if (TextUtils.isEmpty(emailAddress)) {
            emailView.emailEditText.setText("")
            tvTips?.text = getString(R.string.qg_register_bind_desc_2)
        } else {
            emailView.emailEditText.setText(emailAddress)
            // Only the portrait layout contains the tv_portrait_flag view
            if (view.findViewById<TextView>(R.id.tv_portrait_flag) != null) {
                tvTips?.text = getString(R.string.qg_register_bind_desc_1)
            } else {
                tvTips?.text = getString(R.string.qg_register_bind_desc_1_land)
            }
        }
    }


    override fun setupPage() {
        dismissLoading()
        setupInputs()
    }

    override fun onRequestFailed(code: Int, msg: String) {
        dismissLoading()
        // Code 40045 is shown under the email field with the had-register text; every other code
        // passes the server message to the widget's general showError.
        if (40045 == code) {
            emailView.showEmailError(getString(R.string.qg_register_error_had_register))
        } else {
            emailView.showError(msg)
        }
    }

    /**
     * Unlike onRequestFailed, this puts the message on the email field and ends input, without
     * dismissing the loading state.
     */
    override fun showError(msg: String) {
        emailView.showEmailError(msg)
        emailView.finishInput()
    }

    override fun onRequestStart() {}

    override fun initData() {}

    override fun createPresenter(): BindByRegisterPresenter {
        return BindByRegisterPresenter(this)
    }
}

/*
 * Shows an email-binding form where the user asks for a code and then submits email, code and
 * password through the presenter, which answers through the view callbacks below. All navigation
 * goes out as EventMessage2 posts on the default EventBus: BACK for the back button, finish
 * requests and a successful bind, and the no-argument message for exit. An email passed under the
 * "data" argument prefills the field and picks the tips text. initView must run before any
 * callback that touches emailView, since a lateinit read before assignment throws.
 */
package com.torrora.android.sdk.account.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.account.presenter.BindByRegisterPresenter
import com.torrora.android.sdk.account.view.BindByRegisterView
import com.torrora.android.sdk.event.EventMessage2
import com.torrora.android.sdk.mvp.BaseMvpFragment
import com.torrora.android.sdk.ui.fragment.widget.EmailInputView
import com.torrora.android.sdk.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class BindByRegisterFragment : BaseMvpFragment<BindByRegisterView, BindByRegisterPresenter>(), BindByRegisterView {
    private lateinit var emailView: EmailInputView
    /**
     * Nullable because findViewById may find no tv_tips; the safe calls below then skip setting
     * the tips text.
     */
    private var tipsView: TextView? = null

    companion object {
        fun newInstance(): BindByRegisterFragment {
            return BindByRegisterFragment()
        }

        private val backClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2(EventMessage2.BACK))
        }

        private val exitClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_user_center_bind_by_register
    }

    override fun onFinishRequested() {
        EventBus.getDefault().post(EventMessage2(EventMessage2.BACK))
    }

    override fun initView(view: View) {
        emailView = EmailInputView(view)
        emailView.setOnSendCodeClickListener(View.OnClickListener {
            // Reads the email currently typed, not the "data" argument, so edits the user makes
            // are used.
            presenter.sendCode(emailView.getEmail())
        })
        emailView.setOnSubmitClickListener(View.OnClickListener {
            // The loading shown here is hidden by onBindSuccess or showErrorWithCode.
            showLoading()
            presenter.bindAccount(emailView.getEmail(), emailView.getCode(), emailView.getPassword())
        })
        tipsView = view.findViewById(R.id.tv_tips)
        //将传递过来的邮箱填充到输入框
        val email = arguments?.getString("data") ?: ""
        // A missing argument and an empty one both land here, because the elvis default is "".
        if (TextUtils.isEmpty(email)) {
            emailView.getEmailInput().setText("")
            tipsView?.setText(getString(R.string.qg_register_bind_desc_2))
        } else {
            emailView.getEmailInput().setText(email)
            // Whether the layout has tv_portrait_flag decides between the portrait and landscape
            // wording of the same tip.
            if (view.findViewById<TextView>(R.id.tv_portrait_flag) != null) {
                tipsView?.setText(getString(R.string.qg_register_bind_desc_1))
            } else {
                tipsView?.setText(getString(R.string.qg_register_bind_desc_1_land))
            }
        }
        view.findViewById<ImageButton>(R.id.ib_back).setOnClickListener(backClickListener)
        view.findViewById<ImageButton>(R.id.ib_exit).setOnClickListener(exitClickListener)
    }

    override fun createPresenter(): BindByRegisterPresenter {
        return BindByRegisterPresenter(this)
    }

    override fun onDataLoaded() {

    }

    override fun onNoData() {
    }

    override fun showError(msg: String) {
        emailView.showError(msg)
        emailView.hideTip()
    }

    override fun onBindSuccess() {
        hideLoading()
        activity?.let {
            ToastUtil.show(it, getString(R.string.qg_bind_success_tips))
        }
        EventBus.getDefault().post(EventMessage2(EventMessage2.BACK))
    }

    override fun showErrorWithCode(code: Int, msg: String) {
        hideLoading()
        // Only code 40045 swaps the server message for a local already-registered error; any other
        // code shows the server's msg as a tip instead.
        if (40045 == code) {
            emailView.showError(getString(R.string.qg_register_error_had_register))
        } else {
            emailView.showTip(msg)
        }
    }
}

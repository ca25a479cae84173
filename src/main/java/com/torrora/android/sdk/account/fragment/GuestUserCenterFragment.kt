/*
 * Shows the guest user center, where the submit button shows loading and asks the presenter to
 * send a code for the typed email. The presenter then answers through the view callbacks: onSubmit
 * passes the email and password on, onBindRequested and onPasswordResetRequested post REGISTER or
 * FORGOT carrying the typed email, and onActionSuccess shows a toast and then either opens a web
 * page or goes back. Other buttons post navigation messages on the default EventBus, switch
 * account, or open a fixed URL. Back, exit and finish requests all post the no-argument message.
 */
package com.torrora.android.sdk.account.fragment

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.account.presenter.GuestUserCenterPresenter
import com.torrora.android.sdk.account.view.GuestUserCenterView
import com.torrora.android.sdk.event.EventMessage2
import com.torrora.android.sdk.extend.ExtendManager
import com.torrora.android.sdk.mvp.BaseMvpFragment
import com.torrora.android.sdk.ui.fragment.widget.EmailInputView
import com.torrora.android.sdk.user.activity.WebViewActivity
import com.torrora.android.sdk.utils.SignUtil
import com.torrora.android.sdk.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class GuestUserCenterFragment : BaseMvpFragment<GuestUserCenterView, GuestUserCenterPresenter>(), GuestUserCenterView {
    private lateinit var emailView: EmailInputView
    /**
     * Looked up without a safe call, so the layout must contain btn_register, unlike the views
     * looked up with ?. below.
     */
    private lateinit var registerButton: TextView

    companion object {
        fun newInstance(): GuestUserCenterFragment {
            return GuestUserCenterFragment()
        }

        private val registerClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2(EventMessage2.REGISTER))
        }

        /**
         * Here back and exit post the same message, unlike the bind and reset screens, where back
         * posts BACK.
         */
        private val backClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2())
        }

        private val exitClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2())
        }

        private val forgotPasswordClickListener = View.OnClickListener {
            EventBus.getDefault().post(EventMessage2(EventMessage2.FORGOT))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_user_center_index_for_guest
    }


    override fun onFinishRequested() {
        // Unlike the bind and reset screens, this one calls super before posting its exit message.
        super.onFinishRequested()
        EventBus.getDefault().post(EventMessage2())
    }

    override fun initView(view: View) {
        emailView = EmailInputView(view)
        emailView.setOnSubmitClickListener(View.OnClickListener {
            // Submit asks for a code rather than submitting directly; showError, showTip,
            // onBindRequested, onPasswordResetRequested and onActionSuccess each hide this
            // loading.
            showLoading()
            presenter.sendCode(emailView.getEmail())
        })
        registerButton = view.findViewById(R.id.btn_register)
        registerButton.setOnClickListener(registerClickListener)
        // Safe calls let a layout omit any of these views without failing.
        view.findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(backClickListener)
        view.findViewById<ImageButton>(R.id.ib_exit)?.setOnClickListener(exitClickListener)
        view.findViewById<Button>(R.id.btn_forgot_password)?.setOnClickListener(forgotPasswordClickListener)
        view.findViewById<Button>(R.id.btn_switch)?.setOnClickListener(View.OnClickListener {
            // EXIT is posted before switchAccount is called, and activity is passed even if it is
            // null.
            EventBus.getDefault().post(EventMessage2(EventMessage2.EXIT))

            SdkManager.getInstance().switchAccount(activity)
        })
        view.findViewById<TextView>(R.id.tv_url)?.setOnClickListener(View.OnClickListener {
            if (activity != null)
                SignUtil.openUrl(activity, "https://publisher.example")
        })
        // INVISIBLE keeps the row's space in the layout, so hiding the URL does not shift the
        // views around it.
        view.findViewById<View>(R.id.ll_url)?.visibility = if (ExtendManager.RegionConfig.shouldHideUrl()) View.INVISIBLE else View.VISIBLE
    }

    override fun createPresenter(): GuestUserCenterPresenter {
        return GuestUserCenterPresenter(this)
    }

    override fun onNoData() {
    }

    override fun showError(msg: String) {
        hideLoading()
        emailView.showError(msg)
    }

    override fun onSubmit() {
        // Does not touch loading, so the indicator from the submit click stays until a later
        // callback hides it.
        presenter.submit(emailView.getEmail(), emailView.getPassword())
    }

    override fun onBindRequested() {
        hideLoading()
        // Carries the email as typed now, so the next screen receives it together with the
        // REGISTER message.
        EventBus.getDefault().post(EventMessage2(EventMessage2.REGISTER, emailView.getEmail()))
    }

    override fun onPasswordResetRequested() {
        hideLoading()
        EventBus.getDefault().post(EventMessage2(EventMessage2.FORGOT, emailView.getEmail()))
    }

    override fun onActionSuccess() {
        hideLoading()
        activity?.let {
            ToastUtil.show(it, getString(R.string.qg_bind_success_tips))
        }
        // When WebViewActivity.url is set, that page opens and the host activity finishes.
        // Otherwise BACK is posted.
        if (!TextUtils.isEmpty(WebViewActivity.url)) {
            WebViewActivity.start(activity, WebViewActivity.url)
            activity?.finish()
        } else {
            EventBus.getDefault().post(EventMessage2(EventMessage2.BACK))
        }
    }

    override fun showTip(msg: String) {
        hideLoading()
        // Routes through showError, so a tip appears in the error style and not through
        // emailView.showTip.
        emailView.showError(msg)
    }

}

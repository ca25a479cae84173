/*
 * Hosts the SDK's account pages in one activity. The page extra picks the first fragment, and
 * events on the default EventBus then replace it, push it on the back stack, pop it or close the
 * activity. Every page fills android.R.id.content and gets its email as the "data" argument.
 * Registration lasts from onCreate to onDestroy, so events reach the activity only while it
 * exists.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.account.fragment.ForgetPasswordInputFragment;
import com.torrora.android.sdk.account.fragment.GuestUserCenterFragment;
import com.torrora.android.sdk.event.EventMessage;
import com.torrora.android.sdk.event.EventMessage2;
import com.torrora.android.sdk.manager.SDKDataManager;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.BaseMvpFragment;
import com.torrora.android.sdk.user.fragment.BindByRegisterFragment;
import com.torrora.android.sdk.user.fragment.ForgetPasswordCodePasswordFragment;
import com.torrora.android.sdk.user.fragment.ForgetPasswordEmailFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the SDK's screens, one page at a time, and moves between them on EventMessage and
 * EventMessage2. The login page, closed with no user signed in, reports login cancel.
 */
public class SdkActivity extends Activity {
    /**
     * Any other page value, including a missing extra, opens the guest user center.
     */
    public static final String PAGE_LOGIN = "login";
    public static final String PAGE_GUEST_CENTER = "guest_center";
    private static final String EXTRA_PAGE = "page";

    private String page;

    public static void open(Activity from, String page) {
        from.startActivity(new Intent(from, SdkActivity.class).putExtra(EXTRA_PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getIntent().getStringExtra(EXTRA_PAGE);
        EventBus.getDefault().register(this);
        // After a recreation the fragment manager restores the page and the back stack itself, so
        // adding the first page again would stack a second copy.
        if (savedInstanceState == null) {
            show(PAGE_LOGIN.equals(page) ? BindByRegisterFragment.Companion.newInstance() : GuestUserCenterFragment.Companion.newInstance(), null, false);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The isFinishing test stops a second report when finish runs twice. Only a login host
        // closed with no user data counts as a cancel.
        if (PAGE_LOGIN.equals(page) && !isFinishing() && SDKDataManager.getInstance().getUserData() == null) {
            QuickGameManager.getInstance().reportLogin(null, QGUserHolder.LOGIN_CANCEL);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getFragmentManager().findFragmentById(android.R.id.content);
        // Only a BaseMvpFragment page decides for itself. Any other page, or none, gets the
        // default handling, which pops the back stack or finishes.
        if (current instanceof BaseMvpFragment) {
            ((BaseMvpFragment<?, ?>) current).onFinishRequested();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getCode()) {
            case EventMessage.EXIT:
                finish();
                break;
            case EventMessage.BACK:
                back();
                break;
            // The code page is pushed, so back returns to the email page, and the event's data
            // carries the email on.
            case EventMessage.CODE_SENT:
                show(ForgetPasswordCodePasswordFragment.Companion.newInstance(), message.getData(), true);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage2 message) {
        switch (message.getCode()) {
            case EventMessage2.EXIT:
                finish();
                break;
            case EventMessage2.BACK:
                back();
                break;
            // Empty or null data means no email is known yet, so the email page comes first. With
            // an email, the input page opens directly.
            case EventMessage2.FORGOT:
                show(TextUtils.isEmpty(message.getData()) ? ForgetPasswordEmailFragment.Companion.newInstance()
                        : ForgetPasswordInputFragment.Companion.newInstance(), message.getData(), true);
                break;
            case EventMessage2.REGISTER:
                // The qualified name picks the account package's BindByRegisterFragment, not the
                // imported user-package class used for the login page.
                show(com.torrora.android.sdk.account.fragment.BindByRegisterFragment.Companion.newInstance(), message.getData(), true);
                break;
            default:
                break;
        }
    }

    private void back() {
        // With nothing to pop, the first page is showing, so BACK closes the activity, and finish
        // may then report a login cancel.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /** Shows a page with its data (an email, or null) as the "data" argument. */
    private void show(Fragment fragment, String data, boolean addToBackStack) {
        Bundle args = new Bundle();
        args.putString("data", data);
        fragment.setArguments(args);
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}

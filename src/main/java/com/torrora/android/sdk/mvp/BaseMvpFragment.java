/*
 * Navigation leaves through EventMessage posts on the default EventBus: exit, or back from a
 * button or the back key. One ProgressDialog per fragment, made on the first showLoading and then
 * reused, covers the page while work runs; hideLoading and dismissLoading do the same thing.
 */
package com.torrora.android.sdk.mvp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.torrora.android.sdk.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * A screen of the SDK: inflates its layout, makes its presenter, then lets the page set up its views
 * (initView, bindViews, initData) and tells it each time it shows (onFragmentShow).
 */
public abstract class BaseMvpFragment<V, P> extends Fragment {
    /**
     * Null until onCreateView makes it.
     */
    protected P presenter;
    private ProgressDialog loading;

    /** Close the SDK screen. */
    protected final View.OnClickListener ExitClickListener = v -> EventBus.getDefault().post(new EventMessage());
    /** Go back a page. */
    protected final View.OnClickListener BackClickListener = v -> EventBus.getDefault().post(new EventMessage(EventMessage.BACK));

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Made before the setup hooks so that initView, bindViews and initData can already use it.
        presenter = createPresenter();
        initView(view);
        bindViews(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another activity, so per-show work belongs
        // in onFragmentShow.
        onFragmentShow();
    }

    public void initView(View view) {
    }

    public void bindViews(View view) {
    }

    public void initData() {
    }

    public void onFragmentShow() {
    }

    public void onDataLoaded() {
    }

    public void onNoData() {
    }

    /** The system back key: by default the keyboard goes and the page goes back. */
    public void onFinishRequested() {
        hideKeyboard();
        EventBus.getDefault().post(new EventMessage(EventMessage.BACK));
    }

    public void showLoading() {
        // A detached fragment has no activity to build a dialog on, so the call is skipped.
        if (getActivity() == null) return;
        if (loading == null) {
            loading = new ProgressDialog(getActivity());
            // Not cancelable: only dismissLoading ends it, not a back press or a tap outside.
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoading() {
        // Does nothing when no dialog was made or it is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void hideKeyboard() {
        // getView is null before onCreateView and after the view is destroyed, and then there is
        // nothing to hide.
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Looks up the code input in the fragment's current view on every call instead of keeping a
 * reference. When getView is null, before the view exists or after it is gone, getCode returns an
 * empty string and setupInputs does nothing.
 */
package com.torrora.android.sdk.user.fragment;

import android.view.View;
import android.widget.EditText;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.mvp.BaseMvpFragment;

/**
 * A page where the user types the code that was sent to their email.
 */
public abstract class BaseEmailFragment<V, P> extends BaseMvpFragment<V, P> {

    private EditText codeInput() {
        View view = getView();
        return view == null ? null : view.findViewById(R.id.et_code);
    }

    public String getCode() {
        EditText input = codeInput();
        return input == null ? "" : input.getText().toString().trim();
    }

    /** Once a code has been sent, the code input is cleared for it and takes the focus. */
    protected void setupInputs() {
        EditText input = codeInput();
        if (input != null) {
            input.setText("");
            input.requestFocus();
        }
    }
}

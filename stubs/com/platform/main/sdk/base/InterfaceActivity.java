/*
 * Stand-in for the channel SDK's activity interface: the lifecycle and key calls that SDKTools hands on.
 */
package com.platform.main.sdk.base;

import android.app.NativeActivity;
import android.view.KeyEvent;

public interface InterfaceActivity {
    void onCreate(NativeActivity activity);
    void onDestroy();
    void onPause();
    void onResume();
    void onKeyDown(int keyCode, KeyEvent event);
}

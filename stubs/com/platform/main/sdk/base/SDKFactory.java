/*
 * Stand-in for the channel SDK's factory: its SDK records each call it gets, in order, as "name" or
 * "onKeyDown:code".
 */
package com.platform.main.sdk.base;

import android.app.NativeActivity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class SDKFactory {
    public static final List<String> calls = new ArrayList<>();

    public static InterfaceActivity getSDK() {
        return new InterfaceActivity() {
            public void onCreate(NativeActivity activity) { calls.add("onCreate"); }
            public void onDestroy() { calls.add("onDestroy"); }
            public void onPause() { calls.add("onPause"); }
            public void onResume() { calls.add("onResume"); }
            public void onKeyDown(int keyCode, KeyEvent event) { calls.add("onKeyDown:" + keyCode); }
        };
    }
}

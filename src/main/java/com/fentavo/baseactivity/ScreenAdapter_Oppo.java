/*
 * Reports a notch when the package manager advertises the vendor system feature checked below, and
 * false on any exception; the size and hide queries keep the base defaults.
 */
package com.fentavo.baseactivity;

import android.app.Activity;
import android.util.Log;

public class ScreenAdapter_Oppo extends ScreenAdapter {

    public ScreenAdapter_Oppo(Activity activity, String logTag) {
        super(activity, logTag);
    }

	// 判断OPPO手机机型是否是刘海屏
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ret = this.activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Log.e(this.logTag, "isNotchScreen Oppo:" + ret);
        } catch (Exception e) {
            Log.e(this.logTag, "isNotchScreen Oppo Exception: " + e.getMessage());
        } finally {
        }
        return ret;
    }
}

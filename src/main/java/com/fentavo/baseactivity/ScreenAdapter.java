/*
 * Answers notch-screen queries with defaults of no notch, no hidden notch and a zero size, and
 * chooses a subclass through a factory keyed on API level and manufacturer. Subclasses override
 * only the queries they can answer and inherit these defaults for the rest.
 */
package com.fentavo.baseactivity;

import android.app.Activity;
import android.os.Build;

public class ScreenAdapter {
    protected Activity activity;
    protected String logTag;

    public ScreenAdapter(Activity activity, String logTag) {
        this.activity = activity;
        this.logTag = logTag;
    }

    public boolean isNotchScreen() {
        return false;
    }

    public boolean isHideNotch() {
        return false;
    }

    /**
     * The array is ordered {width, height}; the subclasses keep the same order, as their log lines
     * show.
     */
    public int[] getNotchSize() {
        return new int[]{0, 0};
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufaturer() {
        return Build.MANUFACTURER;
    }

    public static int getAndroidSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * API 28 and above always gets ScreenAdapter_AndroidP, whatever the manufacturer. Below that,
     * the upper-cased manufacturer is matched by substring in the order listed and the first match
     * wins; anything unmatched gets the base defaults.
     */
    public static ScreenAdapter createScreenAdapter(Activity activity, String logTag) {
        String manufaturer = ScreenAdapter.getManufaturer().toUpperCase();
        if (ScreenAdapter.getAndroidSdkInt() >= 28) {
            return new ScreenAdapter_AndroidP(activity, logTag);
        } else if (manufaturer.contains("HUAWEI")) {
            return new ScreenAdapter_Huawei(activity, logTag);
        } else if (manufaturer.contains("XIAOMI")) {
            return new ScreenAdapter_Xiaomi(activity, logTag);
        } else if (manufaturer.contains("VIVO")) {
            return new ScreenAdapter_Vivo(activity, logTag);
        } else if (manufaturer.contains("OPPO")) {
            return new ScreenAdapter_Oppo(activity, logTag);
        } else {
            return new ScreenAdapter(activity, logTag);
        }
    }
}

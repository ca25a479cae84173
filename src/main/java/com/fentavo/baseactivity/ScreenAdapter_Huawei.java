/*
 * Answers notch queries for the matching manufacturer below API 28: presence and size come from
 * the vendor class HwNotchSizeUtil, loaded through reflection, and the hidden state comes from a
 * secure setting. Each query catches every failure, logs it and returns the base default, so
 * devices without the vendor class report no notch.
 */
package com.fentavo.baseactivity;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenAdapter_Huawei extends ScreenAdapter {

    /**
     * Secure-settings key read by isHideNotch, which treats a stored value of 1 as hidden.
     */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    public ScreenAdapter_Huawei(Activity activity, String logTag) {
        super(activity, logTag);
    }

    // 判断华为手机机型是否是刘海屏
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader classLoader = this.activity.getClassLoader();
            // The class is looked up by name at runtime, so nothing here links against the vendor
            // library; the class object is passed as the invoke receiver, which reflection ignores
            // for static methods.
            Class huaweiUtilClz = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreenMethod = huaweiUtilClz.getMethod("hasNotchInScreen");
            ret = (Boolean) hasNotchInScreenMethod.invoke(huaweiUtilClz);
            Log.e(this.logTag, "isNotchScreen Huawei:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(this.logTag, "isNotchScreen Huawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(this.logTag, "isNotchScreen Huawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(this.logTag, "isNotchScreen Huawei Exception: " + e.getMessage());
        } finally {

        }
        return ret;
    }

    public int[] getNotchSize() {
        int[] ret = new int[]{0,0};
        try {
            ClassLoader classLoader = this.activity.getClassLoader();
            Class huaweiUtilClz = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSizeMethod = huaweiUtilClz.getMethod("getNotchSize");
            // The vendor array replaces the {0, 0} default only when the call succeeds, and the
            // finally block logs whichever array ret holds by then.
            ret = (int[]) getNotchSizeMethod.invoke(huaweiUtilClz);
        } catch (ClassNotFoundException e) {
            Log.e(this.logTag, "getNotchSize Huawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(this.logTag, "getNotchSize Huawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(this.logTag, "getNotchSize Huawei Exception: " + e.getMessage());
        } finally {
            Log.e(this.logTag, "getNotchSize Huawei width:" + ret[0] + ", height:" + ret[1]);
        }
        return ret;
    }

    public boolean isHideNotch() {
        boolean ret = false;
        try {
            // A missing key reads as the default 0, which counts as shown; only a value of exactly
            // 1 counts as hidden.
            int val = Settings.Secure.getInt(this.activity.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
            if (val == 0x1) {
                ret = true;
            }
            Log.e(this.logTag, "isHideNotch Huawei:" + ret);
        } catch (Exception e) {
            Log.e(this.logTag, "isHideNotch Huawei Exception: " + e.getMessage());
        }
        return ret;
    }

}

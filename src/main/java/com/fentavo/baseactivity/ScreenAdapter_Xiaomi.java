/*
 * Answers ScreenAdapter's notch queries for one vendor's system by reading a hidden system
 * property, two framework dimension resources and a global setting through the activity given to
 * the base constructor. Each query catches its own exceptions, logs the result under the base
 * class's log tag and falls back to a no-notch answer: false, or a size of zero.
 */
package com.fentavo.baseactivity;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 小米
 */
public class ScreenAdapter_Xiaomi extends ScreenAdapter {
    public ScreenAdapter_Xiaomi(Activity activity, String logTag) {
        super(activity, logTag);
    }

    /**
     * 小米刘海屏判断
     */
    @Override
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            // android.os.SystemProperties is not public API, so its static get(String) is reached
            // through reflection; a missing class or method lands in the catch blocks below and
            // leaves ret false.
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = "ro.miui.notch";
            Method get = SystemProperties.getMethod("get", typeArgs);
            // get is static, so the class object passed as the receiver is ignored; only a value
            // exactly equal to "1" marks a notch.
            Object obj = get.invoke(SystemProperties, valueArgs);
            if (obj != null && "1".equals(obj)) {
                ret = true;
            }
            Log.e(logTag, "isNotchScreen Xiaomi:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "error isNotchScreen Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "error isNotchScreen Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "error isNotchScreen Xiaomi Exception:" + e.getMessage());
        } finally {
            // Returning from finally hands back ret on every path, so no exception from the try
            // block reaches the caller.
            return ret;
        }
    }

    /**
     * 小米刘海屏尺寸获取
     */
    @Override
    public int[] getNotchSize() {
        // Index 0 holds the width and index 1 the height, in pixels; a dimension the framework
        // does not define (getIdentifier returns 0) leaves its slot at 0.
        int[] ret = new int[]{0, 0};
        try {
            int resourceId = -1;
            resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                ret[1] = activity.getResources().getDimensionPixelSize(resourceId);
            }
            resourceId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId > 0) {
                ret[0] = activity.getResources().getDimensionPixelSize(resourceId);
            }
            Log.e(logTag, "getNotchSize Xiaomi width:" + ret[0] + ", height:" + ret[1]);
        } catch (Exception e) {
            Log.e(logTag, "error getNotchSize Xiaomi Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }

    /**
     * 小米隐藏凹槽区域方法
     * 取值为1，不使用凹槽区域
     * 取值为0，使用凹槽区域
     */
    @Override
    public boolean isHideNotch() {
        boolean ret = false;
        try {
            // A missing setting reads as the default 0, so the notch area counts as in use.
            if (Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1) {
                ret = true;
            }
            Log.e(logTag, "isHideNotch Xiaomi:" + ret);
        } catch (Exception e) {
            Log.e(logTag, "error isHideNotch Xiaomi Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }
}

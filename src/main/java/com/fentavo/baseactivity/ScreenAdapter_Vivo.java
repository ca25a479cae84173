/*
 * Reports a notch by calling the vendor class FtFeature through reflection with the
 * NOTCH_IN_SCREEN_VIVO flag, and leaves the size and hide queries at the base defaults.
 */
package com.fentavo.baseactivity;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenAdapter_Vivo extends ScreenAdapter {
	
	private static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽
	
    public ScreenAdapter_Vivo(Activity activity, String logTag) {
        super(activity, logTag);
    }
    
    // 判断vivo手机机型是否是刘海屏
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader classLoader = this.activity.getClassLoader();
            Class clazz = classLoader.loadClass("android.util.FtFeature");
            Method get = clazz.getMethod("isFeatureSupport", Integer.TYPE);
            // The result is converted to a string and compared with TRUE after upper-casing, so a
            // Boolean true counts. Any other result, or any failure in the class lookup or the
            // call, leaves false.
            Object invoke = get.invoke(clazz, NOTCH_IN_SCREEN_VIVO);
            Log.e(this.logTag, "NOTCH_IN_SCREEN_VIVO:" + invoke.toString());
            if (invoke != null) {
                ret = invoke.toString().toUpperCase().equals("TRUE");
            }
            Log.e(this.logTag, "isNotchScreen Vivo:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(this.logTag, "isNotchScreen Vivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(this.logTag, "isNotchScreen Vivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e(this.logTag, "isNotchScreen Vivo Exception: " + e.getMessage());
        } finally {
        }
        return ret;
    }
}

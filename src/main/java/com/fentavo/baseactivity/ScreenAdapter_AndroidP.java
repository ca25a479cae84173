/*
 * Answers notch queries on API 28 and above from the platform's DisplayCutout, read from the
 * window's root insets. The constructor switches the window's cutout layout mode on the UI thread,
 * and each query reads the cutout again, so answers follow the current attachment and orientation.
 * Any failure, including insets that are not yet available, makes the queries report no notch and
 * a zero size.
 */
package com.fentavo.baseactivity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowManager;

import java.util.List;

public class ScreenAdapter_AndroidP extends ScreenAdapter {

    public ScreenAdapter_AndroidP(Activity activity, String logTag) {
        super(activity, logTag);
        // runOnUiThread runs at once when called on the UI thread and posts otherwise, so the mode
        // may be applied only after the constructor returns.
        this.activity.runOnUiThread(new  Runnable(){

            @Override
            public void run()
            {
                WindowManager.LayoutParams lp = ScreenAdapter_AndroidP.this.activity.getWindow().getAttributes();
                //设置页面延伸到刘海区显示
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                ScreenAdapter_AndroidP.this.activity.getWindow().setAttributes(lp);
            }});
    }

    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            // getRootWindowInsets returns null before the decor view is attached; the resulting
            // exception is caught and false is reported. A cutout counts only when it has at least
            // one bounding rect.
            DisplayCutout dc = this.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (dc != null) {
                List<Rect> rs = dc.getBoundingRects();
                if (rs != null && rs.size() > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.logTag, "isNotchScreen AndroidP Exception: " + e.getMessage());
        } finally {
            Log.e(this.logTag, "isNotchScreen AndroidP:" + ret);
        }
        return ret;
    }

    /**
     * Width stays 0, and height is the larger inset on the short edges for the current
     * orientation. For example, portrait with top 80 and bottom 0 gives {0, 80}, and landscape
     * with left 0 and right 80 also gives {0, 80}.
     */
    public int[] getNotchSize() {
        int[] ret = new int[]{0, 0};
        try {
            DisplayCutout dc = this.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (dc != null) {
                int paddingTop = dc.getSafeInsetTop();
                int paddingBottom = dc.getSafeInsetBottom();
                int paddingLeft = dc.getSafeInsetLeft();
                int paddingRight = dc.getSafeInsetRight();
                Configuration cfg = this.activity.getResources().getConfiguration();
                if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ret[1] = Math.max(paddingTop, paddingBottom);
                } else {
                    ret[1] = Math.max(paddingLeft, paddingRight);
                }

                Log.e(this.logTag, "getNotchSize AndroidP top:" + paddingTop + ", bottom:" + paddingBottom + ", left:" + paddingLeft + ", right:" + paddingRight + ", orientation:" + cfg.orientation);
            }
        } catch (Exception e) {
            Log.e(this.logTag, "getNotchSize AndroidP Exception: " + e.getMessage());
        }
        Log.e(this.logTag, "getNotchSize AndroidP width:" + ret[0] + ", height:" + ret[1]);
        return ret;
    }
}

/*
 * A null activity counts as finishing, so callers can skip UI work without a separate null check.
 */
package com.torrora.android.sdk.util;

import android.app.Activity;

public class ActivityUtil {
    /** True when the activity is gone or on its way out. */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}

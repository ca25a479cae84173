/*
 * Offers account switching as one call on one eager instance. Logout empties the saved session, so
 * the login() that follows opens the login page.
 */
package com.torrora.android.sdk;

import android.app.Activity;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** Signs the current user out, then asks for a sign-in again. */
    public void switchAccount(Activity activity) {
        QuickGameManager.getInstance().logout(activity);
        QuickGameManager.getInstance().login(activity);
    }
}

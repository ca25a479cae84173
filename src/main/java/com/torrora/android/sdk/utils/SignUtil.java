/*
 * Hands a URL to whichever app handles ACTION_VIEW for it. NEW_TASK lets a non-activity context
 * start it, and startActivity throws when no app can handle the URL.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SignUtil {
    /** Opens the page in the device's browser. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

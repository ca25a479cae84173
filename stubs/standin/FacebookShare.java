/*
 * Stand-in for Facebook's share dialog: keeps the shared bitmap and reports the share as posted.
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.FacebookCallback;

public class FacebookShare {
    public static Bitmap lastShared;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void shareBitmap(Activity activity, Bitmap bitmap, FacebookCallback callback) {
        lastShared = bitmap;
        System.out.println("FacebookShare bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        callback.onSuccess("post-" + System.identityHashCode(bitmap));
    }
}

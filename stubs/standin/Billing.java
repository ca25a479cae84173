/*
 * Stand-in for the app store's billing: every purchase answers unpaid, unless a test's own call to
 * setPaid(true) says otherwise.
 */
package standin;

import android.app.Activity;

public class Billing {
    public interface Listener {
        void onPurchased(String purchaseToken);

        void onUnpaid(String reason);
    }

    private static boolean paid = false;

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void purchase(Activity activity, String goodsId, String sdkOrder, Listener listener) {
        System.out.println("Billing purchase " + goodsId + " for " + sdkOrder + (paid ? ": paid" : ": unpaid"));
        if (paid) {
            listener.onPurchased("purchase-" + sdkOrder);
        } else {
            listener.onUnpaid("user canceled");
        }
    }
}

/*
 * Acts as the single entry point the game calls, kept as one eager instance whose fields hold the
 * init callback and the app context. Sign-in reads the saved uid and token from the qg_sdk
 * preferences and either replays them or opens the login page. A successful reply goes through
 * onSignedIn into SDKDataManager and the preferences, then on to the game's callback. Payment
 * needs that signed-in user: it posts the session, order and role fields as one body, then hands
 * the returned sdkOrder to the store purchase. Call init first, because onSignedIn writes the
 * preferences through the context that init keeps.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.extend.ExtendManager;
import com.torrora.android.sdk.firebase.FirebaseManager;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.http.HttpClient;
import com.torrora.android.sdk.manager.SDKDataManager;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.user.activity.SdkActivity;
import com.torrora.android.sdk.user.activity.WebViewActivity;
import com.torrora.android.sdk.utils.log.QGLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.Billing;
import standin.FacebookShare;
import standin.Push;
import standin.Tracking;

/**
 * The SDK's hub: sign-in and the session, payment, role info, events, push, share and the extended
 * platform pages. Results come back on the main thread through the callbacks given to init and pay.
 */
public class QuickGameManager {
    private static final String SDK_VERSION = "3.2.1";
    private static final String CHANNEL_ID = "google";
    /**
     * Name of the private preference file that keeps uid and token between runs, along with the
     * fallback deviceId.
     */
    private static final String PREFS = "qg_sdk";

    /**
     * Game-side listener set by init; a login result comes with a QGUserHolder state code, and a
     * failed sign-in passes a null user.
     */
    public interface SDKCallback {
        void onLoginFinished(QGUserData userData, QGUserHolder userState);

        void onInitFinished(boolean success, String msg);

        void onLogout();

        void onGooglePlaySub(String goodsId, String sdkOrder, boolean subFlag, boolean extraFlag);
    }

    /**
     * Per-order payment listener: orderId and goodsId echo the game's QGOrderInfo, and sdkOrder is
     * the platform's order id taken from the order reply.
     */
    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String goodsId, String sdkOrder, String extra);

        void onPayFailed(String orderId, String goodsId, String error);

        void onPayCancel(String orderId, String goodsId, String error);
    }

    private static final QuickGameManager INSTANCE = new QuickGameManager();

    /**
     * Null until init; reportLogin and logout check it, so results that arrive before init are
     * dropped.
     */
    private SDKCallback callback;
    private Context appContext;
    /**
     * One-way flag that nothing here ever clears.
     */
    private boolean initialized;
    /**
     * Set by setFirbMsgCallback; getFirebaseToken answers only through it.
     */
    private HWFirebaseCallback firebaseCallback;
    private final FirebaseManager firebaseManager = new FirebaseManager();

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every platform path is appended to HttpClient.baseUrl; for example, "/pay/v1/public/order"
     * becomes the base followed by that path.
     */
    private static String api(String path) {
        return HttpClient.baseUrl + path;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        SDKDataManager.getInstance().setProductCode(productCode);
        this.callback = callback;
        // The application context outlives the activity, and onSignedIn later writes the
        // preferences through it.
        appContext = activity.getApplicationContext();
        // A repeat call has already taken the new product code and callback above, and then only
        // reports success again.
        if (initialized) {
            callback.onInitFinished(true, "已初始化");
            return;
        }
        initialized = true;
        callback.onInitFinished(true, "初始化成功");
    }

    // ---------------------------------------------------------------- sign-in

    /** Signs in again with the saved session, or else shows the login page. */
    public void login(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        String uid = prefs.getString("uid", null);
        String token = prefs.getString("token", null);
        // Both values must be saved; a half-saved session counts as none and goes to the login
        // page.
        if (uid == null || token == null) {
            openLoginPage(activity);
            return;
        }
        // The body is just uid and token and carries no productCode, unlike the guest route.
        signIn(activity, "/account/v1/public/session/login", session(uid, token));
    }

    /** Signs a guest in by this device's id. */
    public void freeLogin(Activity activity) {
        JSONObject body = new JSONObject();
        try {
            // The product code comes from init; before init it is null, and JSONObject.put drops a
            // null value, so only deviceId would be sent.
            body.put("productCode", SDKDataManager.getInstance().getProductCode()).put("deviceId", deviceId(activity));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        signIn(activity, "/account/v1/public/guest/login", body);
    }

    /**
     * Shared by both sign-in routes; HttpClient answers on the main thread, so these callbacks
     * call the game's listener directly.
     */
    private void signIn(final Context context, String path, JSONObject body) {
        HttpClient.post(api(path), body, new HttpClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // tellGame is true here, so the game's onLoginFinished fires after the user is
                // stored.
                onSignedIn(QGUserData.fromJson(data), true);
            }

            @Override
            public void onFailure(int code, String msg) {
                QGLog.e("login failed " + code + " " + msg);
                // On code 40101 the stored pair is wiped, so the next login() finds no uid and
                // token and opens the login page instead of replaying them.
                if (code == 40101) {
                    clearSession(context);
                }
                // Every failure, 40101 or not, reaches the game as LOGIN_FAIL with a null user.
                reportLogin(null, QGUserHolder.LOGIN_FAIL);
            }
        });
    }

    /** Keeps a signed-in user as the SDK's user and its session; the game hears of it when told to. */
    public void onSignedIn(QGUserData user, boolean tellGame) {
        // The in-memory user is what pay, submitRoleInfo, enterUserCenter and session() test for a
        // signed-in state.
        SDKDataManager.getInstance().setUserData(user);
        // The pair is also saved so that login() in a later run can replay it; appContext must
        // already be set by init.
        prefs(appContext).edit().putString("uid", user.getUid()).putString("token", user.getToken()).apply();
        // With false, the user is stored and saved but the game's onLoginFinished is not called.
        if (tellGame) {
            reportLogin(user, QGUserHolder.LOGIN_SUCCESS);
        }
    }

    /**
     * Wraps stateCode in a new QGUserHolder for the game; with no init callback, the report is
     * dropped.
     */
    public void reportLogin(QGUserData user, int stateCode) {
        if (callback != null) {
            callback.onLoginFinished(user, new QGUserHolder(stateCode));
        }
    }

    public void logout(Activity activity) {
        // The session is cleared before the game hears onLogout, so a login() made inside that
        // callback opens the login page.
        clearSession(activity);
        if (callback != null) {
            callback.onLogout();
        }
    }

    /**
     * Clears memory and the saved pair but keeps the saved deviceId, so a guest keeps the same
     * fallback id after logout.
     */
    private void clearSession(Context context) {
        SDKDataManager.getInstance().setUserData(null);
        prefs(context).edit().remove("uid").remove("token").apply();
    }

    private void openLoginPage(Activity activity) {
        SdkActivity.open(activity, SdkActivity.PAGE_LOGIN);
    }

    /** The user center is for a signed-in guest, who can bind an email there. */
    public void enterUserCenter(Activity activity) {
        QGUserData user = SDKDataManager.getInstance().getUserData();
        // A signed-out user and a signed-in non-guest are both turned away with only a log line.
        if (user == null || !user.isGuest()) {
            QGLog.e("enterUserCenter: no guest signed in");
            return;
        }
        SdkActivity.open(activity, SdkActivity.PAGE_GUEST_CENTER);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * ANDROID_ID comes first. When it is null or empty, a random UUID is made once and saved under
     * deviceId, so later calls return that value until the app's data is cleared.
     */
    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            SharedPreferences prefs = prefs(context);
            id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("deviceId", id).apply();
            }
        }
        return id;
    }

    /** The signed-in user's uid and token as a request body; empty when signed out. */
    public static JSONObject session() {
        QGUserData user = SDKDataManager.getInstance().getUserData();
        // Returns a fresh object on every call, so callers may add their own fields. When signed
        // out it returns {}, and the request then carries no uid or token.
        return user == null ? new JSONObject() : session(user.getUid(), user.getToken());
    }

    private static JSONObject session(String uid, String token) {
        try {
            return new JSONObject().put("uid", uid).put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- role and payment

    public void submitRoleInfo(QGRoleInfo roleInfo) {
        // No request is made without a signed-in user.
        if (SDKDataManager.getInstance().getUserData() == null) {
            QGLog.e("submitRoleInfo: not signed in");
            return;
        }
        try {
            // The role fields are added into the session body, giving uid, token, roleId and so
            // on; the reply is only logged.
            HttpClient.post(api("/account/v1/public/role"), roleInfo.putInto(session()), new HttpClient.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    QGLog.d("role info submitted");
                }

                @Override
                public void onFailure(int code, String msg) {
                    QGLog.e("role info failed " + code + " " + msg);
                }
            });
        } catch (JSONException e) {
            QGLog.e("submitRoleInfo: " + e);
        }
    }

    /** Places the order with the platform, then asks the store to take the payment. */
    public void pay(final Activity activity, final QGOrderInfo order, QGRoleInfo roleInfo, final QGPaymentCallback payCallback) {
        // Read before the sign-in check so that every failure callback can still name the order.
        final String orderId = order.getProductOrderId();
        final String goodsId = order.getGoodsId();
        if (SDKDataManager.getInstance().getUserData() == null) {
            payCallback.onPayFailed(orderId, goodsId, "not logged in");
            return;
        }
        JSONObject body;
        try {
            // One body is filled in place: session fields, then order fields, then role fields.
            // String fields left unset are null and so are left out.
            body = roleInfo.putInto(order.putInto(session()));
        } catch (JSONException e) {
            payCallback.onPayFailed(orderId, goodsId, e.toString());
            return;
        }
        HttpClient.post(api("/pay/v1/public/order"), body, new HttpClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                final String sdkOrder = data.optString("sdkOrder");
                // The store purchase starts only after the platform accepts the order, so a
                // refused order never reaches the store.
                Billing.purchase(activity, goodsId, sdkOrder, new Billing.Listener() {
                    @Override
                    public void onPurchased(String purchaseToken) {
                        // Success passes the game's extrasParams back along with both order ids.
                        payCallback.onPaySuccess(orderId, goodsId, sdkOrder, order.getExtrasParams());
                    }

                    @Override
                    public void onUnpaid(String reason) {
                        // Every unpaid outcome from the store is reported as a cancel with its
                        // reason, not as a failure.
                        payCallback.onPayCancel(orderId, goodsId, reason);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only platform order errors end in onPayFailed here, and the numeric code is not
                // passed on.
                payCallback.onPayFailed(orderId, goodsId, msg);
            }
        });
    }

    // ---------------------------------------------------------------- events

    public void trackAdjustEvent(String eventToken) {
        Tracking.track("adjust", eventToken, new HashMap<String, String>());
    }

    /**
     * The caller's params are copied first and then orderId, revenue and currency are put, so
     * those three replace same-named params. For example, params {"currency":"X"} with currency
     * "USD" sends "USD".
     */
    public void trackAdjustEvent(String eventToken, String orderId, double revenue, String currency, Map<String, String> params) {
        Map<String, Object> values = new HashMap<>(params);
        values.put("orderId", orderId);
        values.put("revenue", revenue);
        values.put("currency", currency);
        Tracking.track("adjust", eventToken, values);
    }

    public void logPurchaseEvent(String goodsId, String currency, double price) {
        Map<String, Object> values = new HashMap<>();
        values.put("goodsId", goodsId);
        values.put("currency", currency);
        values.put("price", price);
        Tracking.track("facebook", "purchase", values);
    }

    public void logEvent(String eventName) {
        Tracking.track("facebook", eventName, new HashMap<String, String>());
    }

    /**
     * Returns the FirebaseManager made with this instance, the same object on every call.
     */
    public FirebaseManager getFirebaseManager(Context context) {
        return firebaseManager;
    }

    // ---------------------------------------------------------------- push and share

    public void setFirbMsgCallback(Activity activity, HWFirebaseCallback firebaseCallback) {
        this.firebaseCallback = firebaseCallback;
        // Only message delivery is wired to the push listener; the callback is also kept for
        // getFirebaseToken.
        Push.setListener(firebaseCallback::onMessageReceived);
    }

    public void getFirebaseToken(Activity activity) {
        if (firebaseCallback != null) {
            // The token is read at call time; a null token is reported as success false with a
            // null token.
            String token = Push.getToken();
            firebaseCallback.onGetToken(token != null, token);
        }
    }

    @SuppressWarnings("rawtypes")
    public void facebookShareBitmap(Activity activity, Bitmap bitmap, FacebookCallback shareCallback) {
        // A null bitmap fails at once through the share callback's onError, and no share is
        // attempted.
        if (bitmap == null) {
            shareCallback.onError(new FacebookException("no bitmap to share"));
            return;
        }
        FacebookShare.shareBitmap(activity, bitmap, shareCallback);
    }

    // ---------------------------------------------------------------- extended platform pages

    public void reportQuest(String questId, String questState) {
        ExtendManager.INSTANCE.reportQuestEvent(questId, questState);
    }

    public void openSpecialButton(Activity activity, String roleId, String serverId) {
        // A null WebViewActivity.url is passed as an empty string, so the parser never receives
        // null.
        String redirectType = ExtendManager.INSTANCE.parseRedirectType(WebViewActivity.url == null ? "" : WebViewActivity.url);
        ExtendManager.INSTANCE.openSpecialButton(activity, roleId, serverId, redirectType, ExtendManager.INSTANCE.getExtraParams());
    }

    public void showPopupDialog(Activity activity, Map<String, String> param) {
        ExtendManager.INSTANCE.showWebPopupDialog(activity, param);
    }

    // ---------------------------------------------------------------- lifecycle and facts

    public void onCreate(Activity activity) {
        // Apart from onResume and onPause, these lifecycle hooks only write debug log lines.
        QGLog.d("onCreate " + activity);
    }

    public void onStart(Activity activity) {
        QGLog.d("onStart");
    }

    /** Tracking counts sessions from resume to pause. */
    public void onResume(Activity activity) {
        Tracking.track("session", "resume", new HashMap<String, String>());
    }

    public void onPause(Activity activity) {
        Tracking.track("session", "pause", new HashMap<String, String>());
    }

    public void onStop(Activity activity) {
        QGLog.d("onStop");
    }

    public void onDestroy(Activity activity) {
        QGLog.d("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QGLog.d("onActivityResult " + requestCode + " " + resultCode);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getChannelId() {
        return CHANNEL_ID;
    }
}

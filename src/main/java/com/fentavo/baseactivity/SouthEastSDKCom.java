/*
 * Bridges a Unity game to the QuickGameManager SDK through the IMYSDKCom interface. Init stores
 * the activity, picks the SDK app id from the package name and registers the login and Firebase
 * messaging callbacks; most other methods then forward a Unity request to the SDK instance.
 * Results go back to Unity through UnitySendMessage on the JMessage object: login outcomes from
 * SampleSDKCallback, while payment outcomes are shown as toasts by SamplePaymentCallback. Account,
 * role and server values captured at login and by SendUserData are kept in fields so that
 * SendPurchaselog can attach them to attribution events. Init has to run first, because the
 * methods that use the SDK depend on the activity and instance it sets.
 */
package com.fentavo.baseactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.utils.log.QGLog;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SouthEastSDKCom implements IMYSDKCom {
    private final String[] READ_PHONE_PERMISSION = new String[]{"android.permission.READ_PHONE_STATE"};
    private final int READ_PHONE_REQUEST_CODE = 1002;
    int REQUEST_CODE;
    private MainActivity _activityContent;

    /**
     * Set in Init when the second known package name matches.
     */
    private boolean _isHuawei = false;

    /**
     * App id passed to the SDK when the first known package name matches.
     */
    private final String appid = "YOUR_APP_ID";

    /**
     * Both this and _activityContent stay null until Init runs, so a method that calls into the
     * SDK before that throws NullPointerException.
     */
    private QuickGameManager sdkInstance;
    /**
     * Latest account and role values: m_username comes from a successful login, and the role and
     * server fields come from SendUserData. SendPurchaselog copies them into its attribution map,
     * so they stay empty strings until those calls happen.
     */
    private String m_os = "";
    private String m_username = "";
    private String m_roleid = "";
    private String m_rolename = "";
    private String m_serverid = "";
    private String m_servername = "";

    private String TAG = "dongnanya";
    private int mUserId;

    /**
     * Receives the SDK results registered in Init and relays them to Unity's JMessage object.
     */
    private class SampleSDKCallback implements QuickGameManager.SDKCallback {
        /**
         * 登录回调
         *
         * @param userData  用户信息（登录成功返回）
         * @param userState 用户登录成功的相关状态
         */
        @Override
        public void onLoginFinished(QGUserData userData, QGUserHolder userState) {
            Log.d(TAG, "dongnanya onLoginFinished: " + userState.getStateCode());
            // 1: 登录成功, 2: 登录取消, 其他: 登录失败
            if (userState.getStateCode() == 1) {
                // 获取部分登录数据
                String uid = userData.getUid();
                String sdkToken = userData.getToken();
                boolean isGuest = userData.isGuest();
                String loginType = userData.getOpenType();
                String userName = userData.getUserName();
                // 收集角色信息所需数据
                m_username = userName;
                // Only uid and token reach Unity, as a JSON string such as
                // {"uid":"123","token":"abc"}; putOpt skips a null value, so a missing token drops
                // that key instead of failing.
                JSONObject data = new JSONObject();
                try {
                    data.putOpt("uid", uid);
                    data.putOpt("token", sdkToken);
                    UnityPlayer.UnitySendMessage("JMessage", "onLoginSuccess", data.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                Log.d(TAG, "dongnanya login back uid:" + uid + " logintype:" + loginType + " username:" + userName + " isGuest:" + isGuest);
            } else if (userState.getStateCode() == 2) {
                Log.d(TAG, "onLoginFinished: login cancel");
                // Cancel and failure both go to OnLoginFailed, and Unity tells them apart only by
                // the message text; only a failure also shows a toast.
                UnityPlayer.UnitySendMessage("JMessage", "OnLoginFailed", "login cancel");
            } else {
                Log.d(TAG, "onLoginFinished: login fail");
                UnityPlayer.UnitySendMessage("JMessage", "OnLoginFailed", "login fail");
                Toast.makeText(_activityContent, "login fail", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * 初始化回调
         * 是否成功
         *
         * @param success
         * @param msg     已初始化,初始化成功,初始化失败msg内容
         */
        @Override
        public void onInitFinished(boolean success, String msg) {
            if (success) {
                Log.d(TAG, "onInitFinished: success");
            } else {
                Log.d(TAG, "onInitFinished: fail");
            }
        }

        /**
         * 登出回调
         */
        @Override
        public void onLogout() {
            // Logout is relayed on the UI thread through runOnUiThread, while the login results
            // call UnitySendMessage directly on whatever thread delivers the callback.
            _activityContent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("JMessage", "DoLogout", "logout");
                }
            });
        }

        /**
         * 订阅类型商品回调
         *
         * @param goodsId  商品id
         * @param sdkOrder SDK订单号
         */
        @Override
        public void onGooglePlaySub(String goodsId, String sdkOrder, boolean subFlag, boolean extraFlag) {
            // Subscription results are only logged; the two flags are not used.
            Log.d("dongnanya_google", "goodsId=" + goodsId + "&&sdkOrder=" + sdkOrder);
        }
    }

    /**
     * Shows payment outcomes to the player as long toasts; nothing is sent back to Unity from
     * here.
     */
    private class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {
        @Override
        public void onPaySuccess(String orderId, String goodsId, String sdkOrder, String extra) {
            Log.d(TAG, "dongnanya onPaySuccess: ");
            Toast.makeText(_activityContent, "pay success", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayFailed(String orderId, String goodsId, String error) {
            Log.d(TAG, "dongnanya onPayFailed: " + error);
            Toast.makeText(_activityContent, "pay fail:"+error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayCancel(String orderId, String goodsId, String error) {
            Log.d(TAG, "dongnanya onPayCancel: ");
            Toast.makeText(_activityContent, "pay cancel", Toast.LENGTH_LONG).show();
        }
    }

    public void exit() {

    }

    @Override
    public void Init(final MainActivity activity) {
        // Any exception during setup is printed and not rethrown, and the OnMsgBack notice at the
        // end still goes out.
        try {
            _activityContent = activity;
            QGLog.setDebugMod(true);
            Log.d(TAG, "init: start 111");

            String pkgname=activity.getPackageName();
            Log.d(TAG, "init: pkgname:"+pkgname);
            SampleSDKCallback callback = new SampleSDKCallback();
            sdkInstance = QuickGameManager.getInstance();
            // The SDK app id depends on the build's package name. For any other package, init is
            // not called, yet onCreate, the Firebase callback and the token request below still
            // run.
            if("com.noctuagames.android.bleach.en".equals(pkgname)){    // 海外google
                Log.d(TAG, "dongnanya init: 11111 "+" pkgname:"+pkgname );
                sdkInstance.init(_activityContent, appid, callback);
            }else if("com.noctuagames.bleach.en.huawei".equals(pkgname)){   //华为
                Log.d(TAG, "dongnanya init: 22222 "+" pkgname:"+pkgname );
                sdkInstance.init(_activityContent, "YOUR_HUAWEI_APP_ID", callback);
                _isHuawei= true;
            }
            Log.d(TAG, "init: start 222");
            sdkInstance.onCreate(_activityContent);
            // The Firebase callback only logs the token and the notification's title and body.
            sdkInstance.setFirbMsgCallback(_activityContent, new HWFirebaseCallback() {
                @Override
                public void onGetToken(boolean b, String s) {
                    Log.d("quickgame","registration token: "+ b +" token:"+s);
                }

                @Override
                public void onNewToken(String s) {
                    Log.d("quickgame", "newtoken:" + s);
                }

                @Override
                public void onMessageReceived(RemoteMessage remoteMessage) {
                    // Data-only messages carry no notification part and are skipped.
                    if (remoteMessage.getNotification() != null) {
                        Log.d(TAG,"body:"+remoteMessage.getNotification().getTitle());
                        Log.d(TAG,"body:"+remoteMessage.getNotification().getBody());
                    }
                }
            });

            //获取firebase token
            sdkInstance.getFirebaseToken(_activityContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent after the try block, so Unity gets it even when setup failed.
        UnityPlayer.UnitySendMessage("JMessage", "OnMsgBack", "Init(MainActivity activity):" + activity.toString());
    }

    /**
     * Shows a dialog that the back key and outside taps cannot dismiss; pressing its button calls
     * the Unity method named by backCall on JMessage with the fixed text "timeout".
     */
    public void ShowMsgBox(String title, String text, final String okStr, final String backCall) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activityContent);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UnityPlayer.UnitySendMessage("JMessage", backCall, "timeout");
            }
        });
        builder.show();
    }

    /**
     * Unity is notified before the SDK login starts; the result arrives later through
     * SampleSDKCallback.onLoginFinished.
     */
    @Override
    public void Login() {
        UnityPlayer.UnitySendMessage("JMessage", "OnMsgBack", "Login");
        sdkInstance.login(_activityContent);
    }

    @Override
    public void freeLogin() {
        UnityPlayer.UnitySendMessage("JMessage", "OnMsgBack", "freeLogin");
        sdkInstance.freeLogin(_activityContent);
    }

    /**
     * Returns true as soon as the request is made; the finished logout reaches Unity later through
     * onLogout.
     */
    @Override
    public boolean Logout() {
        UnityPlayer.UnitySendMessage("JMessage", "OnMsgBack", "Logout");
        sdkInstance.logout(_activityContent);
        return true;
    }

    /**
     * These capability flags are fixed at false whatever the SDK state.
     */
    public boolean CanShowAccountCenter() {
        return false;
    }

    @Override
    public boolean CanSwitchLogin() {
        return false;
    }

    @Override
    public boolean CanLogout() {
        return false;
    }

    /**
     * Reports the role to the SDK and caches the values for later purchase events; vipLevel and
     * serverId are converted to strings, and gender is not used.
     */
    @Override
    public void SendUserData(int serverId, String serverName, String roleId, String roleName, int vipLevel, String roleLevel, long gender) {

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setRoleName(roleName);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel(String.valueOf(vipLevel));
        roleInfo.setServerId(String.valueOf(serverId));
        sdkInstance.submitRoleInfo(roleInfo);

        m_roleid = roleId;
        m_rolename = roleName;
        m_serverid = String.valueOf(serverId);
        m_servername = serverName;

        Log.d(TAG, "Login: serverName: " + serverName + " roleID:" + roleId + " roleName:" + roleName + "roleLvl: " + roleLevel);

    }

    @Override
    public void enterUserCenter() {
        sdkInstance.enterUserCenter(_activityContent);
    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void SendCustomData(String eventName, String data) {
        Log.d(TAG, " SendCustomData: dataType: " + eventName + " customData:" + data);
        // Only data is handed to the SDK; eventName appears in the log alone.
        sdkInstance.trackAdjustEvent(data);


    }

    @Override
    public void SendPurchaselog(String platform, String eventToken, String goodsId, String orderId, String priceText, String customParams) {

        Log.d(TAG, " java SendPurchaselog: channel: " + platform + " eventToken:" + eventToken + " goodsid:" + goodsId + " orderId:" + orderId + " amount:" + priceText);
        // priceText is in hundredths of the currency unit: "499" becomes 4.99. A non-numeric or
        // null value throws out of this method before any event is sent.
        double price = Double.parseDouble(priceText) / 100;

        // The attribution event with role details goes out only for these two platforms, while
        // the purchase and Firebase events below are logged for every value, always in USD.
        if ("android".equals(platform) || "huawei".equals(platform)) {
            Map<String, String> map = new HashMap<>();

            // Only osVersion goes into the map; the name and architecture are only logged.
            String osVersion = System.getProperty("os.version");
            String osName = System.getProperty("os.name");
            String osArch = System.getProperty("os.arch");
            Log.d(TAG, " java SendPurchaselog: osVersion: " + osVersion + " osName:" + osName + " osArch:" + osArch);

            map.put("OS_platform", platform);
            map.put("OS_version", osVersion);
            map.put("username", m_username);
            map.put("roleid", m_roleid);
            map.put("rolename", m_rolename);
            map.put("serverid", m_serverid);
            map.put("servername", m_servername);
            map.put("orderid", orderId);
            map.put("SKU", goodsId);
            map.put("value", String.valueOf(price));
            Log.d(TAG, " java SendPurchaselog: OS: " + osName + " m_username:" + m_username + " m_roleid:" + m_roleid
                    + " m_rolename:" + m_rolename + " m_serverid:" + m_serverid + " m_servername:" + m_servername);
            // The map carries the cached role fields along with the order id, the SKU and the
            // converted price as a string, for example "4.99".
            sdkInstance.trackAdjustEvent(eventToken, orderId, price, "USD", map);
        }

        sdkInstance.logPurchaseEvent(goodsId, "USD", price);

        Bundle bundle = new Bundle();
        bundle.putString("goodsid", goodsId);
        bundle.putDouble("amount", price);
        bundle.putString("currency", "USD");
        // The Firebase "purchase" event uses the same converted price and fixed currency as the
        // attribution event.
        sdkInstance.getFirebaseManager(_activityContent).logCustomEvent("purchase", bundle);

    }

    @Override
    public void SendFBandFireBaseLog(String eventName, String target) {
        Log.d(TAG, "SendFBandFireBaseLog eventName:" + eventName + " isfb:" + target);
        // target has to equal "FB" exactly, case included, to reach logEvent; any other value,
        // null included, sends a Firebase custom event with an empty bundle.
        if ("FB".equals(target)) {
            Log.d(TAG, "fb SendFBandFireBaseLog eventName:" + eventName);
            sdkInstance.logEvent(eventName);
        } else {
            Log.d(TAG, "firebase SendFBandFireBaseLog eventName:" + eventName);
            Bundle bundle = new Bundle();
            sdkInstance.getFirebaseManager(_activityContent).logCustomEvent(eventName, bundle);
        }

    }

    @Override
    public void SendTaskData(String taskId, String taskState) {
        Log.d(TAG, "SendTaskData eventName:" + taskId + " dataValue:" + taskState);
        // Task id and state are forwarded unchanged.
        sdkInstance.reportQuest(taskId, taskState);
    }

    @Override
    public void ShowWebView(String roleId, String serverId) {
        Log.d(TAG, "ShowWebView roleID:" + roleId + " serverid:" + serverId);
        // Role and server ids go straight to openSpecialButton, with the stored activity as
        // context.
        sdkInstance.openSpecialButton(_activityContent, roleId, serverId);

    }

    @Override
    public void ShowPopUpDialog() {
        Log.d(TAG, "ShowPopUpDialog ");
        sdkInstance.showPopupDialog(_activityContent, null);
    }

    /**
     * Expects a JSON string with productName, languageType, androidchargeid, roleLevel and
     * roleName at the top level, and cporderid, oridiamond, sdkextension, rid, serverno and orivip
     * inside chargeOrder. A missing or mistyped key throws JSONException, which is caught and
     * printed before pay is reached.
     */
    @Override
    public void Pay(String orderInfo) {

        try {
            Log.d(TAG, "dongnanya pay start 111");

            JSONObject jsonObject = new JSONObject(orderInfo);

            JSONObject chargeOrder = jsonObject.getJSONObject("chargeOrder");

            SamplePaymentCallback callback = new SamplePaymentCallback();

            QGOrderInfo orderInfo1 = new QGOrderInfo();
            orderInfo1.setOrderSubject(jsonObject.getString("productName"));
            orderInfo1.setProductOrderId(chargeOrder.getString("cporderid"));
            // oridiamond is read as an int and used as the order amount.
            orderInfo1.setAmount(chargeOrder.getInt("oridiamond"));
            orderInfo1.setSuggestCurrency(jsonObject.getString("languageType"));
            orderInfo1.setGoodsId(jsonObject.getString("androidchargeid"));
            orderInfo1.setExtrasParams(chargeOrder.getString("sdkextension"));

            Log.d(TAG, "dongnanya pay  languageType:" + jsonObject.getString("languageType"));
            Log.d(TAG, "dongnanya pay  productName:" + jsonObject.getString("productName"));
            Log.d(TAG, "dongnanya pay  cporderid:" + chargeOrder.getString("cporderid"));
            Log.d(TAG, "dongnanya pay  oridiamond:" + chargeOrder.getInt("oridiamond"));
            Log.d(TAG, "dongnanya pay  androidchargeid:" + jsonObject.getString("androidchargeid"));
            Log.d(TAG, "dongnanya pay  sdkextension:" + chargeOrder.getString("sdkextension"));

            QGRoleInfo roleInfo = new QGRoleInfo();
            roleInfo.setRoleId(chargeOrder.getString("rid"));
            roleInfo.setRoleLevel(String.valueOf(jsonObject.getInt("roleLevel")));
            roleInfo.setRoleName(jsonObject.getString("roleName"));
            // serverno fills the server name; unlike SendUserData, no server id is set on this
            // role info.
            roleInfo.setServerName(chargeOrder.getString("serverno"));
            roleInfo.setVipLevel(chargeOrder.getString("orivip"));

            Log.d(TAG, "dongnanya pay roleinfo  rid:" + chargeOrder.getString("rid"));
            Log.d(TAG, "dongnanya pay roleinfo  roleLevel:" + String.valueOf(jsonObject.getInt("roleLevel")));
            Log.d(TAG, "dongnanya pay roleinfo  roleName:" + jsonObject.getString("roleName"));
            Log.d(TAG, "dongnanya pay roleinfo  serverno:" + chargeOrder.getString("serverno"));
            Log.d(TAG, "dongnanya pay roleinfo  orivip:" + chargeOrder.getString("orivip"));

            // Each order gets its own SamplePaymentCallback for its outcome.
            sdkInstance.pay(_activityContent, orderInfo1, roleInfo, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode and event are not inspected: every key is reported as handled by returning true,
        // and Unity gets an OnMsgBack notice.
        UnityPlayer.UnitySendMessage("JMessage", "OnMsgBack", "onKeyDown");
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The request and result codes and the intent are passed through to the SDK unchanged.
        sdkInstance.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onStart() {
        // The lifecycle methods below forward to the SDK with the stored activity; onNewIntent and
        // onRestart do nothing.
        sdkInstance.onStart(_activityContent);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
        sdkInstance.onPause(_activityContent);
    }

    @Override
    public void onResume() {
        sdkInstance.onResume(_activityContent);
    }

    @Override
    public void onStop() {
        sdkInstance.onStop(_activityContent);
    }

    @Override
    public void onDestroy() {
        sdkInstance.onDestroy(_activityContent);

    }

    @Override
    public void onRestart() {

    }

    @Override
    public String GetIMEI() {
        return "";
    }

    @Override
    public String GetUnionID() {
        return "";
    }

    @Override
    public String GetSDKVersion() {
        return sdkInstance.getSdkVersion();
    }

    @Override
    public String GetGameChannel() {
        return sdkInstance.getChannelId();
    }

    private boolean mIsAgreed = false;

    @Override
    public boolean IsAgreed() {
        return mIsAgreed;
    }

    public void callUserCenter() {

        // Same call as enterUserCenter.
        sdkInstance.enterUserCenter(_activityContent);
    }

    /**
     * callback class FaceBook
     */
    private class ShareFacebookCallback implements FacebookCallback {

        /**
         * Share results are only logged.
         */
        @Override
        public void onCancel() {
            Log.d(TAG, "ShareFacebookCallback  onCancel: ");
        }

        @Override
        public void onSuccess(Object result) {

            Log.d(TAG, "ShareFacebookCallback  onSuccess: ");

        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "ShareFacebookCallback  onError: " + error.toString());
        }

    }

    public void ShareScreenshottoFB_old() {
        try {
            // Draws the window's root view into a bitmap the size of the default display, writes
            // it as PNG to screenshot.png in external storage, then shares the in-memory bitmap
            // rather than the file.
            Bitmap screenshot = Bitmap.createBitmap(_activityContent.getWindowManager().getDefaultDisplay().getWidth()
                    , _activityContent.getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(screenshot);
            _activityContent.getWindow().getDecorView().getRootView().draw(canvas);

            FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/screenshot.png");
            Log.d(TAG, "ShareScreenshottoFB: " + Environment.getExternalStorageDirectory() + "/screenshot.png");
            // PNG is lossless, so the quality value of 100 is ignored.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
            ShareFacebookCallback fbCallback = new ShareFacebookCallback();
            sdkInstance.facebookShareBitmap(_activityContent, screenshot, fbCallback);
            fos.close();
        } catch (Exception e) {
            // Any failure while drawing, writing or sharing is printed and not rethrown.
            e.printStackTrace();
        }


    }


    public static Bitmap getImageToBitmap(String strURL) {

        // decodeFile returns null when the path cannot be read or decoded.
        return BitmapFactory.decodeFile(strURL);
    }

    @Override
    public void ShareScreenshottoFB(String strURL) {
        Log.d(TAG, "ShareScreenshottoFB imagePath:" + strURL);
        // A null bitmap from an unreadable path is passed on to the SDK as is.
        Bitmap screenshot = getImageToBitmap(strURL);
        ShareFacebookCallback fbCallback = new ShareFacebookCallback();
        sdkInstance.facebookShareBitmap(_activityContent, screenshot, fbCallback);

    }

}

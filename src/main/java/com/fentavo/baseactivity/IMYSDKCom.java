/*
 * Defines the set of calls MainActivity forwards to an installed implementation: Init with the
 * activity, then login, payment, logout, analytics and UI requests, plus the lifecycle callbacks
 * and key presses listed here. MainActivity makes each call only when an implementation is
 * installed and returns fixed defaults otherwise, so implementations need not guard against a
 * missing host.
 */
package com.fentavo.baseactivity;

import android.content.Intent;
import android.view.KeyEvent;

public interface IMYSDKCom
{
    /**
     * Called from MainActivity.DoInit with the activity stored in MainActivity's static field,
     * before any forwarded call can reach the implementation.
     */
    void Init(final MainActivity instance);
    void Login();
    void Pay(String orderInfo);
    public boolean Logout();
    public boolean CanLogout();
    public boolean CanSwitchLogin();
    void onResume();
    void onPause();
    void onStop();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onStart();
    void onNewIntent(Intent intent);
    void onRestart();
    void onDestroy();
    /**
     * MainActivity discards the returned value, and the activity's own key handling runs either
     * way.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
    public void SendUserData(int serverId, String serverName, String roleId, String roleName, int vipLevel, String roleLevel, long gender);

    public void SendCustomData(String eventName, String data);
   
    public void SendTaskData(String taskId, String taskState);

    /**
     * All purchase fields, including priceText and customParams, are passed as strings. Any
     * parsing is left to the implementation.
     */
    public void SendPurchaselog(String platform, String eventToken, String goodsId, String orderId, String priceText, String customParams);
    public void ShowWebView(String roleId, String serverId);

    public void ShowPopUpDialog();

    public String GetIMEI();

    public void switchLogin();
    
    public  void   enterUserCenter();

    public void  ShareScreenshottoFB(String path);

    public boolean IsAgreed();

    public String GetUnionID();

    public String GetGameChannel();

    public String GetSDKVersion();

    public void freeLogin();

    public void SendFBandFireBaseLog(String eventName, String target);
}

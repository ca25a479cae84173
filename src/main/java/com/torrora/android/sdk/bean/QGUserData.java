/*
 * Built only from a platform reply through fromJson and then held in SDKDataManager; its uid and
 * token are what later requests and the saved session use.
 */
package com.torrora.android.sdk.bean;

import org.json.JSONObject;

/**
 * The signed-in user as the platform answers it.
 */
public class QGUserData {
    private String uid;
    private String token;
    private boolean guest;
    private String openType;
    private String userName;

    /** Reads the platform's user object: uid, token, guest, openType and userName. */
    public static QGUserData fromJson(JSONObject data) {
        QGUserData user = new QGUserData();
        // optString and optBoolean never throw: a missing key reads as an empty string, and a
        // missing guest reads as false.
        user.uid = data.optString("uid");
        user.token = data.optString("token");
        user.guest = data.optBoolean("guest");
        user.openType = data.optString("openType");
        user.userName = data.optString("userName");
        return user;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getOpenType() {
        return openType;
    }

    public String getUserName() {
        return userName;
    }
}

/*
 * Set through setFirbMsgCallback; it receives push messages and the token answer from
 * getFirebaseToken.
 */
package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

public interface HWFirebaseCallback {
    void onGetToken(boolean success, String token);

    void onNewToken(String token);

    void onMessageReceived(RemoteMessage remoteMessage);
}

package com.fentavo.baseactivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.torrora.android.sdk.extend.ExtendManager;
import com.torrora.android.sdk.http.HttpClient;
import com.torrora.android.sdk.manager.SDKDataManager;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.Billing;
import standin.PlatformServer;
import standin.Tracking;

/**
 * Does Unity's part for the tests: the platform stand-in on 127.0.0.1, then MainActivity started as
 * Unity starts it. The SDK's state lives in statics, so each host starts it afresh.
 */
public class UnityHost {
    public final PlatformServer server;
    public final MainActivity activity;

    public UnityHost(boolean phoneStateGranted) throws IOException {
        server = PlatformServer.start();
        HttpClient.baseUrl = server.baseUrl();
        UnityPlayer.messages.clear();
        Tracking.events.clear();
        Billing.setPaid(false);
        SDKDataManager.getInstance().setUserData(null);
        ExtendManager.INSTANCE.setPopupShowing(false);
        if (phoneStateGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main thread until the condition holds, as the app's replies come in. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for a message to Unity that starts with the prefix, and answers it. */
    public static String unityMessage(String prefix) {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (UnityPlayer.class) {
                for (String m : UnityPlayer.messages) {
                    if (m.startsWith(prefix)) found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a platform request that starts with the prefix, and answers it. */
    public String request(String prefix) {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (server.requests) {
                for (String r : server.requests) {
                    if (r.startsWith(prefix)) found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Signs a guest in as the game does on its first start. */
    public String signInGuest() {
        MainActivity.freeLogin();
        return unityMessage("JMessage.onLoginSuccess(");
    }
}

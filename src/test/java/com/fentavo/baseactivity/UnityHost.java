/*
 * Sets up, for each test, what Unity would provide, in the order the app needs. The PlatformServer
 * starts and HttpClient.baseUrl points at it. The SDK's statics, the recorded messages, the
 * tracking events and the paid flag are reset. The permission is granted if asked. Only then is
 * MainActivity created and resumed. Tests then call the static bridge methods and block in waitFor
 * until a matching Unity message or server request line appears.
 */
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
import java.util.ArrayList;
import java.util.List;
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
        // Clearing the user makes every host start signed out, whatever an earlier test signed in.
        SDKDataManager.getInstance().setUserData(null);
        ExtendManager.INSTANCE.setPopupShowing(false);
        // The grant comes before the activity is built, so it is in place when the activity
        // starts. With false the permission stays denied.
        if (phoneStateGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main thread until the condition holds, as the app's replies come in. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of idle, check and a 10 ms sleep give at least about five seconds. Idling
        // first runs the callbacks posted to the main thread, and the sleep lets replies made on
        // other threads arrive.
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

    /** Waits for a line that starts with the prefix, and answers the last such line. */
    private static String await(List<String> lines, String prefix) {
        // A one-element array lets the lambda keep the match, since a captured local can't be
        // reassigned.
        String[] found = new String[1];
        waitFor(() -> {
            // Scans a copy, so lines appended meanwhile can't break the loop. The whole list is
            // scanned and the last match kept, so a line logged earlier in the same test ends the
            // wait at once.
            for (String line : new ArrayList<>(lines)) {
                if (line.startsWith(prefix)) found[0] = line;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a message to Unity, as "object.method(message)". */
    public static String unityMessage(String prefix) {
        return await(UnityPlayer.messages, prefix);
    }

    /** Waits for a platform request, as "METHOD path body -> reply code". */
    public String request(String prefix) {
        return await(server.requests, prefix);
    }

    /** Signs a guest in as the game does on its first start. */
    public String signInGuest() {
        MainActivity.freeLogin();
        return unityMessage("JMessage.onLoginSuccess(");
    }
}

/*
 * Walks once through the bridge calls a game makes, each followed by a wait for its visible
 * result: a login request, a toast, a quest event request, a dialog and a started web activity. It
 * prints what it sees and asserts only through those waits, so it fails by timing out or by a
 * missing intent.
 */
package com.fentavo.baseactivity;

import static com.fentavo.baseactivity.UnityHost.unityMessage;
import static com.fentavo.baseactivity.UnityHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Unity's part, and no more: the platform stand-in on 127.0.0.1, MainActivity started as Unity starts
 * it, then the static calls that C# makes. What reaches Unity and the stand-ins is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void unityDrivesTheBridge() throws Exception {
        UnityHost host = new UnityHost(true);
        try {
            System.out.println("== C#: freeLogin(), then Login()");
            MainActivity.freeLogin();
            unityMessage("JMessage.onLoginSuccess(");
            // Login after a guest sign-in is awaited as a POST to the session login path, not as a
            // Unity message.
            MainActivity.Login();
            host.request("POST /account/v1/public/session/login");

            System.out.println("== C#: Pay(order)");
            MainActivity.Pay(MainActivityTest.ORDER);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

            System.out.println("== C#: SendTaskData(\"quest_3\", \"done\")");
            MainActivity.SendTaskData("quest_3", "done");
            host.request("POST /quest/v1/public/quest/event");

            System.out.println("== C#: ShowPopUpDialog()");
            // The popup address is set on the server before ShowPopUpDialog runs, so the call sees
            // it.
            host.server.popupPage = host.server.baseUrl() + "/notice/welcome";
            MainActivity.ShowPopUpDialog();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            System.out.println("Popup shows " + host.server.popupPage);

            System.out.println("== C#: ShowWebView(\"r1\", \"s1\")");
            MainActivity.ShowWebView("r1", "s1");
            // Robolectric records started activities instead of launching them; this reads the
            // recorded intent and its url extra.
            Intent web = shadowOf(host.activity).getNextStartedActivity();
            System.out.println("WebViewActivity " + web.getStringExtra("url"));
        } finally {
            // Stopping in finally ends the server even when a wait times out.
            host.server.stop();
        }
    }
}

/*
 * Drives MainActivity, the bridge Unity calls, through UnityHost, which holds the activity and a
 * local platform server and collects what reaches Unity in UnityPlayer.messages. Each test builds
 * a host and calls a static MainActivity entry point. It then waits for the Unity message, toast,
 * dialog, started activity or recorded server request it expects. Billing, Tracking and
 * FacebookShare keep static records, which the tests clear or set first. Every test must assign
 * host, since stopServer stops its server after each one.
 */
package com.fentavo.baseactivity;

import static com.fentavo.baseactivity.UnityHost.unityMessage;
import static com.fentavo.baseactivity.UnityHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torrora.android.sdk.extend.ExtendManager;
import com.torrora.android.sdk.user.activity.WebViewActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import standin.Billing;
import standin.FacebookShare;
import standin.Tracking;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A pay order as Unity passes it. Its androidchargeid becomes the posted order's goodsId, as
     * the pay test checks.
     */
    static final String ORDER = "{\"productName\":\"Gems\",\"languageType\":\"USD\",\"androidchargeid\":\"gems_60\","
            + "\"roleLevel\":10,\"roleName\":\"Alice\",\"chargeOrder\":{\"cporderid\":\"CP1\",\"oridiamond\":60,"
            + "\"sdkextension\":\"ext\",\"rid\":\"r1\",\"serverno\":\"s1\",\"orivip\":\"2\"}}";

    private UnityHost host;

    /**
     * Runs after every test, so a test that never sets host fails here with a
     * NullPointerException.
     */
    @After
    public void stopServer() {
        host.server.stop();
    }

    @Test
    public void startInitialisesTheSdkAndAsksForPhoneState() throws Exception {
        host = new UnityHost(false);
        assertTrue(unityMessage("JMessage.OnMsgBack(Init(MainActivity activity):").contains("MainActivity"));
        assertEquals(100, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        assertEquals("3.2.1", MainActivity.GetSDKVersion());
        assertEquals("google", MainActivity.GetGameChannel());
        // Before any grant or agreement, GetIMEI gives an empty string and IsAgreed gives false.
        assertEquals("", MainActivity.GetIMEI());
        assertFalse(MainActivity.IsAgreed());
    }

    @Test
    public void msgBoxShowsAndItsButtonAnswersUnity() throws Exception {
        host = new UnityHost(false);
        SouthEastSDKCom sdkcom = new SouthEastSDKCom();
        MainActivity.DoInit(sdkcom);
        // The fourth argument names the Unity method the positive button calls, as the awaited
        // JMessage.OnRetry message shows.
        sdkcom.ShowMsgBox("Network", "Timed out", "OK", "OnRetry");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        unityMessage("JMessage.OnRetry(timeout)");
    }

    @Test
    public void bluetoothOutputChangesReachUnityOnceListening() throws Exception {
        host = new UnityHost(true);
        shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT, true);
        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo a2dp = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build();
        AudioDeviceInfo wired = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        shadowOf(audio).addOutputDevice(wired, true);
        // Two devices are added but exactly one Added message is expected, alongside a Removed
        // message for the Bluetooth output.
        shadowOf(audio).addOutputDevice(a2dp, true);
        shadowOf(audio).removeOutputDevice(a2dp, true);
        // waitFor polls, since the audio callbacks can arrive after these calls return.
        waitFor(() -> UnityPlayer.messages.contains("JMessage.OnAudioDevicesChangedMY(OnAudioDevicesRemoved)"));
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.contains("OnAudioDevicesAdded")).count());
    }

    @Test
    public void loginSignsInAgainWithTheSavedSessionAndFailsWithoutTheServer() throws Exception {
        host = new UnityHost(false);
        String guest = host.signInGuest();
        // A guest login yields a numeric uid and a token of hex digits and dashes, in this JSON
        // shape.
        assertTrue(guest.matches("JMessage\\.onLoginSuccess\\(\\{\"uid\":\"\\d+\",\"token\":\"[-0-9a-f]+\"\\}\\)"));
        // The offset of 6 skips the six characters of uid":" to reach the start of the uid value.
        String uid = guest.substring(guest.indexOf("uid\":\"") + 6, guest.indexOf("\",\"token"));

        UnityPlayer.messages.clear();
        MainActivity.Login();
        assertTrue(unityMessage("JMessage.onLoginSuccess(").contains("\"uid\":\"" + uid + "\""));
        // The second Login reuses the saved session and posts the same uid to the session login
        // path instead of opening the login page.
        host.request("POST /account/v1/public/session/login {\"uid\":\"" + uid + "\"");

        // With the server stopped, the same call fails, so Unity gets OnLoginFailed and the same
        // text shows as a toast.
        host.server.stop();
        MainActivity.Login();
        assertEquals("JMessage.OnLoginFailed(login fail)", unityMessage("JMessage.OnLoginFailed("));
        assertEquals("login fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheSessionAndTellsUnity() throws Exception {
        host = new UnityHost(false);
        host.signInGuest();
        assertTrue(MainActivity.Logout());
        unityMessage("JMessage.DoLogout(logout)");
        // After logout no session is saved, so Login opens SdkActivity to sign in instead of
        // logging in directly.
        MainActivity.Login();
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.torrora.android.sdk.user.activity.SdkActivity", next.getComponent().getClassName());
    }

    @Test
    public void payIsUnpaidUnlessTheStoreIsSetPaid() throws Exception {
        host = new UnityHost(false);
        // Before sign-in, Pay fails at once. After sign-in, the order is posted to the platform,
        // and Billing cancels the purchase until setPaid(true).
        MainActivity.Pay(ORDER);
        waitFor(() -> "pay fail:not logged in".equals(ShadowToast.getTextOfLatestToast()));

        host.signInGuest();
        MainActivity.Pay(ORDER);
        waitFor(() -> "pay cancel".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.request("POST /pay/v1/public/order").contains("\"goodsId\":\"gems_60\""));

        Billing.setPaid(true);
        MainActivity.Pay(ORDER);
        waitFor(() -> "pay success".equals(ShadowToast.getTextOfLatestToast()));

        int orders = host.server.requests.size();
        // Renaming roleName leaves the order without a field Pay reads, so no further request
        // reaches the server. The sleep gives a stray request time to show up.
        MainActivity.Pay(ORDER.replace("\"roleName\"", "\"name\""));
        Thread.sleep(200);
        assertEquals(orders, host.server.requests.size());
    }

    @Test
    public void roleInfoReachesThePlatformAndThePurchaseEvent() throws Exception {
        host = new UnityHost(false);
        host.signInGuest();
        // Server 7, role r9 and the name Bob come back in the next purchase event, so this call
        // keeps the role for later events. The sixth argument, 30, is sent as the roleLevel
        // string.
        MainActivity.SendUserData(7, "S7 North", "r9", "Bob", 12, "30", 0);
        String role = host.request("POST /account/v1/public/role");
        assertTrue(role.contains("\"roleId\":\"r9\"") && role.contains("\"roleLevel\":\"30\"") && role.endsWith("-> 0"));

        Tracking.events.clear();
        MainActivity.SendPurchaselog("android", "adj1", "gems_60", "CP1", "499", "");
        assertTrue(Tracking.events.get(0).startsWith("adjust adj1 {OS_platform=android"));
        assertTrue(Tracking.events.get(0).contains("roleid=r9, rolename=Bob, serverid=7, servername=S7 North"));
        // The price string 499 becomes revenue 4.99, which is the price divided by 100.
        assertTrue(Tracking.events.get(0).contains("revenue=4.99"));
    }

    @Test
    public void gameEventsReachTheirTrackers() throws Exception {
        host = new UnityHost(false);
        Tracking.events.clear();
        MainActivity.SendCustomData("level", "adjLevel");
        // The price 100 comes out as 1.0 for Facebook and Firebase. With the ios platform no
        // adjust event is recorded, though android produced one in the test above.
        MainActivity.SendPurchaselog("ios", "adj1", "gems_60", "CP1", "100", "");
        // The second argument picks the tracker, FB for Facebook and firebase for Firebase, each
        // sent with empty parameters.
        MainActivity.SendFBandFireBaseLog("tutorial", "FB");
        MainActivity.SendFBandFireBaseLog("boss", "firebase");
        assertEquals(java.util.List.of("adjust adjLevel {}",
                "facebook purchase {currency=USD, goodsId=gems_60, price=1.0}",
                "firebase purchase {amount=1.0, currency=USD, goodsid=gems_60}",
                "facebook tutorial {}", "firebase boss {}"), Tracking.events);
    }

    @Test
    public void questReportIsSignedAndPosted() throws Exception {
        host = new UnityHost(false);
        // The regex keeps only the digits after uid":" in the login message.
        String uid = host.signInGuest().replaceAll(".*uid\":\"(\\d+).*", "$1");
        MainActivity.SendTaskData("quest_3", "done");
        String quest = host.request("POST /quest/v1/public/quest/event");
        // Here the uid goes out as a JSON number without quotes, unlike the quoted uid in the
        // login message.
        assertTrue(quest.contains("\"uid\":" + uid) && quest.contains("\"name\":\"quest_3\"") && quest.endsWith("-> 0"));
    }

    @Test
    public void popupShowsThePageThePlatformNames() throws Exception {
        host = new UnityHost(false);
        host.signInGuest();
        // The test server answers the popup query with this page, which the dialog's WebView must
        // then load.
        host.server.popupPage = host.server.baseUrl() + "/notice/1";
        MainActivity.ShowPopUpDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(host.request("GET /account/v1/public/games/popup/").endsWith("-> 0"));
        WebView page = findWebView((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(host.server.popupPage, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Searches depth-first, each child group before the next sibling, and returns the first
     * WebView found, or null.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) return (WebView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void webViewOpensTheSignedUserCenterWithTheExtras() throws Exception {
        host = new UnityHost(true);
        MainActivity.ShowWebView("r1", "s1");
        // Before sign-in, ShowWebView starts nothing.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        host.signInGuest();
        Map<String, String> extras = new HashMap<>();
        extras.put("lang", "en");
        // Extras given to showWebPopupDialog are kept and appended to later user-center URLs, here
        // lang=en.
        ExtendManager.INSTANCE.showWebPopupDialog(host.activity, extras);
        MainActivity.ShowWebView("r1", "s1");
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The URL carries the reward redirect, the role and server ids, the extras and an
        // android_api value, in that order.
        assertTrue(url.contains("&redirectType=reward&accountID=r1&serverID=s1&lang=en&android_api=35"));
        // Fetching the URL shows that it points at the local server and that the server answers
        // with the reward page.
        String page = new String(new URL(url).openStream().readAllBytes());
        assertTrue(page.contains("reward for "));
    }

    @Test
    public void screenshotIsSharedOrTheCallbackHearsTheError() throws Exception {
        host = new UnityHost(false);
        // Strict decoding makes the missing-file case fail instead of yielding an invented bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File png = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4×3 PNG, so a shared bitmap width of 4 shows that the file was decoded.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FacebookShare.lastShared = null;
        MainActivity.ShareScreenshottoFB(png.getPath());
        assertEquals(4, FacebookShare.lastShared.getWidth());

        FacebookShare.lastShared = null;
        MainActivity.ShareScreenshottoFB(png.getPath() + ".missing");
        assertNull(FacebookShare.lastShared);
        // A missing file shares nothing, and the error reaches the share callback, which logs it
        // under the dongnanya tag.
        assertTrue(ShadowLog.getLogsForTag("dongnanya").stream().anyMatch(l -> l.msg.startsWith("ShareFacebookCallback  onError")));
    }

    @Test
    public void restartMarketAndKeysGoWhereUnityExpects() throws Exception {
        host = new UnityHost(false);
        MainActivity.openMarket();
        assertEquals("market://details?id=com.noctuagames.android.bleach.en",
                shadowOf(host.activity).getNextStartedActivity().getData().toString());

        // A volume key press is reported to Unity as onKeyDown.
        host.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        unityMessage("JMessage.OnMsgBack(onKeyDown)");

        MainActivity.restartApplication();
        AlarmManager alarms = (AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE);
        // The restart schedules an alarm whose saved intent relaunches MainActivity, then finishes
        // the current activity.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(host.activity.isFinishing());
    }
}

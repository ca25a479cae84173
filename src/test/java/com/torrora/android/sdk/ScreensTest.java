/*
 * Drives the SDK's account screens by typing and clicking, against the PlatformServer that
 * UnityHost starts. A test asks MainActivity for a screen, and nextScreen starts the recorded
 * intent as an SdkActivity. page then reads the fragment shown in the content view, and each flow
 * waits for the next page, an error text or a Unity message. Mail codes come from the server
 * through codeSentTo. The flows cover binding a guest to an email, registering at login, password
 * reset, and the input checks that must run before any request.
 */
package com.torrora.android.sdk;

import static com.fentavo.baseactivity.UnityHost.unityMessage;
import static com.fentavo.baseactivity.UnityHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavo.baseactivity.MainActivity;
import com.fentavo.baseactivity.UnityHost;
import com.torrora.android.sdk.account.fragment.ForgetPasswordInputFragment;
import com.torrora.android.sdk.account.fragment.GuestUserCenterFragment;
import com.torrora.android.sdk.event.EventMessage2;
import com.torrora.android.sdk.extend.ExtendManager;
import com.torrora.android.sdk.manager.SDKDataManager;
import com.torrora.android.sdk.user.activity.SdkActivity;
import com.torrora.android.sdk.user.fragment.ForgetPasswordCodePasswordFragment;
import com.torrora.android.sdk.user.fragment.ForgetPasswordEmailFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private UnityHost host;
    /**
     * The SdkActivity the helpers act on; a test replaces it whenever a flow opens a new screen.
     */
    private SdkActivity screen;

    @After
    public void stopServer() {
        host.server.stop();
    }

    /** Starts the SDK screen that the game's activity has just asked for. */
    private SdkActivity nextScreen(Activity from) {
        // getNextStartedActivity takes the intent out of what Robolectric recorded, so each start
        // can be read once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its first page is attached
        // before page reads it.
        return Robolectric.buildActivity(SdkActivity.class, next).setup().get();
    }

    private Fragment page() {
        // Page changes wait as pending transactions. Running them first keeps findFragmentById
        // from returning the page that was just replaced.
        screen.getFragmentManager().executePendingTransactions();
        return screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void waitForPage(Class<?> type) {
        // Polls, because the next page often appears only after a server reply.
        waitFor(() -> type.isInstance(page()));
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses the page's send button and reads the code that reaches the mailbox. */
    private String sendCode(String email) {
        // Taking the request count before the click lets the wait end on the send-code request
        // itself. The code is then read from what the server recorded for that address.
        int sent = host.server.requests.size();
        click(R.id.btn_send_code);
        waitFor(() -> host.server.requests.size() > sent);
        return host.server.codeSentTo(email);
    }

    /**
     * Builds a host without the phone-state permission, signs in as a guest and opens the user
     * center, which must show the guest variant.
     */
    private void openGuestCenter() throws Exception {
        host = new UnityHost(false);
        host.signInGuest();
        MainActivity.enterUserCenter();
        screen = nextScreen(host.activity);
        assertTrue(page() instanceof GuestUserCenterFragment);
    }

    /** On the guest center: binds the guest to a new email, and comes back to the center. */
    private void bindNewEmail(String email, String password) {
        type(R.id.et_email, email);
        click(R.id.btn_submit);
        // Submitting only an email opens the bind page with that email filled in and the desc_1
        // tip. Opened from the register button, the same page comes empty with desc_2.
        waitForPage(com.torrora.android.sdk.account.fragment.BindByRegisterFragment.class);
        assertEquals(email, text(R.id.et_email));
        assertEquals(screen.getString(R.string.qg_register_bind_desc_1), text(R.id.tv_tips));
        type(R.id.et_code, sendCode(email));
        type(R.id.et_password, password);
        click(R.id.btn_submit);
        waitForPage(GuestUserCenterFragment.class);
        assertEquals(screen.getString(R.string.qg_bind_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestBindsANewEmailAndAnEmailTakenAlreadyIsRefused() throws Exception {
        openGuestCenter();
        bindNewEmail("carol@example.com", "pw1");
        // A successful bind turns the guest into an email account named after the address.
        assertEquals("carol@example.com", SDKDataManager.getInstance().getUserData().getUserName());
        assertFalse(SDKDataManager.getInstance().getUserData().isGuest());

        click(R.id.btn_register);
        waitForPage(com.torrora.android.sdk.account.fragment.BindByRegisterFragment.class);
        assertEquals("", text(R.id.et_email));
        assertEquals(screen.getString(R.string.qg_register_bind_desc_2), text(R.id.tv_tips));
        type(R.id.et_email, "carol@example.com");
        type(R.id.et_code, sendCode("carol@example.com"));
        type(R.id.et_password, "pw2");
        click(R.id.btn_submit);
        // The server refuses an address that is already bound, and the page shows the refusal in
        // tv_error.
        waitFor(() -> screen.getString(R.string.qg_register_error_had_register).equals(text(R.id.tv_error)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBindPageShowsItsOwnTip() throws Exception {
        openGuestCenter();
        type(R.id.et_email, "frank@example.com");
        click(R.id.btn_submit);
        waitForPage(com.torrora.android.sdk.account.fragment.BindByRegisterFragment.class);
        assertEquals(screen.getString(R.string.qg_register_bind_desc_1_land), text(R.id.tv_tips));
    }

    @Test
    public void knownEmailSignsInWithItsPasswordOrGoesToReset() throws Exception {
        openGuestCenter();
        bindNewEmail("dave@example.com", "pw1");
        // A second guest sign-in keeps the account bound earlier, as the user name shows.
        host.signInGuest();
        assertTrue(SDKDataManager.getInstance().getUserData().getUserName().equals("dave@example.com"));

        // A registered email submitted with no password leads to the reset page instead of a
        // sign-in.
        type(R.id.et_email, "dave@example.com");
        click(R.id.btn_submit);
        waitForPage(ForgetPasswordInputFragment.class);
        type(R.id.et_code, sendCode("dave@example.com"));
        type(R.id.et_password, "pw2");
        click(R.id.btn_submit);
        waitForPage(GuestUserCenterFragment.class);

        type(R.id.et_email, "dave@example.com");
        type(R.id.et_password, "pw1");
        click(R.id.btn_submit);
        // After the reset the old password is refused, and the new one finishes the screen signed
        // in as that email.
        waitFor(() -> "wrong password".equals(text(R.id.tv_error)));
        type(R.id.et_password, "pw2");
        click(R.id.btn_submit);
        waitFor(screen::isFinishing);
        assertEquals("dave@example.com", SDKDataManager.getInstance().getUserData().getUserName());
    }

    @Test
    public void guestCenterButtons() throws Exception {
        openGuestCenter();
        // The publisher link row shows by default, and its text opens the publisher address as a
        // view intent.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_url).getVisibility());
        click(R.id.tv_url);
        assertEquals("https://publisher.example", shadowOf(screen).getNextStartedActivity().getDataString());

        click(R.id.btn_forgot_password);
        waitForPage(ForgetPasswordEmailFragment.class);
        click(R.id.ib_back);
        waitForPage(GuestUserCenterFragment.class);

        // RegionConfig is a shared singleton. Hiding the device's own country makes the link row
        // invisible once the center page is shown again, and the set is emptied afterwards so
        // other tests see no hidden region.
        ExtendManager.RegionConfig.INSTANCE.setHiddenRegions(Set.of(Locale.getDefault().getCountry()));
        click(R.id.btn_register);
        waitForPage(com.torrora.android.sdk.account.fragment.BindByRegisterFragment.class);
        click(R.id.ib_back);
        waitForPage(GuestUserCenterFragment.class);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_url).getVisibility());
        ExtendManager.RegionConfig.INSTANCE.setHiddenRegions(Set.of());

        // Switching account finishes this screen and tells Unity to log out. It then opens a new
        // SdkActivity on the user package's BindByRegisterFragment, a different class from the
        // account package's one.
        click(R.id.btn_switch);
        assertTrue(screen.isFinishing());
        unityMessage("JMessage.DoLogout(logout)");
        screen = nextScreen(screen);
        assertTrue(page() instanceof com.torrora.android.sdk.user.fragment.BindByRegisterFragment);
        click(R.id.ib_exit);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginPageRegistersAndSignsInOrCancelsWhenClosed() throws Exception {
        host = new UnityHost(false);
        // With no one signed in, Login opens the login screen; closing it reports a cancelled
        // login to Unity.
        MainActivity.Login();
        screen = nextScreen(host.activity);
        click(R.id.ib_exit);
        assertEquals("JMessage.OnLoginFailed(login cancel)", unityMessage("JMessage.OnLoginFailed("));

        MainActivity.Login();
        screen = nextScreen(host.activity);
        assertEquals(screen.getString(R.string.qg_register_bind_desc_2), text(R.id.tv_tips));
        type(R.id.et_email, "bob@example.com");
        type(R.id.et_code, sendCode("bob@example.com"));
        type(R.id.et_password, "pw1");
        type(R.id.et_confirm_password, "pw1");
        click(R.id.btn_submit);
        unityMessage("JMessage.onLoginSuccess(");
        assertTrue(screen.isFinishing());

        MainActivity.Logout();
        MainActivity.Login();
        screen = nextScreen(host.activity);
        type(R.id.et_email, "bob@example.com");
        type(R.id.et_code, sendCode("bob@example.com"));
        type(R.id.et_password, "pw2");
        type(R.id.et_confirm_password, "pw2");
        click(R.id.btn_submit);
        // Registering the same address again puts the refusal on the email field as its error, not
        // in tv_error. String.valueOf turns a missing error into "null", so the comparison can't
        // throw.
        waitFor(() -> screen.getString(R.string.qg_register_error_had_register)
                .equals(String.valueOf(((EditText) screen.findViewById(R.id.et_email)).getError())));
    }

    @Test
    public void forgotPasswordGoesFromEmailToCodeAndReset() throws Exception {
        openGuestCenter();
        bindNewEmail("erin@example.com", "pw1");
        click(R.id.btn_forgot_password);
        waitForPage(ForgetPasswordEmailFragment.class);
        type(R.id.et_email, "nobody@example.com");
        click(R.id.btn_submit);
        // The email page refuses an address the server doesn't know.
        waitFor(() -> "email not registered".equals(text(R.id.tv_error)));

        type(R.id.et_email, "erin@example.com");
        click(R.id.btn_submit);
        waitForPage(ForgetPasswordCodePasswordFragment.class);
        // A known address moves on to the code and password page, which gets the address in its
        // "data" argument.
        assertEquals("erin@example.com", page().getArguments().getString("data"));
        // The code is read without pressing send, because the email submit already made the server
        // send it.
        type(R.id.et_code, host.server.codeSentTo("erin@example.com"));
        type(R.id.et_password, "pw3");
        type(R.id.et_confirm_password, "pw4");
        click(R.id.btn_submit);
        // Asserted without waiting, so the mismatch is caught on the device before any request.
        assertEquals("The two passwords differ", text(R.id.tv_error));
        type(R.id.et_confirm_password, "pw3");
        click(R.id.btn_submit);
        waitForPage(ForgetPasswordEmailFragment.class);
        // A successful reset goes back to the email page, and its logged reply code is 0.
        assertTrue(host.request("POST /account/v1/public/email/reset").endsWith("-> 0"));
    }

    @Test
    public void presentersCheckTheInputBeforeCallingThePlatform() throws Exception {
        // Each check here is asserted straight after the click, without waitFor, since it shows
        // before any request goes out.
        openGuestCenter();
        click(R.id.btn_submit);
        assertEquals("Please enter your email", text(R.id.tv_error));
        type(R.id.et_email, "not-an-email");
        click(R.id.btn_submit);
        assertEquals("Please enter a valid email", text(R.id.tv_error));

        click(R.id.btn_register);
        waitForPage(com.torrora.android.sdk.account.fragment.BindByRegisterFragment.class);
        type(R.id.et_email, "alice@example.com");
        click(R.id.btn_submit);
        assertEquals("Please enter the code", text(R.id.tv_tip));
        type(R.id.et_code, "123456");
        click(R.id.btn_submit);
        assertEquals("Please enter a password", text(R.id.tv_tip));
        click(R.id.ib_back);
        waitForPage(GuestUserCenterFragment.class);

        click(R.id.btn_forgot_password);
        waitForPage(ForgetPasswordEmailFragment.class);
        click(R.id.btn_submit);
        assertEquals("Please enter your email", text(R.id.tv_error));
        // Posting a FORGOT event with a bad address opens the input page directly, past the email
        // page's check, so the send-code button's own check can be tested.
        EventBus.getDefault().post(new EventMessage2(EventMessage2.FORGOT, "not-an-email"));
        waitForPage(ForgetPasswordInputFragment.class);
        click(R.id.btn_send_code);
        assertEquals("Please enter a valid email", text(R.id.tv_error));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_error).getVisibility());

        MainActivity.Logout();
        MainActivity.Login();
        screen = nextScreen(host.activity);
        type(R.id.et_email, "alice@example.com");
        type(R.id.et_code, "123456");
        type(R.id.et_password, "pw1");
        type(R.id.et_confirm_password, "pw2");
        click(R.id.btn_submit);
        assertEquals("The two passwords differ", String.valueOf(((EditText) screen.findViewById(R.id.et_email)).getError()));
        // No logged request path contains /email/, so none of the failed checks reached the
        // server.
        assertFalse(host.server.requests.stream().anyMatch(r -> r.contains("/email/")));
    }
}

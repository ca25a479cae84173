/*
 * Checks that ClipboardTools puts text in the primary clip. It also checks that SDKTools forwards
 * lifecycle and key calls to the channel SDK only after InitSdk, and that a second InitSdk adds no
 * second onCreate. SDKFactory.calls records each forwarded call by name.
 */
package com.valrevan;

import static org.junit.Assert.*;

import android.app.NativeActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;

import com.platform.main.sdk.base.SDKFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void copiesTextToTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();
        new ClipboardTools().copyTextToClipboard(context, "invite-42");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelSdkGetsCallsOnlyAfterInit() {
        SDKTools tools = new SDKTools();
        // calls is a static list, so it is emptied before counting.
        SDKFactory.calls.clear();
        tools.Pause();
        tools.KeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(SDKFactory.calls.isEmpty());

        tools.InitSdk(Robolectric.buildActivity(NativeActivity.class).get());
        tools.InitSdk(Robolectric.buildActivity(NativeActivity.class).get());
        tools.Pause();
        tools.Resume();
        tools.KeyDown(KeyEvent.KEYCODE_BACK, null);
        tools.Destroy();
        // Two InitSdk calls give one onCreate, the Pause and KeyDown made before init are missing,
        // and the key call carries KEYCODE_BACK, which is 4.
        assertEquals(List.of("onCreate", "onPause", "onResume", "onKeyDown:4", "onDestroy"), SDKFactory.calls);
    }
}

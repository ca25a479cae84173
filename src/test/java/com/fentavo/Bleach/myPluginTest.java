/*
 * Starts a Unity player activity under Robolectric and checks the plugin. GetInstance attaches it
 * as a fragment tagged myPlugin and returns that same object on later calls. Messages reach
 * UnityPlayer.messages as object.method(arg), and assets are read from the test assets.
 * restartApplication finishes the activity and starts MainActivity.
 */
package com.fentavo.Bleach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class myPluginTest {

    @Test
    public void pluginAttachesToUnityAndAnswersItsCalls() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        myPlugin plugin = myPlugin.GetInstance("PluginObject");
        // Running pending transactions lets a fragment added by GetInstance be found by its tag.
        activity.getFragmentManager().executePendingTransactions();

        assertSame(plugin, activity.getFragmentManager().findFragmentByTag("myPlugin"));
        assertSame(plugin, myPlugin.GetInstance("Other"));
        assertTrue(Arrays.asList(plugin.GetFilesList()).contains("hello.txt"));

        plugin.SayHello();
        assertEquals("PluginObject.PluginCallBack(Hello Unity!)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertEquals(5, plugin.CalculateAdd(2, 3));
        assertEquals("Hello asset\n", plugin.readAssetsText("hello.txt"));
        assertEquals(12, plugin.ReadAssetsBinary("hello.txt").length);
        assertNull(plugin.ReadAssetsBinary("missing.bin"));

        ShadowActivity shadow = shadowOf(activity);
        plugin.restartApplication();
        assertTrue(activity.isFinishing());
        Intent restart = null;
        // The restart intent may be started from another thread, so the test polls up to 100
        // times, 20 ms apart, about two seconds in all.
        for (int i = 0; i < 100 && restart == null; i++) {
            Thread.sleep(20);
            restart = shadow.getNextStartedActivity();
        }
        assertEquals("com.fentavo.baseactivity.MainActivity", restart.getComponent().getClassName());
    }
}

/*
 * Runs under Robolectric with the engine classes on the test classpath. It checks that the plugin
 * finds the current Unity and Cocos activities, writes a custom log through FTAPI and reports its
 * version. It also checks that reflection errors reach the caller.
 */
package cn.norrirel.crashsdk.plugin;

import static org.junit.Assert.*;

import android.app.Activity;

import cn.gosdk.export.FTAPI;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashSdkPluginTest {

    @Test
    public void findsEngineActivitiesAndWritesTheCustomLog() throws Exception {
        // currentActivity is static, so it is reset first to show that null comes back when no
        // Unity activity is set.
        UnityPlayer.currentActivity = null;
        assertNull(CrashSdkPlugin.getUnityActivity());
        Activity unity = Robolectric.buildActivity(Activity.class).get();
        UnityPlayer.currentActivity = unity;
        assertSame(unity, CrashSdkPlugin.getUnityActivity());

        Cocos2dxActivity cocos = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        assertSame(cocos, CrashSdkPlugin.getCocosActivity());

        // nanoTime makes the message unique, so a line left by an earlier run cannot pass the
        // check.
        String message = "crash " + System.nanoTime();
        CrashSdkPlugin.createCustomLogFile(message);
        assertTrue(Files.readString(FTAPI.customLogFile("csharp").toPath()).contains(message));
        assertEquals("1.0", CrashSdkPlugin.getVersion());
    }

    @Test
    public void reflectionFailuresReachTheCaller() {
        assertThrows(ClassNotFoundException.class, () -> ReflectionUtil.getStaticField("no.Such", "x", null));
        assertThrows(NoSuchMethodException.class,
                () -> ReflectionUtil.invokeStaticMethod(FTAPI.class.getName(), "createCustomLogFile", new Object[]{"m"}, String.class));
    }
}

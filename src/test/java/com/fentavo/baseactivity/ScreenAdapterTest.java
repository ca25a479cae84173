/*
 * Checks how ScreenAdapter.createScreenAdapter picks its class and how each adapter reads the
 * device. The API level is decided first. Below level 28 the manufacturer is matched without
 * regard to case. An unknown maker gets the plain ScreenAdapter, which reports no notch and a size
 * of {0, 0}. Every adapter comes from adapterFor, which fakes the maker and SDK_INT only around
 * the factory call.
 */
package com.fentavo.baseactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ScreenAdapter adapterFor(String maker, int sdk) {
        ShadowBuild.setManufacturer(maker);
        // SDK_INT is final, so it is set by reflection. The finally block sets it to 35 even when
        // the factory throws, so the rest of the test runs at that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return ScreenAdapter.createScreenAdapter(activity, "Notach");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void picksTheAdapterByApiLevelThenMaker() {
        // "HUAWEI" at level 28 still gets the Android P adapter, so the level wins over the maker.
        assertEquals(ScreenAdapter_AndroidP.class, adapterFor("HUAWEI", 28).getClass());
        assertEquals(ScreenAdapter_Huawei.class, adapterFor("Huawei", 27).getClass());
        assertEquals(ScreenAdapter_Xiaomi.class, adapterFor("Xiaomi", 26).getClass());
        assertEquals(ScreenAdapter_Vivo.class, adapterFor("vivo", 26).getClass());
        assertEquals(ScreenAdapter_Oppo.class, adapterFor("OPPO", 26).getClass());
        ScreenAdapter plain = adapterFor("Google", 26);
        assertEquals(ScreenAdapter.class, plain.getClass());
        assertFalse(plain.isNotchScreen());
        assertArrayEquals(new int[]{0, 0}, plain.getNotchSize());
    }

    @Test
    public void makersAnswerFromTheirOwnSettingsAndFeatures() {
        ScreenAdapter huawei = adapterFor("HUAWEI", 27);
        assertFalse(huawei.isNotchScreen());
        assertArrayEquals(new int[]{0, 0}, huawei.getNotchSize());
        assertFalse(huawei.isHideNotch());
        // The adapter reads this setting on each call, not when it is built. The same Huawei
        // adapter goes from false to true once display_notch_status is 1 in the secure settings.
        Settings.Secure.putInt(activity.getContentResolver(), "display_notch_status", 1);
        assertTrue(huawei.isHideNotch());

        ScreenAdapter xiaomi = adapterFor("XIAOMI", 27);
        assertFalse(xiaomi.isHideNotch());
        Settings.Global.putInt(activity.getContentResolver(), "force_black", 1);
        assertTrue(xiaomi.isHideNotch());
        // force_black only changes the hide answer; the reported size stays {0, 0}.
        assertArrayEquals(new int[]{0, 0}, xiaomi.getNotchSize());

        assertFalse(adapterFor("VIVO", 27).isNotchScreen());

        ScreenAdapter oppo = adapterFor("OPPO", 27);
        assertFalse(oppo.isNotchScreen());
        // The Oppo adapter answers from this package-manager feature, which it checks only when
        // isNotchScreen is called.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(oppo.isNotchScreen());
    }

    @Test
    public void androidPDrawsIntoTheCutoutAndReportsNoNotchWithoutOne() {
        // At level 35 the factory itself sets the window to draw into the short-edge cutout.
        // Robolectric's window has no cutout, so no notch is reported.
        ScreenAdapter p = adapterFor("Google", 35);
        assertEquals(android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertFalse(p.isNotchScreen());
        assertArrayEquals(new int[]{0, 0}, p.getNotchSize());
    }
}

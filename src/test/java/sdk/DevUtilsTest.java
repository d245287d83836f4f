/*
 * Robolectric tests of DevUtils device queries, run against a fresh MainActivity, which registers
 * itself with DevUtils in onCreate. Each test sets a shadow service, setting or system property,
 * then checks the matching DevUtils result. The package name com.adh.hcrcq.vivo, version 1.0 and
 * code 1 are expected values shared with the system-info test.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(SdkTestRunner.class)
public class DevUtilsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void devIdIsMd5OfAndroidIdSerialAndPackage() throws Exception {
        // ANDROID_ID is set before getDevId, which is expected to hash it joined with Build.SERIAL
        // and then the package name, in that order.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Checks that toMD5 gives 32 lower-case hex digits, using the well-known digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DevUtils.toMD5("abc"));
        assertEquals(DevUtils.toMD5("a1b2c3" + Build.SERIAL + "com.adh.hcrcq.vivo"), DevUtils.getDevId());
    }

    @Test
    public void versionAndPackageComeFromTheManifest() {
        assertEquals("1.0", DevUtils.getVersionName());
        assertEquals(1, DevUtils.getVersionCode());
        assertEquals("com.adh.hcrcq.vivo", DevUtils.getPackageName(activity));
    }

    @Test
    public void phoneIds() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("867530900000001");
        assertEquals("867530900000001", DevUtils.getIMEI());
        // Without the phone-state permission the IMEI comes back as an empty string rather than an
        // exception.
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("", DevUtils.getIMEI());
        // The MAC is only format-checked: six upper-case hex pairs separated by colons.
        assertTrue(DevUtils.getMAC().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
    }

    @Test
    public void proxyAndVpnChecks() {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "8080");
        // The proxy properties are cleared in finally, so a failed assertion cannot leak them into
        // the check below or into other tests.
        try {
            assertTrue(DevUtils.isWifiProxy());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // With both properties gone, no proxy is reported.
        assertFalse(DevUtils.isWifiProxy());

        // No VPN network is registered by default; adding a connected TYPE_VPN NetworkInfo flips
        // the result.
        assertFalse(DevUtils.checkVPN());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(DevUtils.checkVPN());
    }

    @Test
    public void screenSizeIsTheDisplays() {
        // The default display is resized so the expected sizes do not depend on Robolectric's
        // default screen.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(720);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(1280);
        assertEquals(720, DevUtils.screenWidth());
        assertEquals(1280, DevUtils.screenHeight());
    }

    @Test
    public void systemInfo() {
        JSONObject info = DevUtils.getSystemInfoSync();
        assertEquals("com.adh.hcrcq.vivo", info.get("package"));
        assertEquals("android", info.get("osType"));
        assertEquals(35, info.get("osVersionCode"));
        // With nothing set up in this test, vn and py are expected as Boolean false.
        assertEquals(false, info.get("vn"));
        assertEquals(false, info.get("py"));
        // Only the presence of wifiSignal is checked, not its value.
        assertTrue(info.containsKey("wifiSignal"));
    }
}

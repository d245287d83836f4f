/*
 * Robolectric tests of MainActivity start-up: the debug-only test-ad button, its five-item menu,
 * and the four-second delay before ads show. Each test builds its own activity; stop() destroys it
 * and restores Log.debug, which is static and would otherwise carry over into later tests.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(SdkTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @After
    public void stop() {
        controller.destroy();
        Log.debug = true;
    }

    private static View testButton(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its visible text; gives null when no view in the window carries it.
        activity.getWindow().getDecorView().findViewsWithText(found, "测试广告", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void startShowsTestMenuAndStartsAdSdkAfterFourSeconds() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        testButton(controller.get()).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, shadowOf(menu).getItems().length);

        // At three seconds showRewardedVideo opens no dialog, so the menu is still the latest one;
        // one more second makes the same call open a new dialog.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AdManager.getInstance().showRewardedVideo();
        assertSame(menu, ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AdManager.getInstance().showRewardedVideo();
        assertNotSame(menu, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noTestButtonWithDebugOff() {
        // Set before the activity is built, so that onCreate already sees debug off.
        Log.debug = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(testButton(controller.get()));
    }
}

/*
 * Robolectric tests of the AdManager singleton, each run against a freshly built MainActivity that
 * is destroyed afterwards. The stub engine bridges log every script they receive, so the helpers
 * read the last log line under each bridge tag to see what the game was told. Each ad call is made
 * both before and after the main looper is idled four seconds, and the stub SDK answers with
 * dialogs that click() presses.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import layaair.game.browser.ConchJNI;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(SdkTestRunner.class)
public class AdManagerTest {
    private ActivityController<MainActivity> controller;
    private final AdManager ads = AdManager.getInstance();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives an empty string when nothing was logged under the tag, so a missing script fails
        // the later contains check instead of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    /** The script both engines got last. */
    private static String gameGot() {
        // Fails unless the Cocos and Laya bridges both received the identical script last, which
        // is then returned.
        assertEquals(last(Cocos2dxJavascriptJavaBridge.TAG), last(ConchJNI.TAG));
        return last(ConchJNI.TAG);
    }

    private static void startAdSdk() {
        // Advances the main looper's clock four seconds, the delay after which MainActivityTest
        // shows the ad SDK answering with dialogs.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    private static void click(int button) {
        // Presses a button of the newest dialog, then drains the main looper so the callbacks
        // posted by the click reach the engine bridges before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notifyNativeAdEventHandsFunctionParamsAndDataToBothEngines() throws Exception {
        ads.notifyNativeAdEvent("ShowCustom", "OnError", new JSONObject().put("errMsg", "no fill"));
        // The script must call the global function named by the first argument, passing the event
        // name and the JSON object serialized.
        assertTrue(gameGot().contains("window[\"ShowCustom\"](\"OnError\", {\"errMsg\":\"no fill\"});"));
    }

    @Test
    public void rewardedVideoAnswersWhetherItWasWatched() {
        ads.showRewardedVideo();
        // Before the looper is advanced the video cannot play, so the game gets the error callback
        // with no arguments.
        assertTrue(gameGot().contains("window[\"NativeAdErrorCallback\"]();"));

        startAdSdk();
        ads.showRewardedVideo();
        // The positive button is the stub's watch-to-the-end choice, which rewards and then
        // closes, so the game gets true.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(gameGot().contains("window[\"NativeAdCallback\"](true);"));

        ads.showRewardedVideo();
        // The negative button only closes, without a reward, so the game gets false.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(gameGot().contains("window[\"NativeAdCallback\"](false);"));
    }

    @Test
    public void customAdTellsShowCloseAndError() {
        ads.showNative("Custom", 0);
        // The stub SDK's own error text is passed through to the game as errMsg.
        assertTrue(gameGot().contains("(\"OnError\", {\"errMsg\":\"ad SDK not initialised\"})"));

        startAdSdk();
        ads.showNative("Custom", 0);
        assertTrue(gameGot().contains("(\"OnShow\", {})"));
        // Pressing Close dismisses the dialog, and the stub's dismiss listener produces OnClose.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(gameGot().contains("(\"OnClose\", {})"));
    }

    @Test
    public void testMenuItemsReachTheirMethods() {
        startAdSdk();
        // Expected debug log lines for menu items 0 to 4 in order; they are matched exactly,
        // including the stray spaces.
        String[] reached = {"===========showBanner============", "======closeBanner=====",
                "====== showInterstitial ======== ", "====== showRewardedVideo ========", "====== ShowCustom ======== "};
        for (int item = 0; item < reached.length; item++) {
            ads.showTest();
            // Clearing after the menu opens means only logs produced by the clicked item are
            // searched.
            ShadowLog.clear();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            shadowOf(Looper.getMainLooper()).idle();
            final String message = reached[item];
            assertTrue(message, ShadowLog.getLogsForTag(Log.TAG).stream().anyMatch(log -> log.msg.equals(message)));
        }
    }

    @Test
    public void deeplinkToAppOpensTheAppOrTellsWhyNot() {
        // An empty URL makes the game receive urlIsEmpty instead of an activity being started.
        ads.deeplinkToApp("");
        assertTrue(gameGot().contains("(\"urlIsEmpty\", {})"));

        Application app = RuntimeEnvironment.getApplication();
        // Makes Robolectric's startActivity throw ActivityNotFoundException when no registered
        // activity resolves the intent, as a device would.
        shadowOf(app).checkActivities(true);
        ads.deeplinkToApp("other://open");
        assertTrue(gameGot().contains("(\"ActivityNotFoundException\", {})"));

        ComponentName other = new ComponentName("com.other", "com.other.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(other);
        // The filter matches a VIEW deep link: browsable and default categories plus the "other"
        // scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("other");
        pm.addIntentFilterForActivity(other, filter);
        ads.deeplinkToApp("other://open");
        // Once the link resolves, an intent whose data is the exact URL is started from the
        // activity.
        assertEquals("other://open", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }
}

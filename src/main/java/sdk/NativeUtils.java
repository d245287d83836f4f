/*
 * Posts delayed work to the main thread and forwards JavaScript strings to the Cocos or Laya
 * engine by reflection, so neither engine is needed at compile time.
 */
package sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 与游戏引擎 (Cocos / Laya) 交互
 */
public class NativeUtils {
    /* 主线程延迟执行 */
    public static void runAfterOnMain(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void invokeCocosJS(Activity activity, String js) {
        invokeJS("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge", "evalString", js);
    }

    public static void invokeLayaJS(Activity activity, String js) {
        invokeJS("layaair.game.browser.ConchJNI", "RunJS", js);
    }

    /* 游戏只接入其中一个引擎, 没有的引擎跳过 */
    private static void invokeJS(String engineClass, String method, String js) {
        try {
            // Calls the engine's static one-string method with a null receiver; a missing class or
            // method, or one that throws, is logged at debug level instead of being rethrown.
            Class.forName(engineClass).getMethod(method, String.class).invoke(null, js);
        } catch (ReflectiveOperationException e) {
            Log.d(null, engineClass + " not found: " + e);
        }
    }
}

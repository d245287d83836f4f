/*
 * Wraps android.util.Log and falls back to the tag "sdk" when the tag is null. d prints only while
 * the static debug flag is set; dd and e always print.
 */
package sdk;

/**
 * 日志, debug 同时决定是否显示测试广告按钮
 */
public class Log {
    public static final String TAG = "sdk";
    public static boolean debug = true; // 调试开关

    private static String tag(String tag) {
        return tag == null ? TAG : tag;
    }

    /* 调试日志, 仅 debug 时输出 */
    public static void d(String tag, String msg) {
        if (debug) {
            android.util.Log.d(tag(tag), msg);
        }
    }

    /* 启动日志, 始终输出 */
    public static void dd(String tag, String msg) {
        android.util.Log.d(tag(tag), msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag(tag), msg);
    }
}

// Stand-in for the Cocos engine's JS bridge: it logs the script the game would be given.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJS";

    public static void evalString(String js) {
        android.util.Log.i(TAG, js);
    }
}

// Stand-in for the Laya engine's JS bridge: it logs the script the game would be given.
package layaair.game.browser;

public class ConchJNI {
    public static final String TAG = "LayaJS";

    public static void RunJS(String js) {
        android.util.Log.i(TAG, js);
    }
}

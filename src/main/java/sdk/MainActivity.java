/*
 * On create it registers itself with DevUtils and then hands itself to the AdManager singleton; on
 * destroy it signals AdManager's exit before the activity itself is torn down.
 */
package sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动页: 把自己交给 DevUtils 和 AdManager
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevUtils.setActivity(this);
        AdManager.getInstance().onCreate(this);
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().onExitGame();
        super.onDestroy();
    }
}

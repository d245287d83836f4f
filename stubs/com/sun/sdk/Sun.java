// Stand-in for the ad SDK (no registry serves it): plain dialogs stand for its ads.
package com.sun.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.sun.common.interfaces.IResult;
import com.sun.common.interfaces.IVideoResult;

public class Sun {
    private static Activity sActivity;

    public static void InitSdk(Activity activity) {
        sActivity = activity;
    }

    private static boolean isUp() {
        return sActivity != null && !sActivity.isDestroyed();
    }

    public static void ShowVideo(IVideoResult result) {
        if (!isUp()) {
            result.OnError("ad SDK not initialised");
            return;
        }
        new AlertDialog.Builder(sActivity)
                .setTitle("Rewarded video")
                .setCancelable(false)
                .setPositiveButton("Watch to the end", (dialog, which) -> {
                    result.OnReward();
                    result.OnClose();
                })
                .setNegativeButton("Close", (dialog, which) -> result.OnClose())
                .show();
    }

    public static void ShowCustom(IResult result) {
        if (!isUp()) {
            result.OnError("ad SDK not initialised");
            return;
        }
        sActivity.runOnUiThread(() -> {
            new AlertDialog.Builder(sActivity)
                    .setTitle("Custom ad")
                    .setPositiveButton("Close", null)
                    .setOnDismissListener(dialog -> result.OnClose())
                    .show();
            result.OnShow();
        });
    }
}

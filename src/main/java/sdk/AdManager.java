/*
 * Drives ads through the Sun class and reports each outcome to page JavaScript by running
 * generated script. The shared instance needs onCreate first: it keeps the activity that later
 * calls use, lays a full-screen container over the content and schedules Sun.InitSdk. The show
 * methods pick an ad kind by name and call Sun. Each callback becomes a deferred JS call, built by
 * notifyNativeAdEvent or inline, and is sent through both NativeUtils script bridges.
 * deeplinkToApp opens outside links and reports failures the same way.
 */
package sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sun.common.interfaces.IResult;
import com.sun.common.interfaces.IVideoResult;
import com.sun.sdk.Sun;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the class through getInstance, and onCreate must run on that instance before any
 * method that uses mActivity.
 */
public class AdManager {
    public static final String TAG = "SDKMgr";
    /**
     * Created on the first getInstance call and returned unchanged on every call after it.
     */
    private static AdManager mInstance = null;

    private Activity mActivity = null; // activity
    int widthPixels = 0; // 屏幕宽
    int heightPixels = 0; // 屏幕高
    /**
     * Reset to false when each rewarded video starts, set true by OnReward, and read in OnClose,
     * so it holds only the result of the latest video.
     */
    boolean rewarded = false; // 是否获得激励视频奖励标记

    private RelativeLayout mAdContainer; // 广告容器

    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
        }
        return mInstance;
    }

    /**
     * 初始化sdk监听
     */
    public void initSDKSucc() {
    }

    /**
     * 主动通知js函数
     * @param jsFun 函数名
     * @param params 参数
     */
    public void notifyNativeAdEvent(String jsFun, String params) {
        // Uses an empty JSONObject, so the JS function still gets two arguments: the event string
        // and {}.
        notifyNativeAdEvent(jsFun, params, new JSONObject());
    }

    /**
     * 主动通知js函数
     * @param jsFun 函数名
     * @param params 参数
     * @param data 参数
     */
    public void notifyNativeAdEvent(String jsFun, String params, JSONObject data) {
        // Defers the call with setTimeout 0 and checks that window[jsFun] exists, logging to the
        // console if it does not. For example, jsFun "ShowCustom", params "OnShow" and an empty
        // data object run window["ShowCustom"]("OnShow", {}). params goes inside double quotes as
        // is, while data goes in through its toString as a JSON literal.
        final String jsCb = "setTimeout(()=>{\n" +
                "   if (window[\"" + jsFun + "\"] != null) {\n" +
                "       window[\"" + jsFun + "\"](\"" + params + "\", " + data + ");\n" +
                "   }\n" +
                "   else {\n" +
                "       console.log(\"" + jsFun + " not found.\");" +
                "   }\n" +
                "}, 0);";
        Log.d(TAG, jsCb);
        // The same script goes to both bridges, so it runs under whichever script engine is
        // hosting the game.
        NativeUtils.invokeCocosJS(mActivity, jsCb);
        NativeUtils.invokeLayaJS(mActivity, jsCb);
    }

    public void onCreate(final Activity activity) {
        Log.d(null, "=========AdManager onCreate ==========");
        Log.dd(null, "=========AdManager onCreate ==========");
        // Stored first because later calls such as showRewardedVideo, showTest and deeplinkToApp
        // need this activity.
        mActivity = activity;

        mAdContainer = new RelativeLayout(mActivity);
        // 添加广告容器
        mAdContainer.setContentDescription("mAdContainer");
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView stacks the container above the existing content, and MATCH_PARENT makes
        // it cover the whole window, so its child views can be placed anywhere on screen.
        activity.addContentView(mAdContainer, containerParams);
        /* 延迟初始化sdk */
        NativeUtils.runAfterOnMain(()->{
            // This block runs after the 4000 ms delay passed to runAfterOnMain, so Sun calls made
            // before then come before InitSdk.
            Log.d(null, "=========Sun.InitSdk");
            Sun.InitSdk(activity);
        }, 4000);

        Log.dd(null, "=========AdManager onCreate222 ==========");

        // 添加测试广告按钮
        if (Log.debug) {
            // 添加测试按钮
            final Button button = new Button(mActivity);
            // Created only when Log.debug is set; it opens the showTest menu.
            button.setText("测试广告");
            button.setTextSize(10);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTest();
                }
            });

            // 添加测试按钮到界面
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(200, 100);
            // The 200 by 100 pixel button is pinned to the top-right corner, 20 pixels from the
            // top and right edges.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, 20, 20, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mAdContainer.addView(button, lp);
        }

        Log.dd(null, "=========AdManager onCreate333 ==========");
    }

    /* 激励视频 */
    public void showRewardedVideo() {
        // Runs on the UI thread, so the SDK is called from the main thread whatever thread called
        // this method.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(null, "====== showRewardedVideo ========");
                rewarded = false;
                // OnReward may fire before OnClose; the reward flag and the close report stay
                // separate until OnClose sends them together.
                Sun.ShowVideo(new IVideoResult() {
                    @Override
                    public void OnReward() {
                        Log.d(null, "ShowVideo OnReward");
                        rewarded = true;
                    }

                    @Override
                    public void OnClose() {
                        Log.d(null, "ShowVideo OnClose");
                        // Sends NativeAdCallback(true) if OnReward fired during this video and
                        // NativeAdCallback(false) otherwise.
                        final String jsCb = "setTimeout(()=>{\n" +
                                "    if (window[\"NativeAdCallback\"] != null) {\n" +
                                "        window[\"NativeAdCallback\"](" + rewarded + ");\n" +
                                "    }}, 0);";
                        Log.d(TAG, jsCb);
                        NativeUtils.invokeCocosJS(mActivity, jsCb);
                        NativeUtils.invokeLayaJS(mActivity, jsCb);
                    }

                    @Override
                    public void OnError(String errMsg) {
                        Log.d(null, "ShowVideo OnError:" + errMsg);
                        Log.d(TAG, "setTimeout(()=>{\n" +
                                "    if (window[\"NativeAdErrorCallback\"] != null) {\n" +
                                "        window[\"NativeAdErrorCallback\"]();\n" +
                                "    }}, 0);");
                        // The error path calls NativeAdErrorCallback with no arguments, so errMsg
                        // is only logged and NativeAdCallback is not called.
                        NativeUtils.invokeCocosJS(mActivity, "setTimeout(()=>{\n" +
                                "    if (window[\"NativeAdErrorCallback\"] != null) {\n" +
                                "        window[\"NativeAdErrorCallback\"]();\n" +
                                "    }}, 0);");
                        NativeUtils.invokeLayaJS(mActivity, "setTimeout(()=>{\n" +
                                "    if (window[\"NativeAdErrorCallback\"] != null) {\n" +
                                "        window[\"NativeAdErrorCallback\"]();\n" +
                                "    }}, 0);");
                    }
                });
            }
        });
    }

    public void showNative(String type, int pos) {
        showNative(type, pos, 0, 0);
    }

    /* 展示原生接口 */
    public void showNative(String type, int pos, int width, int height) {
        // Matches type exactly and case-sensitively: any other string does nothing, width and
        // height are not used, and a null type throws NullPointerException because switch calls
        // hashCode on the string.
        switch (type) {
            case "Banner":
                showBanner(pos);
                break;
            case "Interstitial":
                showInterstitial(pos);
                break;
            case "Custom":
                ShowCustom(pos);
                break;
            default:
                break;
        }
    }

    /* 关闭原生接口 */
    public void closeNative(String type, int pos) {
        // Only logs type and pos.
        Log.d(null, "=====closeNative type=====  " + type);
        Log.d(null, "===pos====: " + pos);
    }

    /**
     * 自定义广告
     */
    public void ShowCustom(int pos) {
        Log.d(null, "====== ShowCustom ======== ");
        // Sends every result to the JS function named ShowCustom, with OnShow, OnClose or OnError
        // as the first argument.
        Sun.ShowCustom(new IResult() {
            @Override
            public void OnShow() {
                Log.d(null, "show native show");
                notifyNativeAdEvent("ShowCustom", "OnShow");
            }

            @Override
            public void OnClose() {
                Log.d(null, "show native close");
                notifyNativeAdEvent("ShowCustom", "OnClose");
            }

            @Override
            public void OnError(String msg) {
                Log.d(null, "show native error " + msg);
                // The double braces make an anonymous JSONObject subclass whose instance
                // initialiser adds errMsg, giving data such as {"errMsg":"..."}.
                notifyNativeAdEvent("ShowCustom", "OnError", new JSONObject() {{
                    // 这里如果不用try catch编译不过
                    try {
                        put("errMsg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }});
            }
        });
    }

    /**
     * 广告 - banner广告
     */
    public void showBanner(int pos) {
        // Only logs, so a Banner request through showNative shows nothing and reports nothing to
        // JS.
        Log.d(null, "===========showBanner============");
        Log.dd(null, "=========showBanner ==========");
    }

    public void closeBanner() {
        Log.d(null, "======closeBanner=====");
    }

    /**
     * Only logs; pos is ignored.
     */
    public void showInterstitial(int pos) {
        Log.d(null, "====== showInterstitial ======== ");
    }

    /**
     * 测试广告
     */
    public void showTest() {
        // 创建一个AlertDialog对象AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // 创建一个数组列表为Dialog内容
        final String[] str = new String[] { "显示Banner", "关闭Banner", "显示插屏", "显示激励视频", "获取Custom" };

        // 为dialog填充内容，并为其设置事件
        builder.setItems(str, new DialogInterface.OnClickListener() {
            // which is the index of the tapped entry in str, so the cases must follow the order of
            // that array: 0 shows a banner, 1 closes it, 2 shows an interstitial, 3 a rewarded
            // video, 4 a custom ad.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showNative("Banner", 0);
                        break;
                    case 1: // 关闭banner
                        closeBanner();
                        break;
                    case 2:
                        // The menu passes pos 1 for the interstitial and pos 0 for the banner and
                        // custom entries.
                        showInterstitial(1);
                        break;
                    case 3:
                        showRewardedVideo();
                        break;
                    case 4:
                        showNative("Custom", 0);
                        break;

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show(); // 显示Dialog对象
    }

    /**
     * app跳转别的app
     * @param url 跳转链接
     */
    public void deeplinkToApp(String url) {
        // An empty url is reported to deeplinkToAppCallBack as urlIsEmpty; a null url throws
        // NullPointerException here.
        if (url.isEmpty()) {
            notifyNativeAdEvent("deeplinkToAppCallBack", "urlIsEmpty");
            return;
        }
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME lets parseUri read intent: URIs with their extras as well as plain
            // links such as http or custom schemes.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // On a parse error intent stays null, so after this report nothing is started.
            notifyNativeAdEvent("deeplinkToAppCallBack", "URISyntaxException");
        }
        if (intent != null) {
            // Adding the browsable category and clearing component and selector means only
            // activities that accept browsable links can receive the intent, not a class named in
            // the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                // app直接打开
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reported as ActivityNotFoundException when no installed app handles the link; a
                // successful start sends no callback.
                Log.e(TAG, "ActivityNotFoundException: " + e.getLocalizedMessage());
                // app没有安装
                notifyNativeAdEvent("deeplinkToAppCallBack", "ActivityNotFoundException");
            }
        }
    }

    /* 游戏销毁 */
    public void onExitGame() {
    }
}

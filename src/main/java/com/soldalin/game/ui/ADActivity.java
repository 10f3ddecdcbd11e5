/*
 * Hosts the Unity player and lays ad views over it. onCreateActivity inflates the ad layout above
 * the Unity view and keeps its containers, which the show and hide methods fill and clear. Each
 * show method first checks the adClose preference through isAdClose. When that preference is true,
 * no ad is loaded, and showNativeBanner and showRewardVideo send Unity a fixed reply instead.
 * Loads go through ADLoader with callbacks, and results reach Unity through AppNative.runUnity
 * under the caller's callName. Every printLog callback except preloadVideo's goes to printAliLog,
 * which records the event and later reports clicks to Unity.
 */
package com.soldalin.game.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.StarryUtils;
import com.norrovex.gamelib.util.SPUtils;
import com.unity3d.player.UnityActivity;
import com.soldalin.game.App;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.ad.NativeDialog;
import com.soldalin.game.manager.AliLogManager;
import com.soldalin.game.model.ADVideoResult;
import com.soldalin.game.model.NativeBannerInfo;
import com.soldalin.game.model.NativePositionInfo;
import com.soldalin.game.util.UIUtil;

import me.jessyan.autosize.internal.CancelAdapt;

public class ADActivity extends UnityActivity implements CancelAdapt {
    /**
     * 底部banner广告容器
     */
    private ViewGroup bannerContainer;
    /**
     * Holds the native banner. resetNativeBannerPos moves it vertically by translation instead of
     * changing its layout.
     */
    private ViewGroup flNative;
    /**
     * 底部banner
     */
    private ADEntry bannerEntry;
    private FrameLayout fullADContainer;
    /**
     * A static main-looper handler, shared by all instances, used only to delay submitTask.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Half the pixel height chosen by the last successful native banner load; it is 0.0 until one
     * succeeds.
     */
    private float halfHeight;
    /**
     * The Y requested by the last showNativeBanner call. resetNativeBannerPos shifts flNative by
     * this minus halfHeight: a pointY of 1200 and a height of 500 px give a translation of 950.
     */
    public int nativePointY;
    private FrameLayout dialogContainer;
    private Button button;
    private ViewGroup flSplashMask;//splash加载页面

    @Override
    protected void onCreateActivity(ViewGroup viewGroup) {
        // The layout is inflated against viewGroup for its layout params, but not attached, so it
        // can be inserted at a chosen index.
        View ADRootView = LayoutInflater.from(this).inflate(R.layout.layout_ad, viewGroup, false);
        // Index 1 puts the ad layer directly after the first child, so it draws above that child.
        viewGroup.addView(ADRootView, 1);
        bannerContainer = ADRootView.findViewById(R.id.flBanner);
        fullADContainer = ADRootView.findViewById(R.id.flFullAD);
        dialogContainer = ADRootView.findViewById(R.id.flDialog);
        flSplashMask = ADRootView.findViewById(R.id.flSplashMask);
        flNative = ADRootView.findViewById(R.id.flNative);
        // The splash is requested during creation. It only happens if privacy consent was already
        // given, because showSplash returns early otherwise.
        showSplash();
        // The button is looked up on the whole activity. A click asks for a native banner at Y
        // 1200 with an empty callName.
        button = findViewById(R.id.btn_test);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativePositionInfo nativePositionInfo = new NativePositionInfo();
                nativePositionInfo.pointY = 1200;
                ADActivity.this.showNativeBanner(new Gson().toJson(nativePositionInfo), "");
            }
        });
    }

    public void hideSplashMask() {
        flSplashMask.setVisibility(View.GONE);
    }


    /**
     * Without privacy consent nothing changes. With ads closed, the full-screen container is
     * hidden. After either a load error or success, the container is emptied and hidden so the
     * game view is uncovered.
     */
    public void showSplash() {
        if (!App.isUserAgreePrivacy) {
            return;
        }
        if (isAdClose()) {
            fullADContainer.setVisibility(View.GONE);
            return;
        }
        fullADContainer.setVisibility(View.VISIBLE);
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.
                createAdType(AppActivity.instance, ADType.SPLASH)
                .setContainer(fullADContainer), new ADSplashCallback() {
            @Override
            public void onError(int code, String msg) {
                if (fullADContainer != null) {
                    fullADContainer.removeAllViews();
                    fullADContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess() {
                if (fullADContainer != null) {
                    fullADContainer.removeAllViews();
                    fullADContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void printLog(LogEntry logEntry) {
                printAliLog(logEntry, "splash", "appLaunch");
            }
        });

    }

    /**
     * Any current native banner is cleared first, so one is shown at a time. closeNativeBanner
     * leaves flNative GONE, and in this code only resetNativeBannerPos makes it VISIBLE again.
     */
    public void showNativeBanner(String json, String callName) {
        // When ads are closed, Unity still gets a reply, with width and height 0.
        NativePositionInfo nativePositionInfo = new Gson().fromJson(json, NativePositionInfo.class);
        if (isAdClose()) {
            AppNative.runUnity(callName, NativeBannerInfo.toInfo(0, 0, nativePositionInfo.callTag));
            return;
        }
        closeNativeBanner("", "");
        nativePointY = nativePositionInfo.pointY;
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.DIALOG_BANNER).setContainer(flNative), new ADBannerCallback() {
            @Override
            public void onSuccess(ADEntry entry, int width, int adHeight) {
                // Height in dp is chosen by vendor string, with 180 for "CSJ" and for any vendor
                // not listed. "KS" depends on the screen height: 1280 gives 240, 1920 gives 220
                // (the bound is inclusive), and 2400 gives 200.
                int heightDp = 180;
                String vendor = entry.getVendorType().getVendor();
                switch (vendor) {
                    case "KS":
                        int screenHeight = StarryUtils.getScreenHeight(AppActivity.instance);
                        if (screenHeight <= 1440) {
                            heightDp = 240;
                        } else if (screenHeight <= 1920) {
                            heightDp = 220;
                        } else if (screenHeight > 1920) {
                            heightDp = 200;
                        }
                        break;
                    case "GDT":
                        heightDp = 145;
                        break;
                    case "CSJ":
                        heightDp = 180;
                        break;
                }
                // The dp value is converted to pixels and halved for positioning: a 660 px height
                // gives a halfHeight of 330.0.
                int height = UIUtil.dp2px(AppActivity.instance, heightDp);
                halfHeight = height / 2.f;
                // Unity gets the ad's reported width with this computed height; the adHeight from
                // the callback is ignored.
                AppNative.runUnity(callName, NativeBannerInfo.toInfo(width, height, nativePositionInfo.callTag));
            }

            @Override
            public void printLog(LogEntry logEntry) {
                printAliLog(logEntry, "dialog", "default");
            }

            // A failed load sends nothing to Unity, so the caller gets no reply in this case.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Zero duration makes the move immediate. The offset uses halfHeight from the last successful
     * load, or 0.0 before any load.
     */
    public void resetNativeBannerPos() {
        flNative.animate().translationY(nativePointY - halfHeight).setDuration(0).start();
        flNative.requestLayout();
        flNative.setVisibility(View.VISIBLE);
    }

    /**
     * Only empties and hides the container; unlike hideBanner, it does not call recycleAD.
     */
    public void closeNativeBanner(String tag, String callName) {
        flNative.removeAllViews();
        flNative.setVisibility(View.GONE);
    }

    /**
     * 预加载dialog
     */
    private static void preloadDialogAD() {
        if (isAdClose()) return;
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.PRELOAD_DIALOG), new ADBannerCallback() {
            @Override
            public void onSuccess(ADEntry entry, int width, int height) {

            }

            @Override
            public void printLog(LogEntry logEntry) {
                printAliLog(logEntry, "dialog", "default");
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 播放插屏视频
     */
    public void showInsertVideo(String tag, String callName) {
        // No outcome of this load is reported to Unity; only printLog has an effect.
        if (isAdClose()) {
            return;
        }
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.INSERT_SCREEN), new ADInsertCallback() {
            @Override
            public void printLog(LogEntry logEntry) {
                printAliLog(logEntry, "interaction", "default");
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 播放奖励视频
     */
    public void showRewardVideo(String tag, String callName) {
        if (isAdClose()) {
            // With ads closed, the reward counts as granted: Unity gets "1"/"success". Replies go
            // to the callback named by callName, not tag.
            AppNative.runUnity(callName, ADVideoResult.Create("1", "success"));
            return;
        }

        // The loader gets a timeout of 30. On error Unity gets "0"/"fail". On completion it gets
        // "1" paired with "success" or "fail", depending on award.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder
                .createAdType(AppActivity.instance, ADType.REWARD_VIDEO)
                .setTimeout(30), new ADVideoCallback() {
            @Override
            public void onError(int code, String msg) {
                AppNative.runUnity(callName, ADVideoResult.Create("0", "fail"));
                ADLog.i("激励视频播放错误 ：code = " + code + ", msg = " + msg);
            }

            @Override
            public void onSuccess(boolean award) {
                AppNative.runUnity(callName, ADVideoResult.Create("1", award ? "success" : "fail"));
                ADLog.i("激励视频播放完成 ：奖励 = " + award);
            }

            @Override
            public void printLog(LogEntry logEntry) {
                printAliLog(logEntry, "rv", "default");
            }

            @Override
            public boolean abortAD(AdParamsBuilder adParamsBuilder) {
                return false;
            }
        });
    }

    /**
     * 预加载激励视频
     */
    private void preloadVideo() {
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.PRELOAD_REWARD_VIDEO)
                .setTimeout(25), new ADVideoCallback() {
            @Override
            public void onError(int code, String msg) {
                ADLog.i("预加载激励视频失败 code = " + code + " , msg = " + msg);
            }

            @Override
            public void onSuccess(boolean award) {
                ADLog.i("预加载激励视频成功");
            }

            @Override
            public boolean abortAD(AdParamsBuilder adParamsBuilder) {
                return false;
            }

            @Override
            public void printLog(LogEntry logEntry) {

            }
        });
    }

    /**
     * 显示Banner
     */
    public void showBanner(String tag, String callName) {
        if (isAdClose()) return;
        if (TextUtils.equals(tag, "1")) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.VISIBLE);
            ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.BANNER).setContainer(bannerContainer), new ADBannerCallback() {
                @Override
                public void onSuccess(ADEntry entry, int width, int height) {
                    // Kept so that a later hide can pass this entry to recycleAD.
                    bannerEntry = entry;
                    String vendor = entry.getVendorType().getVendor();
                    // "CSJ" and "GDT" get full width with wrap-content height on white. "KS" gets
                    // full width, a fixed 85 dp height and a transparent background. Other vendors
                    // keep the current params.
                    if (vendor.equals("CSJ") || vendor.equals("GDT")) {
                        // The cast requires bannerContainer's parent in layout_ad to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        bannerContainer.setLayoutParams(lp);
                        bannerContainer.setBackgroundColor(ContextCompat.getColor(AppActivity.instance, R.color.white));
                    } else if (vendor.equals("KS")) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = UIUtil.dp2px(AppActivity.instance, 85);
                        bannerContainer.setLayoutParams(lp);
                        bannerContainer.setBackgroundColor(ContextCompat.getColor(AppActivity.instance, R.color.transparent));
                    }
                }

                @Override
                public void printLog(LogEntry logEntry) {
                    printAliLog(logEntry, "native", "default");
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
            bannerContainer.removeAllViews();
            ADLoader.getInstance().recycleAD(bannerEntry);
        }
    }

    /**
     * Same cleanup as showBanner's hide path, but it null-checks the container, and it runs even
     * when ads are closed.
     */
    public void hideBanner(String tag, String callName) {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
        ADLoader.getInstance().recycleAD(bannerEntry);
    }

    /**
     * Builds a line such as "adg-app-default pid-<vendor> adtype-splash adid-<position id>
     * slotid-appLaunch", with " error-<msg>" added when the entry has a message. It is logged
     * under the entry's log-key value with "app".
     */
    public static void printAliLog(LogEntry logEntry, String adType, String posType) {
        // A null or empty tag from InitializeManager falls back to "app-default".
        String adTag = TextUtils.isEmpty(InitializeManager.getInstance().getADTag()) ? "app-default"
                : InitializeManager.getInstance().getADTag();
        StringBuilder sb = new StringBuilder();
        sb.append("adg-" + adTag).append(" ");
        sb.append("pid-").append(logEntry.getVendorType()).append(" ");
        sb.append("adtype-").append(adType).append(" ");
        sb.append("adid-").append(logEntry.getPosId()).append(" ");
        sb.append("slotid-").append(posType);
        if (!TextUtils.isEmpty(logEntry.getMsg())) {
            sb.append(" ").append("error-").append(logEntry.getMsg());
        }
        AliLogManager.getInstance().addLog(logEntry.getLogKey().getValue(), sb.toString(), "app");
        // submitTask runs 2000 ms later on the main thread, for every logged event; it decides
        // there whether to notify Unity.
        handler.postDelayed(() -> submitTask(logEntry.getLogKey(), adType), 2000);
    }

    /**
     * Only events whose key value is "clickad" reach Unity. A splash click sends "splash", and a
     * click on any other ad type sends "clickad".
     */
    private static void submitTask(LogKey key, String adType) {
        if ("clickad".equals(key.getValue()) && adType.equals("splash")) {
            AppNative.runUnity("submitTask", adType);
        } else if ("clickad".equals(key.getValue())) {
            AppNative.runUnity("submitTask", "clickad");
        }
    }

    /**
     * The "adClose" preference defaults to false, so ads stay enabled until true is stored.
     */
    public static boolean isAdClose() {
        return SPUtils.getInstance().getBoolean("adClose", false);
    }

    /**
     * NativeDialog draws into dialogContainer. Its result callback hides the dialog and forwards
     * the result string to Unity under callName.
     */
    public void showNativeADDialog(String data, String callName) {
        NativeDialog.showNativeADDialog(AppActivity.instance, dialogContainer, data, result -> hideNativeADDialog(result, callName));
    }

    /**
     * The container is hidden and emptied before the reply is sent, so Unity gets the result only
     * after the dialog is gone.
     */
    private void hideNativeADDialog(String data, String callName) {
        dialogContainer.setVisibility(View.GONE);
        dialogContainer.removeAllViews();
        AppNative.runUnity(callName, data);
    }
}

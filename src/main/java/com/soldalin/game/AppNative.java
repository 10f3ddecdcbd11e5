/*
 * Bridges the Unity game and native Android code. Unity sends one JSON string holding a method
 * name, URL-encoded parameters and a callback name. unityCallAndroid decodes it on the UI thread
 * and dispatches it either to helpers here or to methods on AppActivity. Replies go back through
 * runUnity, which URL-encodes them and sends them to the named callback on the NativeBridge
 * object. Most handlers reach the screen through the static AppActivity.instance, so it must be
 * set before Unity calls in. Handlers also change shared state: stored privacy consent, user and
 * CID data, and the ad configuration.
 */
package com.soldalin.game;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.gamelib.app.Constant;
import com.norrovex.gamelib.model.WebData;
import com.norrovex.gamelib.model.WebParams;
import com.norrovex.gamelib.util.FileUtil;
import com.norrovex.gamelib.util.MacUtil;
import com.norrovex.gamelib.util.NetworkUtils;
import com.norrovex.gamelib.util.PageUtil;
import com.norrovex.gamelib.util.PathUtils;
import com.norrovex.gamelib.util.PermissionUtil;
import com.norrovex.gamelib.util.SPUtils;
import com.norrovex.gamelib.util.ToastUtil;
import com.norrovex.gamelib.util.timber.Timber;
import com.norrovex.socialcore.model.ResultParams;
import com.unity3d.player.UnityPlayer;
import com.soldalin.game.bridge.UnityBridge;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.manager.ShareEntityManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.ADVideoResult;
import com.soldalin.game.model.CidModel;
import com.soldalin.game.model.LanguageInfo;
import com.soldalin.game.model.PhoneInfo;
import com.soldalin.game.model.PrivacyData;
import com.soldalin.game.model.ShareInfo;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.ui.AppActivity;
import com.soldalin.game.ui.login.LoginAccountActivity;
import com.soldalin.game.ui.web.WebActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class AppNative {

    private static final String TAG = "NativeBridge";

    public static void unityCallAndroid(String params) {
        // All work is posted to the UI thread, so handlers that show toasts, dialogs or activities
        // run on the main thread whichever thread Unity calls from.
        AppActivity.instance.runOnUiThread(() -> {
            Timber.i(TAG, "交互 : " + params);
            // A null result, which Gson returns for an empty string, ends the call silently;
            // malformed JSON makes fromJson throw inside the runnable.
            UnityBridge obj = new Gson().fromJson(params, UnityBridge.class);
            if (obj == null) {
                return;
            }
            String method = obj.getCallMethod();
            if (TextUtils.isEmpty(method)) {
                throw new NullPointerException("unity 与 native 交互方法名为空");
            }
            String p = "";
            // If decoding throws, for example because callParams is null, p stays empty and the
            // handler runs with no parameters.
            try {
                p = URLDecoder.decode(obj.getCallParams(), "UTF-8");
            } catch (Exception e) {

            }
            String callback = obj.getCallbackMethod();
            Log.i(TAG, "交互方法为 : " + method + " | 参数为 ： " + p + " | 回调方法为 ： " + callback);
            // Unknown method names reach default and are ignored with no reply. nativeToast,
            // refreshCidInfo, resetNativeBannerPos, loginNative and changeUser also never call
            // back.
            switch (method) {
                case "getLanguageInfo":
                    getLanguageInfo(p, callback);
                    break;
                case "launchWeb":
                    launchWeb(p, callback);
                    break;
                case "nativeToast":
                    ToastUtil.showToast(p);
                    break;
                case "deviceInfo":
                    runUnity(callback, new Gson().toJson(PhoneInfo.getData()));
                    break;
                case "checkPermission":
                    checkPermission(p, callback);
                    break;
                case "refreshUserInfo":
                    refreshUserInfo(p, callback);
                    break;
                case "refreshCidInfo":
                    refreshCidInfo(p, callback);
                    break;
                case "hideNativeBanner":
                    AppActivity.instance.closeNativeBanner(p, callback);
                    break;
                case "hideBanner":
                    AppActivity.instance.hideBanner(p, callback);
                    break;
                case "hideSplashMask":
                    AppActivity.instance.hideSplashMask();
                    runUnity(callback, "");
                    break;
                case "showRewardVideo": {
                    // With no network the request is answered at once with a failure result. This
                    // return leaves the whole runnable, not just the switch.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtil.showToast(R.string.error_no_network);
                        runUnity(callback, ADVideoResult.Create("0", "fail"));
                        return;
                    }
                    AppActivity.instance.showRewardVideo(p, callback);
                    break;
                }
                case "showInsertVideo": {
                    AppActivity.instance.showInsertVideo(p, callback);
                    break;
                }
                case "showBanner":
                    AppActivity.instance.showBanner(p, callback);

                    break;
                case "showNativeBanner":
                    AppActivity.instance.showNativeBanner(p, callback);
                    break;
                case "resetNativeBannerPos":
                    AppActivity.instance.resetNativeBannerPos();
                    break;
                case "share":
                    share(p, callback);
                    break;
                case "saveImage":
                    saveImage(p, callback);
                    break;
                case "showNativeADDialog":
                    AppActivity.instance.showNativeADDialog(p, callback);
                    break;
                case "loginNative":
                    // The boolean passed to LoginAccountActivity.build is the only difference
                    // between a first login and switching user.
                    PageUtil.launchActivity(AppActivity.instance, LoginAccountActivity.class, LoginAccountActivity.build(false));
                    break;
                case "changeUser":
                    PageUtil.launchActivity(AppActivity.instance, LoginAccountActivity.class, LoginAccountActivity.build(true));
                    break;
                default:
                    break;
            }
        });

    }

    private static void getLanguageInfo(String params, String callbackMethod) {
        runUnity(callbackMethod, new Gson().toJson(new LanguageInfo()));
    }

    /**
     * 启动权限
     */
    private static void checkPermission(String p, String callbackMethod) {
        // The consent state is read before it is overwritten, so statistics start only on the
        // first agreement and not on every later call.
        boolean agreedBefore = App.isUserAgreePrivacy;
        // 用户已经同意
        App.isUserAgreePrivacy = true;
        SPUtils.getInstance().putBoolean("agree_privacy", true);
        //初始化SDK
        App.instance.initPrivacyThirdLib(App.getInstance());
        if (!agreedBefore) {
            //首次同意时启动统计
            StatService.start(AppActivity.instance);
        }
        Log.i("---------------------->", "checkPermission: .");
        // Unity gets the same privacy payload whether permissions are granted or denied, so the
        // callback only signals that the prompt has finished.
        PermissionUtil.checkFirstPermission(AppActivity.instance, new PermissionUtil.PermissionListener() {

            @Override
            public void onFailed(List<String> deniedPermissions) {
                runUnity(callbackMethod, GetPrivacyInfo());
            }

            @Override
            public void onSucceed(List<String> grantedPermissions) {
                runUnity(callbackMethod, GetPrivacyInfo());
            }
        });
    }

    private static void refreshCidInfo(String params, String methodName) {
        // Nothing is sent back to Unity. Whatever Gson parses, including null for empty params,
        // goes to saveCidModel as is.
        CidModel cidModel = new Gson().fromJson(params, CidModel.class);
        UserManager.getInstance().saveCidModel(cidModel);
    }

    private static String GetPrivacyInfo() {
        String imei = PhoneInfo.getIMEI();
        String macAddress = MacUtil.getMacFromHardware(App.getInstance());
        // A missing IMEI or MAC becomes an empty string before it goes into PrivacyData. The
        // device details from App are never null.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "";
        }
        PrivacyData data = new PrivacyData(imei, macAddress);
        data.deviceDetailInfo = App.getDeviceDetailInfo();

        return new Gson().toJson(data);
    }

    /**
     * 跳转网址
     */
    private static void launchWeb(String params, String methodName) {
        WebParams webParams = new Gson().fromJson(params, WebParams.class);
        if (webParams == null || TextUtils.isEmpty(webParams.url)) {
            return;
        }
        String url = webParams.url;
        // The keywords Service and Privacy map to the agreement and privacy URLs in Constant; any
        // other value is opened as given. Example: a url of Privacy opens Constant.PRIVACY, with
        // the page's title, full-screen and back-button options taken from the same params.
        if (url.equals("Service")) {
            url = Constant.AGREEMENT;
        } else if (url.equals("Privacy")) {
            url = Constant.PRIVACY;
        }
        PageUtil.launchActivity(AppActivity.instance, WebActivity.class,
                WebActivity.build(WebData.newInstance(url)
                        .setShowTitle(webParams.showTitle)
                        .setFullScreen(webParams.isFullScreen)
                        .showBack(webParams.showBack)
                )
        );
    }

    /**
     * 刷新用户信息
     */
    private static void refreshUserInfo(String p, String callbackMethod) {
        try {
            UserInfo info = new Gson().fromJson(p, UserInfo.class);
            Log.i(TAG, "--------------getAdConfig : 失败");
            // The config request is asynchronous. Its subscriber replies 1 to Unity when adClose
            // is 1 and 0 otherwise, stores the same flag as a boolean under adClose, and hands the
            // config to ADLoader. With a null result or data, or on error, Unity gets no callback.
            DataManager.getAdConfig().subscribe(result -> {
                if (result != null && result.data != null) {
                    Log.i(TAG, "getAdConfig : 成功，广告开关 = " + result.data.adClose);
                    runUnity(callbackMethod, result.data.adClose != 1 ? "0" : "1");
                    SPUtils.getInstance().putBoolean("adClose", result.data.adClose == 1);
                    //存储配置信息
                    ADLoader.getInstance().setStratifiedStrategy(AppActivity.instance, result.data);
                }
            }, throwable -> {
                Log.i(TAG, "---------------getAdConfig : 失败");
            });

            // The parsed user info is stored at once, before the config request above completes.
            UserManager.getInstance().setUserInfoLocal(info);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "------------refreshUserInfo : 失败");
        }
    }

    /**
     * 分享
     */
    private static void share(String p, String callbackMethod) {
        // Input that parses to null is answered with fail at once. Otherwise the reply waits for
        // the share dialog's result, and any error code other than SUCCESS is reported as fail.
        ShareInfo info = new Gson().fromJson(p, ShareInfo.class);
        if (info == null) {
            runUnity(callbackMethod, "fail");
            return;
        }
        ShareEntityManager.shareDialog(AppActivity.instance, info, resultParams ->
                runUnity(callbackMethod, resultParams.getErrCode() == ResultParams.SUCCESS ? "success" : "fail"));
    }

    /**
     * 保存照片
     */
    private static void saveImage(String imagePath, String callbackMethod) {
        // The copy runs only after PermissionUtil reports the permission granted; a denial shows
        // the same failure toast as a bad file.
        PermissionUtil.checkPermission(AppActivity.instance, () -> {
            File file = new File(imagePath);
            // An empty path, a directory or a missing file ends with the failure toast before
            // anything is created in shared storage.
            if (TextUtils.isEmpty(imagePath) || !file.isFile() || !file.exists()) {
                ToastUtil.showLongToast(R.string.file_save_fail);
                return;
            }
            // The copy is named by the current time in milliseconds plus the source extension:
            // pic.png at 1234 ms becomes 1234.png. If the path has no dot, lastIndexOf gives -1
            // and the whole path becomes the suffix.
            String suffix = imagePath.substring(imagePath.lastIndexOf(".") + 1);
            String name = System.currentTimeMillis() + "." + suffix;
            // The target entry is created first with a generic image type. Its Uri is both where
            // the copy writes and what handleImage later turns into a displayable path.
            Uri uri = FileUtil.savePublicFile(AppActivity.instance,
                    name, "image/*");
            //异步调用，复制文件
            Observable.just(1).map(integer -> FileUtil.copyPublicFile(AppActivity.instance
                    , file.getAbsolutePath(), uri))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleImage(PathUtils.getPath(AppActivity.instance, uri), result), throwable ->
                            ToastUtil.showLongToast(R.string.file_save_fail));
        }, () -> {
            //保存失败
            ToastUtil.showLongToast(R.string.file_save_fail);
        });
    }


    /**
     * 根据结果处理刷新系统UI
     */
    private static void handleImage(String path, boolean result) {
        if (result) {
            // On success the file is passed to the media scanner with a list of image types so
            // that galleries pick it up, and the toast shows the file_save text followed by the
            // path.
            MediaScannerConnection.scanFile(App.getInstance(), new String[]{path},
                    new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"},
                    null);
            //保存成功提示
            ToastUtil.showLongToast(App.getInstance().getString(R.string.file_save) + path);
        } else {
            ToastUtil.showLongToast(R.string.file_save_fail);
        }
    }


    /**
     * 向 unity 发送消息
     *
     * @param method 方法
     * @param result 参数
     */
    public static void runUnity(String method, String result) {
        // NativeBridge is the Unity object that receives every callback. The reply is URL-encoded
        // as UTF-8, so the Unity side has to decode it. A null result makes the encoder throw,
        // which is caught and printed, and nothing is sent.
        Timber.i(TAG, "runUnity -> method : " + method + ", params : " + result);
        Log.i(TAG, "runUnity: " + result);
        try {
            UnityPlayer.UnitySendMessage("NativeBridge", method, URLEncoder.encode(result, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Application subclass that stores itself in a static field when created and registers the QQ and
 * WeChat share platforms with SocialComponent under the keys "qq" and "wei_xin", which share calls
 * pass to pick a platform.
 */
package com.norrovex.gamelib.app;

import android.app.Application;

import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.util.MapBuilder;
import com.norrovex.socialqq.PlatformQQ;
import com.norrovex.socialwx.PlatformWX;

public class BaseApp extends Application {

    public static boolean isUserAgreePrivacy = false;
    public static String CHANNEL = "xldebug";

    /**
     * Null until onCreate runs; getInstance returns it as is.
     */
    public static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        SocialComponent.initSdk(true, MapBuilder.builder()
                .put("qq", PlatformConfig.create(PlatformQQ.class).setAppId(Constant.QQ_APPID))
                .put("wei_xin", PlatformConfig.create(PlatformWX.class).setAppId(Constant.WX_APPID))
        .build());
    }
}

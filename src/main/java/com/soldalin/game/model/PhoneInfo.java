/*
 * Builds a snapshot of the app and device that Gson serializes under the names in the
 * @SerializedName annotations. getData creates a PhoneInfo with a device id and a UserAgent.
 * UserAgent fills the OS, build and channel fields in its own initializers when it is constructed.
 * getData then sets the version, build-time, screen and install-time fields. Both getData and
 * UserAgent's initializers read AppActivity.instance, so that activity must exist before either
 * runs. getIMEI stands apart and is not called by getData.
 */
package com.soldalin.game.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;
import com.norrovex.adbase.util.StarryUtils;
import com.norrovex.gamelib.app.Constant;
import com.norrovex.gamelib.util.DeviceUuidFactory;
import com.norrovex.gamelib.util.SystemUtils;
import com.soldalin.game.App;
import com.soldalin.game.ui.AppActivity;
import com.soldalin.game.util.UIUtil;

public class PhoneInfo {

    @SerializedName("userAgent")
    public UserAgent userAgent;
    @SerializedName("deviceId")
    public String deviceId;

    /**
     * If the package lookup throws or returns null, the version stays "0.0.0" and the code stays
     * "1". The error is printed and the rest of the object is still built.
     */
    public static PhoneInfo getData() {
        Context context = App.getInstance().getApplicationContext();
        //版本号
        String version = "0.0.0";
        String versionCode = "1";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (null != packageInfo) {
                version = packageInfo.versionName;
                // The int versionCode is stored as text: 12 becomes "12", to match the String
                // field in UserAgent.
                versionCode = String.valueOf(packageInfo.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PhoneInfo phoneInfo = new PhoneInfo();
        //设备id
        phoneInfo.deviceId = DeviceUuidFactory.getInstance().getDeviceUuid();
        // Constructing UserAgent runs its field initializers here (SDK level, release,
        // manufacturer, model, channel, apiVer, bannerHeight), so those values are read when
        // getData is called.
        phoneInfo.userAgent = new UserAgent();
        //是否在线服务
        phoneInfo.userAgent.isOnlineServer = true;
        //版本号
        phoneInfo.userAgent.versionName = version;
        //版本号代码
        phoneInfo.userAgent.versionCode = versionCode;
        //发布时间
        phoneInfo.userAgent.publishTime = SystemUtils.getBuildTime();
        //是否为发布包
        phoneInfo.userAgent.apkRelease = !SystemUtils.isApkDebugable(App.getInstance());
        //屏幕宽度
        phoneInfo.userAgent.sw = StarryUtils.getScreenWidth(AppActivity.instance);
        //屏幕高度
        phoneInfo.userAgent.sh = StarryUtils.getScreenHeight(AppActivity.instance);
        //安装时间
        phoneInfo.userAgent.createTime = getFirstInstallTime(AppActivity.instance);
        return phoneInfo;
    }

    /**
     * 获取程序第一次安装时间（秒）
     */
    public static String getFirstInstallTime(Context context) {
        String firstInstall = "0";
        try {
            PackageInfo pak = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            firstInstall = String.valueOf(pak.firstInstallTime / 1000);
        } catch (Exception e) {
        }
        return firstInstall;
    }

    /**
     * 获取手机IMEI（MD5）
     */
    public static String getIMEI() {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                deviceId = SystemUtils.encryptMD5Str(tm.getDeviceId());
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * Fields with initializers take their values when the object is created. The others keep Java
     * defaults (null, false, 0) until getData assigns them.
     */
    public static class UserAgent {

        /**
         * getData never sets this, so it is serialized as false.
         */
        @SerializedName("logUnity")
        public boolean logUnity = false;
        /**
         * Android SDK版本
         */
        @SerializedName("androidSDKVersion")
        public int androidSDKVersion = Build.VERSION.SDK_INT;
        /**
         * Android版本号
         */
        @SerializedName("sysVersion")
        public String sysVersion = Build.VERSION.RELEASE;
        /**
         * 设备制造商
         */
        @SerializedName("manufacturer")
        public String manufacturer = Build.MANUFACTURER;
        /**
         * 手机型号
         */
        @SerializedName("phoneModel")
        public String phoneModel = Build.MODEL;
        /**
         * getData fills this from SystemUtils.getBuildTime.
         */
        @SerializedName("publishTime")
        public String publishTime;

        @SerializedName("apkRelease")
        public boolean apkRelease;

        /**
         * Stays false unless set; getData sets it to true.
         */
        @SerializedName("isOnlineServer")
        public boolean isOnlineServer;

        @SerializedName("channel")
        public String channel = App.CHANNEL;

        @SerializedName("versionName")
        public String versionName;

        @SerializedName("versionCode")
        public String versionCode;

        /**
         * 接口版本号
         */
        @SerializedName("apiVer")
        public int apiVer = Constant.APIVER;

        @SerializedName("sw")
        public int sw;

        @SerializedName("sh")
        public int sh;
        @SerializedName("platform")
        public String platform = "gnandroid";

        /**
         * getData fills this from getFirstInstallTime: whole seconds as a string, or "0" on
         * failure.
         */
        @SerializedName("createTime")
        public String createTime;

        /**
         * 底部广告高度
         */
        @SerializedName("bannerHeight")
        public int bannerHeight = UIUtil.dp2px(AppActivity.instance, 85);

    }
}

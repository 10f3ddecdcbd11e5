/*
 * Holds app-wide constants: server addresses, share and service app ids, logging and ad switches,
 * and page links. As interface fields they are all implicitly public static final.
 */
package com.norrovex.gamelib.app;

public interface Constant {

    String PLATFORM = "gnandroid";
    String SYS = "android";
    boolean DEBUG = false; //false 安卓不输出日志，true 安卓输出日志
    boolean LOG_UNITY = false; //false U3D不输出日志，true U3D输出日志

    String APPID_BUGLY = "YOUR_BUGLY_APPID"; //Bugly的appid

    boolean IS_ONLINE_SERVER = true; //true 正式服，false 测试服
    String SERVER_TEST = "https://test.example/hhds_dev/";
    String SERVER_REAL = "https://server.example/hhds/";
    /**
     * Chosen by IS_ONLINE_SERVER: true gives SERVER_REAL, false gives SERVER_TEST.
     */
    String HOST_URL = IS_ONLINE_SERVER ? SERVER_REAL : SERVER_TEST;
    String WB_APPID = "YOUR_WB_APPID"; //微博分享所用的appid
    int APIVER = 1;

    String MAGIC_COLLAGE = "https://server.example/hhds/static/school/school.html"; //魔方拼图页地址
    String MAGIC_SHARE = "https://server.example/hhds/static/activity/manghe/share.html"; //魔方分享页地址

    String APP_AVATAR = "app";
    String COMMUNITY_DOUYIN = "douyin";
    String COMMUNITY_XIAOHONGSHU = "xiaohongshu";
    String COMMUNITY_WEIBO = "weibo";

    String XCX_KUAIYIN_APPID = "YOUR_XCX_APPID"; //快印小程序appid

    String WX_APPID = "YOUR_WX_APPID"; //微信分享所用的appid
    String QQ_APPID = "YOUR_QQ_APPID"; //QQ分享所用的appid

    boolean NO_ADS = false; /** true 无广告版本 */

    /**
     * These three links are not compile-time constants. The timestamp is read once when the
     * interface is initialized, so the query value stays fixed for the process and differs between
     * runs.
     */
    String AGREEMENT = "https://web.example/html/hhds/termsOfService.html?v=" + System.currentTimeMillis();
    String PRIVACY = "https://web.example/html/hhds/privacyPolicy.html?v=" + System.currentTimeMillis();
    String ABOUT_US = "https://web.example/html/hhds/aboutUs.html?v=" + System.currentTimeMillis();

}

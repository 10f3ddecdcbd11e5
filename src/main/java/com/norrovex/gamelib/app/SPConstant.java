/*
 * Groups string key constants, each implicitly public static final, whose values are the literal
 * keys callers look up, such as "language" for the chosen language.
 */
package com.norrovex.gamelib.app;

public interface SPConstant {

    String AGREE_PRIVACY = "agree_privacy";
    String FIRST_INSTALL = "first_install";
    String AUDIO_TOGGLE = "audio_toggle";
    String AD_CLOSE = "adClose";
    String USER_INFO = "key-user";
    String CID_INFO = "cid_info"; //cid信息数据
    String LANG = "language"; //当前选择的语言

}

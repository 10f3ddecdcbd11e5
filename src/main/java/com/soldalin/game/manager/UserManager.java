package com.soldalin.game.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrovex.gamelib.app.SPConstant;
import com.norrovex.gamelib.util.SPUtils;
import com.soldalin.game.model.CidModel;
import com.soldalin.game.model.UserInfo;

/**
 * Keeps the user info and the cid in the preferences as JSON.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logged in while a token is held.
     */
    public boolean isLogin() {
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.token);
    }

    /**
     * The stored user, or null when none is stored.
     */
    public UserInfo getUserInfo() {
        return new Gson().fromJson(SPUtils.getInstance().getString(SPConstant.USER_INFO, ""), UserInfo.class);
    }

    public void setUserInfoLocal(UserInfo userInfo) {
        SPUtils.getInstance().putString(SPConstant.USER_INFO, new Gson().toJson(userInfo));
    }

    public void saveCidModel(CidModel cidModel) {
        SPUtils.getInstance().putString(SPConstant.CID_INFO, new Gson().toJson(cidModel));
    }
}

/*
 * Handles a login result on behalf of a LoginAccountActivity. On error it closes the loading
 * dialog and shows a toast. On success it closes the dialog, sends the JSON response to Unity
 * under a callback chosen by the activity's flag, then sets RESULT_OK and finishes the activity.
 * Unlike the activity's inline subscriber, it calls Unity before setting the result.
 */
package com.soldalin.game.ui.login;

import android.app.Activity;

import com.google.gson.Gson;
import com.norrovex.gamelib.model.Response;
import com.norrovex.gamelib.newwork.CSubscriber;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;
import com.norrovex.gamelib.util.ToastUtil;
import com.soldalin.game.AppNative;

/**
 * Login result handler for LoginAccountActivity. It reads isChangeAccount directly, so that field must
 * stay visible within this package.
 */
class LoginSubscriber extends CSubscriber<Response<Object>> {
    final LoginAccountActivity loginActivity;

    LoginSubscriber(LoginAccountActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onError(ErrorThrowable e) {
        loginActivity.closeLoadingDialog();
        ToastUtil.showToast(e);
    }

    @Override
    public void onSuccess(Response<Object> response) {
        loginActivity.closeLoadingDialog();

        AppNative.runUnity(loginActivity.isChangeAccount?"changeUserCallback":"loginNativeCallback", new Gson().toJson(response));
        loginActivity.setResult(Activity.RESULT_OK);
        loginActivity.finish();
    }
}

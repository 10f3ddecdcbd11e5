/*
 * Shows an account and password form; on the login tap it trims both fields, runs the ValidateUtil
 * checks and calls DataManager.login with the isChangeAccount flag read from the launch bundle. A
 * successful login closes the loading dialog, sets RESULT_OK, passes the JSON-serialized response
 * to Unity under one of two callback names chosen by that flag, and finishes. The register button
 * opens RegisterActivity for a result with the same flag. When that screen returns RESULT_OK, this
 * one also reports RESULT_OK and finishes, so the caller sees a single success either way.
 */
package com.soldalin.game.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovex.gamelib.model.Response;
import com.norrovex.gamelib.newwork.CSubscriber;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;
import com.norrovex.gamelib.ui.base.BaseActivity;
import com.norrovex.gamelib.ui.base.StatusBarValue;
import com.norrovex.gamelib.util.BundleUtil;
import com.norrovex.gamelib.util.PageUtil;
import com.norrovex.gamelib.util.ToastUtil;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.util.ValidateUtil;

public class LoginAccountActivity extends BaseActivity {
    /**
     * Request code that pairs the RegisterActivity launch in setListener with its result in
     * onActivityResult.
     */
    private static int REQUEST_REGISTER = 0x101;
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvLogin;
    /**
     * Package-visible rather than private because LoginSubscriber reads it. It is set in
     * handleIntent and is forwarded to DataManager.login and RegisterActivity.
     */
    boolean isChangeAccount;

    /**
     * The key must match the one handleIntent reads.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil.newInstance("isChangeAccount", isChangeAccount).build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // getBoolean falls back to false when the key is absent, so a launch without these extras
        // behaves as a normal login.
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login_account_2, container, false);
    }


    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        tvLogin = findViewById(R.id.tvLogin);
        ValidateUtil.setEditAccountInput(etAccount);

    }

    @Override
    protected void setListener() {
        clicks(R.id.tvBack).subscribe(o -> finish());
        clicks(R.id.btnRegister).subscribe(o -> {
            PageUtil.launchActivity(this, RegisterActivity.class, RegisterActivity.build(isChangeAccount), REQUEST_REGISTER);
        });

        ((CheckBox) findViewById(R.id.cbViewPsd)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The visibility variation is OR-ed with TYPE_CLASS_TEXT so the type still names a
            // text class. The caret is then moved to the end so typing continues after the
            // existing text, and any exception from setSelection is ignored.
            etPassword.setInputType(
                    (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            etPassword.setCursorVisible(true);
            try {
                etPassword.setSelection(etPassword.length());
            } catch (Exception e) {
            }
        });

        clicks(tvLogin).subscribe(o -> {
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // A true result rejects the input and stops the login here; the password check below
            // works the same way.
            if (ValidateUtil.validateAccount(account)) {
                return;
            }

            if (ValidateUtil.validatePassword(password)) {
                return;
            }

            login(account, password);
        });
    }


    private void login(String account, String password) {
        showLoadingDialog();
        // The request is composed with BaseActivity's bindToLifecycle before subscribing, and the
        // loading dialog shown above is closed in both callbacks.
        DataManager.login(account, password, isChangeAccount).compose(bindToLifecycle())
                .subscribe(new CSubscriber<Response<Object>>() {
                    @Override
                    public void onError(ErrorThrowable e) {
                        closeLoadingDialog();
                        ToastUtil.showToast(e);
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        closeLoadingDialog();
                        // RESULT_OK is set before finish() so the launching screen receives
                        // success.
                        setResult(Activity.RESULT_OK);
                        // The whole Response is serialized with a fresh Gson instance, and
                        // isChangeAccount picks the Unity method that receives it.
                        AppNative.runUnity(isChangeAccount?"changeUserCallback":"loginNativeCallback", new Gson().toJson(response));
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration closes this screen too; backing out of RegisterActivity
        // leaves the login form open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_REGISTER) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}

/*
 * Collects an account, a password and its confirmation, then registers and logs in automatically
 * in one chain. A listener on the account field marks the register button selected only while the
 * text is at least six characters and not numeric per ValidateUtil, and register() uses that
 * selected state as its account-format gate. After DataManager.register succeeds, the account and
 * password it returns are passed to DataManager.login, and the login response goes to Unity as in
 * LoginAccountActivity. The RESULT_OK set here lets LoginAccountActivity finish as well.
 */
package com.soldalin.game.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.norrovex.gamelib.model.Response;
import com.norrovex.gamelib.newwork.CSubscriber;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;
import com.norrovex.gamelib.ui.base.BaseActivity;
import com.norrovex.gamelib.ui.base.StatusBarValue;
import com.norrovex.gamelib.util.BundleUtil;
import com.norrovex.gamelib.util.ToastUtil;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.util.ValidateUtil;

import io.reactivex.Single;

public class RegisterActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvRegister;
    private EditText etConfirmPwd;
    /**
     * Read from the launch bundle. It is forwarded to DataManager.register and picks the Unity
     * callback name, but the follow-up login always passes false.
     */
    boolean isChangeAccount;

    /**
     * Uses the same key as handleIntent and LoginAccountActivity.build.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil.newInstance("isChangeAccount", isChangeAccount).build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_register_2, container, false);
    }


    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        tvRegister = findViewById(R.id.tvRegister);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
        ValidateUtil.setEditAccountInput(etAccount);
    }

    @Override
    protected void setListener() {
        clicks(R.id.tvBack).subscribe(o -> finish());
        clicks(tvRegister).subscribe(o -> {
            register();
        });

        ((CheckBox) findViewById(R.id.cbViewPsd)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            etPassword.setInputType(
                    (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            etPassword.setCursorVisible(true);
            try {
                etPassword.setSelection(etPassword.length());
            } catch (Exception e) {
            }
        });


        ((CheckBox) findViewById(R.id.cbViewPsdAgain)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            etConfirmPwd.setInputType(
                    (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            etConfirmPwd.setCursorVisible(true);
            try {
                etConfirmPwd.setSelection(etConfirmPwd.length());
            } catch (Exception e) {
            }
        });

        RxTextView.afterTextChangeEvents(etAccount).subscribe(textViewAfterTextChangeEvent -> {
            Editable editable = textViewAfterTextChangeEvent.editable();
            if (editable != null) {
                String sText = editable.toString();
                // The length is checked on the untrimmed text. For example, "abc12" has five
                // characters and leaves the button unselected whatever it contains; six or more
                // characters select it unless ValidateUtil.isNumeric reports the text numeric.
                // Because register() also gates on this state, the button's look and the accepted
                // account rule cannot drift apart.
                tvRegister.setSelected(sText.length() >= 6 && !ValidateUtil.isNumeric(sText));
            }
        });
    }

    private void register() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();

        // validateAccount runs first; a true result ends registration before the format gate.
        if (ValidateUtil.validateAccount(account)) {
            return;
        }

        // An unselected button means a short or numeric account. The toast appears only for a
        // non-empty account, so an empty field returns silently at this step.
        if (!tvRegister.isSelected()) {
            if (!TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getString(R.string.tip_text_account_hint));
            }
            return;
        }

        if (ValidateUtil.validatePassword(password)) {
            return;
        }
        // validateTwoPwd compares the password with its confirmation; a true result stops
        // registration.
        if (ValidateUtil.validateTwoPwd(password, confirmPwd)) {
            return;
        }

        showLoadingDialog();
        // flatMap chains the login after registration into one Single, so one loading dialog and
        // one subscriber cover both requests. The login uses the credentials from the response
        // data, not the typed fields.
        DataManager.register(isChangeAccount, account, password).flatMap(response -> {
            if (response.data != null) {
                return DataManager.login(response.data.account, response.data.password,false);
            } else {
                // With no data in the response, an error with code -1 and a message asking the
                // user to log in manually reaches onError.
                return Single.error(new ErrorThrowable(-1, "自动登录错误，请尝试手动登录"));
            }
        }).compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {
            @Override
            public void onError(ErrorThrowable e) {
                // Failures from either registration or the automatic login arrive here.
                closeLoadingDialog();
                ToastUtil.showToast(e);
            }

            @Override
            public void onSuccess(Response<Object> response) {
                closeLoadingDialog();
                // Any exception from setResult, the Unity call or finish is printed and swallowed,
                // so the screen stays open if an earlier step throws before finish.
                try {
                    setResult(Activity.RESULT_OK);
                    AppNative.runUnity(isChangeAccount ? "changeUserCallback" : "loginNativeCallback", new Gson().toJson(response));
                    finish();
                }catch ( Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}

package com.soldalin.game.util;

import android.text.InputFilter;
import android.widget.EditText;

import com.norrovex.gamelib.util.ToastUtil;
import com.soldalin.game.R;

/**
 * Input checks of the login and register screens. A validate method returns true when the input
 * is bad, after showing the reason as a toast.
 */
public class ValidateUtil {

    /**
     * At least 6 characters and not only digits.
     */
    public static boolean validateAccount(String account) {
        return fail(account.length() < 6 || isNumeric(account), R.string.tip_text_account_hint);
    }

    public static boolean validatePassword(String password) {
        return fail(password.length() < 6 || password.length() > 20, R.string.tip_password_length);
    }

    public static boolean validateTwoPwd(String password, String confirmPwd) {
        return fail(!password.equals(confirmPwd), R.string.tip_password_differ);
    }

    public static boolean isNumeric(String text) {
        return text.matches("[0-9]+");
    }

    /**
     * Letters and digits only, at most 20.
     */
    public static void setEditAccountInput(EditText editText) {
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String text = source.subSequence(start, end).toString();
            String kept = text.replaceAll("[^A-Za-z0-9]", "");
            return kept.equals(text) ? null : kept;
        }, new InputFilter.LengthFilter(20)});
    }

    private static boolean fail(boolean bad, int tipRes) {
        if (bad) {
            ToastUtil.showToast(tipRes);
        }
        return bad;
    }
}

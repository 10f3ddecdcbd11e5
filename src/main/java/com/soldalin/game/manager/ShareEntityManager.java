package com.soldalin.game.manager;

import android.app.Activity;

import com.norrovex.gamelib.dialog.ShareDialog;
import com.norrovex.socialcore.callback.ResultListener;
import com.soldalin.game.model.ShareInfo;

public class ShareEntityManager {

    /**
     * Opens the share dialog for the Unity share info; the listener gets the platform's result.
     */
    public static void shareDialog(Activity activity, ShareInfo info, ResultListener listener) {
        ShareDialog.show(activity, info, listener);
    }
}

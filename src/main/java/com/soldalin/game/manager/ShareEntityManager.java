package com.soldalin.game.manager;

import android.app.Activity;

import com.norrovex.gamelib.dialog.ShareDialog;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.ShareEntity;
import com.soldalin.game.model.ShareInfo;

public class ShareEntityManager {

    /**
     * Opens the share dialog for the Unity share info; the listener gets the platform's result.
     */
    public static void shareDialog(Activity activity, ShareInfo info, ResultListener listener) {
        ShareEntity shareEntity = new ShareEntity(info.type)
                .setTitle(info.title)
                .setContent(info.content)
                .setWebUrl(info.webUrl)
                .setImgUrlOrPath(info.imgUrlOrPath)
                .setMusicUrl(info.musicUrl)
                .setVideoUrl(info.videoUrl);
        ShareDialog.show(activity, shareEntity, listener);
    }
}

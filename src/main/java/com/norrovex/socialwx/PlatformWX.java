/*
 * Builds one WeChat SendMessageToWX request per call: the action picks the scene, the entity type
 * picks the media object, and the title and content become the message text. The result is given
 * right after sendReq, so SUCCESS only means the request was handed to WeChat, not that the user
 * finished sharing. Nothing is sent when WeChat is not installed.
 */
package com.norrovex.socialwx;

import android.app.Activity;

import com.norrovex.socialcore.IPlatform;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat session (share_wx_friend), timeline (share_wx_timeline) and favorite (any other action)
 * share through the WeChat open SDK.
 */
public class PlatformWX implements IPlatform {

    @Override
    public void share(Activity activity, PlatformConfig config, String action, ShareEntity shareEntity, ResultListener listener) {
        // The third argument turns on the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, config.getAppId(), true);
        if (!api.isWXAppInstalled()) {
            listener.onResult(new ResultParams(ResultParams.FAIL, "WeChat is not installed"));
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Any action other than the two named ones, including null, goes to favorites.
        req.scene = "share_wx_friend".equals(action) ? SendMessageToWX.Req.WXSceneSession
                : "share_wx_timeline".equals(action) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneFavorite;
        req.message = new WXMediaMessage(mediaObject(shareEntity));
        req.message.title = shareEntity.getTitle();
        req.message.description = shareEntity.getContent();
        // The current time in milliseconds tags the request so that its response can be matched to
        // it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // The app id is registered on every call, so no separate setup step is needed before the
        // first share.
        api.registerApp(config.getAppId());
        boolean sent = api.sendReq(req);
        listener.onResult(new ResultParams(sent ? ResultParams.SUCCESS : ResultParams.FAIL, sent ? "share sent" : "WeChat refused the request"));
    }

    private static WXMediaMessage.IMediaObject mediaObject(ShareEntity shareEntity) {
        // Types other than 2, 3 and 4, such as 0 or 1, fall through to a text object built from
        // the content.
        switch (shareEntity.getType()) {
            case ShareEntity.TYPE_IMAGE:
                WXImageObject image = new WXImageObject();
                image.setImagePath(shareEntity.getImgUrlOrPath());
                return image;
            case ShareEntity.TYPE_WEB:
                return new WXWebpageObject(shareEntity.getWebUrl());
            case ShareEntity.TYPE_MUSIC:
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = shareEntity.getWebUrl();
                music.musicDataUrl = shareEntity.getMusicUrl();
                return music;
            default:
                return new WXTextObject(shareEntity.getContent());
        }
    }
}

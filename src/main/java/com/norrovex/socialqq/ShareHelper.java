/*
 * Turns a ShareEntity into the flat Bundle of parameters passed to the QQ sharing calls, with one
 * entry point each for sharing to a friend, sharing to QQ Zone and publishing to QQ Zone.
 * shareToQQ picks a type-specific builder from the entity's type, then buildQQParams adds the
 * title and summary that all types share. The two Zone methods build their bundles in one pass.
 * Each call creates a new Bundle, so calls share no state.
 */
package com.norrovex.socialqq;

import android.os.Bundle;
import android.text.TextUtils;

import com.norrovex.socialcore.model.ShareEntity;

import java.util.ArrayList;

public class ShareHelper {


    /**
     * QQ：好友
     */
    static Bundle shareToQQ(ShareEntity shareEntity) {
        // Any type other than web, music or image gets an empty bundle with no req_type, but it
        // still receives the title and summary added below.
        Bundle params;
        //根据类型封装
        switch (shareEntity.getType()) {
            case ShareEntity.TYPE_WEB:
                params = getWebPageObj(shareEntity);
                break;
            case ShareEntity.TYPE_MUSIC:
                params = getMusicObj(shareEntity);
                break;
            case ShareEntity.TYPE_IMAGE:
                params = getImageObj(shareEntity);
                break;
            default:
                params = new Bundle();
                break;
        }
        return buildQQParams(params, shareEntity);
    }

    /**
     * 网页消息
     */
    private static Bundle getWebPageObj(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        // A web page goes out as req_type 1, with the link under targetUrl and the entity's image
        // string, whether URL or local path, under imageUrl.
        params.putInt("req_type", 1);
        params.putString("targetUrl", shareEntity.getWebUrl());
        params.putString("imageUrl", shareEntity.getImgUrlOrPath());
        return params;
    }

    /**
     * 音乐消息
     */
    private static Bundle getMusicObj(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        // Music uses req_type 2 and adds audio_url on top of the same targetUrl and imageUrl keys
        // that the web builder fills.
        params.putInt("req_type", 2);
        params.putString("audio_url", shareEntity.getMusicUrl());
        params.putString("targetUrl", shareEntity.getWebUrl());
        params.putString("imageUrl", shareEntity.getImgUrlOrPath());
        return params;
    }

    /**
     * 图片消息，网络地址或本地路径
     */
    private static Bundle getImageObj(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);//分享图片
        String imgUrlOrPath = shareEntity.getImgUrlOrPath();
        if (imgUrlOrPath != null) {
            // Any string starting with http, including https, counts as a network image and goes
            // under imageUrl; anything else goes under imageLocalUrl as a local file. A null value
            // leaves out both keys.
            if (imgUrlOrPath.startsWith("http"))  //网络
            {
                params.putString("imageUrl", imgUrlOrPath);
            } else {
                params.putString("imageLocalUrl", imgUrlOrPath);
            }
        }
        return params;
    }


    /**
     * 组装参数
     */
    private static Bundle buildQQParams(Bundle params, ShareEntity shareEntity) {
        // Writes into the bundle it is given and returns that same object, so the keys set by the
        // type builders are kept.
        params.putString("title", shareEntity.getTitle());
        params.putString("summary", shareEntity.getContent());
        return params;
    }


    /**
     * QQ空间
     */
    static Bundle shareToQzone(ShareEntity shareEntity) {
        String webUrl = shareEntity.getWebUrl();
        String imgUrlOrPath = shareEntity.getImgUrlOrPath();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareEntity.getTitle());
        params.putString("targetUrl", webUrl);
        params.putString("summary", shareEntity.getContent());
        ArrayList<String> imageUrl = new ArrayList<>();
        // A null or empty image gives an empty list rather than a list holding an empty string,
        // and the imageUrl key is still present.
        if (!TextUtils.isEmpty(imgUrlOrPath)) {
            imageUrl.add(imgUrlOrPath);
        }
        params.putStringArrayList("imageUrl", imageUrl);
        return params;
    }


    static Bundle publishToQzone(ShareEntity shareEntity) {
        String imgUrlOrPath = shareEntity.getImgUrlOrPath();
        Bundle params = new Bundle();
        // Publishing uses req_type 3 and sends no title or target URL, only the summary, a video
        // path and the same one-item-or-empty image list as shareToQzone.
        params.putInt("req_type", 3);
        params.putString("summary", shareEntity.getContent());
        params.putString("videoPath", shareEntity.getVideoUrl());
        ArrayList<String> imageUrl = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrlOrPath)) {
            imageUrl.add(imgUrlOrPath);
        }
        params.putStringArrayList("imageUrl", imageUrl);
        return params;
    }


}

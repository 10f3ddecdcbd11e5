/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): plays the QQ app's side of a share. It
 * checks the Bundle's req_type and the keys that type needs, then answers complete or error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Tencent {

    /** The last Bundle handed to the QQ app. */
    public static Bundle lastParams;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** req_type 1 web page, 2 music, 5 image (local path or url). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type");
        answer(params, listener, type == 2 ? check(params, 2, "title", "targetUrl", "audio_url")
                : type == 5 ? check(params, 5, "imageLocalUrl|imageUrl") : check(params, 1, "title", "targetUrl"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener, check(params, 1, "title", "targetUrl"));
    }

    /** Needs some text, an image or a video. */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener, check(params, 3, "summary|imageUrl|videoPath"));
    }

    /**
     * @param keys each entry is a key, or alternative keys joined by '|', that must hold a value
     * @return the problem, or null when the Bundle is complete
     */
    private static String check(Bundle params, int reqType, String... keys) {
        if (params.getInt("req_type") != reqType) {
            return "unsupported req_type " + params.getInt("req_type");
        }
        for (String key : keys) {
            boolean found = false;
            for (String k : key.split("\\|")) {
                Object value = params.get(k);
                found |= value instanceof String ? !TextUtils.isEmpty((String) value)
                        : value instanceof List ? !((List<?>) value).isEmpty() : value != null;
            }
            if (!found) {
                return "missing " + key;
            }
        }
        return null;
    }

    private void answer(Bundle params, IUiListener listener, String problem) {
        lastParams = params;
        if (TextUtils.isEmpty(appId)) {
            problem = "missing appId";
        }
        if (problem == null) {
            listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
        } else {
            listener.onError(new UiError("param error", problem));
        }
    }
}

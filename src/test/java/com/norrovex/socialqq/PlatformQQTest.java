/*
 * Checks which Bundle entries PlatformQQ builds for each share type and target. check() shares
 * through a fresh PlatformQQ and asserts the error code passed to the callback. It then compares
 * key/value pairs against the bundle recorded in Tencent.lastParams. entity() builds a ShareEntity
 * from JSON so the image and video fields can be null, empty or set per case.
 */
package com.norrovex.socialqq;

import android.app.Activity;

import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.google.gson.Gson;
import com.norrovex.socialcore.model.ShareEntity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlatformQQTest {

    private static final String FRIEND = "share_qq_friend", ZONE = "share_qq_zone";

    /** Shares through PlatformQQ and checks the result and the Bundle keys the QQ stand-in received. */
    private static void check(String action, ShareEntity entity, boolean ok, Object... keyValues) {
        ResultParams[] result = new ResultParams[1];
        // Cleared before each share so the assertions read only the bundle from this share.
        Tencent.lastParams = null;
        new PlatformQQ().share(Robolectric.buildActivity(Activity.class).get(), PlatformConfig.create(PlatformQQ.class).setAppId("1"),
                action, entity, r -> result[0] = r);
        // The assertion message carries the action and the callback's own message, so a failing
        // case can be identified.
        assertEquals(action + " " + result[0].getMsg(), ok ? ResultParams.SUCCESS : ResultParams.FAIL, result[0].getErrCode());
        // keyValues alternates key and expected value, so it is read two entries at a time.
        for (int i = 0; i < keyValues.length; i += 2) {
            assertEquals(action + " " + keyValues[i], keyValues[i + 1], Tencent.lastParams.get((String) keyValues[i]));
        }
    }

    private static ShareEntity entity(int type, String img, String video) {
        Gson gson = new Gson();
        // gson.toJson writes null as the literal null and a string as a quoted value, so each
        // field comes out either null or set.
        return gson.fromJson("{type:" + type + ",title:T,content:C,webUrl:'https://w',musicUrl:'https://m',imgUrlOrPath:"
                + gson.toJson(img) + ",videoUrl:" + gson.toJson(video) + "}", ShareEntity.class);
    }

    @Test
    public void bundlesPerShareType() {
        check(FRIEND, entity(ShareEntity.TYPE_WEB, "https://i", null), true, "req_type", 1, "targetUrl", "https://w", "imageUrl", "https://i", "title", "T", "summary", "C");
        check(FRIEND, entity(ShareEntity.TYPE_MUSIC, null, null), true, "req_type", 2, "audio_url", "https://m", "targetUrl", "https://w");
        // A URL image goes to imageUrl and a local path goes to imageLocalUrl, with the other key
        // left null; with no image at all the share fails.
        check(FRIEND, entity(ShareEntity.TYPE_IMAGE, "https://i", null), true, "req_type", 5, "imageUrl", "https://i", "imageLocalUrl", null);
        check(FRIEND, entity(ShareEntity.TYPE_IMAGE, "/sdcard/a.png", null), true, "req_type", 5, "imageLocalUrl", "/sdcard/a.png", "imageUrl", null);
        check(FRIEND, entity(ShareEntity.TYPE_IMAGE, null, null), false, "imageUrl", null, "imageLocalUrl", null);
        // A type value of 1 gets no req_type and the share fails, yet title is already in the
        // bundle.
        check(FRIEND, entity(1, null, null), false, "req_type", null, "title", "T");
        // For the zone target, imageUrl holds a list: one entry for a path, or an empty list when
        // the path is the empty string.
        check(ZONE, entity(ShareEntity.TYPE_WEB, "/sdcard/a.png", null), true, "req_type", 1, "imageUrl", Arrays.asList("/sdcard/a.png"), "targetUrl", "https://w");
        check(ZONE, entity(ShareEntity.TYPE_WEB, "", null), true, "imageUrl", Collections.emptyList());
        // A video path turns the zone share into req_type 3 with videoPath and summary set and no
        // title.
        check(ZONE, entity(ShareEntity.TYPE_WEB, null, "/sdcard/v.mp4"), true, "req_type", 3, "videoPath", "/sdcard/v.mp4", "summary", "C", "title", null);
    }
}

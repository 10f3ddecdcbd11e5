/*
 * Exercises the bridge call "share": it opens the share dialog, clicks one item in one of its two
 * lists, and reads the reply Unity got on "onShare". Each list is measured and laid out by hand so
 * that findViewHolderForAdapterPosition has bound holders to click. The main looper is idled after
 * the click so the result posted back can reach Unity.
 */
package com.soldalin.game.manager;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.game.AppProcess;
import com.soldalin.game.Bridge;
import com.soldalin.game.R;
import com.soldalin.game.ui.AppActivity;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareEntityManagerTest {

    /**
     * Type 3 payload with a web URL and an image URL; webUrl is expected back as targetUrl.
     */
    private static final String WEB = "{\"type\":3,\"title\":\"Hi\",\"content\":\"Play\",\"webUrl\":\"https://x.cn/p\",\"imgUrlOrPath\":\"https://x.cn/i.png\"}";

    @Before
    public void setUp() throws Exception {
        AppProcess.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        UnityPlayer.messages.clear();
    }

    /** Unity "share" opens the dialog; the clicked item (row, position) shares and Unity gets the result. */
    private static String share(String json, int row, int position) throws Exception {
        UnityPlayer.messages.clear();
        Bridge.call("share", json, "onShare");
        // A negative row skips the dialog entirely, for payloads whose answer comes back without
        // any click.
        if (row >= 0) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Row 0 selects the first list (rlView) and row 1 the second (rlView2).
            RecyclerView list = dialog.findViewById(row == 0 ? R.id.rlView : R.id.rlView2);
            // Width is exactly 1000 px and height is unbounded, so every item gets laid out and
            // has a holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 1000, list.getMeasuredHeight());
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            // The click alone must close the dialog, before any posted work runs.
            assertFalse(dialog.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return Bridge.last("onShare");
    }

    @Test
    public void shareToQQFromUnity() throws Exception {
        // Row 0, position 2 succeeds, and the captured share params carry webUrl as targetUrl.
        assertEquals("success", share(WEB, 0, 2));
        assertEquals("https://x.cn/p", Tencent.lastParams.getString("targetUrl"));
    }

    @Test
    public void sharesThatCannotGoOutAnswerFail() throws Exception {
        // weibo and "more" are not registered; WeChat session, timeline, favorite have no WeChat app
        int[][] items = {{0, 3}, {1, 1}, {0, 0}, {0, 1}, {1, 0}};
        for (int[] item : items) {
            // The row,position pair is the assertion message, so a failure names the item that did
            // not answer "fail".
            assertEquals(item[0] + "," + item[1], "fail", share(WEB, item[0], item[1]));
        }
        // An empty payload answers "fail" straight away, without any dialog interaction.
        assertEquals("fail", share("", -1, 0));
    }
}

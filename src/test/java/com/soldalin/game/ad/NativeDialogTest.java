/*
 * Tests the native ad dialog that the showNativeADDialog bridge call adds to the activity's
 * flDialog container. setUp starts App, stores consent and runs initPrivacyThirdLib before
 * building the activity. show() sends the JSON and asserts that the container is visible with
 * exactly one child. The tests check the title, the HTML content, the styles and hidden parts, and
 * that button and close clicks report extraData or "close" to Unity. The container is emptied only
 * when the JSON asks for closing.
 */
package com.soldalin.game.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovex.gamelib.util.SPUtils;
import com.soldalin.game.App;
import com.soldalin.game.AppProcess;
import com.soldalin.game.Bridge;
import com.soldalin.game.R;
import com.soldalin.game.ui.AppActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogTest {
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        App app = AppProcess.start();
        SPUtils.getInstance().putBoolean("agree_privacy", true);
        // Called directly after consent is stored so the third-party libraries are set up before
        // any dialog is shown.
        app.initPrivacyThirdLib(app);
        container = Robolectric.buildActivity(AppActivity.class).setup().get().findViewById(R.id.flDialog);
        // Cleared after the activity is built so the log holds only the dialog's replies.
        UnityPlayer.messages.clear();
    }

    private View show(String json) throws Exception {
        Bridge.call("showNativeADDialog", json, "onDlg");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private static int visibility(View dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void dialogReportsButtonAndCloseToUnity() throws Exception {
        // Both buttons set clickClose, so a click on either one both reports and removes the
        // dialog.
        String json = "{'titleInfo':{'title':'Win'},'closeInfo':{'showCloseIcon':true},'contentInfo':{'content':'<b>50</b> coins'},"
                + "'leftBtnInfo':{'text':'No','clickClose':true,'extraData':'left'},"
                + "'rightBtnInfo':{'text':'Get','showVideoIcon':true,'clickClose':true,'extraData':'right'}}";
        View dialog = show(json);
        assertEquals("Win", ((TextView) dialog.findViewById(R.id.tvDlgTitle)).getText().toString());
        // The content is HTML: the tags are dropped and only the text remains.
        assertEquals("50 coins", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.VISIBLE, visibility(dialog, R.id.rlAD));
        dialog.findViewById(R.id.rlDlgRight).performClick();
        // The right button reports its extraData and, because of clickClose, hides the container
        // and removes the dialog.
        assertEquals("right", Bridge.last("onDlg"));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        show(json).findViewById(R.id.btnDlgClose).performClick();
        // The close icon always reports the fixed value close.
        assertEquals("close", Bridge.last("onDlg"));

        // Called directly with a null listener; a click on close must then not throw.
        NativeDialog.showNativeADDialog(AppActivity.instance, container, json, null);
        container.getChildAt(0).findViewById(R.id.btnDlgClose).performClick(); // no listener: no crash
    }

    @Test
    public void stylesAndButtons() throws Exception {
        // Yellow style with empty title and close info and a single right button without
        // clickClose.
        View dialog = show("{'style':'yellow','titleInfo':{},'closeInfo':{},'rightBtnInfo':{'text':'OK','extraData':'x'}}");
        assertEquals(View.VISIBLE, visibility(dialog, R.id.tvDlgTitle));
        assertEquals(View.GONE, visibility(dialog, R.id.rlCompleteTitle));
        assertEquals(R.drawable.bg_native_dialog_yellow,
                shadowOf(dialog.findViewById(R.id.ivDlgBg).getBackground()).getCreatedFromResId());
        // Without showCloseIcon the close icon is hidden, and without leftBtnInfo the left button
        // is hidden.
        assertEquals(View.GONE, visibility(dialog, R.id.btnDlgClose));
        assertEquals(View.GONE, visibility(dialog, R.id.rlDlgLeft));
        dialog.findViewById(R.id.rlDlgRight).performClick();
        // Without closeOutside, a click on the dialog itself closes nothing.
        dialog.performClick();
        assertTrue("clickClose false and no closeOutside: nothing reported", UnityPlayer.messages.isEmpty());
        assertEquals(1, container.getChildCount());

        // The complete style swaps the plain title for the rlCompleteTitle block, and without
        // rightBtnInfo the right button is hidden.
        dialog = show("{'style':'complete','titleInfo':{'title':'T'},'closeInfo':{'closeOutside':true}}");
        assertEquals(View.VISIBLE, visibility(dialog, R.id.rlCompleteTitle));
        assertEquals(View.GONE, visibility(dialog, R.id.tvDlgTitle));
        assertEquals(View.GONE, visibility(dialog, R.id.rlDlgRight));
        // With closeOutside, a click on the dialog body reports close.
        dialog.performClick();
        assertEquals("close", Bridge.last("onDlg"));
    }
}

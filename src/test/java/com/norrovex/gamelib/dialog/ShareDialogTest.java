/*
 * Checks the share dialog under Robolectric. After show and one main-looper pass, the dialog must
 * be visible with two five-column grids: the first holds five items and the second holds two, and
 * each item is a TextView with a top drawable. Cancel dismisses the dialog, and calling show again
 * on the same activity returns the same dialog and reopens it. Once that activity finishes, a new
 * activity gets a dialog whose mContext is the new activity.
 */
package com.norrovex.gamelib.dialog;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.gamelib.R;
import com.norrovex.socialcore.model.ShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void showsTwoGridsOfFiveColumnsAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = ShareDialog.show(activity, new ShareEntity());
        // Runs pending main-thread work so the grids have placed their children before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertGrid(dialog.findViewById(R.id.rlView), 5, "微信好友");
        assertGrid(dialog.findViewById(R.id.rlView2), 2, "微信收藏");
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShareDialog.show(activity, new ShareEntity()));
        assertTrue(dialog.isShowing());
        activity.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(next, ShareDialog.show(next, new ShareEntity()).mContext);
    }

    private static void assertGrid(RecyclerView grid, int items, String first) {
        assertEquals(items, grid.getAdapter().getItemCount());
        // The child count must equal the item count, so every item is bound at once rather than
        // only a visible window of them.
        assertEquals(items, grid.getChildCount());
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        TextView item = (TextView) grid.getChildAt(0);
        assertEquals(first, item.getText().toString());
        // Index 1 of the compound drawables is the top one, so each item's icon sits above its
        // label.
        assertNotNull(item.getCompoundDrawables()[1]);
    }
}

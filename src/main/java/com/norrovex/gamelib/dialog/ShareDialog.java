/*
 * Bottom dialog that shows share targets in two grid rows, platforms above and extra actions
 * below. A click passes the chosen target to SocialComponent.share with a platform key and share
 * type, then dismisses the dialog. The static show methods reuse one instance while the context is
 * the same object, updating its entity and listener when it is shown again. Click handlers read
 * the entity and listener fields at click time, and they cast the context to Activity, so the
 * context must be one.
 */
package com.norrovex.gamelib.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.gamelib.R;
import com.norrovex.gamelib.ui.listgroup.CommonAdapter;
import com.norrovex.gamelib.ui.listgroup.ViewHolder;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.ShareEntity;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseBottomDialog {

    /**
     * One dialog is shared by all callers of the same context. A show call with another context
     * builds a new one, so a dialog is never shown again on an activity that is gone.
     */
    private static ShareDialog dialog;

    /**
     * When null at content build, a listener that only logs the error code and message takes its
     * place.
     */
    private ResultListener resultListener;
    private ShareEntity shareEntity;

    public ShareDialog(Context context, ShareEntity shareEntity, ResultListener resultListener) {
        super(context);
        this.shareEntity = shareEntity;
        this.resultListener = resultListener;
    }

    public void setShareEntity(ShareEntity shareEntity, ResultListener resultListener) {
        this.shareEntity = shareEntity;
        this.resultListener = resultListener;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);

        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
        });

        if (resultListener == null) {
            resultListener = result -> {
                Log.d("AAAAA", "errCode: " + result.getErrCode() + ", msg: " + result.getMsg());
            };
        }

        List<ShareItem> shareItems = ShareItem.initList();
        List<ShareItem> actionItems = ShareItem.initActions(true);
        // Both grids use the larger item count as their column count so the columns line up: with
        // 5 share items and 2 actions, each grid has 5 columns and the action row fills only the
        // first two.
        int size = Math.max(shareItems.size(), actionItems.size());

        initRecyclerView(view.findViewById(R.id.rlView), shareItems, size);
        initRecyclerView(view.findViewById(R.id.rlView2), actionItems, size);

        return view;
    }

    /**
     * Sets up one grid row of share items; size is the column count shared by both rows.
     */
    private void initRecyclerView(RecyclerView recyclerView, List<ShareItem> items, int size) {
        //设置效果
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, size));
        //去除滑动到尽头的阴影效果
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.setAdapter(new CommonAdapter<ShareItem>(mContext, R.layout.item_share, items) {
            @Override
            protected void convert(ViewHolder holder, ShareItem shareItem, int position) {
                TextView item = holder.getView(R.id.tvItem);
                // The icon is drawn above the label, because the second argument is the top
                // drawable.
                item.setCompoundDrawablesWithIntrinsicBounds(0, shareItem.imgRes, 0, 0);
                item.setText(shareItem.strRes);

                // Each type maps to a platform key and share type for SocialComponent. Types
                // without a case, such as TYPE_LINE and TYPE_REFRESH, share nothing.
                holder.itemView.setOnClickListener(v -> {
                    switch (shareItem.type) {
                        case ShareItem.TYPE_WX_SESSION:
                            SocialComponent.getInstance().share((Activity) mContext, "wei_xin", "share_wx_friend", shareEntity, resultListener);
                            break;
                        case ShareItem.TYPE_WX_TIMELINE:
                            SocialComponent.getInstance().share((Activity) mContext, "wei_xin", "share_wx_timeline", shareEntity, resultListener);
                            break;
                        case ShareItem.TYPE_WX_FAVORITE:
                            SocialComponent.getInstance().share((Activity) mContext, "wei_xin", "share_wx_favorite", shareEntity, resultListener);
                            break;
                        case ShareItem.TYPE_QQ:
                            SocialComponent.getInstance().share((Activity) mContext, "qq", "share_qq_friend", shareEntity, resultListener);
                            break;
                        case ShareItem.TYPE_SINA:
                            SocialComponent.getInstance().share((Activity) mContext, "wei_bo", "share_wb", shareEntity, resultListener);
                            break;
                        case ShareItem.TYPE_QZONE:
                            SocialComponent.getInstance().share((Activity) mContext, "qq", "share_qq_zone", shareEntity, resultListener);
                            break;
                        case ShareItem.TYPE_MORE:
                            SocialComponent.getInstance().share((Activity) mContext, "hw_system", "share_system", shareEntity, resultListener);
                            break;
                    }

                    // Runs after every click, whichever type was chosen, including types with no
                    // case.
                    dismiss();
                });
            }
        });
    }

    public static ShareDialog show(Context context, ShareEntity shareEntity) {
        return show(context, shareEntity, null);
    }

    public static ShareDialog show(Context context, ShareEntity shareEntity, ResultListener resultListener) {
        // Context equality is by reference, so any different context object, even of the same
        // activity class, builds a new dialog and replaces the stored one.
        if (dialog == null || dialog.mContext != context) {
            dialog = new ShareDialog(context, shareEntity, resultListener);
            dialog.show();
        } else {
            // A reused dialog that is already showing is returned as is, and the passed entity and
            // listener are not applied.
            if (!dialog.isShowing()) {
                dialog.show();
                // Set after show; this still takes effect because the click handlers read the
                // fields when clicked.
                dialog.setShareEntity(shareEntity, resultListener);
            }
        }
        return dialog;
    }

    /**
     * One grid cell: type picks the share action in the click switch, imgRes is the icon drawable
     * and strRes the label text.
     */
    private static class ShareItem {

        private static final int TYPE_WX_SESSION = 1;
        private static final int TYPE_WX_TIMELINE = 2;
        private static final int TYPE_WX_FAVORITE = 3;
        private static final int TYPE_QQ = 4;
        private static final int TYPE_SINA = 5;
        private static final int TYPE_QZONE = 6;
        private static final int TYPE_LINE = 7;
        private static final int TYPE_REFRESH = 8;
        private static final int TYPE_MORE = 9;
        private int imgRes, strRes, type;

        public ShareItem(int type, int imgRes, int strRes) {
            this.type = type;
            this.imgRes = imgRes;
            this.strRes = strRes;
        }

        /**
         * First row, in display order: TYPE_WX_SESSION, TYPE_WX_TIMELINE, TYPE_QQ, TYPE_SINA and
         * TYPE_QZONE.
         */
        public static List<ShareItem> initList() {

            List<ShareItem> sList = new ArrayList<>();

            /* ---1 line---- */
            sList.add(new ShareItem(TYPE_WX_SESSION, R.drawable.ic_share_session, R.string.dialog_share_wx_session));
            sList.add(new ShareItem(TYPE_WX_TIMELINE, R.drawable.ic_share_timeline, R.string.dialog_share_wx_timeline));
            sList.add(new ShareItem(TYPE_QQ, R.drawable.ic_share_qq, R.string.dialog_share_qq));
            sList.add(new ShareItem(TYPE_SINA, R.drawable.ic_share_sina, R.string.dialog_share_sina));
            sList.add(new ShareItem(TYPE_QZONE, R.drawable.ic_share_qzone, R.string.dialog_share_zone));

            return sList;
        }

        /**
         * withFavorite only controls whether the favorite item is added; the "more" item is always
         * last.
         */
        public static List<ShareItem> initActions(boolean withFavorite) {

            // Second row; getContentView calls initActions(true), which gives two items, favorite
            // then more.
            List<ShareItem> sList = new ArrayList<>();

            /* ---2 line---- */
            if (withFavorite)
                sList.add(new ShareItem(TYPE_WX_FAVORITE, R.drawable.ic_share_favorite, R.string.dialog_share_wx_favorite));
            sList.add(new ShareItem(TYPE_MORE, R.drawable.ic_share_more, R.string.dialog_share_more));

            return sList;
        }
    }

}

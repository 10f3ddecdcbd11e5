/*
 * Shows a configurable native ad dialog inside a container supplied by the caller.
 * showNativeADDialog parses a JSON description into an entry, inflates the dialog layout, and
 * fills it in a fixed order: title and close icon, body texts and icon, the two buttons, then an
 * ad slot. Close actions and button clicks report back through one listener as a string, either
 * "close" or a button's extra data. Rendering the ad slot triggers a preload of the next dialog ad
 * once it succeeds or fails, and both steps are skipped while ADActivity reports ads as closed.
 */
package com.soldalin.game.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADType;
import com.soldalin.game.R;
import com.soldalin.game.model.NativeDlgEntry;
import com.soldalin.game.ui.ADActivity;
import com.soldalin.game.ui.AppActivity;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class NativeDialog {
    public static final int AD_WIDTH = 260;
    public static final int AD_HEIGHT = 160;

    /**
     * Receives "close" from the close icon or an outside tap, or the extraData of a button
     * configured with clickClose.
     */
    public interface OnButtonListener {
        void onClick(String entry);
    }

    public static void showNativeADDialog(final Activity context, final ViewGroup container, String dialogInfo, final OnButtonListener listener) {
        container.setVisibility(View.VISIBLE);
        // Clearing first makes repeated calls replace the previous dialog instead of stacking; the
        // view is inflated unattached and added only after every part is filled in.
        container.removeAllViews();
        NativeDlgEntry entry = new Gson().fromJson(dialogInfo, NativeDlgEntry.class);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_native_ad, container, false);
        // This empty listener consumes taps on the content area so they do not fall through to the
        // root view's listener below, which could otherwise close the dialog.
        view.findViewById(R.id.llAdContent).setOnClickListener(v -> {
        });
        initDialog(view, entry, listener);
        initContent(view, entry);
        initButtons(view, entry, listener);
        initADView(view, entry);
        // With closeOutside set, a tap on any part of the root that does not consume it itself
        // reports "close".
        if(entry.closeInfo.closeOutside){
            view.setOnClickListener(v -> {
                if(listener != null){
                    listener.onClick("close");
                }
            });
        }else{

            //阻止点击事件穿透到下层
            view.setOnClickListener(v -> {
                //没有处理, 单纯阻止向上传递事件
            });
        }
        container.addView(view);
    }

    /**
     * 初始化广告
     *
     * @param view
     */
    private static void initADView(View view,NativeDlgEntry entry) {
        // Nothing is rendered or preloaded while ads are closed, and the rlAD slot then keeps the
        // visibility the layout gives it.
        if (ADActivity.isAdClose()) {
            return;
        }
        // 渲染弹窗广告
        FrameLayout rlAD = view.findViewById(R.id.rlAD);
        rlAD.setVisibility(View.VISIBLE);
        // The ad is requested through AppActivity.instance rather than the passed activity, with
        // rlAD set as its container.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.RENDER_DIALOG).setContainer(rlAD),
                new ADBannerCallback() {

                    @Override
                    public void onError(int code, String msg) {
                        // Success and error both lead to a preload, so the next dialog can have an
                        // ad ready whatever happened to this one.
                        preloadDialogAD();

                    }

                    @Override
                    public void onSuccess(ADEntry entry, int width, int height) {

                        preloadDialogAD();
                    }

                    @Override
                    public void printLog(LogEntry adLog) {
                        // Logs are forwarded with the strings "dialog" and "default".
                        ADActivity.printAliLog(adLog, "dialog", "default");
                    }
                });
    }

    /**
     * 预加载弹窗广告
     */
    private static void preloadDialogAD() {
        if (ADActivity.isAdClose()) {
            return;
        }
            // The preload request has no container; its result is ignored here and only its log is
            // forwarded.
            ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.PRELOAD_DIALOG),
                    new ADBannerCallback() {
                @Override
                public void printLog(LogEntry adLog) {
                    ADActivity.printAliLog(adLog, "dialog", "default");
                }
                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onSuccess(ADEntry entry, int width, int height) {
                }
            });
    }

    private static void initDialog(View view, NativeDlgEntry entry, OnButtonListener listener) {
        ImageView btnClose = view.findViewById(R.id.btnDlgClose);
        ImageView ivDlgBg = view.findViewById(R.id.ivDlgBg);
        TextView tvDlgTitle = view.findViewById(R.id.tvDlgTitle);
        RelativeLayout rlCompleteTitle = view.findViewById(R.id.rlCompleteTitle);
        // Empty listener so taps on the title are consumed rather than treated as outside taps.
        tvDlgTitle.setOnClickListener(v -> {
        });
        if(TextUtils.isEmpty(entry.titleInfo.title)){
            tvDlgTitle.setVisibility(View.GONE);
        }else {
            tvDlgTitle.setVisibility(View.VISIBLE);
            tvDlgTitle.setText(entry.titleInfo.title);
        }
        // Style is applied after the title text, so "yellow" forces the title visible even when
        // its text is empty, "complete" shows the complete-title layout and hides the text title,
        // and any other style keeps the choice made above.
        if(TextUtils.equals("yellow",entry.style)){
            ivDlgBg.setBackgroundResource(R.drawable.bg_native_dialog_yellow);
            tvDlgTitle.setBackgroundResource(R.drawable.bg_native_dlg_title_yellow);
            rlCompleteTitle.setVisibility(View.GONE);
            tvDlgTitle.setVisibility(View.VISIBLE);
        }else  if(TextUtils.equals("complete",entry.style)){
            rlCompleteTitle.setVisibility(View.VISIBLE);
            tvDlgTitle.setVisibility(View.GONE);
        }
        btnClose.setVisibility(entry.closeInfo.showCloseIcon ? View.VISIBLE : View.GONE);
        // The listener is set even when the icon is hidden, so visibility alone decides whether
        // the user can close from here.
        btnClose.setOnClickListener(v -> {
            if(listener != null){
                listener.onClick("close");
            }
        });
    }

    private static void initContent(View view, NativeDlgEntry entry) {
        LinearLayout llIconDesc = view.findViewById(R.id.llIconDesc);
        ImageView ivAdIcon = view.findViewById(R.id.ivAdIcon);
        TextView tvIconDesc = view.findViewById(R.id.tvIconDesc);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvDesc = view.findViewById(R.id.tvDesc);

        // Without contentInfo every content view keeps its layout default visibility.
        if (entry.contentInfo != null) {
            if(TextUtils.isEmpty(entry.contentInfo.icon)){
                llIconDesc.setVisibility(View.GONE);
            }else {
                llIconDesc.setVisibility(View.VISIBLE);
                // Any value starting with "http", which also covers https, is fetched with Glide;
                // "search" uses a bundled drawable; any other non-empty value shows the row but
                // leaves the icon image unchanged.
                if(entry.contentInfo.icon.startsWith("http")){
                    Glide.with(view.getContext()).load(entry.contentInfo.icon).into(ivAdIcon);
                }else if("search".equals(entry.contentInfo.icon)){
                    ivAdIcon.setImageResource(R.drawable.ic_dlg_search_icon);
                }
                if (TextUtils.isEmpty(entry.contentInfo.iconDesc)) {
                    tvIconDesc.setVisibility(View.GONE);
                } else {
                    tvIconDesc.setVisibility(View.VISIBLE);
                    tvIconDesc.setText(getHtmlText(entry.contentInfo.iconDesc));
                }
            }
            if(TextUtils.isEmpty(entry.contentInfo.content)){
               tvContent.setVisibility(View.GONE);
            }else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(getHtmlText(entry.contentInfo.content));
            }

            if(TextUtils.isEmpty(entry.contentInfo.desc)){
                tvDesc.setVisibility(View.GONE);
            }else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(getHtmlText(entry.contentInfo.desc));
            }
        }
    }

    /**
     * Passes the first click and drops any others within the following 500 ms, so clicks at 0, 200
     * and 600 ms deliver only those at 0 and 600.
     */
    public static Observable<Object> clicks(View view) {
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    private static void initButtons(View view, NativeDlgEntry entry, OnButtonListener listener) {
        RelativeLayout rlDlgLeft = view.findViewById(R.id.rlDlgLeft);
        RelativeLayout rlDlgRight = view.findViewById(R.id.rlDlgRight);
        TextView tvDlgLeftBtn = view.findViewById(R.id.tvDlgLeftBtn);
        ImageView ivLeftIcon = view.findViewById(R.id.ivVideoLeftIcon);
        TextView tvDlgRightBtn = view.findViewById(R.id.tvDlgRightBtn);
        ImageView ivRightIcon = view.findViewById(R.id.ivVideoLeftRight);

        // A button appears only when its info is present, with its text parsed as HTML.
        if(entry.leftBtnInfo != null){
            rlDlgLeft.setVisibility(View.VISIBLE);
            tvDlgLeftBtn.setText(getHtmlText(entry.leftBtnInfo.text));
            ivLeftIcon.setVisibility(entry.leftBtnInfo.showVideoIcon ? View.VISIBLE : View.GONE);
            clicks(rlDlgLeft).subscribe(o -> {
                // A click reaches the listener only when clickClose is true, carrying that
                // button's extraData; otherwise the click does nothing here.
                if(entry.leftBtnInfo.clickClose){
                    if(listener != null){
                        listener.onClick(entry.leftBtnInfo.extraData);
                    }
                }
            });
        }else{
            rlDlgLeft.setVisibility(View.GONE);
        }

        if(entry.rightBtnInfo != null){
            rlDlgRight.setVisibility(View.VISIBLE);
            tvDlgRightBtn.setText(getHtmlText(entry.rightBtnInfo.text));
            ivRightIcon.setVisibility(entry.rightBtnInfo.showVideoIcon ? View.VISIBLE : View.GONE);
            clicks(rlDlgRight).subscribe(o -> {
                if(entry.rightBtnInfo.clickClose){
                    if(listener != null){
                        listener.onClick(entry.rightBtnInfo.extraData);
                    }
                }
            });
        }else{
            rlDlgRight.setVisibility(View.GONE);
        }
    }

    private static int getParseColor(String text) {
        // Adds a leading "#" when missing, so "FF8800" and "#FF8800" parse to the same color;
        // Color.parseColor throws IllegalArgumentException for text it cannot read.
        return Color.parseColor(text.startsWith("#") ? text : "#" + text);
    }

    private static Spanned getHtmlText(String text) {
        // Below API 24 the one-argument form is used; from API 24 on FROM_HTML_MODE_LEGACY is
        // passed, which keeps the older parsing behavior.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(text);
        } else {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
    }
}

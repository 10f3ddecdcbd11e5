/*
 * Base screen on RxActivity that runs its subclasses' setup hooks in a fixed order during
 * onCreate. It also offers throttled click streams and a lazily built loading dialog.
 */
package com.norrovex.gamelib.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.RxActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * Screen base: onCreate runs handleIntent (extras, or an empty Bundle), initStatusBar, the
 * content view, initData, initView, then setListener.
 */
public abstract class BaseActivity extends RxActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Subclasses never receive null here, because missing extras become an empty Bundle.
        handleIntent(extras == null ? new Bundle() : extras);
        StatusBarValue statusBarValue = new StatusBarValue();
        initStatusBar(statusBarValue);
        // The full-screen feature is requested here, before setContentView below, because a later
        // request would be rejected.
        if (statusBarValue.layoutMode == StatusBarValue.LayoutMode.FULLSCREEN) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The content frame is passed as the parent for inflation; the returned view then becomes
        // the screen's content.
        View contentView = getActivityContentView(findViewById(android.R.id.content), getLayoutInflater());
        setContentView(contentView);
        // initData runs before initView, so views can be set up from data that is already loaded.
        initData(savedInstanceState);
        initView(savedInstanceState, contentView);
        setListener();
    }

    public abstract void handleIntent(Bundle bundle);

    /**
     * Screens set their window mode on statusBarValue here.
     */
    public void initStatusBar(StatusBarValue statusBarValue) {
    }

    protected abstract View getActivityContentView(ViewGroup container, LayoutInflater inflater);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState, View contentView);

    protected abstract void setListener();

    /**
     * Clicks of the view, at most one each 500 ms.
     */
    public Observable<Object> clicks(View view) {
        // throttleFirst passes the first click and drops the others for 500 ms, so a double tap
        // triggers one action.
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    public Observable<Object> clicks(int viewId) {
        return clicks(findViewById(viewId));
    }

    public void showLoadingDialog() {
        // Built once and reused, so later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        // Does nothing if showLoadingDialog was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}

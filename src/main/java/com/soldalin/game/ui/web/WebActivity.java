/*
 * Shows the page that a WebData describes, passed to the screen as JSON in the intent extras.
 * build packs it under KEY_WEB_DATA, and onCreate reads it back to set full screen, the title bar
 * and the back button before loading the URL. The title text follows each title the
 * WebChromeClient reports, and back walks the WebView history before closing.
 */
package com.soldalin.game.ui.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovex.gamelib.model.WebData;
import com.soldalin.game.R;

/**
 * Shows the page of a WebData. The title bar (with the page's title) and its back button appear
 * only when the WebData asks for them; back steps through the page history first.
 */
public class WebActivity extends Activity {
    private static final String KEY_WEB_DATA = "webData";
    private WebView webView;

    /**
     * The Bundle has to end up in the intent's extras, because onCreate reads the JSON back with
     * getStringExtra under the same key.
     */
    public static Bundle build(WebData webData) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WEB_DATA, new Gson().toJson(webData));
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebData webData = new Gson().fromJson(getIntent().getStringExtra(KEY_WEB_DATA), WebData.class);
        if (webData.isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_web);
        TextView tvTitle = findViewById(R.id.tvWebTitle);
        findViewById(R.id.llWebTitle).setVisibility(webData.showTitle ? View.VISIBLE : View.GONE);
        View tvBack = findViewById(R.id.tvWebBack);
        tvBack.setVisibility(webData.showBack ? View.VISIBLE : View.GONE);
        // The title bar's back button goes through onBackPressed, so it also steps back in the
        // page history before it finishes.
        tvBack.setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.webView);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(webData.url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

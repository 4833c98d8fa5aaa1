/*
 * Hosts a WebView for a URL taken from the intent; back navigation goes through the page history
 * before the screen closes. The layout and view ids are fields so that a subclass can point them
 * elsewhere, and newWebViewClient is where a subclass supplies its own client.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.lorvador.payment.R;

/**
 * Web page of a card/loan entry or a function button: loads data_url under the title url_title.
 * url_type (the caller's product type) and activity_id are not needed to show the page.
 */
public class AgentWebActivity extends Activity {
    // WebpageActivity sets its own layout and views
    protected int layoutId = R.layout.activity_agent_web, backId = R.id.agent_web_back,
            titleId = R.id.agent_web_title, webId = R.id.agent_web_view;

    private ImageButton backButton;
    protected TextView titleText;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(backId);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网页可后退时先后退
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleText = findViewById(titleId);
        titleText.setText(getIntent().getStringExtra("url_title"));

        webView = findViewById(webId);
        // JavaScript and DOM storage are both off by default in WebView, so pages that need
        // scripts or localStorage require these two settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        webView.setWebViewClient(newWebViewClient());
        // A missing data_url becomes the text "null" rather than a null argument to loadUrl.
        webView.loadUrl(getIntent().getStringExtra("data_url") + "");
    }

    protected WebViewClient newWebViewClient() {
        return new WebViewClient();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same history rule as the on-screen button.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

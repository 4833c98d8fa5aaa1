package com.lorvador.payment.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvador.payment.R;

/**
 * Web page of a home menu entry: loads data_url; works as AgentWebActivity on its own layout,
 * but the title is the page's own title.
 */
public class WebpageActivity extends AgentWebActivity {
    {
        // The instance initializer runs before onCreate, so the base class finds this screen's
        // layout and ids.
        layoutId = R.layout.activity_webpage;
        backId = R.id.webpage_back;
        titleId = R.id.webpage_title;
        webId = R.id.webpage_view;
    }

    @Override
    protected WebViewClient newWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The title is set only once a page finishes loading. Until then the title view
                // keeps its previous text.
                titleText.setText(view.getTitle());
            }
        };
    }
}

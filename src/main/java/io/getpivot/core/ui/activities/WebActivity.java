/*
 * Shows a web page in a WebView, taking the URL from a query parameter of the launching intent's
 * data URI. A WebChromeClient drives a progress bar during each load. Pull-to-refresh reloads the
 * same URL, and back walks the WebView's history before it leaves the activity.
 */
package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.getpivot.core.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Activity containing a basic web view.
 */
public class WebActivity extends PivotActivity {

    private Toolbar toolbar;
    private WebView webView;
    private MaterialProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    private String url;

    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Any progress update makes the bar visible, so loads started from links inside the
            // page show it too; it is hidden again once progress reaches 100.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_web);
        url = getDeepLinkUrl();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (MaterialProgressBar) findViewById(R.id.loading);
        webView.setWebChromeClient(chromeClient);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPage();
                // The refresh spinner is cleared after a fixed 300 ms rather than when the page
                // finishes, leaving the progress bar to show the real load state.
                refreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }, 300);
            }
        });
        loadPage();
    }

    /**
     * Needs a data URI on the launching intent; getQueryParameter returns null when the parameter
     * named by deeplink_href_parameter is absent.
     */
    private String getDeepLinkUrl() {
        return getIntent().getData().getQueryParameter(getString(R.string.deeplink_href_parameter));
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Pages visited inside the WebView are unwound first, so back only leaves the activity
        // once that history is used up.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}

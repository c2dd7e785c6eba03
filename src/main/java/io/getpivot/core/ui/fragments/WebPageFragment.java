/*
 * Shows the page at the primary navigation's href in a WebView, under a toolbar whose menu icon
 * opens the host's drawer. The page loads when the view is created only if the fragment was
 * created dynamically, and otherwise only on a swipe refresh. The progress bar follows the chrome
 * client's progress and hides at 100. Back steps through the WebView's history before default
 * handling runs.
 */
package io.getpivot.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.getpivot.core.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Application-internal fragment to show a web page.
 */
public class WebPageFragment extends NavigationFragment {

    private WebView webView;
    private MaterialProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDrawerNavigationActivity().openDrawer();
            }
        });
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (MaterialProgressBar) view.findViewById(R.id.loading);
        webView.setWebChromeClient(chromeClient);
        // loadPage is private and called only here and on refresh, so a fragment that was not
        // created dynamically stays blank until the user swipes.
        if (wasDynamicallyCreated()) loadPage();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage();
                // The swipe spinner is dismissed after a fixed 300 ms whether or not the page has
                // finished. The progress bar shows the real load progress.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    }
                }, 300);
            }
        });
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        // The URL is read fresh from the primary navigation on every load, so a reload follows any
        // change to its href.
        webView.loadUrl(getPrimaryNavigation().getHref());
    }

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is shown again here so that loads started inside the page, such as link
            // taps, also show progress. Example: at 40 the bar is visible at 40, and at 100 it is
            // set to 100 and then hidden.
            if (progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView's history and returns false, so the host stays here.
        // Default handling runs only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return super.onBackPressed();
    }
}

/*
 * WebView that applies one fixed set of settings from each of its four constructors. JavaScript is
 * turned on, and pages are laid out to the wide viewport and zoomed out to fit the screen. Pinch
 * zoom is turned on while the on-screen zoom buttons are hidden.
 */
package io.getpivot.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BetterWebView extends WebView {

    public BetterWebView(Context context) {
        super(context);
        configure();
    }

    public BetterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public BetterWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    /**
     * The four-argument WebView constructor exists only from Lollipop on, so this constructor must
     * not be reached on older API levels.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetterWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure();
    }

    private void configure() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }
}

/*
 * ScrollView that reports each vertical scroll offset and each size change to at most one listener
 * apiece, after the ScrollView itself has handled it.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private OnScrollChangedListener scrollListener;
    private OnSizeChangedListener sizeListener;

    /**
     * Receives only the new vertical offset; the horizontal and old values are dropped.
     */
    public static interface OnScrollChangedListener {
        public void onScrollChanged(int scrollY);
    }

    public static interface OnSizeChangedListener {
        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t);
        }
    }

    /**
     * Setting a listener replaces the previous one, and null stops the callbacks.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super, so the listener sees the view already at its new size.
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}

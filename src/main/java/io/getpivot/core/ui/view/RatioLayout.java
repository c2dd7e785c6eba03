/*
 * Sets its height from its width and a height-to-width ratio taken from layout attributes; with no
 * ratio it measures like a plain RelativeLayout.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.getpivot.core.R;

/**
 * RatioLayout is a layout that is sized against a view's width to size its height.
 */
public class RatioLayout extends RelativeLayout {

    private float heightToWidthRatio = -1.0f;
    private boolean fullScreen;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // Falls back to -1 when the attribute is absent, which turns the ratio off in onMeasure.
        heightToWidthRatio = attributes.getFloat(R.styleable.RatioLayout_heightToWidthRatio, -1.0f);
        fullScreen = attributes.getBoolean(R.styleable.RatioLayout_fullScreen, false);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightToWidthRatio != -1) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // The height spec takes the width's mode and the width's size times the ratio. An
            // EXACTLY width of 400 with ratio 0.75 gives an EXACTLY height of 300, and the
            // incoming height spec is ignored.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec) * heightToWidthRatio), widthMode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}

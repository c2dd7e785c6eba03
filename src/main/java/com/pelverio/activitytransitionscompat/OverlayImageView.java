package com.pelverio.activitytransitionscompat;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An image placed over a TransitionContext by screen bounds, like the views moved into it.
 */
public class OverlayImageView extends ImageView {

    public OverlayImageView(Context context) {
        super(context);
    }

    /**
     * The view must already be added to the context; its own layout params are moved, so a later
     * layoutChildren keeps the position.
     */
    public void setPositionFromRect(Rect rect) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        setLayoutParams(params);
    }
}

/*
 * Abstract ImageView base that passes each of its three constructors straight to ImageView and
 * adds no fields or behavior of its own.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class BaseImageView extends ImageView {

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

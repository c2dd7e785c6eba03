/*
 * Pull-to-refresh layout whose spinner colors come from the category_filter_colors integer array
 * resource, set from both constructors.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import io.getpivot.core.R;

public class ColorSwipeRefreshLayout extends SwipeRefreshLayout {

    public ColorSwipeRefreshLayout(Context context) {
        super(context);
        applyColorScheme();
    }

    public ColorSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColorScheme();
    }

    private void applyColorScheme() {
        int[] colorScheme = getResources().getIntArray(R.array.category_filter_colors);
        setColorSchemeColors(colorScheme);
    }
}

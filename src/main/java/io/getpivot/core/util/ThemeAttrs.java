package io.getpivot.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Common functions for get values from a theme
 */
public class ThemeAttrs {
    /**
     * Cache for retrieving TypedValue from a theme.
     */
    @SuppressWarnings("unused")
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Common Android View state arrays.
     */
    static final int[] stateNotEnabled = {-android.R.attr.state_enabled},
            stateFocused = {android.R.attr.state_focused},
            stateActivated = {android.R.attr.state_activated},
            statePressed = {android.R.attr.state_pressed},
            stateChecked = {android.R.attr.state_checked},
            stateSelected = {android.R.attr.state_selected},
            stateNotPressedNotFocused = {-android.R.attr.state_pressed, -android.R.attr.state_focused},
            emptyState = {};

    /**
     * Convenience array for when you only need to retrieve one at a time.
     */
    private static final int[] singleAttrArray = new int[1];

    /**
     * Retrieves the color for the given resource ID from the given context
     * @param context The {@link Context} to load the theme from
     * @param resId The resource ID of the theme color
     * @return int The theme color, see {@link android.graphics.Color}
     */
    public static int getThemeColor(Context context, int resId) {
        singleAttrArray[0] = resId;
        // A null AttributeSet makes obtainStyledAttributes read resId from the context's theme
        // alone.
        TypedArray ta = context.obtainStyledAttributes(null, singleAttrArray);
        int color;
        try {
            // Yields 0, a fully transparent color, when the theme does not define the attribute.
            color = ta.getColor(0, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if getColor throws; it must
            // not be touched after this.
            ta.recycle();
        }
        return color;
    }

}

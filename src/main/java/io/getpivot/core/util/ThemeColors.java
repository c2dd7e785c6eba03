/*
 * Reads two color attributes from the context's current theme and returns the resolved packed
 * color data.
 */
package io.getpivot.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import io.getpivot.core.R;

public class ThemeColors {

    public static int getWindowColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // resolveRefs is true, so a reference to a color resource resolves to its final value. If
        // the theme lacks the attribute, data keeps its initial 0, which is a fully transparent
        // color.
        theme.resolveAttribute(R.attr.colorWindow, typedValue, true);
        return typedValue.data;
    }

    public static int getInverseColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorInverse, typedValue, true);
        return typedValue.data;
    }
}

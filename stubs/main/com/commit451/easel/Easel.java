// Stand-in for com.commit451:easel (Easel), which no Maven registry serves: only the member the app calls.
package com.commit451.easel;

import android.content.Context;
import android.content.res.TypedArray;

public class Easel {

    /**
     * Returns the colour that the context's theme gives the attribute, or 0 when it gives none.
     */
    public static int getThemeAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}

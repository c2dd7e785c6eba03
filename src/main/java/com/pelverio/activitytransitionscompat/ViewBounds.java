/*
 * Gives a view's rectangle in screen coordinates from its on-screen location plus its width and
 * height. A null view gives an empty Rect.
 */
package com.pelverio.activitytransitionscompat;

import android.graphics.Rect;
import android.view.View;

public class ViewBounds {

    public static Rect getScreenBounds(View view) {

        if (view == null) {
            return new Rect(); // Empty rect
        }

        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        final Rect bounds = new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());

        return bounds;
    }
}

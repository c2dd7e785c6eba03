// Stand-in for com.commit451.nativestackblur.NativeStackBlur (NativeStackBlur, JitPack; not on a served Maven registry).
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    /**
     * Returns a new, mutable, blurred copy: scaled down by the radius and back up with filtering.
     */
    public static Bitmap process(Bitmap original, int radius) {
        int factor = Math.max(1, radius);
        Bitmap small = Bitmap.createScaledBitmap(original, Math.max(1, original.getWidth() / factor),
                Math.max(1, original.getHeight() / factor), true);
        return Bitmap.createScaledBitmap(small, original.getWidth(), original.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
    }
}

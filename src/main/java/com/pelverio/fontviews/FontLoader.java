/*
 * Turns a font name into a Typeface read from the app's fonts asset folder, and keeps each one it
 * loads in a static map so that views using the same name share one Typeface.
 */
package com.pelverio.fontviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public class FontLoader {

    /**
     * Keyed by the name exactly as passed, so "Lato" and "Lato.ttf" are two separate entries even
     * when they reach the same file.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    @Nullable
    public static Typeface loadTypeface(Context context, String fontFileName) {
        Typeface typeface = null;

        if(typefaceCache == null) {
            typefaceCache = new HashMap<>();
        }

        if(TextUtils.isEmpty(fontFileName)) {
            return null;
        } else if(typefaceCache.containsKey(fontFileName)) {
            typeface = typefaceCache.get(fontFileName);
        } else {
            // the name may already carry its extension
            if(fontFileName.indexOf('.') > 0) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName);
                    typefaceCache.put(fontFileName, typeface);
                    return typefaceCache.get(fontFileName);
                } catch (Exception e) {
                    // doNothing
                }
            }
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName + ".ttf");
                typefaceCache.put(fontFileName, typeface);
                return typefaceCache.get(fontFileName);
            } catch (Exception e) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName + ".otf");
                    typefaceCache.put(fontFileName, typeface);
                    return typefaceCache.get(fontFileName);
                }catch (Exception ee) {
                    // doNothing
                }
            }
        }

        // Null when no asset matched; failed names are not cached, so each later call reads the
        // assets again.
        return typeface;
    }
}

/*
 * Shows text whose typeface can come from a font asset. Each constructor passes its XML attributes
 * to applyFontAttribute, which reads textFont from the FontView styleable and, if it is non-empty,
 * calls setCustomFont; that fetches the Typeface through FontLoader's shared cache and sets it on
 * the view.
 */
package com.pelverio.fontviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyFontAttribute(null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttribute(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontAttribute(attrs);
    }

    private void applyFontAttribute(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
            String fontFileName = a.getString(R.styleable.FontView_textFont);
            if (!TextUtils.isEmpty(fontFileName)) {
                setCustomFont(fontFileName);
            }
            // Recycling happens after the read, since the TypedArray cannot be used once returned.
            a.recycle();
        }
    }

    public void setCustomFont(String fontFileName) {
        Typeface typeface = FontLoader.loadTypeface(this.getContext(), fontFileName);
        this.setTypeface(typeface);
    }
}

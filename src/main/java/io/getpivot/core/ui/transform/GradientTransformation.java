/*
 * Darkens the bottom quarter of a bitmap with a vertical fade from near-opaque black to
 * transparent, for use as a Picasso transformation.
 */
package io.getpivot.core.ui.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class GradientTransformation implements Transformation {

    /**
     * Alpha 240 of 255 keeps the bottom edge almost fully black.
     */
    int startColor = Color.argb(240, 0, 0, 0);
    int endColor = Color.TRANSPARENT;

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // The source may be immutable and a Canvas needs a mutable bitmap, so the drawing goes
        // onto a copy.
        Bitmap mutableBitmap = source.copy(source.getConfig(), true);
        Canvas canvas = new Canvas(mutableBitmap);
        // The gradient runs upward from the bottom edge to three-quarters of the height. For
        // height 400 it fades from y=400 to y=300, and CLAMP keeps everything above 300
        // transparent.
        LinearGradient linearGradient = new LinearGradient(width / 2, height,
                width / 2, height * .75f,
                startColor, endColor, Shader.TileMode.CLAMP);

        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setShader(null);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setShader(linearGradient);
        canvas.drawPaint(paint);

        // The copy is returned, so the source is recycled as Picasso's contract requires.
        source.recycle();
        return mutableBitmap;
    }

    @Override
    public String key() {
        return "Gradient";
    }
}

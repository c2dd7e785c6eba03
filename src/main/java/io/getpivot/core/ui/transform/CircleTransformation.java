/*
 * Crops a bitmap to a centred square, draws it as an anti-aliased circle with a thin white ring,
 * and returns the new bitmap. It is used as a Picasso transformation.
 */
package io.getpivot.core.ui.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.squareup.picasso.Transformation;

/**
 * This class is the transformation that is responsible for creating a circular bitmap.
 *
 */
public class CircleTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        // The square side is the shorter edge. For a 300x200 source, size is 200, x is (300-200)/2
        // = 50 and y is 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // createBitmap can return the source itself when the crop covers the whole image, so the
        // source is recycled only when a separate bitmap was made.
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        // CLAMP tiling is enough here because the shader bitmap is exactly the same size as the
        // output.
        BitmapShader shader = new BitmapShader(squaredBitmap,
                BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setAntiAlias(true);

        ColorFilter filter = new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);
        paint.setColorFilter(filter);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A 2 px stroke is centred on its path, so radius r-1 keeps the ring between r-2 and r,
        // inside the output bitmap.
        canvas.drawCircle(r, r, r - 1, borderPaint);

        // Only the output is still needed, and Picasso's contract expects inputs that are not
        // returned to be recycled.
        squaredBitmap.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache key to tell this transformation's results apart.
        return "rounded";
    }
}

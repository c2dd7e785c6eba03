/*
 * Image view that can lay a blurred copy of itself over its normal image, faded in by blurAmount.
 * Every change to the image, matrix, scale type, size or filter color marks the cached blur dirty
 * through setIsBlurDirty. The next onDraw with a positive blurAmount then rebuilds the bitmap with
 * ScreenBlur.blurView. When blurAmount is 1 only the blurred bitmap is drawn; below 1 it is drawn
 * at partial alpha over the base image.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import timber.log.Timber;
import io.getpivot.core.util.ScreenBlur;

public class BlurImageView extends PicassoView {

    private Paint paint;
    /**
     * Starts true so that the first draw with a positive blurAmount builds the blurred bitmap.
     */
    private boolean blurDirty = true;
    /**
     * 0 turns the overlay off; 1 shows only the blurred bitmap, because the base image is then not
     * drawn.
     */
    private float blurAmount = 0F;
    private int filterColor;
    private Rect viewRect;
    private Rect bitmapRect;
    private Bitmap blurredBitmap;
    /**
     * Set on the frame that rebuilds blurredBitmap so that this frame draws no overlay; it is
     * cleared at the end of that same onDraw.
     */
    private boolean skipDraw;

    public BlurImageView(Context context) {
        super(context);
        paint = new Paint();
        filterColor = Color.parseColor("#58000000");
        viewRect = new Rect();
        bitmapRect = new Rect();
        skipDraw = false;
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        filterColor = Color.parseColor("#58000000");
        viewRect = new Rect();
        bitmapRect = new Rect();
        skipDraw = false;
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        filterColor = Color.parseColor("#58000000");
        viewRect = new Rect();
        bitmapRect = new Rect();
        skipDraw = false;
    }

    public int getFilterColor() {
        return filterColor;
    }

    public void setFilterColor(int filterColor) {
        this.filterColor = filterColor;
        setIsBlurDirty(true);
    }

    public float getBlurAmount() {
        return blurAmount;
    }

    public void setBlurAmount(float blurAmount) {
        this.blurAmount = blurAmount;
        // Overlay opacity follows blurAmount: 0.5 gives (int) 127.5 = 127. Only a redraw is
        // requested; the blurred bitmap is not rebuilt.
        paint.setAlpha((int) (255 * blurAmount));
        paint.setFilterBitmap(true);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setIsBlurDirty(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setIsBlurDirty(true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setIsBlurDirty(true);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        setIsBlurDirty(true);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setIsBlurDirty(true);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        setIsBlurDirty(true);
    }

    /**
     * Every setter that changes what the view shows ends here, so the blur is rebuilt once on the
     * next onDraw instead of on each change.
     */
    public void setIsBlurDirty(boolean dirty) {
        blurDirty = dirty;
        invalidate();
    }

    private boolean hasBlur() {
        return blurAmount > 0F;
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setIsBlurDirty(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds only when the cache is dirty and blur is on; while blurAmount is 0, changes
        // just leave blurDirty set until blur is turned on.
        if (blurDirty && hasBlur()) {
            Timber.d("Remaking blur bitmap, blurred bitmap was dirty");
            blurDirty = false;
            blurredBitmap = null;
            skipDraw = true;
            blurredBitmap = ScreenBlur.blurView(this, 8F, 5, filterColor);
        }

        if (!hasBlur() || blurAmount != 1F) {
            super.onDraw(canvas);
        }

        if (skipDraw) {
            skipDraw = false;
        } else {
            if (hasBlur() && blurredBitmap != null) {
                // The blurred bitmap is stretched over the full view bounds, whatever its own
                // size.
                viewRect.set(0, 0, getWidth(), getHeight());
                bitmapRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
                canvas.drawBitmap(blurredBitmap, bitmapRect, viewRect, paint);
            }
        }
    }
}

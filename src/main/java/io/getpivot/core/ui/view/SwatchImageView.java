/*
 * Draws an image clipped to a circle, with a ring around it whose width and color animate between
 * an unselected and a selected look. loadImage fetches the image through Picasso into a target
 * that sets the bitmap. The target also asks Palette, asynchronously, for a vibrant color, which
 * becomes the selected ring color unless that is turned off. setSelected starts a ValueAnimator,
 * and onDraw reads its value and fraction on every frame to size and tint the ring.
 */
package io.getpivot.core.ui.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.getpivot.core.R;
import io.getpivot.core.util.ThemeAttrs;

public class SwatchImageView extends ImageView implements Callback {
    /**
     * In dp until initView converts both thicknesses to pixels, so 2 dp and 3 dp become 4 and 6
     * pixels at density 2; the setters store their value as given, in pixels.
     */
    private float strokeThickness = 2;
    private float selectedStrokeThickness = 3;

    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    private String imageUrl;
    private Path clipPath = new Path();

    private boolean selected;
    private ValueAnimator selectionAnimator;
    private int animationDuration = 200;
    /**
     * Ring colors are opaque light gray when unselected and opaque black when selected, until
     * setStrokeColor or a Palette result replaces the selected one.
     */
    private int unselectedStrokeColor = 0xFFCCCCCC;
    private int selectedStrokeColor = 0xFF000000;
    private boolean generateStrokeColor = true;
    /**
     * Zero skips painting a background in onDraw.
     */
    private int backgroundColor = 0;

    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;

    private Palette palette;

    public SwatchImageView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setGenerateStrokeColor(boolean generateStrokeColor) {
        this.generateStrokeColor = generateStrokeColor;
        invalidate();
    }

    public float getSelectedStrokeThickness() {
        return selectedStrokeThickness;
    }

    public void setSelectedStrokeThickness(float selectedStrokeThickness) {
        this.selectedStrokeThickness = selectedStrokeThickness;
        invalidate();
    }

    public float getStrokeThickness() {
        return strokeThickness;
    }

    public void setStrokeThickness(float strokeThickness) {
        this.strokeThickness = strokeThickness;
        invalidate();
    }

    private void initView() {
        strokeThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeThickness, getResources().getDisplayMetrics());
        selectedStrokeThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedStrokeThickness, getResources().getDisplayMetrics());

        backgroundColor = ThemeAttrs.getThemeColor(getContext(), R.attr.colorWindow);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF000000);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);

        setScaleType(ImageView.ScaleType.CENTER_CROP);

        invalidate();
    }

    /**
     * Only the selected ring color changes; the unselected ring stays light gray.
     */
    public void setStrokeColor(int strokeColor) {
        selectedStrokeColor = strokeColor;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw && h != oldh) {
            offscreenBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filling the whole rectangle first paints the corners outside the circle.
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }

        // clip the canvas to draw inside the circle
        int saveCount = canvas.save();

        int width = getWidth();
        int height = getHeight();

        clipPath.reset();
        // The clip circle's radius is the height divided by 2.23, so the image sits inside the
        // ring drawn later.
        clipPath.addCircle(width / 2, height / 2, (float)(height / 2.23), Path.Direction.CCW);

        canvas.clipPath(clipPath);

        // draw the image onscreen
        super.onDraw(canvas);

        // unclip the canvas
        canvas.restoreToCount(saveCount);

        // draw the stroke around the image
        int radiusPixels = (int)((getWidth() - selectedStrokeThickness) / 2.0);

        float strokeThick = selected ? selectedStrokeThickness : strokeThickness;
        float colorAnimationValue = selected ? 1.f : 0.f;

        // Once an animator exists it is always read, even after it ends; its value then stays at
        // the end thickness and its fraction at 1, which matches the resting state.
        if (selectionAnimator != null) {
            strokeThick = (float) selectionAnimator.getAnimatedValue();
            // The fraction runs from 0 to 1. When selecting, the color moves from gray to the
            // selected color; when deselecting, one minus the fraction moves it back.
            colorAnimationValue = selected ? selectionAnimator.getAnimatedFraction() : (1.f - selectionAnimator.getAnimatedFraction());
        }

        int color = (int)argbEvaluator.evaluate(colorAnimationValue, unselectedStrokeColor, selectedStrokeColor);

        strokePaint.setStrokeWidth(strokeThick);
        strokePaint.setColor(color);
        canvas.drawCircle((int)(getWidth() / 2.0), (int)(getHeight() / 2.0), radiusPixels, strokePaint);
    }

    public void loadImage(String url) {
        // only load when the url changes
        if (imageUrl == null || !imageUrl.equals(url)) {
            // The target is a field, so this view holds it for as long as the request runs.
            Picasso.with(getContext()).load(url).into(imageTarget);

            imageUrl = url;
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected != selected) {
            // animate the stroke thickness between the two states
            float currentThickness = selected ? selectedStrokeThickness : strokeThickness;

            if (selectionAnimator != null && selectionAnimator.isRunning()) {
                currentThickness = (float) selectionAnimator.getAnimatedValue();
            }

            if (selected) {
                selectionAnimator = ValueAnimator.ofFloat(currentThickness, strokeThickness);
            } else {
                selectionAnimator = ValueAnimator.ofFloat(currentThickness, selectedStrokeThickness);
            }

            selectionAnimator.setDuration(animationDuration);
            selectionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    invalidate();
                }
            });

            selectionAnimator.start();

            // The selected flag flips only after the animator is built, because the branches above
            // read the old state.
            selected = isSelected;
            invalidate();
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            Palette.Builder builder = new Palette.Builder(bitmap);
            // Palette generates off the main thread and calls back later, so the bitmap is shown
            // first and the ring color may change afterwards; mid gray is used when no vibrant
            // color is found.
            builder.generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette p) {
                    palette = p;

                    if (generateStrokeColor) {
                        setStrokeColor(palette.getVibrantColor(0xFF888888));
                    }
                }
            });

            setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // On failure, and while loading, the drawable Picasso passes in is shown instead, and
            // it may be null.
            setImageDrawable(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            setImageDrawable(drawable);
        }
    };
}

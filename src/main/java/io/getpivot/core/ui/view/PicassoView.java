/*
 * Shows images loaded through Picasso, optionally sized to a fixed height-to-width ratio, with an
 * animatable saturation filter and palette reporting. Each load method checks the image model,
 * builds a Picasso request from the square style's URL and attaches paletteTransformation. That
 * transformation builds a palette from the loaded bitmap and posts it to the registered listener.
 * Setting a drawable, resource or URI directly instead generates a palette asynchronously through
 * onGenerated, which forwards it and stores it for getPalette. The ratio comes from the layout
 * attributes or from setRatio and only changes onMeasure.
 */
package io.getpivot.core.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Image;
import io.getpivot.core.ui.transform.CircleTransformation;
import io.getpivot.core.ui.transform.GradientTransformation;

/**
 * An image view that loads images with Picasso and reports their palettes.
 */
public class PicassoView extends BaseImageView implements ValueAnimator.AnimatorUpdateListener, Palette.PaletteAsyncListener {
    /**
     * Height divided by width; -1 means no ratio, and measuring is then left to the superclass.
     */
    private float ratio = -1;
    private ColorMatrix colorMatrix = new ColorMatrix();
    /**
     * Kept between animations so that a new animation starts where the last one stopped; 1 leaves
     * colors unchanged and 0 gives grayscale.
     */
    private float saturation = 1f;
    private ValueAnimator saturationAnimator;
    private ColorMatrixColorFilter colorFilter;
    private Palette.PaletteAsyncListener paletteListener;
    private Palette palette;
    private PaletteTransformation paletteTransformation = new PaletteTransformation();

    /**
     * Static, so every view shares one instance.
     */
    private static CircleTransformation circleTransformation = new CircleTransformation();

    public PicassoView(Context context) {
        super(context);
    }

    public PicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public PicassoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setPaletteAsyncListener(Palette.PaletteAsyncListener listener) {
        paletteListener = listener;
    }

    public Palette getPalette() {
        return palette;
    }

    /**
     * Only the constructors that take an AttributeSet call this, so a view built in code keeps
     * ratio -1 until setRatio is called.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.PicassoView);
        TypedValue typedValue = new TypedValue();

        // The ratio may be given as a float or as an integer.
        attributes.getValue(R.styleable.PicassoView_ratio, typedValue);
        // A float attribute such as 1.5 is used as given. Any other value is read as an integer,
        // and an absent attribute yields -1.
        if (typedValue.type == TypedValue.TYPE_FLOAT) {
            ratio = typedValue.getFloat();
        } else {
            ratio = attributes.getInteger(R.styleable.PicassoView_ratio, -1);
        }

        attributes.recycle();
    }

    public void loadUrl(String url) {
        // The current image is cleared first, because this request sets no placeholder.
        setImageBitmap(null);
        Picasso.with(getContext())
                .load(url)
                .transform(paletteTransformation)
                .into(this);
    }

    public void loadSquareImage(Image image) {
        if (hasImage(image)) {

            // Every load method uses only the square style's URL, even though hasImage also
            // requires an original style.
            final String url = image.getStyles().getSquare().getUrl();

            // fit waits until the view has a size, then resizes and center-crops to it. The
            // palette is built from that cropped square before the circle cut, so the palette
            // reflects the square and not the circle.
            Picasso.with(getContext())
                    .load(url)
                    .centerCrop().fit()
                    .transform(paletteTransformation)
                    .transform(circleTransformation)
                    .into(this);
        } else {
            // Clearing the view goes through setImageDrawable, which also resets the stored
            // palette.
            setImageDrawable(null);
        }
    }

    public void loadWithPrimaryColor(Image image) {
        // Unlike the other load methods, an image that fails hasImage leaves the current drawable
        // untouched.
        if (hasImage(image)) {
            loadWithPlaceholder(image, new ColorDrawable(image.getPrimaryColor()));
        }
    }

    public void loadIntoTarget(Image image, Target target) {
        if (hasImage(image)) {

            // The bitmap goes to the given Target instead of this view, but paletteTransformation
            // still reports to this view's listener.
            final String url = image.getStyles().getSquare().getUrl();

            Picasso.with(getContext())
                    .load(url)
                    .transform(paletteTransformation)
                    .placeholder(new ColorDrawable(image.getPrimaryColor()))
                    .into(target);
        } else {
            setImageDrawable(null);
        }
    }

    public void loadWithPlaceholder(Image image, Drawable placeholder) {
        if (hasImage(image)) {
            final String url = image.getStyles().getSquare().getUrl();

            Picasso.with(getContext())
                    .load(url)
                    .centerCrop().fit()
                    .transform(paletteTransformation)
                    .placeholder(placeholder)
                    .into(this);
        } else {
            setImageDrawable(null);
        }
    }

    /**
     * False for a null image, null styles, a null original style or a null square style.
     */
    private boolean hasImage(Image image) {
        return image != null && image.getStyles() != null && image.getStyles().getOriginal() != null
                && image.getStyles().getSquare() != null;
    }

    public void loadWithColorPlaceholder(Image image) {
        if (hasImage(image)) {
            final String url = image.getStyles().getSquare().getUrl();

            // The same as loadWithPlaceholder with a primary-color placeholder, except that
            // without fit and centerCrop the bitmap is not resized to the view.
            Picasso.with(getContext())
                    .load(url)
                    .transform(paletteTransformation)
                    .placeholder(new ColorDrawable(image.getPrimaryColor()))
                    .into(this);
        } else {
            setImageDrawable(null);
        }
    }

    public void loadWithFilter(Image image) {
        if (hasImage(image)) {

            final String url = image.getStyles().getSquare().getUrl();

            // A new GradientTransformation is made on each call and runs after the palette is
            // built, so the palette reflects the unfiltered image.
            Picasso.with(getContext())
                    .load(url)
                    .transform(paletteTransformation)
                    .transform(new GradientTransformation())
                    .placeholder(new ColorDrawable(image.getPrimaryColor()))
                    .into(this);
        } else {
            setImageDrawable(null);
        }
    }

    public void loadWithoutFade(Image image) {
        if (!hasImage(image)) {
            setImageDrawable(null);
        } else {
            final String url = image.getStyles().getSquare().getUrl();

            // Picasso sets no placeholder here and shows the bitmap without its fade-in.
            Picasso.with(getContext())
                    .load(url)
                    .centerCrop().fit()
                    .noPlaceholder()
                    .noFade()
                    .transform(paletteTransformation)
                    .into(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sometimes things may want to change the ratio, so a -1 ratio is used for no ratio.
        if (ratio != -1f) {
            int width = 0;
            int height = 0;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // The width mode picks the branch and the height mode picks the case inside it. With
            // ratio 1.5, an EXACTLY width of 300 and an AT_MOST height of 500 give height min(450,
            // 500) = 450.
            switch (widthMode) {
                case MeasureSpec.EXACTLY:
                    width = widthSize;
                    switch (heightMode) {
                        case MeasureSpec.EXACTLY:
                            height = heightSize;
                            break;
                        case MeasureSpec.AT_MOST:
                            height = (int) Math.min(widthSize * ratio, heightSize);
                            break;
                        case MeasureSpec.UNSPECIFIED:
                            height = (int) (widthSize * ratio);
                            break;
                    }
                    break;
                case MeasureSpec.AT_MOST:
                    switch (heightMode) {
                        case MeasureSpec.EXACTLY:
                            width = (int) Math.min(heightSize / ratio, widthSize);
                            height = heightSize;
                            break;
                        case MeasureSpec.AT_MOST:
                            // Each side is capped by the other. For limits of 400 by 700 at ratio
                            // 1.5, width is min(700 / 1.5, 400) = 400 and height is min(400 × 1.5,
                            // 700) = 600.
                            width = (int) Math.min(heightSize / ratio, widthSize);
                            height = (int) Math.min(widthSize * ratio, heightSize);
                            break;
                        case MeasureSpec.UNSPECIFIED:
                            width = widthSize;
                            height = (int) (widthSize * ratio);
                            break;
                    }
                    break;
                case MeasureSpec.UNSPECIFIED:
                    switch (heightMode) {
                        case MeasureSpec.EXACTLY:
                            // With no width limit, the width follows from the height: a height of
                            // 300 at ratio 1.5 gives width 200, and an AT_MOST height is used in
                            // full.
                            width = (int) (heightSize / ratio);
                            height = heightSize;
                            break;
                        case MeasureSpec.AT_MOST:
                            width = (int) (heightSize / ratio);
                            height = heightSize;
                            break;
                        case MeasureSpec.UNSPECIFIED:
                            // With no limit on either side, both sides take the larger suggested
                            // minimum, giving a square whatever the ratio.
                            height = Math.max(getSuggestedMinimumHeight(),
                                    getSuggestedMinimumWidth());
                            width = Math.max(getSuggestedMinimumHeight(),
                                    getSuggestedMinimumWidth());
                            break;
                    }
                    break;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public Bitmap getBitmap() {
        return toBitmap(getDrawable());
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A BitmapDrawable returns the bitmap it holds, so nothing is drawn.
            return bitmapDrawable.getBitmap();
        }

        // A drawable with no positive intrinsic size, such as a ColorDrawable placeholder, gives
        // null. Any other drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size.
        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || drawable.getIntrinsicWidth() <= 0) {
            return bitmap;
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void animateSaturation(float sat, int ms) {
        if (saturationAnimator != null) {
            // The old animator is cancelled and its listeners removed so it stops writing
            // saturation. The new animator starts from the current value, so a change made
            // mid-fade continues from where the fade stood.
            saturationAnimator.cancel();
            saturationAnimator.removeAllUpdateListeners();
            saturationAnimator.removeAllListeners();
        }
        saturationAnimator = ValueAnimator.ofFloat(saturation, sat);
        saturationAnimator.setDuration(ms);
        saturationAnimator.addUpdateListener(this);
        saturationAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        saturation = (Float) animation.getAnimatedValue();
        // Each frame builds a new ColorMatrixColorFilter from the updated matrix and sets it on
        // the view.
        colorMatrix.setSaturation(saturation);
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        setColorFilter(colorFilter);
    }

    @Override
    public void onGenerated(Palette palette) {
        if (paletteListener != null) {
            // The listener runs before the field is set, so getPalette inside the listener still
            // returns the value from before this call.
            paletteListener.onGenerated(palette);
        }
        this.palette = palette;
    }

    private void generatePalette() {
        // A palette from an earlier image is dropped first. It needs a listener and a
        // BitmapDrawable. Generation is asynchronous and reports to onGenerated.
        palette = null;
        if (paletteListener != null &&
                getDrawable() instanceof BitmapDrawable) {

            try {
                // An IllegalArgumentException from the builder is logged with Timber; no palette
                // is reported and getPalette stays null.
                new Palette.Builder(((BitmapDrawable) getDrawable()).getBitmap()).generate(this);
            } catch (IllegalArgumentException ex) {
                timber.log.Timber.e(ex.toString());
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Each of these overrides sets the image first, so generatePalette sees the new drawable.
        super.setImageDrawable(drawable);
        generatePalette();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        generatePalette();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        generatePalette();
    }

    private class PaletteTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap bitmap) {
            // The palette is generated here and handed to the listener on the main thread.
            if (!bitmap.isRecycled() &&
                    paletteListener != null &&
                    palette == null) {

                // Built synchronously on whichever thread runs the transformation. The result goes
                // straight to the listener and is never stored in the palette field. The palette
                // == null check skips this step once a palette has been stored.
                final Palette palette = new Palette.Builder(bitmap).generate();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        paletteListener.onGenerated(palette);
                    }
                });
            }

            // The bitmap is returned unchanged, because the transformation only reads it.
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso adds this key to the request's cache key.
            return "palette";
        }
    }
}

/*
 * Square progress ring on a filled circle. onMeasure keeps the view close to square, and onDraw
 * uses the smaller measured side as the diameter. It fills the circle with backgroundColor, draws
 * a full track arc and then a colored arc from the top that covers ratio times 360 degrees.
 * setRatio redraws directly, while animateRatio drives it over time through a ValueAnimator.
 */
package io.getpivot.core.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import io.getpivot.core.R;
import io.getpivot.core.util.ThemeAttrs;

public class CircleStrokeView extends View {

    private Paint strokePaint;
    /**
     * Pixels; the default is 5dp, taken from the display density in init.
     */
    private int strokeWidth;
    private int color;
    /**
     * A value of 0 skips drawing the full track ring.
     */
    private int trackColor = 0xFFCCCCCC;
    private int backgroundColor = Color.WHITE;
    private Paint fillPaint;
    /**
     * Fraction of the ring shown in color; 0.25 draws a 90-degree arc.
     */
    private float ratio = 0;

    public CircleStrokeView(Context context) {
        super(context);
        init();
    }

    public CircleStrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleStrokeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        color = ThemeAttrs.getThemeColor(getContext(), R.attr.colorAccent);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, getResources().getDisplayMetrics());
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // Both sides become the smaller one: measured 200x120 draws a circle of diameter 120
        // centered at (60, 60).
        if (width > height) {
            width = height;
        } else {
            height = width;
        }

        fillPaint.setColor(backgroundColor);

        canvas.drawCircle(
                (int)(height/2.0),
                (int)(width/2.0),
                (int)(height/2.0), fillPaint);

        // The rect is pulled in by one stroke width and pushed back out by half, so the stroke,
        // centered on the rect, ends at the view edge. With a 10px stroke and side 120 this gives
        // (5, 5, 115, 115), and the stroke spans 0 to 120.
        RectF rectF = new RectF(getStrokeWidth(), getStrokeWidth(), height - getStrokeWidth(),
                width - getStrokeWidth());
        rectF.inset(-getStrokeWidth() / 2F, -getStrokeWidth() / 2F);

        // Reapplied on every draw so setStrokeWidth takes effect after init.
        strokePaint.setStrokeWidth(strokeWidth);

        if (trackColor != 0) {
            strokePaint.setColor(trackColor);
            canvas.drawArc(rectF, -90, 360, false, strokePaint);
        }
        strokePaint.setColor(color);
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise.
        canvas.drawArc(rectF, -90, 360 * ratio, false, strokePaint);

        super.onDraw(canvas);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: width AT_MOST 300 and height EXACTLY 200 give minSize 200, so the view measures
        // 200x200.
        int minSize = Math.min(widthSize, heightSize);

        // width falls back to the height when unspecified and is clamped to the smaller side when at most
        int chosenWidth = widthSize;
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            chosenWidth = heightSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = minSize;
        }

        // height follows the chosen width when unspecified
        int chosenHeight;
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            chosenHeight = chosenWidth;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            chosenHeight = minSize;
        } else {
            chosenHeight = heightSize;
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }

    public interface OnRatioListener {
        void onRatioUpdate(float ratio);
    }

    public void animateRatio(float from, float to, final int duration) {
        animateRatio(from, to, duration, null);
    }

    /**
     * Each call creates and starts a new animator. After a 200 ms start delay it sets ratio on
     * every frame and reports that value to listener when one is given.
     */
    public void animateRatio(float from, float to, final int duration, final OnRatioListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setRatio(value);
                if (listener != null) {
                    listener.onRatioUpdate(ratio);
                }
                invalidate();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setStartDelay(200);
        animator.start();
    }
}

package io.getpivot.core.util.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * View that facilitates a smooth radial animation from a given point
 * <p/>
 * To use, instantiate and add to a {@link android.view.ViewManager} and call
 * {@link #animateReveal(int, Animator.AnimatorListener, float, float)}
 * Don't forget to set the start coordinates before calling animate
 */
public class CircularRevealView extends View  implements ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator revealAnimator;
    private int startX  = 0, startY   = 0;
    private int startColor   = Color.WHITE;
    private float interpolation = 0;
    private Interpolator backgroundInterpolator = new Interpolator(){
        @Override
        public float getInterpolation(float v) {
            return (float) Math.min(Math.sqrt(v), 1f);
        }
    };

    private Interpolator interpolator = new AccelerateInterpolator();
    private Paint paint = new Paint();
    private int endColor = Color.WHITE;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public CircularRevealView(Context context) {
        super(context);
    }

    public void setInterpolation (float interpolation) {
        this.interpolation = interpolation;

        invalidate();
    }


    /**
     * The full radius is the distance to the farthest corner, so at interpolation 1 the circle
     * covers the whole view. Example: 100x200 view, start (0,0): farthest corner (100,200) is
     * about 223.6 away; at interpolation 0.5 the radius is about 111.8.
     */
    private double getRadius() {
        double maxRadius = Math.max(distanceFromStart(0, 0), distanceFromStart(0, getHeight()));
        maxRadius = Math.max(maxRadius, distanceFromStart(getWidth(), 0));
        maxRadius = Math.max(maxRadius, distanceFromStart(getWidth(), getHeight()));



        return maxRadius * interpolation;
    }


    /**
     * Finds the distance from the start coordinates to the given coordinates
     */
    private double distanceFromStart(int x, int y) {
        // Euclidean distance; from start (0,0) the point (3,4) is 5 away.
        return Math.sqrt(Math.pow((startX - x),2) + Math.pow((startY - y),2));
    }

    private int getBackgroundAlpha() {
        // With the default square-root interpolator, interpolation 0.25 gives 0.5, so alpha
        // (int)127.5 = 127.
        return (int)(backgroundInterpolator.getInterpolation(interpolation) * 255.0f);
    }


    /**
     * Animates the view duration milliseconds
     * @param duration the duration of the transition in milliseconds
     */
    public void animateReveal(int duration, Animator.AnimatorListener listener, float start, float end){
        // start and end become the interpolation values passed to onDraw, which the color blend
        // treats as fractions between startColor and endColor.
        revealAnimator = ValueAnimator.ofFloat(start, end);
        revealAnimator.setDuration(duration);
        // The interpolator is read here, so setInterpolator only affects later calls to
        // animateReveal.
        revealAnimator.setInterpolator(interpolator);
        revealAnimator.addUpdateListener(this);

        if(listener != null)
            revealAnimator.addListener(listener);
        revealAnimator.start();
    }

    /**
     * Sets the {@link android.animation.TimeInterpolator} for the animation
     * @param interpolator The {@link android.animation.TimeInterpolator}} for the animation
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Sets the x screen coordinate (pixels)
     * @param x The x-coordinate (in pixels)
     */
    public void setStartX(int x){
        startX = x;
    }

    /**
     * Sets the y screen coordinate (pixels)
     * @param y The y-coordinate (in pixels)
     */
    public void setStartY(int y){
        startY = y;
    }

    /**
     * Sets the beginning color of the view
     * @param color color in integer form. See {@link Color}
     */
    public void setStartColor(int color){
        this.startColor = color;
    }

    /**
     * Sets the End color of the view
     * @param color color in integer form. See {@link Color}
     */
    public void setEndColor(int color) {
        this.endColor = color;
    }


    /**
     * Sets the {@link android.animation.TimeInterpolator} for the backdrop of the view
     * A value corresponding to the interpolation will be passed into the interpolator
     */
    public void setBackgroundInterpolator(Interpolator interpolator) {
        this.backgroundInterpolator = interpolator;
    }

    /**
     * Sets the start coordinates of the reveal
     * This should be called first
     * @param startX the x coordinate of the start, in pixels
     * @param startY the y coordinate of the start, in pixels
     */
    public void setStart(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed every frame from the current interpolation, so start coordinates and colors
        // changed mid-animation take effect on the next draw.
        int color = (Integer) colorEvaluator.evaluate(interpolation, startColor, endColor);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Overrides the alpha carried in the blended color so the circle is always drawn opaque.
        paint.setAlpha(255);

        canvas.drawCircle(startX, startY, (float)getRadius(), paint);

        // The backdrop reuses the circle's color at the interpolated alpha and is drawn after it,
        // over the full view.
        paint.setAlpha(getBackgroundAlpha());
        canvas.drawRect(0,0, getWidth(), getHeight(), paint);

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast holds because animateReveal builds the animator with ofFloat.
        this.setInterpolation((Float)valueAnimator.getAnimatedValue());
    }
}

/*
 * Animates one named image between the previous activity and the current one by floating an
 * overlay image view inside the transition context. onStart finds the matching views on both
 * sides, records their screen rectangles, picks the drawable, places the overlay and hides the end
 * view. onProgress moves the overlay from startRect to endRect and sets its alpha. onEnd or
 * onCancel then drops the per-run state. onStart must run before onProgress, because startRect,
 * endRect, overlay and endView are only set there.
 */
package com.pelverio.activitytransitionscompat;

import android.animation.TypeEvaluator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Note: Works best when the image drawable is the same on both sides
 */
public class ImageTransitionAnimator implements TransitionManager.TransitionListener {
    private String transitionName;
    private OverlayImageView overlay;

    private Rect startRect;
    private Rect endRect;
    private Drawable drawable;
    private View endView;

    private RectEvaluator evaluator = new RectEvaluator();

    private RangedInterpolator positionInterpolator = new RangedInterpolator(.1f, 1f);
    private RangedInterpolator alphaInterpolator = new RangedInterpolator(0f, .2f);

    private boolean showDrawableOnEnd = false;
    private boolean showDrawableOnStart = false;

    /**
     * True until onStart has run once, so the drawable is pushed into the end view only on the
     * first start.
     */
    private boolean firstFrame = true;

    public ImageTransitionAnimator(String transitionName) {
        this.transitionName = transitionName;
    }


    public void setShowDrawableOnEnd(boolean showDrawableOnEnd) {
        this.showDrawableOnEnd = showDrawableOnEnd;
    }

    private static void logWarning(String msg) {
    }

    @Override
    public void onStart(TransitionType type, ActivityTransitions.TransitionContext context) {
        // startView is the named view in the previous activity and supplies startRect. endView is
        // the named view in this activity.
        View startView = context.findTargetView(transitionName);

        if (startView == null)
            logWarning("Unable to find the start view!");

        if (startView != null) {
            startRect = ViewBounds.getScreenBounds(startView);
            clampTop(startRect);
        }

        endView = context.findSourceView(transitionName);
        if (endView == null)
            throw new IllegalStateException("Unable to find the end View!");

        // A drawable found by an earlier start is kept, and only onCancel clears it. Entering
        // prefers the previous activity's image, and exiting prefers this activity's.
        if(drawable == null) {
            if (type == TransitionType.ENTER) {
                if (startView instanceof ImageView)
                    drawable = ((ImageView) startView).getDrawable();
                else if (endView instanceof ImageView)
                    drawable = ((ImageView) endView).getDrawable();
            }

            if (type == TransitionType.EXIT) {
                if (endView instanceof ImageView)
                    drawable = ((ImageView) endView).getDrawable();
                else if (startView instanceof ImageView)
                    drawable = ((ImageView) startView).getDrawable();
            }
        }

        if (drawable == null)
            logWarning("Unable to obtain the drawable to animate! Consider adding it to the constructor!");


        endRect = ViewBounds.getScreenBounds(endView);
        clampTop(endRect);


        // Without a start view, the overlay comes in from just above the screen top: an endRect of
        // (10,100,110,300) gives a startRect of (10,-200,110,0).
        if(startRect == null) {
            startRect = new Rect(endRect.left, -endRect.height(), endRect.right, 0);
        }

        if(firstFrame) {
            if (showDrawableOnEnd && endView instanceof ImageView) {
                ((ImageView) endView).setImageDrawable(drawable);
            }
        }

        if (type == TransitionType.EXIT && startView != null) {
            if (startView instanceof ImageView) {
                if (showDrawableOnStart) {
                    ((ImageView) startView).setImageDrawable(drawable);
                }
            }
        }

        // The overlay is created once per run and added with order 10 to the context's ordered
        // children. onEnd and onCancel null it, so the next run creates a fresh one.
        if(overlay == null) {
            overlay = new OverlayImageView(context.getContext());
            overlay.setImageDrawable(drawable);
            overlay.setScaleType(ImageView.ScaleType.CENTER_CROP);
            context.addView(overlay, 10);
        }
        if(type == TransitionType.EXIT)
            overlay.setPositionFromRect(endRect);
        else
            overlay.setPositionFromRect(startRect);


        // Hide the end view while the overlay is animated
        endView.setVisibility(View.INVISIBLE);

        if(firstFrame)
            firstFrame = false;
    }

    @Override
    public void onProgress(TransitionType type, float percent) {
        // Each edge moves from startRect toward endRect by the interpolated fraction, whatever the
        // transition type.
        Rect current = evaluator.interpolate(positionInterpolator.getInterpolation(percent), startRect, endRect);

        overlay.setPositionFromRect(current);
        overlay.setAlpha(alphaInterpolator.getInterpolation(percent));

        // Only an exact 1 hands the display back to the real end view. Any other value keeps the
        // overlay shown and the end view hidden.
        if(percent == 1) {
            overlay.setVisibility(View.INVISIBLE);
            endView.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.VISIBLE);
            endView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onEnd(TransitionType type, ActivityTransitions.TransitionContext context) {

        // endRect and drawable are kept here. The next onStart recomputes endRect and reuses the
        // drawable, since it is not null.
        overlay = null;
        startRect = null;

        endView.setVisibility(View.VISIBLE);
        endView = null;
    }

    @Override
    public void onCancel(TransitionType type, ActivityTransitions.TransitionContext context) {
        overlay = null;
        startRect = null;
        if (type == TransitionType.ENTER) {
            endView.setVisibility(View.VISIBLE);
        } else if (type == TransitionType.EXIT) {
            // On a cancelled exit, the previous activity's view loses its transition name, so
            // later lookups by this name no longer find it.
            View prevImage = context.findTargetView(transitionName);

            // Remove the transition name from the previous activity's view
            if(prevImage != null)
                TransitionNames.clearViewTransitionName(prevImage);
        }
        endView = null;
        drawable = null;
    }

    /**
     * A rectangle lying wholly above the screen is moved so its bottom sits at 0 and its size is
     * kept: top -500 and bottom -300 become top -200 and bottom 0.
     */
    private void clampTop(Rect rect) {
        if (rect.bottom < 0)  {
            rect.offsetTo(rect.left, -rect.height());
        }
    }


    private class RectEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Rect)startValue, (Rect)endValue);
        }

        /**
         * Each edge is the start value plus the fraction times the difference, truncated to int:
         * left 0 to 100 at fraction 0.5 gives 50.
         */
        public Rect interpolate(float fraction, Rect startValue, Rect endValue) {
            return new Rect(startValue.left + (int) (fraction * (endValue.left - startValue.left)),
                    startValue.top + (int) (fraction * (endValue.top - startValue.top)),
                    startValue.right + (int) (fraction * (endValue.right - startValue.right)),
                    startValue.bottom + (int) (fraction * (endValue.bottom - startValue.bottom)));
        }
    }
}

/*
 * Row of dot views that mirrors the pages of a ViewPager and marks the current page. Attributes
 * are read first, then setupAnimators fills in defaults and inflates one selected and one
 * unselected animator. setViewPager builds one dot per adapter item and registers this view as
 * page listener. On each page change, onPageSelected gives the old dot the unselected drawable and
 * runs the unselected animator on it, then does the same for the new dot with the selected
 * drawable and animator. Both animators are single shared instances that are retargeted each time,
 * and every dot is tinted with the theme's colorPrimary.
 */
package io.getpivot.core.ui.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import io.getpivot.core.R;
import io.getpivot.core.util.ThemeAttrs;

public class CircleIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;

    /**
     * -1 marks a size not given in XML; setupAnimators replaces it with 10dp.
     */
    private int margin = -1;
    private int width = -1;
    private int height = -1;

    private int animatorRes = R.animator.scale;
    /**
     * 0 means no separate reverse animator: the selected one is played backwards instead.
     */
    private int reverseAnimatorRes = 0;

    private @DrawableRes int drawableRes = R.drawable.circle_indicator;
    private Animator selectedAnimator;
    private Animator unselectedAnimator;
    private @DrawableRes int unselectedDrawableRes = R.drawable.circle_indicator;

    /**
     * Index of the dot now shown as selected; it is read again in onPageSelected to unselect that
     * dot.
     */
    private int currentPosition = 0;

    public CircleIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
        setupAnimators(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

            width = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
            height = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
            margin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

            animatorRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale);
            reverseAnimatorRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);

            drawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.circle_indicator);
            // Without its own attribute, the unselected dot uses the selected drawable.
            unselectedDrawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, drawableRes);

            typedArray.recycle();
        }
    }

    private void setupAnimators(Context context) {
        // Runs after readAttributes, so only sizes left negative fall back to 10dp.
        width = width < 0 ? dpToPx(10) : width;
        height = height < 0 ? dpToPx(10) : height;
        margin = margin < 0 ? dpToPx(10) : margin;

        animatorRes = animatorRes == 0 ? R.animator.scale : animatorRes;

        selectedAnimator = AnimatorInflater.loadAnimator(context, animatorRes);

        // Without a reverse animator, a second copy of animatorRes runs through
        // ReverseInterpolator, so unselecting plays the selecting animation backwards.
        if (reverseAnimatorRes == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, reverseAnimatorRes);
        }

        drawableRes = drawableRes == 0 ? R.drawable.circle_indicator : drawableRes;
        unselectedDrawableRes = unselectedDrawableRes == 0 ? drawableRes : unselectedDrawableRes;
    }

    /**
     * Dots are built only here, so a later change in the adapter's item count shows up only after
     * this is called again.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        this.currentPosition = pager.getCurrentItem();

        buildIndicators(pager);

        // Removing first keeps repeated calls from registering this listener twice.
        this.pager.removeOnPageChangeListener(this);
        this.pager.addOnPageChangeListener(this);

        // select the view as last step
        this.onPageSelected(currentPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Without pages there are no dots to change.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() <= 0) {
            return;
        }

        // Running animations are ended first so they jump to their end state before being
        // retargeted at other dots.
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
        }
        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }

        // Each dot gets its own drawable tinted with colorPrimary.
        Drawable selectedDrawable = DrawableCompat.wrap(getResources().getDrawable(drawableRes));
        DrawableCompat.setTint(selectedDrawable,
                ThemeAttrs.getThemeColor(getContext(), R.attr.colorPrimary));
        Drawable unselectedDrawable = DrawableCompat.wrap(getResources().getDrawable(unselectedDrawableRes));
        DrawableCompat.setTint(unselectedDrawable,
                ThemeAttrs.getThemeColor(getContext(), R.attr.colorPrimary));

        // unselect last
        View unselectedView = getChildAt(currentPosition);
        unselectedView.setBackground(unselectedDrawable);
        // When position equals currentPosition, as in the first call from setViewPager, both
        // animators target the same dot and the selected animator is started second.
        unselectedAnimator.setTarget(unselectedView);
        unselectedAnimator.start();

        // select new
        View selectedView = getChildAt(position);
        selectedView.setBackground(selectedDrawable);
        selectedAnimator.setTarget(selectedView);
        selectedAnimator.start();

        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void buildIndicators(ViewPager pager) {
        removeAllViews();
        if (pager.getAdapter() != null) {
            int count = pager.getAdapter().getCount();
            if (count > 0) {
                // The first dot starts out selected whatever the pager's current item;
                // onPageSelected in setViewPager then moves the selection.
                addIndicator(drawableRes, selectedAnimator);
                for (int i = 1; i < count; i++) {
                    addIndicator(unselectedDrawableRes, unselectedAnimator);
                }
            }
        }
    }

    /**
     * Maps animation progress backwards: input 0 gives 1, 0.25 gives 0.75 and 1 gives 0.
     */
    private class ReverseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            return Math.abs(1.0f - input);
        }
    }

    private void addIndicator(@DrawableRes int drawableRes, Animator animator) {
        // Because the animator is shared, each call moves it to the new dot; after buildIndicators
        // the selected animator targets the first dot and the unselected one the last.
        if (animator.isRunning()) {
            animator.end();
        }

        View indicator = new View(getContext());
        Drawable selectedDrawable = DrawableCompat.wrap(getResources().getDrawable(drawableRes));
        DrawableCompat.setTint(selectedDrawable,
                ThemeAttrs.getThemeColor(getContext(), R.attr.colorPrimary));

        indicator.setBackground(selectedDrawable);

        // Adding with a width and height creates LinearLayout.LayoutParams, which the cast below
        // relies on to set the side margins.
        addView(indicator, width, height);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        indicator.setLayoutParams(lp);

        animator.setTarget(indicator);
        animator.start();
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dpToPx(final float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

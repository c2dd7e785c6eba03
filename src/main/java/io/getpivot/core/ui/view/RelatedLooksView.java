/*
 * Shows the images of up to four bundles as overlapping squares anchored to the right, then slides
 * them in from the right once they are laid out. setBundles rebuilds the children and registers a
 * one-time pre-draw listener that starts the slide.
 */
package io.getpivot.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;

import java.util.List;

/**
 * An overlapping group of up to 4 look images that slide in from the right.
 */
public class RelatedLooksView extends FrameLayout {

    private int imageSize;

    public RelatedLooksView(Context context) {
        super(context);
        readImageSize();
    }

    public RelatedLooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readImageSize();
    }

    public RelatedLooksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readImageSize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelatedLooksView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readImageSize();
    }

    private void readImageSize() {
        imageSize = getResources().getDimensionPixelSize(R.dimen.related_look_image_size);
    }

    public void setBundles(List<Bundle> bundles) {
        removeAllViews();

        // At most four bundles are shown; extra bundles are ignored, and fewer bundles give fewer
        // images.
        for (int i = 0; i < bundles.size() && i < 4; i++) {
            PicassoView imageView = new PicassoView(getContext());

            LayoutParams params = new LayoutParams(imageSize, imageSize);
            params.gravity = Gravity.RIGHT;
            // Each image sits one third of the image size further left. With a size of 90 the
            // margins are 0, 30, 60 and 90, and each later image draws over the earlier ones.
            params.rightMargin = imageSize / 3 * i;

            imageView.setLayoutParams(params);
            imageView.loadSquareImage(bundles.get(i).getImage());

            addView(imageView);
        }

        // Animate in the cards
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // This runs just before drawing, after layout, so the measured width is known;
                    // each child starts one full width to the right.
                    child.setTranslationX(getMeasuredWidth());
                    child.animate().translationX(0)
                            .setDuration(200)
                            .setInterpolator(new OvershootInterpolator())
                            .setStartDelay((getChildCount() - i) * 100);
                }
                // The listener removes itself after one pass, so the slide does not restart before
                // every frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

}

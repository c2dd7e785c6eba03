/*
 * Switches a frame between a loading view, an error view and its other children, the content
 * views, by fading them with alpha animations. setLoadingState records the new state, starts an in
 * animation on the view being shown and starts out animations on the rest. Two shared listeners
 * then set visibility from whatever state is current when each callback fires. Content views this
 * frame has made invisible are tracked in hiddenViews, so they still count as content and can be
 * shown again. onFinishInflate must run first, because it finds the loading and error views and
 * hides the content.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import io.getpivot.core.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A Frame layout container that manages switching between a loading view, an error view, and a
 * content view, or group of content views. The views with the ids {@code R.id.loading} and
 * {@code R.id.error} are kept as references and must be immediate children of the frame.
 */
public class LoadingFrame extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    public enum State {
        LOADING,
        CONTENT,
        ERROR
    }

    /**
     * Null until the first setLoadingState call, so the first call always animates, even when it
     * asks for LOADING.
     */
    private State state;
    private View loadingView;
    private View errorView;
    private boolean loading = false;

    /**
     * initAnimations gives each in and out animation the same 200 ms duration. The in animations
     * share inAnimationListener and the out animations share outAnimationListener.
     */
    private Animation loadInAnimation = new AlphaAnimation(0, 1);
    private Animation loadOutAnimation = new AlphaAnimation(1, 0);

    private Animation errorInAnimation = new AlphaAnimation(0, 1);
    private Animation errorOutAnimation = new AlphaAnimation(1, 0);

    private Animation contentInAnimation = new AlphaAnimation(0, 1);
    private Animation contentOutAnimation = new AlphaAnimation(1, 0);

    /**
     * Content views that this frame itself made INVISIBLE. getContentViews still counts them as
     * content, and restoreHiddenViews makes them visible and empties the list.
     */
    private ArrayList<View> hiddenViews = new ArrayList<>();

    public LoadingFrame(Context context) {
        super(context);
        initAnimations();
    }

    public LoadingFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public LoadingFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    /**
     * Every constructor calls this, because the visibility switching lives in these listeners;
     * without them the views would fade but keep their old visibility.
     */
    private void initAnimations() {
        loadInAnimation.setDuration(200);
        loadInAnimation.setAnimationListener(inAnimationListener);

        loadOutAnimation.setDuration(200);
        loadOutAnimation.setAnimationListener(outAnimationListener);

        contentInAnimation.setDuration(200);
        contentInAnimation.setAnimationListener(inAnimationListener);

        contentOutAnimation.setDuration(200);
        contentOutAnimation.setAnimationListener(outAnimationListener);

        errorInAnimation.setDuration(200);
        errorInAnimation.setAnimationListener(inAnimationListener);

        errorOutAnimation.setDuration(200);
        errorOutAnimation.setAnimationListener(outAnimationListener);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingView = findViewById(R.id.loading);
        // findViewById searches the whole subtree, so a match can be nested deeper; the checks
        // below reject such a match.
        errorView = findViewById(R.id.error);

        // if either of the information views are found, they must be immediate children of the frame
        if (loadingView != null && loadingView.getParent() != this) {
            throw new IllegalStateException("The Loading View must be an immediate child of the loading frame");
        }
        if (errorView != null && errorView.getParent() != this) {
            throw new IllegalStateException("The Error View must be an immediate child of the loading frame");
        }

        // Content starts out INVISIBLE and recorded, so a later switch to CONTENT can fade it in;
        // the loading view keeps its inflated visibility.
        hideContentViews();
        // loading view is visible by default
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void setLoadingState(State state) {
        // Asking for the current state again does nothing, so repeated calls do not restart the
        // fades.
        if (this.state != state) {
            this.state = state;
            if (this.state == State.LOADING) {
                animateToLoading(loadingView, errorView, getContentViews());
            } else if (this.state == State.CONTENT) {
                animateToContent(loadingView, errorView, getContentViews());
            } else if (this.state == State.ERROR) {
                animateToError(loadingView, errorView, getContentViews());
            }
        }
    }

    /**
     * Collects every child except the loading and error views that is either visible or in
     * hiddenViews. For children [loading, error, A visible, B gone] the result is [A]. Once this
     * frame hides A, A stays in the result, while B, hidden by other code, never appears.
     */
    public ArrayList<View> getContentViews() {
        ArrayList<View> contentViews = new ArrayList<>();

        // The content views are all of the children of the loading frame besides the loading and
        // error views.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != errorView && (hiddenViews.contains(child) ||
                                                               child.getVisibility() == VISIBLE)) {
                contentViews.add(child);
            }
        }

        return contentViews;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getErrorView() {
        return errorView;
    }

    /**
     * The three animateTo methods differ only in which view gets the in animation. A null loading
     * or error view is skipped, and one Animation object is started on every content view.
     */
    public void animateToLoading(View loadingView, View errorView, Collection<View> contentViews) {
        if (loadingView != null) {
            loadingView.startAnimation(loadInAnimation);
        }
        if (errorView != null) {
            errorView.startAnimation(errorOutAnimation);
        }
        for (View contentView : contentViews) {
            contentView.startAnimation(contentOutAnimation);
        }
    }

    public void animateToError(View loadingView, View errorView, Collection<View> contentViews) {
        if (loadingView != null) {
            loadingView.startAnimation(loadOutAnimation);
        }
        if (errorView != null) {
            errorView.startAnimation(errorInAnimation);
        }
        for (View contentView : contentViews) {
            contentView.startAnimation(contentOutAnimation);
        }
    }

    public void animateToContent(View loadingView, View errorView, Collection<View> contentViews) {
        if (loadingView != null) {
            loadingView.startAnimation(loadOutAnimation);
        }
        if (errorView != null) {
            errorView.startAnimation(errorOutAnimation);
        }
        for (View contentView : contentViews) {
            contentView.startAnimation(contentInAnimation);
        }
    }

    /**
     * Hides all contents that aren't the loading or error views. Content views that were previously
     * hidden are not added to the list of hidden views.
     */
    private void hideContentViews() {
        // This can run once for each out animation that ends, and the VISIBLE check keeps those
        // repeated runs from recording a view twice.
        for (View view : getContentViews()) {
            if (view.getVisibility() == VISIBLE) {
                view.setVisibility(INVISIBLE);
                hiddenViews.add(view);
            }
        }
    }

    /**
     * Restores visibility to the hidden content views.
     */
    private void restoreHiddenViews() {
        for (View view : hiddenViews) {
            view.setVisibility(VISIBLE);
        }
        // Clearing the list after the restore lets the next hideContentViews start from an empty
        // record.
        hiddenViews.clear();
    }

    public void setLoadInAnimation(Animation loadInAnimation) {
        this.loadInAnimation = loadInAnimation;
    }

    public void setLoadOutAnimation(Animation loadOutAnimation) {
        this.loadOutAnimation = loadOutAnimation;
    }

    public void setContentInAnimation(Animation contentInAnimation) {
        this.contentInAnimation = contentInAnimation;
    }

    public void setContentOutAnimation(Animation contentOutAnimation) {
        this.contentOutAnimation = contentOutAnimation;
    }

    public void setErrorInAnimation(Animation errorInAnimation) {
        this.errorInAnimation = errorInAnimation;
    }

    public void setErrorOutAnimation(Animation errorOutAnimation) {
        this.errorOutAnimation = errorOutAnimation;
    }

    @Override
    public void onRefresh() {
        // A swipe-to-refresh gesture only switches to loading; leaving that state is up to the
        // caller, through setLoadingState.
        setLoadingState(State.LOADING);
    }

    private Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // The view is made visible at the start so it is on screen while it fades in. The
            // state is read when the callback fires, so a state change during a fade takes effect
            // here.
            if (state == State.LOADING) {
                if (loadingView != null) {
                    loadingView.setVisibility(VISIBLE);
                }
            } else if (state == State.CONTENT) {
                // All hidden views come back at once, so the first content view to start its fade
                // also restores the others.
                restoreHiddenViews();
            } else if (state == State.ERROR) {
                if (errorView != null) {
                    errorView.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Visibility is dropped only after the fade ends, so the fade stays visible. LOADING
            // removes the error view and hides the content, CONTENT removes the error view and
            // hides the loading view, and ERROR hides both the content and the loading view. The
            // error view goes GONE, while the loading view and the content become INVISIBLE.
            if (state == State.LOADING) {
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }
                hideContentViews();
            } else if (state == State.CONTENT) {
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(INVISIBLE);
                }
            } else if (state == State.ERROR) {
                hideContentViews();
                if (loadingView != null) {
                    loadingView.setVisibility(INVISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}

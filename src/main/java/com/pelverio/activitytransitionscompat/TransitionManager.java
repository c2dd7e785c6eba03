/*
 * Drives a progress value with a ValueAnimator and passes each step of its lifecycle to the
 * registered listeners. runTransition, and enter, exit and startTransition through it, drop any
 * previous animator, record the type and target, send onStart, then start. Each frame flows
 * through onAnimationUpdate into setProgress and out as onProgress. isRunning depends only on type
 * being non-null, and end, cancel and a finished animation all clear it. Durations fall back to
 * 300 ms per type, and interpolators fall back to one shared accelerate-decelerate instance.
 */
package com.pelverio.activitytransitionscompat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TransitionManager implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, Comparator<TransitionManager.TransitionListener> {

    /**
     * One instance is shared by every manager and returned for any type that has no entry in
     * interpolators.
     */
    private static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * Progress is not reset by end or cancel, so the next startTransition begins from the last
     * value reached.
     */
    private float progress = 0f;
    private ValueAnimator animator;
    private TransitionType type;
    private ActivityTransitions.TransitionContext target;

    /**
     * The concurrent queue's weakly consistent iterator lets a listener be added while a
     * notification loop is running, without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<TransitionListener> listeners = new ConcurrentLinkedQueue<TransitionListener>();
    
    private HashMap<TransitionType, Integer> durations = new HashMap<TransitionType, Integer>();
    private HashMap<TransitionType, Interpolator> interpolators = new HashMap<TransitionType, Interpolator>();
    
    /**
     * When true, the cancel that follows a finished animation is queued through target.post
     * instead of running inside the animator callback.
     */
    private boolean postOnEnd = true;

    /**
     * compare returns whatever compareListeners gives, which as shown is 0 for every pair.
     */
    @Override
    public int compare(TransitionListener transitionListener, TransitionListener transitionListener2) {
        return compareListeners(transitionListener, transitionListener2);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // The field is stored before the check, so it holds the new value even when the call
        // throws.
        this.progress = progress;

        // Progress may be set only while a type is recorded, which runTransition or updateTarget
        // provides.
        if (!isRunning()) {
            throw new IllegalStateException("Can't begin interpolation without preparing first!");
        }

        for (TransitionListener listener : listeners) {
            listener.onProgress(type, progress);
        }
    }

    public void setDuration(TransitionType type, int duration) {
        durations.put(type, duration);
    }

    /**
     * Looks up the per-type duration in milliseconds. A type with no entry logs a warning and gets
     * 300.
     */
    public int getDuration(TransitionType type) {
        Integer duration = durations.get(type);
        if (duration == null) {
            Log.w("Transition Manager", "No duration for type: " + type.name() + ". Using the default duration");
            duration = 300;
        }
        return duration;
    }

    public Interpolator getInterpolator(TransitionType type) {
        Interpolator interpolator = interpolators.get(type);
        if (interpolator == null) {
            interpolator = DEFAULT_INTERPOLATOR;
        }
        return interpolator;
    }

    public ActivityTransitions.TransitionContext getTarget() {
        return target;
    }

    /**
     * Listeners get onStart before the animator starts, so they know the type and target before
     * the first onProgress.
     */
    public void runTransition(TransitionType transitionType, ActivityTransitions.TransitionContext target, float fromProgress, float toProgress) {

        // Listeners are removed before cancel so the old animator's end callback cannot reach
        // onAnimationEnd and cancel the transition being set up now.
        if (this.animator != null) {
            this.animator.removeAllListeners();
            this.animator.cancel();
        }
        this.type = transitionType;
        this.target = target;
        // Example: startTransition to 1 from a progress of 0.4 animates 0.4 to 1 over the type's
        // full duration, not a shortened one.
        this.animator = ValueAnimator.ofFloat(fromProgress, toProgress);
        this.animator.addUpdateListener(this);
        this.animator.setDuration(getDuration(this.type));
        this.animator.setInterpolator(getInterpolator(this.type));
        this.animator.addListener(this);

        for (TransitionListener listener : listeners) {
            listener.onStart(this.type, this.target);
        }

        this.animator.start();
    }

    /**
     * The animation starts from the current progress, so reversing a transition midway continues
     * from where it stands rather than jumping.
     */
    public void startTransition(TransitionType transitionType, ActivityTransitions.TransitionContext target, float toProgress) {
        runTransition(transitionType, target, progress, toProgress);
    }

    public void exit(ActivityTransitions.TransitionContext target) {
        // Exit animates toward 0 and enter animates toward 1.
        startTransition(TransitionType.EXIT, target, 0);
    }

    public void enter(ActivityTransitions.TransitionContext target) {
        startTransition(TransitionType.ENTER, target, 1);
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    /**
     * Does nothing when idle.
     */
    public void end() {
        // cancel fires onAnimationEnd while the target is still set. With postOnEnd, the queued
        // check later fails because animator is already null, so listeners get onEnd here and no
        // onCancel.
        if (isRunning()) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }

            for (TransitionListener listener : listeners) {
                listener.onEnd(type, target);
            }

            this.type = null;
            this.target = null;
        }
    }

    public void cancel() {
        // Unlike end, this has no isRunning check, so listeners can receive onCancel with a null
        // type and target when the manager is idle.
        if (animator != null) {
            animator.cancel();
        }

        for (TransitionListener listener : listeners) {
            listener.onCancel(type, target);
        }

        this.type = null;
        this.target = null;
        // The animator is cleared so that a runnable queued by onAnimationEnd finds a mismatch and
        // does nothing.
        animator = null;
    }

    /**
     * Swaps type and target without touching the animator. Listeners get onStart again only when
     * the type actually changes.
     */
    public void updateTarget(TransitionType transitionType, ActivityTransitions.TransitionContext target) {

        // The target is always replaced, even when the type is unchanged.
        this.target = target;
        if (transitionType != type) {
            this.type = transitionType;

            for (TransitionListener listener : listeners) {
                listener.onStart(this.type, this.target);
            }
        }
    }

    public boolean isRunning() {
        // Running is tracked by the recorded type, not by the animator, so updateTarget alone can
        // make the manager count as running.
        return type != null;
    }

    public boolean isCurrentType(TransitionType type) {
        // Passing null matches an idle manager.
        return type == this.type;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * A finished animation ends through cancel(), so listeners receive onCancel, not onEnd. With
     * postOnEnd it runs later on the target's queue, unless by then the animator was stopped by
     * end() or cancel(), or replaced by a new transition.
     */
    @Override
    public void onAnimationEnd(final Animator animator) {
        if (postOnEnd){
            target.post(new Runnable() {
                @Override
                public void run() {
                    // The final parameter shadows the field, so this compares the finished
                    // animator with the one currently in use.
                    if (animator == TransitionManager.this.animator)
                        cancel();
                }
            });
        } else {
            cancel();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        // The animator was built with ofFloat, so each animated value is a Float.
        setProgress((Float) value.getAnimatedValue());
    }

    /**
     * In each transition the callbacks arrive as onStart, then any number of onProgress calls,
     * then onEnd or onCancel. onStart can repeat when updateTarget changes the type.
     */
    public interface TransitionListener {
        public void onStart(TransitionType transitionType, ActivityTransitions.TransitionContext target);
        public void onProgress(TransitionType transitionType, float progress);
        public void onEnd(TransitionType transitionType, ActivityTransitions.TransitionContext target);
        public void onCancel(TransitionType transitionType, ActivityTransitions.TransitionContext target);
    }
    
    /**
     * Returns 0 for any pair, so compare treats all listeners as equal.
     */
    public int compareListeners(TransitionListener listener1, TransitionListener listener2) {
    	return 0;
    }
}

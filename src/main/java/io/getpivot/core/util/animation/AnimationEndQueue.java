package io.getpivot.core.util.animation;

import android.animation.Animator;

import java.util.LinkedList;
import java.util.Queue;

/**
 * An animation listener that runs all injected {@link Runnable}s once end is called.
 * If animation is already ended, injected runnable's are called immediately
 * Sample use:
 *
 * AnimationEndQueue animationEndQueue = new AnimationEndQueue();
 * animator.addListener(animationEndQueue);
 * animationEndQueue.runAfterEnd( new Runnable() { .. job .. });
 */
public class AnimationEndQueue implements Animator.AnimatorListener {
    /**
     * Once set, runAfterEnd runs work immediately instead of queueing it.
     */
    private boolean ended       = false;
    private boolean started     = false;
    private Queue<Runnable> endActions     = new LinkedList<>();
    private Queue<Runnable> startActions   = new LinkedList<>();

    @Override
    public void onAnimationStart(Animator animator) {
        started = true;
        while(!startActions.isEmpty()) {
            startActions.poll().run();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Set before draining, so a runnable that calls runAfterEnd during the drain runs at once
        // instead of being queued behind the loop.
        ended = true;
        while(!endActions.isEmpty()) {
            // poll removes each action, so every queued runnable runs exactly once.
            endActions.poll().run();
        }
    }

    /**
     * Cancellation adds nothing here; queued actions still wait for onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        // Not implemented
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // Not implemented
    }

    /**
     * Runs the runnable after the animation has ended
     * If the animation has already ended, the runnable is run immediately
     */
    public void runAfterEnd(Runnable runnable) {
        if(ended){
            runnable.run();
            return;
        }

        endActions.add(runnable);
    }
}

/*
 * ScrollView that lets a downward pull at the very top drive an activity exit transition instead
 * of scrolling. A gesture detector sees every touch first. Its scroll callback turns the pull
 * distance into transition progress, and its fling callback settles the transition by speed.
 * Otherwise onTouchEvent settles it on release. Without a transition manager set, it scrolls like
 * a plain ScrollView.
 */
package io.getpivot.core.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelverio.activitytransitionscompat.ActivityTransitions;
import com.pelverio.activitytransitionscompat.TransitionManager;
import com.pelverio.activitytransitionscompat.TransitionType;

public class TransitionScrollView extends ObservableScrollView {

	private TransitionManager transitionHelper;

	private boolean transitionEnabled = true;
	private boolean transitionStarted = false;
	/**
	 * Sum of the detector's distanceY while at the top; it goes negative as the finger moves down,
	 * and only a negative value keeps the gesture consumed.
	 */
	private int pullDistance = 0;

	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (transitionHelper != null) {
                if (getScrollY() == 0 && !transitionHelper.isCurrentType(TransitionType.ENTER)) {
                    if (transitionHelper.isCurrentType(TransitionType.EXIT)) {
                        pullDistance += distanceY;

                        // Map the pull distance onto the exit transition's progress
                        float max = Math.max(0, Math.min(1.5f * pullDistance / getVisibleHeight() + 1, 1));
                        // With a 1000 px view, a pull of -400 gives 1.5 × -0.4 + 1 = 0.4; zero
                        // pull gives 1 and pulls past about -667 px give 0.
                        transitionHelper.setProgress(max);
                    }
                    // A fresh downward move with nothing running starts the exit at progress 1 and
                    // counts the pull from zero; a null context leaves everything unchanged.
                    if (!transitionHelper.isRunning() && distanceY < 0) {
                        ActivityTransitions.TransitionContext tc = ActivityTransitions.prepareTransitionContext((Activity) getContext());
                        if (tc != null) {
                            transitionHelper.updateTarget(TransitionType.EXIT, tc);
                            transitionHelper.setProgress(1f);
                            pullDistance = 0;
                        }
                    }
                }

                // Scrolled content or a net upward pull cancels the exit.
                if ((getScrollY() > 0 || pullDistance > 0) && transitionHelper.isCurrentType(TransitionType.EXIT)) {
                    pullDistance = 0;
                    transitionHelper.cancel();
                }
                return pullDistance < 0;
            }
            return false;
        }

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			boolean result = true;
			if (transitionHelper != null && transitionHelper.isCurrentType(TransitionType.EXIT) && transitionEnabled) {
				// Flings faster than 100 px/s settle by the progress. transitionStarted then
				// tells onTouchEvent that this gesture is already settled.
				if (transitionHelper.getProgress() == 0f) {
					// A fling that finds progress already at 0 only ends the transition.
					transitionHelper.end();
				}
				else if (velocityY > 100 && transitionHelper.getProgress() < 0.9) {
					transitionHelper.exit(transitionHelper.getTarget());
					transitionStarted = true;
				} else if (velocityY < -100 && transitionHelper.getProgress() > 0.1) {
					transitionHelper.enter(transitionHelper.getTarget());
					transitionStarted = true;
				} else {
					// SimpleOnGestureListener returns false here, so the fling is reported as not
					// consumed.
					result = super.onFling(e1, e2, velocityX, velocityY);
				}
			} else {
				result = super.onFling(e1, e2, velocityX, velocityY);
			}
			return result;
		}
	};

	public TransitionScrollView(Context context) {
		super(context);
		init();
	}

	public TransitionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TransitionScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public void setTransitionHelper(TransitionManager transitionHelper) {
		this.transitionHelper = transitionHelper;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Any content scroll away from the top also cancels a current exit, even one not started
		// by this gesture.
		if (getScrollY() > 0 && transitionHelper != null && transitionHelper.isCurrentType(TransitionType.EXIT)) {
			pullDistance = 0;
			transitionHelper.cancel();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setTransitionEnabled(boolean bool) {
		transitionEnabled = bool;
	}

	public float getVisibleHeight() {
		return getBottom() - getTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		// The detector runs before the release checks, so a fling sets transitionStarted before
		// ACTION_UP is examined.
		boolean touchResult = gestureDetector.onTouchEvent(ev);
		if (transitionHelper != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// Each new gesture clears the fling flag.
				transitionStarted = false;
			}
			// A release without a fling settles at the 0.5 mark of the progress.
			if (transitionHelper.isCurrentType(TransitionType.EXIT) && transitionEnabled &&
					!transitionStarted && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP
							|| ev.getAction() == MotionEvent.ACTION_OUTSIDE)) {
				pullDistance = 0;
				// Progress 0 only ends the transition; 0.3 calls exit and 0.7 calls enter.
				if (transitionHelper.getProgress() == 0) {
					transitionHelper.end();
				}
				else if (transitionHelper.getProgress() < 0.5) {
					transitionHelper.exit(transitionHelper.getTarget());
				} else {
					transitionHelper.enter(transitionHelper.getTarget());
				}
			}

			// ScrollView gets the event only when the detector did not consume it and no exit
			// transition is current, so content does not scroll during a pull.
			if (!touchResult && !transitionHelper.isCurrentType(TransitionType.EXIT)) {
				result = super.onTouchEvent(ev);
			}
		} else {
			result = super.onTouchEvent(ev);
		}
		return result;
	}

}

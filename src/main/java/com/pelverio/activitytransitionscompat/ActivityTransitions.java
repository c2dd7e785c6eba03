package com.pelverio.activitytransitionscompat;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A helper class that facilitates animated transitions between Activities.
 */
public class ActivityTransitions {

    /**
     * Register the lifecycle callbacks that keep the transition states in sync with the activities.
     * @param application the application to register the callbacks with.
     */
    private static void registerLifecycleCallbacks(Application application) {
        // The callbacks keep the static transitionStates map in step with the activity lifecycle.
        // They are registered once per process, on the first entry-point call.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // This returns null when there is no saved bundle or it holds no state, so only
                // activities that took part in a transition are re-registered here.
                TransitionState state = TransitionState.restoreFromBundle(savedInstanceState);
                if(state != null){
                    log(activity.getClass().getSimpleName() + " had its transition state restored in onCreate");
                    state.attachToActivity(activity);

                    //register the newly attached state
                    registerState(state);

                    //reapply all the relavant chains
                    if(state.hasPrevious()){
                        // The neighbour may not be recreated yet, in which case the lookup is
                        // null. Whichever of the pair is recreated second completes the link,
                        // because chaining calls back into the other side while that side still
                        // needs it.
                        TransitionState prevState = transitionStates.get(state.getPreviousName());
                        if(prevState != null)
                            state.chainToPrevious(prevState);
                    }
                    if(state.hasNext()){
                        TransitionState nextState = transitionStates.get(state.getNextName());
                        if(nextState != null)
                            state.chainToNext(nextState);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A pending transition is matched by destination class. If any other activity
                // starts first, the pending transition is dropped.
                if(pendingTransition != null){
                    //check if the pending transition is the one we want to execute and execute it
                    //if it isn't the activity that was pending, cancel this pending
                    if(pendingTransition.first.isInstance(activity)){
                        // Once markReadyToExecute has set the flag, execution is left to
                        // beginPendingTransition instead of happening here.
                        if(!readyToExecute) {
                            log(activity.getClass().getSimpleName() + " is executing its transition");
                            scheduleExecution(activity);
                        }
                    } else {
                        log("The pending transition was cancelled because the pending activity " + pendingTransition.first.getSimpleName()
                                + " was not the next activity started");
                        pendingTransition = null;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                //fetch the state and check if our previous transition state should be hidden, (our 'prev')
                //if we are the top most transition state, set us to be visible
                TransitionState state = findTransitionState(activity);
                // Hiding is reapplied on every resume, because the previous decor is only made
                // invisible, not detached. A state with no next is topmost and must be visible.
                if(state != null){
                    log(activity.getClass().getSimpleName() + " had its transition state checked in onResume");
                    state.setSaved(false);
                    TransitionState prev = transitionStates.get(state.getPreviousName());
                    if(prev != null && state.isPreviousHidden()){
                        prev.setHidden(true);
                    }
                    if(!state.hasNext())
                        state.setHidden(false);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                //Store the transition state in our bundle
                //this will be restored by the lifecycle callback when the activity is created again
                TransitionState state = findTransitionState(activity);
                if(state != null) {
                    log(activity.getClass().getSimpleName() + " had its transition state stored in its onSaveInstanceState bundle");
                    // The state is saved only by name and flags. The activity reference and the
                    // chain flags are transient and are rebuilt in onActivityCreated.
                    state.storeInBundle(outState);
                    // Marks the state so that the destroy that follows a save does not unhide or
                    // unlink the previous activity.
                    state.setSaved(true);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                TransitionState state = findTransitionState(activity);
                if(state != null) {
                    log(activity.getClass().getSimpleName() + " had its transition state removed in on destroy");
                    // The state leaves the map by name. It can come back only through the saved
                    // bundle.
                    transitionStates.remove(state.getName());

                    //if we were just doing a transition caused by an activity that was destroyed, kill the transition
                    if(pendingTransition != null && pendingTransition.second.getPreviousName().equals(state.getName())){
                        pendingTransition = null;
                        Log.w(LOG_TAG, "The activity " + activity.getClass().getSimpleName() + ", which we are supposed to be animating from was just destroyed." +
                                " Cancelling the transition. Ensure that the pending activity is set as transparent.");
                    }

                    // Not saved means the activity is really going away. The previous activity
                    // becomes visible again and is unlinked from its next, so it is topmost once
                    // more.
                    if(!state.isSaved()) {
                        //If we are not saving the state,
                        //then set the previous to be visible again.
                        TransitionState prev = transitionStates.get(state.getPreviousName());
                        if(prev != null) {
                            log(prev.getName() + " was set to visible, since its predecessor was removed");
                            prev.setHidden(false);
                            prev.removeNext();
                        }
                    }
                }
            }
        };

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * The destination of a transition must implement this, or scheduleExecution throws.
     */
    public static interface AnimatableActivity {

        /**
         * Called to begin the transition.
         * @param context the transition context
         */
        void onTransitionStart(TransitionContext context);

        /**
         * Called when the transition is finished and the views have been restored into the activity
         */
        void onTransitionFinished();

    }

    /**
     * This is a special type of {@link FrameLayout} that can be added
     * to any activity which is requesting for a transition to start.
     * <p/>
     * An existing context is reused when the activity's transition state is restored.
     */
    public static class TransitionContext extends FrameLayout {
        /**
         * The keys are the views moved into this context. Each value holds the view's original
         * layout params and the placeholder left in its place.
         */
        private HashMap<View, SavedLayout> replacedViews = new HashMap<>();

        /**
         * This list, not the real child list, decides the children. layoutChildren rebuilds the
         * views from it every time.
         */
        private ArrayList<OrderedChild> orderedChildren = new ArrayList<>();
        private boolean active = true;
        private boolean captureTouches = true;

        /**
         * The previous activity's decor is held weakly so this context does not keep that activity
         * alive.
         */
        private WeakReference<ViewGroup> targetDecor;
        private TransitionState transitionState;
        private ViewGroup sourceDecor;
        private Bundle extras;

        public TransitionContext(TransitionState current, TransitionState prev) {
            super(current.getActivity());
            // The fixed id lets findContext locate an existing context on the activity and reuse
            // it.
            setId(R.id.activity_transitions_compat_transition_context);

            sourceDecor = current.getDecor();
            targetDecor = new WeakReference<>(prev.getDecor());

            FrameLayout content = (FrameLayout) current.getDecor().findViewById(android.R.id.content);
            // Added last to the content frame at full size, so it draws above the activity's own
            // content.
            content.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            transitionState = current;
            extras = current.getExtras();
        }

        /**
         * Reuse turns touch capture back on and makes the context active again.
         */
        private void reuse() {
            log("Context is being reused");
            setCaptureTouches(true);
            active = true;
        }

        /**
         * Get the extra stuff associated with this transition
         */
        public Bundle getExtras() {
            return extras;
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            // Returning true consumes every touch no child took, so it does not reach the content
            // beneath this overlay.
            return captureTouches;
        }

        /**
         * Set to true to prevent touch events from propagating to the target Activity
         */
        public void setCaptureTouches(boolean captureTouches) {
            this.captureTouches = captureTouches;
        }

        /**
         * True if the previous activity's decor view is still reachable
         */
        public boolean isTargetAttached() {
            // Becomes false once the previous activity's decor has been garbage collected.
            return targetDecor.get() != null;
        }

        /**
         * Find a view inside the previous activity by transition name
         */
        public View findTargetView(String name) {
            ViewGroup targetDecor = this.targetDecor.get();
            return targetDecor != null ? TransitionNames.findViewByTransitionName(targetDecor, name) : null;
        }

        /**
         * Find a view inside the current activity by transition name
         */
        public View findSourceView(String name) {
            return sourceDecor != null ? TransitionNames.findViewByTransitionName(sourceDecor, name) : null;
        }

        /**
         * The placeholder keeps the view's measured size in the original parent so the siblings do
         * not shift. The view itself moves here, placed by its screen bounds.
         */
        private void replaceWithPlaceholder(View view, int zIndex) {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            View placeholder = new View(view.getContext());
            final ViewGroup.LayoutParams placeholderParams = new ViewGroup.LayoutParams(params);
            placeholderParams.height = view.getMeasuredHeight();
            placeholderParams.width = view.getMeasuredWidth();

            placeholder.setLayoutParams(placeholderParams);

            SavedLayout saveState = new SavedLayout(params, placeholder);
            replacedViews.put(view, saveState);

            ViewParent parent = view.getParent();
            // Bounds are read while the view is still attached; after removal they would no longer
            // reflect its position.
            Rect viewBounds = ViewBounds.getScreenBounds(view);
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;

                int index = parentGroup.indexOfChild(view);
                // For a negative zIndex the order is taken from the original sibling position.
                // With 5 children, index 1 gets order 4 and index 3 gets order 2, so the later
                // sibling still draws on top.
                zIndex = zIndex < 0 ? parentGroup.getChildCount()-index : zIndex;

                parentGroup.removeViewAt(index);
                // The placeholder goes into the exact slot, which restoreViews later reads back.
                parentGroup.addView(placeholder, index);

                FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                newParams.topMargin = viewBounds.top;
                newParams.leftMargin = viewBounds.left;
                newParams.gravity = Gravity.TOP;

                orderedChildren.add(new OrderedChild(view, newParams, zIndex));

                layoutChildren();
            }
        }

        @Override
        public void addView(View view, int zIndex) {
            // Unlike ViewGroup.addView, the int here is a z order, not a child index. A larger
            // order draws beneath a smaller one.
            orderedChildren.add(new OrderedChild(view, generateDefaultLayoutParams(), zIndex));
            layoutChildren();
        }

        @Override
        public void addView(View view) {
            // Each later view gets a larger order, so it is drawn beneath the views added before
            // it.
            orderedChildren.add(new OrderedChild(view, generateDefaultLayoutParams(), orderedChildren.size()));
            layoutChildren();
        }

        /**
         * The list is sorted by descending order and every child is re-added in that order.
         * super.addView is used because the overridden addView would append to the list again.
         */
        public void layoutChildren() {
            Collections.sort(orderedChildren);

            removeAllViews();

            for(int i=0;i < orderedChildren.size(); i++ ) {
                OrderedChild child = orderedChildren.get(i);
                // After removeAllViews, views that belong here have no parent. A view still
                // attached elsewhere is skipped, because adding it would throw.
                if(child.getView().getParent() == null) {
                    super.addView(child.getView(), -1, child.getParams());
                } else {
                    log("Tried to add view " + child.getView().getClass().getSimpleName() + " but it already had a seperate parent!");
                }
            }
        }

        /**
         * Moves the view into this context, leaving a placeholder in its original place
         * @param view
         */
        public View registerSharedView(View view){
            // Registering the same view again is a no-op; its first z order stays.
            if(!replacedViews.containsKey(view)) {
                replaceWithPlaceholder(view, -1);
            }
            return view;
        }

        public View registerSharedView(View view, int zIndex) {
            if(!replacedViews.containsKey(view)) {
                replaceWithPlaceholder(view, zIndex);
            }

            return view;
        }

        /**
         * restore the views to their old locations
         */
        private void restoreViews(){
            // Each view goes back into its placeholder's slot with its original params. It must be
            // removed from this context first, since a view can have only one parent.
            for(Map.Entry<View,SavedLayout> replacedView : replacedViews.entrySet()){
                SavedLayout savedState = replacedView.getValue();
                View view = replacedView.getKey();

                ViewGroup parent = (ViewGroup) savedState.getPlaceholder().getParent();
                int index = parent.indexOfChild(savedState.getPlaceholder());
                parent.removeViewAt(index);

                removeView(view);
                view.setLayoutParams(savedState.getOriginalParams());
                parent.addView(view, index);
            }

            // Both collections are cleared so a later layoutChildren cannot re-add the restored
            // views.
            replacedViews.clear();
            orderedChildren.clear();
        }


        /**
         * Restore the moved views and end the transition,
         * notifying the activity if it is animatable
         */
        synchronized public void finish(boolean hide) {
            // Only the first call has an effect. Later calls do nothing, because active stays
            // false until the context is reused.
            if(active) {
                restoreViews();
                setCaptureTouches(false);

                final Activity parent = getContext() instanceof Activity ? (Activity) getContext() : null;
                // The previous activity is hidden only when this activity is not finishing. The
                // listener is notified under the same condition.
                if (hide && parent != null && !parent.isFinishing()) {
                    transitionState.setPrevHidden(true);
                }
                removeAllViews();
                active = false;

                if(parent != null && !parent.isFinishing() && parent instanceof ActivityTransitions.AnimatableActivity)
                    ((ActivityTransitions.AnimatableActivity) parent).onTransitionFinished();
            }
        }

        /**
         * Immediately cancel the transition without calling any callbacks on the source/target activities.
         */
        synchronized public void abort(boolean hide)  {
            // Unlike finish, this runs whether or not the context is active, leaves active
            // unchanged and notifies no activity.
            restoreViews();
            setCaptureTouches(false);

            final Activity parent = getContext() instanceof Activity ? (Activity) getContext() : null;
            if (hide && parent != null && !parent.isFinishing()) {
                transitionState.setPrevHidden(true);
            }
            removeAllViews();
        }

        /**
         * @returns true if this context is still active, during a transition
         */
        public boolean isActive(){
            return active;
        }

        /**
         * The sort puts the larger order first. Orders 10 and 0 are added as 10 then 0, so order 0
         * draws on top.
         */
        private static class OrderedChild implements Comparable {
            private View view;
            private int order;
            private ViewGroup.LayoutParams params;

            @Override
            public int compareTo(Object another) {
                return compareOrder((OrderedChild) another);
            }

            public OrderedChild(View view, ViewGroup.LayoutParams params, int order){
                this.view = view;
                this.order = order;
                this.params = params;
            }

            public int compareOrder(OrderedChild another){
                return another.order - this.order;
            }

            public View getView() {
                return view;
            }

            public ViewGroup.LayoutParams getParams() {
                return params;
            }
        }

        private static class SavedLayout {
            private ViewGroup.LayoutParams originalParams;
            private View placeholder;

            private SavedLayout(ViewGroup.LayoutParams originalParams, View placeholder) {
                this.originalParams = originalParams;
                this.placeholder = placeholder;
            }

            public View getPlaceholder() {
                return placeholder;
            }

            public ViewGroup.LayoutParams getOriginalParams() {
                return originalParams;
            }
        }
    }

    /**
     * Serialized into the saved-instance bundle. The transient fields come back as defaults, and
     * the extras travel separately as a parcelable.
     */
    private static class TransitionState implements Serializable {
        private static String KEY_STATE = "TransitionStateBundleKey";
        private static String KEY_EXTRAS = "TransitionStateBundleKeyExtras";

        private String mPreviousName;
        private String mNextName;
        private transient boolean mChainedToPrevious;
        private transient boolean mChainedToNext;
        private boolean mPrevHidden = false;
        private transient boolean mSaved = false;

        private transient Bundle mExtras;

        /**
         * Field initializers do not run on deserialization, so after a restore this is null until
         * attachToActivity.
         */
        private transient WeakReference<Activity> mActivity = new WeakReference(null);

        private String mName;

        public <T extends Activity> TransitionState(Class<T> cls){
            // The nanoTime and a random 0–1023 suffix keep names distinct when the same activity
            // class is shown more than once.
            mName = cls.getSimpleName() + System.nanoTime() + (int)(Math.random()*1024);
        }

        public static TransitionState restoreFromBundle(Bundle bundle){
            TransitionState state = null;
            if(bundle != null && bundle.containsKey(KEY_STATE)){
                state = (TransitionState)bundle.getSerializable(KEY_STATE);
                state.mExtras = bundle.getParcelable(KEY_EXTRAS);
            }
            return state;
        }

        public String getNextName(){
            return mNextName;
        }

        public void removeNext(){
            mNextName = null;
            mChainedToNext = false;
        }

        /**
         * Linking is mutual. Each side calls back only while the other's link is unset, which ends
         * the recursion after one round trip. The saved hidden flag is reapplied to the previous
         * activity.
         */
        public void chainToPrevious(TransitionState prev){
            mPreviousName = prev.getName();
            mChainedToPrevious = true;

            if(mPrevHidden)
                prev.setHidden(true);

            if(prev.needsNextChain())
                prev.chainToNext(this);
        }

        public boolean needsPreviousChain(){
            return !mChainedToPrevious && mPreviousName != null;
        }

        public boolean needsNextChain(){
            return !mChainedToNext && mNextName != null;
        }

        public void chainToNext(TransitionState next){
            mNextName = next.getName();
            mChainedToNext = true;

            if(next.needsPreviousChain())
                next.chainToPrevious(this);
        }

        public boolean hasPrevious(){
            return mPreviousName != null;
        }

        public boolean hasNext(){
            return mNextName != null;
        }

        public boolean isSaved() {
            return mSaved;
        }

        public void setSaved(boolean saved) {
            this.mSaved = saved;
        }

        public String getPreviousName(){
            return mPreviousName;
        }

        public String getName(){
            return mName;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public void setExtras(Bundle extras) {
            this.mExtras = extras;
        }

        public boolean isPreviousHidden() {
            return mPrevHidden;
        }

        /**
         * The flag is recorded only when the previous state is registered; otherwise nothing
         * changes.
         */
        public void setPrevHidden(boolean prevHidden){
            //set hidden on prev, regardless of it were the same, just in case
            TransitionState prev = transitionStates.get(mPreviousName);
            if(prev != null){
                prev.setHidden(prevHidden);
                mPrevHidden = prevHidden;
            }
        }

        /**
         * INVISIBLE keeps the decor laid out. The trailing setPrevHidden cascades back along the
         * chain, so each earlier state reapplies its own hidden flag.
         */
        private void setHidden(boolean be) {
            log(getName() + " had hidden set to " + be);
            if(be) {
                getDecor().setVisibility(View.INVISIBLE);
            } else
                getDecor().setVisibility(View.VISIBLE);

            //Check on setPrevHidden state on our previous
            //since it might be supposed to be hidden and not us.
            if(hasPrevious())
                setPrevHidden(mPrevHidden);
        }

        public Activity getActivity() {
            return mActivity.get();
        }

        public ViewGroup getDecor(){
            Activity activity = getActivity();

            return activity != null ? (ViewGroup) activity.getWindow().getDecorView() : null;
        }

        public void attachToActivity(Activity activity){
            mActivity = new WeakReference(activity);
            // findTransitionState reads this intent extra. Intent extras survive activity
            // recreation, so the lookup still works after a restore.
            activity.getIntent().putExtra(TRANSITION_STATE_KEY_NAME, getName());
        }

        public void storeInBundle(Bundle bundle){
            bundle.putSerializable(KEY_STATE, this);
            bundle.putParcelable(KEY_EXTRAS, getExtras());
        }

        /**
         * Null when the activity is gone or no context has been added to it.
         */
        public TransitionContext findContext(){
            Activity activity = getActivity();

            return activity != null
                    ? (TransitionContext) activity.findViewById(R.id.activity_transitions_compat_transition_context)
                    : null;
        }
    }


    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Set this activity to be using a pending transition (as soon as the screen is redrawn, the transition will start)
     * @param activity the activity that is about to be animated away from
     * @param dest the class of the activity to animate to
     */
    public static <T extends Activity> void requestTransition(Activity activity, Class<T> dest){
        checkMainThread();
        ensureCallbacksRegistered(activity);
        requestTransition(activity, dest, null);
    }

    /**
     * Creates the source state on first use. Every request makes a fresh destination state and
     * replaces any earlier pending transition. Extras go only to the destination.
     */
    public static <T extends Activity> void requestTransition(Activity activity, Class<T> dest, Bundle extras){
        checkMainThread();
        ensureCallbacksRegistered(activity);

        log("Requesting animation from " + activity.getClass().getSimpleName() + " to " + dest.getSimpleName());
        TransitionState current = findTransitionState(activity);
        if(current == null){
            current = new TransitionState(activity.getClass());
            current.attachToActivity(activity);
            registerState(current);
        }

        TransitionState next = new TransitionState(dest);
        if(extras != null)
            next.setExtras(extras);

        next.chainToPrevious(current);
        current.chainToNext(next);

        pendingTransition = new Pair(dest, next);
        readyToExecute = false;
    }

    private static void ensureCallbacksRegistered(Activity activity) {
        if(lifecycleCallbacks == null)
            registerLifecycleCallbacks(activity.getApplication());
    }

    /**
     * Prepare a transition context to handle the transition to the previous activity.
     * @return The transition context to move views into, or null if there is no previous transition state
     */
    public static TransitionContext prepareTransitionContext(Activity activity){
        // Used when going back. The previous activity is made visible so it shows behind the moved
        // views. Returns null without a registered state or previous state.
        checkMainThread();
        ensureCallbacksRegistered(activity);

        TransitionContext context = null;
        TransitionState current = findTransitionState(activity);
        if(current != null){
            TransitionState prev = transitionStates.get(current.getPreviousName());
            if(prev != null) {
                // Clears the hidden flag only if the previous state is still registered, which was
                // checked just above.
                current.setPrevHidden(false);

                //Reuse the context already attached to this activity, if any
                context = current.findContext();
                if(context == null) {
                    context = new TransitionContext(current, prev);
                } else {
                    context.reuse();
                }
            }
        }

        return context;
    }

    /**
     * Begin the pending transition, if it has been marked ready to execute.
     */
    public static void beginPendingTransition(Activity activity) {
        // Does nothing unless markReadyToExecute ran since the last request. The flag is consumed
        // here.
        checkMainThread();

        ensureCallbacksRegistered(activity);
        if(pendingTransition != null) {
            if(readyToExecute){
                readyToExecute = false;

                scheduleExecution(activity);
            }
        }
    }

    /**
     * Has the pending transition transition been marked to be ready to execute?
     * @return true if we can start our translation now.
     */
    public static boolean isReadyToExecute(){
        checkMainThread();
        return readyToExecute;
    }

    /**
     * Is the pending transition to this specific activity?
     * @param activity
     * @return True if there is a pending transition to this specific activity.
     */
    public static boolean isPendingFor(Activity activity){
        checkMainThread();
        ensureCallbacksRegistered(activity);
        return pendingTransition != null && pendingTransition.first.isInstance(activity);
    }

    /**
     * Mark the the pending transition to be ready to execute, if there is a pending transition
     */
    public static void markReadyToExecute(){
        // Without a pending transition the flag stays false.
        if(pendingTransition != null) {
            readyToExecute = true;
        }
    }

    private static void checkMainThread() {
        // The static state is an unsynchronized HashMap and plain fields. The public entry points
        // reach it only after this thread check.
        if(Looper.getMainLooper().getThread() != Thread.currentThread()){
            throw new IllegalThreadStateException("Activity transitions must be executed on the main thread");
        }
    }

    /**
     * Execution waits for the next pre-draw of the content frame, so the destination's views are
     * measured before onTransitionStart looks them up. An activity that is not of the pending
     * class schedules nothing.
     */
    private static void scheduleExecution(final Activity activity){
        if(activity instanceof AnimatableActivity){
            if(pendingTransition != null && pendingTransition.first.isInstance(activity)){
                final FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        log("Beginning to execute the pending transition");
                        // The pending transition may have been cleared between scheduling and this
                        // draw, for example by a destroy.
                        if(pendingTransition != null){
                            TransitionState state = pendingTransition.second;

                            state.attachToActivity(activity);

                            //register the state
                            registerState(state);
                            TransitionState prev = transitionStates.get(state.getPreviousName());
                            if(prev != null){
                                TransitionContext context = state.findContext();
                                if(context == null){
                                    context = new TransitionContext(state, prev);
                                } else {
                                    //reuse the context already attached to this activity
                                    context.reuse();
                                }

                                // If the previous decor was collected, the transition is not
                                // started, but the pending transition is still cleared below.
                                if(context.isTargetAttached()) {
                                    ((AnimatableActivity)activity).onTransitionStart(context);
                                } else {
                                    log("The pending transition was cancelled because the previous activities decor view is no longer accessible, make sure that "
                                            + activity.getClass().getSimpleName() + " is transparent");
                                }
                            } else {
                                log("The pending transition was cancelled because the previous transition state could not be found");
                            }
                        } else {
                            log("The pending transition was cancelled because the transition state could not be found");
                        }

                        // The listener fires once: it clears the pending transition and removes
                        // itself whatever the outcome.
                        pendingTransition = null;

                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // True lets this frame draw.
                        return true;
                    }
                });
            }
        } else {
            //activity is not animatable!
            throw new RuntimeException("A transition was requested to " + activity.getClass().getSimpleName() + " but this activity does not implement the AnimatableActivity interface. Fix it.");
        }
    }

    private static void registerState(TransitionState state){
        // A state with the same name replaces the earlier one.
        transitionStates.put(state.getName(), state);
    }

    /**
     * Find the transition state by looking into activity's intent
     *
     * @return transition state or null
     */
    private static TransitionState findTransitionState(Activity activity){
        // Null for activities that never took part in a transition.
        String name = activity.getIntent().getStringExtra(TRANSITION_STATE_KEY_NAME);
        return name != null ? transitionStates.get(name) : null;
    }

    private static void log(String message){
        if(loggingEnabled){
            Log.d(LOG_TAG, message);
        }
    }

    /* Constants */
    private static String LOG_TAG = "Activity Transitions";
    private static final String TRANSITION_STATE_KEY_NAME = "ActivityTransitionTransitionStateKeyName";

    private static boolean readyToExecute = false;
    private static boolean loggingEnabled = false;

    private static HashMap<String, TransitionState> transitionStates = new HashMap<>();

    //pending transition: destination class and its transition state
    private static Pair<Class<?>, TransitionState> pendingTransition;
}

/*
 * Builds a long-press action fan for views. make creates the instance, addActions reads menu items
 * into actions, setActionConfig and the listener setters tune it, and register hooks up a view.
 * The touch listener records the screen point of each ACTION_DOWN. The long-click listener then
 * calls show, which adds a full-window ActionsView to the root view and places the actions around
 * that recorded point. Later moves and the final up of the same gesture reach the touch listener,
 * which asks ActionsView which action lies under the finger, reports it on up and calls dismiss.
 * clickedView and actionsView are set together in show and cleared together in dismiss.
 */
package com.pelverio.quickactionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Long-press menu for views. Long-pressing a registered view lays the actions out in a fan around
 * the finger, over the whole window. Sliding onto an action and lifting the finger selects it;
 * lifting anywhere else just closes the fan.
 */
public class QuickActionView {

    private final Context context;
    private final ArrayList<Action> actions = new ArrayList<>();
    /**
     * Drawing configs keyed by action id. An id without an entry falls back to defaultConfig in
     * getConfig, and a second config for the same id replaces the first.
     */
    private final HashMap<Integer, Action.Config> configs = new HashMap<>();
    private final Action.Config defaultConfig = new Action.Config();

    private OnActionSelectedListener actionSelectedListener;
    private OnShowListener showListener;

    /**
     * Both are set by show and cleared by dismiss. A non-null actionsView means the fan is open,
     * and it blocks a second show.
     */
    private View clickedView;
    private ActionsView actionsView;
    /**
     * Screen coordinates of the last ACTION_DOWN on any registered view, taken while the fan is
     * closed. ActionsView centres the fan on them when it is first sized.
     */
    private float downRawX;
    private float downRawY;

    private QuickActionView(Context context) {
        this.context = context;
    }

    public static QuickActionView make(Context context) {
        return new QuickActionView(context);
    }

    /**
     * Adds one action per item of the menu, in menu order.
     */
    public QuickActionView addActions(@MenuRes int menuRes) {
        // A throwaway PopupMenu anchored to a detached View is used only to inflate the menu
        // resource into a Menu; it is never shown.
        PopupMenu popupMenu = new PopupMenu(context, new View(context));
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        // Calling addActions twice appends the second menu after the first. If ids repeat,
        // getConfig gives those actions the same config.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            actions.add(new Action(item.getItemId(), item.getIcon(), item.getTitle()));
        }
        return this;
    }

    public QuickActionView setActionConfig(Action.Config config, @IdRes int actionId) {
        configs.put(actionId, config);
        return this;
    }

    public QuickActionView setOnActionSelectedListener(OnActionSelectedListener listener) {
        this.actionSelectedListener = listener;
        return this;
    }

    public QuickActionView setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
        return this;
    }

    /**
     * Shows the actions when the view is long-pressed. Replaces the view's touch and long-click
     * listeners; its click listener keeps working.
     */
    public QuickActionView register(View view) {
        // The same two listener objects serve every registered view; the touch listener tells the
        // views apart by comparing with clickedView.
        view.setOnTouchListener(touchListener);
        view.setOnLongClickListener(longClickListener);
        return this;
    }

    /**
     * The view that was long-pressed to show the actions, or null while they are not shown.
     */
    public View getClickedView() {
        return clickedView;
    }

    private Action.Config getConfig(Action action) {
        Action.Config config = configs.get(action.getId());
        return config != null ? config : defaultConfig;
    }

    private void show(View view) {
        // A long-press is ignored while a fan is already open or when no action was added, so
        // ActionsView is never built with empty centre arrays.
        if (actionsView != null || actions.isEmpty()) {
            return;
        }
        clickedView = view;
        // ActionsView sizes its centre arrays from actions at this moment. It is added to the root
        // view with MATCH_PARENT so it covers the window, and the cast needs that root to be a
        // ViewGroup.
        actionsView = new ActionsView(view.getContext());
        ((ViewGroup) view.getRootView()).addView(actionsView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The rest of this gesture goes to the actions, not to the view or a scrolling parent.
        view.setPressed(false);
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (showListener != null) {
            showListener.onShow(this);
        }
    }

    /**
     * When no fan is open, the window is left as it is. clickedView is cleared either way, so
     * getClickedView returns null from here on.
     */
    private void dismiss() {
        if (actionsView != null) {
            ((ViewGroup) actionsView.getParent()).removeView(actionsView);
            actionsView = null;
        }
        clickedView = null;
    }

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning true marks the long-click as handled, so the view does not go on to show a
            // context menu.
            show(view);
            return true;
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Events from any other registered view, and all events while no fan is open, pass
            // through untouched. The one exception is that ACTION_DOWN records its screen point
            // for the next show.
            if (actionsView == null || view != clickedView) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                }
                // Not shown: the view handles the event itself (click, long-press).
                return false;
            }
            // From here the events belong to the open fan. Returning true below keeps the view
            // from also treating them as a press or click.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    actionsView.highlightAt(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    // The up position decides the result. The action under the finger is reported
                    // if a listener is set, and nothing is reported when the finger ends outside
                    // every action; the fan closes in both cases.
                    Action action = actionsView.highlightAt(event.getRawX(), event.getRawY());
                    if (action != null && actionSelectedListener != null) {
                        actionSelectedListener.onActionSelected(action, QuickActionView.this);
                    }
                    dismiss();
                    break;
                // A cancel closes the fan without reporting any action.
                case MotionEvent.ACTION_CANCEL:
                    dismiss();
                    break;
            }
            return true;
        }
    };

    /**
     * Draws the dimmed window, a ring under the finger and the actions fanned out towards the
     * middle of the window.
     */
    private class ActionsView extends View {

        /**
         * All sizes are dp scaled by density. With density 2, action circles have a 48 px radius
         * and sit 176 px from the finger.
         */
        private final float density = getResources().getDisplayMetrics().density;
        private final float actionRadius = 24 * density;
        private final float fanRadius = 88 * density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * One centre per action, indexed like actions. They are filled in onSizeChanged and read
         * by highlightAt and onDraw.
         */
        private final float[] centersX = new float[actions.size()];
        private final float[] centersY = new float[actions.size()];
        /**
         * Reused buffer for getLocationOnScreen. Subtracting it turns raw screen coordinates into
         * this view's own.
         */
        private final int[] location = new int[2];
        private float fingerX;
        private float fingerY;
        /**
         * Index of the highlighted action, or -1 for none.
         */
        private int highlighted = -1;

        ActionsView(Context context) {
            super(context);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(14 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Starts transparent and fades in over 150 ms.
            setAlpha(0f);
            animate().alpha(1f).setDuration(150).start();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // By now the view is attached and sized, so its screen offset is known; subtracting it
            // maps the recorded down point into view coordinates.
            getLocationOnScreen(location);
            fingerX = downRawX - location[0];
            fingerY = downRawY - location[1];
            // The fan opens towards the middle of the window, 40 degrees between neighbours.
            double middle = Math.atan2(h / 2f - fingerY, w / 2f - fingerX);
            double step = Math.toRadians(40);
            // The fan is centred on the middle direction. With 3 actions, first is middle minus 40
            // degrees, giving angles middle-40, middle and middle+40. Example: a 1080x1920 window
            // with the finger at (200, 1600) gives middle = atan2(960-1600, 540-200), about -62
            // degrees. Because y grows downwards, the actions then open up and to the right.
            double first = middle - step * (actions.size() - 1) / 2;
            for (int i = 0; i < actions.size(); i++) {
                double angle = first + step * i;
                // Each centre lies fanRadius from the finger along its angle.
                centersX[i] = fingerX + (float) (fanRadius * Math.cos(angle));
                centersY[i] = fingerY + (float) (fanRadius * Math.sin(angle));
            }
        }

        /**
         * Highlights the action under the given screen point and returns it, or null if none.
         */
        Action highlightAt(float rawX, float rawY) {
            getLocationOnScreen(location);
            // The raw point is mapped into view coordinates the same way as in onSizeChanged.
            float x = rawX - location[0];
            float y = rawY - location[1];
            int found = -1;
            for (int i = 0; i < actions.size(); i++) {
                // An action counts as hit within 1.5 action radii of its centre, which is 36 dp.
                // Neighbours 40 degrees apart on an 88 dp fan are about 60 dp apart, so their hit
                // areas overlap; in that case the loop keeps the higher index.
                if (Math.hypot(x - centersX[i], y - centersY[i]) <= actionRadius * 1.5f) {
                    found = i;
                }
            }
            // Redraws only when the highlighted index changes, not on every move.
            if (found != highlighted) {
                highlighted = found;
                invalidate();
            }
            return found < 0 ? null : actions.get(found);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Translucent black dims everything under the fan.
            canvas.drawColor(0x99000000);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            // A ring at the finger's down point, with the same radius as an action circle.
            canvas.drawCircle(fingerX, fingerY, actionRadius, paint);

            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                // The highlighted action grows to 1.2 times the radius and is the only one that
                // shows its title.
                float radius = i == highlighted ? actionRadius * 1.2f : actionRadius;
                paint.setColor(getConfig(action).getBackgroundColor());
                canvas.drawCircle(centersX[i], centersY[i], radius, paint);

                Drawable icon = action.getIcon();
                if (icon != null) {
                    // The icon fills a square of side about radius, centred in the circle, so it
                    // is half the circle's diameter: radius 48 px gives half 24 and bounds 48 px
                    // wide.
                    int half = (int) (radius / 2);
                    icon.setBounds((int) centersX[i] - half, (int) centersY[i] - half,
                            (int) centersX[i] + half, (int) centersY[i] + half);
                    icon.draw(canvas);
                }
                // The title is centred above the circle, its baseline 8 dp above the circle's top
                // edge.
                if (i == highlighted && action.getTitle() != null) {
                    canvas.drawText(action.getTitle().toString(), centersX[i],
                            centersY[i] - radius - 8 * density, textPaint);
                }
            }
        }
    }

    /**
     * Called on ACTION_UP before the fan closes, so getClickedView still returns the long-pressed
     * view inside the callback.
     */
    public interface OnActionSelectedListener {
        void onActionSelected(Action action, QuickActionView quickActionView);
    }

    /**
     * Called at the end of show, after the fan has been added and clickedView set.
     */
    public interface OnShowListener {
        void onShow(QuickActionView quickActionView);
    }
}

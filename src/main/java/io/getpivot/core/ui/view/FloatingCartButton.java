/*
 * Puts a cart button on an overlay attached to the activity's decor view and lets the user tap it
 * or drag it. While dragged, the button stays under the finger. On release it springs to the right
 * edge at a clamped height, which is saved in a static field that restorePosition reapplies. The
 * constructor registers with the event bus, so unregister must be called afterwards. Each cart
 * event wobbles the button when the total quantity grows.
 */
package io.getpivot.core.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.event.CartEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.CartItem;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.core.util.ActivityUtils;

import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

public class FloatingCartButton {

    /**
     * Last dragged top position, kept static so a button created for another activity can restore
     * it; -1 means no drag has happened yet.
     */
    private static float savedY = -1;

    private float touchDownX;
    private float touchDownY;
    private int lastCartCount = 0;
    private float touchSlop;

    private boolean dragging = false;
    private boolean hidden = false;

    private FrameLayout overlayContainer;
    private final int animationDuration = 150;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A logged-in user gets the cart opened from the button's center point; otherwise the
            // login screen opens with a deep link back to the cart.
            if (PivotApplication.get().getAuthenticator().isLoggedIn()) {
                PivotApplication.get().getHub()
                        .openCart(activity, (int) (cartButton.getX() + cartButton.getWidth() / 2), (int) (cartButton.getY() + cartButton.getHeight() / 2));
            } else {
                Uri uri = Uri.parse(activity.getString(R.string.deep_link_scheme) + "://" + activity.getString(R.string.deeplink_cart));
                Intent intent = LoginActivity.createIntent(activity, uri.toString());
                activity.startActivity(intent);
            }
        }
    };
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.sqrt( Math.pow(event.getX() - touchDownX, 2) + Math.pow(event.getY() - touchDownY, 2) ) > touchSlop) {
                        dragging = true;
                        cartButton.animate().scaleY(1.2f).scaleX(1.2f).setDuration(100).start();
                    }

                    if (dragging) {
                        // Subtracting the touch-down offset inside the button from the raw screen
                        // position keeps the finger on the same spot of the button while it moves.
                        cartButton.setX(event.getRawX() - touchDownX);
                        cartButton.setY(event.getRawY() - touchDownY);
                        savedY = event.getRawY() - touchDownY;
                    }
                    break;
                // This listener returns true for every event, so the view's own click handling
                // never runs; a tap is delivered here by calling the click listener directly.
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        cartButton.callOnClick();
                    }
                // ACTION_UP has no break and falls through here, so a release after a drag gets
                // the same snap-back as a cancelled gesture.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (dragging) {
                        int y = (int) cartButton.getY();

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cartButton.getLayoutParams();
                        // X that puts the button against the right edge inside its right margin: a
                        // 1080 px container, 150 px button and 16 px margin give 914.
                        int endXPosition = overlayContainer.getWidth() - cartButton.getWidth() - params.rightMargin;
                        // Y is clamped between top plus status bar plus one button height and
                        // bottom minus two button heights: with top 0, bar 60, height 150 and
                        // bottom 1920, a drop at 100 lands at 210.
                        int endYPosition = Math.min(overlayContainer.getBottom() - cartButton.getHeight() * 2, Math.max(overlayContainer.getTop() + ActivityUtils.getStatusBarHeight(activity) + cartButton.getHeight(), y));
                        cartButton.animate().scaleY(1).scaleX(1).start();
                        cartButton.animate().x(endXPosition).y(endYPosition)
                                .setDuration(400).setInterpolator(new OvershootInterpolator(1))
                                .start();
                        dragging = false;
                    }
                    break;

            }
            return true;
        }
    };

    private Activity activity;
    /**
     * Private, so create is the entry point; the overlay is inflated against the decor view for
     * its layout params, then added to it explicitly.
     */
    private FloatingCartButton(final Activity activity) {
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        EventBusProvider.getEventBus().register(this);

        overlayContainer = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.pivot_activity_cart_overlay, (ViewGroup) activity.getWindow().getDecorView(), false);

        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.topMargin = ActivityUtils.getStatusBarHeight(activity);

        cartButton = overlayContainer.findViewById(R.id.cartOverlayCartButton);
        cartButton.setOnClickListener(clickListener);
        cartButton.setOnTouchListener(touchListener);
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        root.addView(overlayContainer);
    }

    /**
     * The backing view for the cart button
     */
    private View cartButton;

    public static FloatingCartButton create(Activity activity) {
        return new FloatingCartButton(activity);
    }

    /**
     * Hides the button with a simple animation
     */
    public void hide() {
        // The flag stops repeated calls from queuing animations; moving x to the container width
        // pushes the button past the right edge.
        if (!hidden) {
            cartButton.animate().x(overlayContainer.getWidth()).setDuration(animationDuration);
            hidden = true;
        }
    }

    /**
     * Restores the button's view to it's original position (where it pops in from the right side)
     */
    public void show() {
        if (hidden) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cartButton.getLayoutParams();
            int endXPosition = overlayContainer.getWidth() - cartButton.getWidth() - params.rightMargin;
            cartButton.animate()
                      .x(endXPosition)
                      .setInterpolator(new OvershootInterpolator(1))
                      .setDuration(animationDuration);
            hidden = false;
        }
    }

    public void restorePosition() {
        // Sizes are unknown before layout, so a one-shot pre-draw listener clamps the shared value
        // with the release bounds, writes it back and applies it.
        if (savedY != -1) {
            cartButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    savedY = Math.min(overlayContainer.getBottom() - cartButton.getHeight() * 2, Math.max(overlayContainer.getTop() + ActivityUtils.getStatusBarHeight(activity) + cartButton.getHeight(), savedY));
                    cartButton.setY(savedY);
                    cartButton.getViewTreeObserver().removeOnPreDrawListener(this);

                    return true;
                }
            });
        }
    }

    /**
     * Unregisters this button from the event bus
     */
    public void unregister() {
        EventBusProvider.getEventBus().unregister(this);
    }

    /**
     * Wobbles the button when the number of items in the cart grows
     */
    @Subscribe
    public void onEvent(CartEvent event) {
        // Quantities from regular and registry items are added together; for example 2 + 1 regular
        // and 1 registry make 4, which wobbles only if the previous total was below 4.
        Cart cart = event.cart;
        int cartCount = 0;
        for (CartItem item : cart.getItems()) {
            cartCount += item.getQuantity();
        }
        for (CartItem item : cart.getRegistryItems()) {
            cartCount += item.getQuantity();
        }
        if (cartCount > lastCartCount) {
            playWobbleAnimation();
        }
        lastCartCount = cartCount;
    }

    private void playWobbleAnimation() {
        Timber.d("Playing button animation");

        // Three rotations about the center: 0 to 30 degrees at 0–100 ms, 30 to −30 at 50–150 ms,
        // and −30 to 30 at 150–250 ms; passing false to the set lets each keep its own
        // interpolator.
        RotateAnimation rotate1 = new RotateAnimation(0, 30, cartButton.getWidth() / 2, cartButton.getHeight() / 2);
        rotate1.setDuration(100);
        RotateAnimation rotate2 = new RotateAnimation(30, -30, cartButton.getWidth() / 2, cartButton.getHeight() / 2);
        rotate2.setDuration(100);
        rotate2.setStartOffset(50);
        RotateAnimation rotate3 = new RotateAnimation(-30, 30, cartButton.getWidth() / 2, cartButton.getHeight() / 2);
        rotate3.setDuration(100);
        rotate3.setStartOffset(150);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(rotate1);
        set.addAnimation(rotate2);
        set.addAnimation(rotate3);

        cartButton.startAnimation(set);
    }
}

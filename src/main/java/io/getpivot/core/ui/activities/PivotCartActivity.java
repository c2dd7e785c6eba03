/*
 * Shows the user's cart as a list, lets them change item quantities, remove items with an undo,
 * and add or remove promo codes and price adjustments. Every cart request, whether a fetch, an
 * edit or an undo, reports to the single cartCallback, which hands the result to the inherited
 * setModel or routes failures to onApiError and onError. Quantity edits are debounced through one
 * UpdateQuantityTask posted on backgroundView, so at most one change waits at a time. When started
 * with "x" and "y" extras, the screen enters and leaves with a circular reveal from that point,
 * driven by ActivityTransitions. The activity registers with the event bus in onCreate and
 * unregisters in onDestroy, so the two onEvent subscribers only fire in between.
 */
package io.getpivot.core.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.easycallback.HttpException;
import com.pelverio.activitytransitionscompat.ActivityTransitions;

import org.greenrobot.eventbus.Subscribe;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.api.manager.CartManager;
import io.getpivot.core.event.CartEvent;
import io.getpivot.core.event.ErrorEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.CartItem;
import io.getpivot.core.model.cart.PriceAdjustment;
import io.getpivot.core.ui.adapters.CartAdapter;
import io.getpivot.core.ui.dialog.AddPromoDialog;
import io.getpivot.core.util.DeepLinks;
import io.getpivot.core.util.ThemeAttrs;
import io.getpivot.core.util.animation.AnimationEndQueue;
import io.getpivot.core.util.animation.CircularRevealView;
import timber.log.Timber;

/**
 * Activity to show a user's cart. It shows all the {@link CartItem}s in the {@link Cart}. It allows editing the number of each
 * {@link CartItem} and entering promo codes
 */
public class PivotCartActivity extends CartActivity implements ActivityTransitions.AnimatableActivity {

    //*********************************************************************************************
    //
    // INITIALIZATION
    //
    //*********************************************************************************************

    // Views
    private View backgroundView;
    private Toolbar toolbar;
    private View contentFrame;
    private RecyclerView cartList;
    /**
     * Origin of the circular reveal, taken from the "x" and "y" extras; the enter and the exit
     * reveal both start from this point.
     */
    private int startX;
    private int startY;
    private TextView errorText;
    private Button checkoutButton;
    private Button shopButton;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AddPromoDialog addPromoDialog;

    // Data managers
    private CartManager cartManager;
    /**
     * Set when animateOut starts, so a second back press falls through to super.onBackPressed
     * instead of starting the exit animation again.
     */
    private boolean backAnimating = false;
    /**
     * True only when the intent carried both "x" and "y"; without it, back finishes normally with
     * no reveal.
     */
    private boolean animateIn = false;
    private CartAdapter cartAdapter;

    // Listeners
    private UpdateQuantityTask quantityUpdater = new UpdateQuantityTask();
    /**
     * Adapter callbacks for quantity edits, promo entry and price adjustment removal; every
     * request they make reports to cartCallback.
     */
    private final CartAdapter.CartListener cartItemListener = new CartAdapter.CartListener() {

        // Example: tapping + three times on item A within 500 ms removes and reposts the task each
        // time, so only the last quantity is sent, 500 ms after the last tap; tapping item B
        // before then sends A's change at once and leaves B pending.
        @Override
        public void onItemCountChanged(CartItem cartItem, int quantity) {
            // Only one update is ever pending. A pending change for a different item is sent at
            // once; within the 500 ms window, only the latest change to an item is sent to the API.
            if (quantity > 0) {
                // Remove the existing update if it exists
                backgroundView.removeCallbacks(quantityUpdater);
                // run() is called synchronously here and clears item, and setPendingUpdate below
                // then overwrites the slot; the comparison uses CartItem.equals.
                if (quantityUpdater.item != null && !quantityUpdater.item.equals(cartItem)) {
                    quantityUpdater.run();
                }

                // Add this item to be updated and run the updater
                quantityUpdater.setPendingUpdate(cartItem, quantity);
                // backgroundView serves only as a handler for the UI thread; the 500 ms is counted
                // from the most recent change.
                backgroundView.postDelayed(quantityUpdater, 500);
            } else {
                // Cancel any pending quantity update so it cannot run after the item has been
                // removed. A pending update for a different item is sent at once.
                backgroundView.removeCallbacks(quantityUpdater);
                if (quantityUpdater.item != null && !quantityUpdater.item.equals(cartItem)) {
                    quantityUpdater.run();
                }
                // The removed item's own pending change is never sent.
                quantityUpdater.setPendingUpdate(null, 0);

                // Removal is sent at once, not debounced like quantity changes.
                cartManager.removeCartItem(cartItem, cartCallback);

                // The message is built by formatting the item name into the cart_removed_blank
                // string.
                final Snackbar snackbar = Snackbar.make(backgroundView, String.format(getString(R.string.cart_removed_blank), cartItem.getName()), Snackbar.LENGTH_SHORT);

                // Registry items get no undo action, so they can only be added back some other
                // way.
                if (!cartItem.isRegistryType()) {
                    snackbar.setAction(R.string.undo, new UndoClickListener(cartItem));
                }

                snackbar.show();
            }
        }

        @Override
        public void onAddPromoCode() {
            // Created in onCreate; a code entered there reaches couponListener.
            addPromoDialog.show();
        }

        @Override
        public void onPriceAdjustmentRemoved(PriceAdjustment pa) {
            // The adjustment is removed by its id; the updated cart comes back through
            // cartCallback.
            cartManager.removePriceAdjustment(pa.getId(), cartCallback);
        }

    };

    private final AddPromoDialog.PromoCodeListener couponListener = new AddPromoDialog.PromoCodeListener() {
        @Override
        public void onPromoCodeEntered(String code) {
            // The code is sent as entered; a rejected code arrives at cartCallback.onFailure.
            cartManager.applyPromoCode(code, cartCallback);
        }
    };

    private View.OnClickListener shopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(DeepLinks.catalogLink(PivotCartActivity.this));
        }
    };

    private View.OnClickListener checkoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // canCheckout reads the cart manager's cached cart rather than the adapter; request
            // code 1 is matched in onActivityResult, which closes the cart once checkout returns
            // RESULT_OK.
            if (canCheckout()) {
                PivotApplication.get().getHub().openCheckout(PivotCartActivity.this, 1);
            } else {
                Snackbar.make(swipeRefreshLayout, R.string.error_checkout_unavailable, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Pull-to-refresh and tapping the error text both go through reload, which shows the spinner
     * before fetching.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reload();
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reload();
        }
    };

    //*********************************************************************************************
    //
    // LIFECYCLE
    //
    //*********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The cart API URL is written into the intent before super.onCreate runs, so it is present
        // even when the activity was not started through createIntent, which adds the same extras.
        getIntent().putExtras(makeArgs(getString(R.string.url_base) + "/mobile/api/cart"));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_cart);

        // We need access to the cart manager to do things with the cart
        cartManager = PivotApplication.get().getCartManager();

        // See what view are in this activity
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(R.string.cart_title);

        backgroundView = findViewById(R.id.shoppingActivityBackground);
        // Stays hidden until showBackground runs, either at the end of this method or after the
        // enter transition finishes.
        backgroundView.setVisibility(View.INVISIBLE);

        contentFrame = findViewById(R.id.content_frame);
        cartList = (RecyclerView) findViewById(R.id.listview);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        checkoutButton = (Button) findViewById(R.id.checkout);
        // Initial state from the cached cart; updateCartView sets it again when a cart or an error
        // arrives.
        checkoutButton.setVisibility(canCheckout() ? View.VISIBLE : View.GONE);

        checkoutButton.setOnClickListener(checkoutClickListener);

        shopButton = (Button) findViewById(R.id.buttonShoppingCartShop);
        shopButton.setOnClickListener(shopClickListener);

        errorText = ((TextView) findViewById(R.id.error));
        errorText.setOnClickListener(retryClickListener);

        emptyView = findViewById(R.id.empty);

        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefresh));
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        cartAdapter = new CartAdapter(cartItemListener);
        cartList.setAdapter(cartAdapter);

        addPromoDialog = AddPromoDialog.create(PivotCartActivity.this);
        addPromoDialog.setListener(couponListener);

        // Both extras are required; with only one of them the screen opens without the reveal.
        if ((getIntent().hasExtra("x")) && ((getIntent().hasExtra("y")))) {
            animateIn = true;
            startX = getIntent().getIntExtra("x", 0);
            startY = getIntent().getIntExtra("y", 0);

            // Hidden until onTransitionFinished fades it in, or reset just below if no transition
            // is pending.
            toolbar.setAlpha(0);
        }

        // With no pending transition, for example when the activity was not started through
        // createIntent, the toolbar and background are shown at once; otherwise
        // onTransitionFinished does it after the reveal.
        if (!ActivityTransitions.isPendingFor(this)) {
            toolbar.setAlpha(1);

            showBackground();
        }

        EventBusProvider.getEventBus().register(this);
    }

    private void showBackground() {

        // Uses the theme's colorWindow, the same colour the enter reveal ends on, so the switch
        // from overlay to background is not visible.
        backgroundView.setBackgroundColor(ThemeAttrs.getThemeColor(this, R.attr.colorWindow));
        backgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches on every resume, including the first start and the return from checkout or the
        // catalog.
        reload();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no bus event reaches views of a destroyed
        // activity.
        EventBusProvider.getEventBus().unregister(PivotCartActivity.this);
        super.onDestroy();
    }

    //*********************************************************************************************
    //
    // PIVOT MODEL ACTIVITY
    //
    //*********************************************************************************************

    @Override
    public void loadModel(Cart cart) {
        // Always fetches the latest cart; the one passed in is not used
        PivotApplication.get().getCartManager().fetchCart(cartCallback);
    }

    /**
     * Ignores id and modelClass; it always fetches the current cart.
     */
    @Override
    public void fetchModelById(String id, Class<Cart> modelClass) {
        PivotApplication.get().getCartManager().fetchCart(cartCallback);
    }

    /**
     * The argument is ignored: it always shows the list container and spinner and hides the empty
     * and error views.
     */
    @Override
    public void setLoadingVisible(boolean loading) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The argument is ignored; the spinner is always stopped.
     */
    @Override
    public void setRefreshing(boolean refresh) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showModel(Cart o) {
        showCart(o);
    }

    /**
     * Delegates to ignoreCart, which does nothing.
     */
    @Override
    public void onModelReady(Cart o) {
        ignoreCart(o);
    }

    @Override
    public void onModelLoaded(Cart o) {
        refreshCart(o);
    }

    @Override
    public void onApiError(ApiError error) {
        // updateCartView(null) clears the adapter; the lines below then hide the list container
        // and checkout button it had made visible.
        updateCartView(null);

        // A 401 means the user has to sign in to see the cart
        if (error.getStatusCode() == 401) {
            Toast.makeText(this, R.string.cart_please_log_in_to_view_cart, Toast.LENGTH_LONG).show();
            finish();
        } else {
            errorText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            // Retryable errors show the server message, the others the connectivity message.
            if (error.getRetryable()) {
                errorText.setText(R.string.error_server);
            } else {
                errorText.setText(R.string.error_connectivity);
            }
            checkoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Exception error) {
        // Same layout as a non-401 API error, but always with the general message.
        updateCartView(null);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(R.string.error_general);
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        checkoutButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Normal back when there is no reveal origin or the exit animation is already running.
        if ((backAnimating) || (!animateIn)) {
            super.onBackPressed();
        } else {
            animateOut();
        }
    }

    private void animateOut() {
        if (!backAnimating) {
            backAnimating = true;

            final AnimationEndQueue endQueue = new AnimationEndQueue();

            // Only the content frame's animation is attached to the end queue; the toolbar fade
            // has the same 200 ms, so both end together.
            contentFrame.animate().alpha(0).setDuration(200).setInterpolator(new AccelerateInterpolator()).setListener(endQueue).start();
            toolbar.animate().alpha(0).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();

            endQueue.runAfterEnd(new Runnable() {
                @Override
                public void run() {
                    finishWithTransition();
                }
            });
        }
    }

    private void finishWithTransition() {
        // Hidden so the reveal overlay is not covered by the window-coloured background.
        backgroundView.setVisibility(View.INVISIBLE);

        ActivityTransitions.TransitionContext context = ActivityTransitions.prepareTransitionContext(this);
        // Without a transition context the activity just finishes, skipping the reveal.
        if (context == null) {
            finish();
        } else {
            CircularRevealView circularRevealView = new CircularRevealView(this);
            context.addView(circularRevealView);
            circularRevealView.setEndColor(ThemeAttrs.getThemeColor(this, R.attr.colorWindow));
            circularRevealView.setStartColor(ThemeAttrs.getThemeColor(this, R.attr.colorAccent));
            circularRevealView.setStart(startX, startY);
            circularRevealView.setBackgroundInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // The background follows t squared, capped at 1: at t = 0.5 it is at 0.25, so
                    // the colour change lags behind the shape.
                    return (float) Math.min(1, Math.pow(t, 2));
                }
            });
            circularRevealView.setInterpolator(new DecelerateInterpolator());

            AnimationEndQueue endQueue = new AnimationEndQueue();
            // 300 ms from 1 to 0, the reverse of the 0 to 1 used when entering; finish runs when
            // it ends.
            circularRevealView.animateReveal(300, endQueue, 1, 0);
            endQueue.runAfterEnd(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the default window animation on every finish, including the 401 paths, since
        // the reveal stands in for it.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onTransitionStart(ActivityTransitions.TransitionContext context) {
        // Final copy for use inside the anonymous Runnable below.
        final ActivityTransitions.TransitionContext finalContext = context;

        CircularRevealView circularRevealView = new CircularRevealView(this);
        context.addView(circularRevealView);
        circularRevealView.setStart(startX, startY);
        circularRevealView.setEndColor(ThemeAttrs.getThemeColor(this, R.attr.colorWindow));
        circularRevealView.setStartColor(ThemeAttrs.getThemeColor(this, R.attr.colorAccent));

        AnimationEndQueue endQueue = new AnimationEndQueue();
        // Grows the reveal from 0 to 1 over 300 ms, then finish(true) ends the transition, which
        // leads to onTransitionFinished.
        circularRevealView.animateReveal(300, endQueue, 0, 1);
        endQueue.runAfterEnd(new Runnable() {
            @Override
            public void run() {
                finalContext.finish(true);
            }
        });
    }

    @Override
    public void onTransitionFinished() {
        // Skipped when the activity is already finishing, such as after a 401 closed it during the
        // reveal.
        if (!isFinishing()) {
            showBackground();

            toolbar.animate().alpha(1).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from checkoutClickListener; the checkout screen sets RESULT_OK
        // after the order is acknowledged, so the cart closes then.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    //*********************************************************************************************
    //
    // CART ACTIVITY
    //
    //*********************************************************************************************

    public static Intent createIntent(Activity activity, int startX, int startY) {
        final Intent intent = new Intent(activity, PivotCartActivity.class);

        intent.putExtras(makeArgs(activity.getString(R.string.url_base) + "/mobile/api/cart"));

        intent.putExtra("x", startX);
        intent.putExtra("y", startY);
        // Registers the pending transition before the activity starts, so its onCreate sees
        // isPendingFor true and waits for onTransitionStart.
        ActivityTransitions.requestTransition(activity, PivotCartActivity.class);

        return intent;
    }

    public void showCart(Cart cart) {
        updateCartView(cart);
    }

    public void refreshCart(Cart cart) {
        updateCartView(cart);
    }

    /**
     * Called from onModelReady; it does nothing, so that stage leaves the views as they are.
     */
    public void ignoreCart(Cart cart) {}

    /**
     * Fetches the current cart, showing the spinner until it arrives.
     */
    private void reload() {
        setLoadingVisible(true);
        cartManager.fetchCart(cartCallback);
    }

    /**
     * Whether the loaded cart has items to check out.
     */
    private boolean canCheckout() {
        // False for a null cart, null items or an empty item list.
        Cart cart = cartManager.getCart();
        return cart != null && cart.getItems() != null && !cart.getItems().isEmpty();
    }

    private void updateCartView(Cart cart) {
        // The adapter is set first; for an empty cart it is cleared again below so the list shows
        // nothing behind the empty view.
        cartAdapter.setCart(cart);

        // Only a non-null cart with a non-null, empty item list counts as empty; a null cart, as
        // passed from the error paths, falls through and shows the list and checkout button.
        if ((cart != null) && (cart.getItems() != null) && (cart.getItems().size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            cartList.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.GONE);
            cartAdapter.setCart(null);
            return;
        }

        emptyView.setVisibility(View.GONE);
        cartList.setVisibility(View.VISIBLE);
        checkoutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Callback for when we load the cart
     */
    private final ApiCallback<Cart> cartCallback = new ApiCallback<Cart>() {
        @Override
        public void onCallback(Cart cart) {
            handleCart(cart);
        }

        public void handleCart(Cart cart) {
            // Every successful cart response goes to the inherited setModel.
            PivotCartActivity.this.setModel(cart);
        }

        @Override
        public void onFailure(Exception e) {
            // A 401 closes the cart; every other failure shows the error view.
            if (e instanceof HttpException && ((HttpException) e).response().code() == 401) { // Unauthorized & Not Logged in
                Toast.makeText(PivotCartActivity.this, R.string.error_sign_in, Toast.LENGTH_SHORT).show();
                finish();
            } else if (e instanceof HttpException) {
                // HTTP statuses other than 401 are converted to an ApiError and shown through
                // onApiError.
                onApiError(ApiError.fromHttpException((HttpException) e));
            } else {
                // Any exception that is not an HttpException shows the general error.
                onError(e);
            }
        }
    };

    /**
     * Update the cart when the number of items have changed. We put in a delay so we don't make
     * too many calles to the api if the user is rapidly adjusting quantities. This is run on the
     * UI thread
     */
    private class UpdateQuantityTask implements Runnable {

        /**
         * The item waiting to be sent, or null when nothing is pending; the listener reads it to
         * decide whether to flush.
         */
        private CartItem item;
        private int quantity;

        @Override
        public void run() {
            // Logs the quantity being sent, not the item.
            Timber.d("Updating cart quantity actually " + this.quantity);
            cartManager.updateCartItem(item, quantity, cartCallback);
            // Only item is cleared; quantity keeps its old value until the next setPendingUpdate.
            item = null;
        }

        /**
         * Passing null and 0 cancels the pending change without sending it.
         */
        public void setPendingUpdate(CartItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
    }

    private class UndoClickListener implements View.OnClickListener {
        /**
         * Kept from the moment of removal so undo can re-add the same product.
         */
        private CartItem item;

        public UndoClickListener(CartItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Let the cart manager add the item back
            if (item.getSelectedVariantId() != null) {
                // Undo re-adds a quantity of 1, not the removed quantity; with the variant when
                // one was selected, otherwise by product id, and nothing when both are null.
                cartManager.addProductWithVariant(item.getProductId(), item.getSelectedVariantId(), 1, cartCallback);
            } else if (item.getProductId() != null) {
                cartManager.addProductVariant(item.getProductId(), 1, cartCallback);
            }
        }
    }

    //*********************************************************************************************
    //
    // EVENT BUS
    //
    //*********************************************************************************************

    @Subscribe
    public void onEvent(CartEvent cartEvent) {

        // Cart changes made elsewhere and posted on the bus go through the same setModel path as
        // API responses.
        setModel(cartEvent.cart);
    }

    @Subscribe
    public void onEvent(ErrorEvent errorEvent) {

        // Errors posted on the bus show the general error view.
        this.onError(errorEvent.error);
    }

}

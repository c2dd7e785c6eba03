package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.commit451.easycallback.HttpException;

import org.greenrobot.eventbus.Subscribe;

import java.net.HttpURLConnection;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.manager.CartManager;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.api.response.Notification;
import io.getpivot.core.event.BlipEvent;
import io.getpivot.core.event.CartEvent;
import io.getpivot.core.event.CartOptionEvent;
import io.getpivot.core.event.CartUpdateEvent;
import io.getpivot.core.event.ErrorEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.cart.Address;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.PaymentDetails;
import io.getpivot.core.model.cart.ShippingMethod;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.util.ActivityUtils;
import timber.log.Timber;

/**
 * PivotActivity helper for Activities that facilitate the checkout flow
 */
public abstract class CheckoutActivity extends ProductActionActivity {

    protected CartManager cartApi;
    protected Cart cart;
    private PaymentDetails paymentMethod;
    private User user;

    // Set when an order was submitted before the user was loaded; the order is submitted once the user arrives
    private boolean pendingCheckout;

    // An update requested while another one is in flight marks the cart dirty, so it is sent again afterwards
    private boolean cartDirty = false;
    private boolean cartUpdating = false;

    @Subscribe
    public void onCartUpdated(CartEvent event) {
        Timber.d("Got updated cart from eventbus in CheckoutActivity");
        cartCallback.onCallback(event.cart);
    }

    @Subscribe
    public void onCartUpdateFailed(ErrorEvent event) {
        cartCallback.onFailure(event.error);
    }

    private ApiCallback<User> userCallback = new ApiCallback<User>() {

        @Override
        public void onFailure(Exception e) {
            // Not logged in: tell the user and leave checkout
            if (e instanceof HttpException && ((HttpException) e).response().code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toast.makeText(CheckoutActivity.this, R.string.error_login_to_checkout, Toast.LENGTH_SHORT).show();
                finish();
            } else if (pendingCheckout) {
                // The order is waiting on the user, so report that it could not be placed
                pendingCheckout = false;
                onCheckoutError(e);
            }
        }

        @Override
        public void onCallback(User response) {
            handleUser(response);
        }

        public void handleUser(User response) {
            user = response;
            if (pendingCheckout) {
                pendingCheckout = false;
                submitOrder();
            }
        }
    };

    private final ApiCallback<Cart> cartCallback = new ApiCallback<Cart>() {

        @Override
        public void onCallback(Cart response) {

            // A synced response means no update is in flight any more
            if (response.isSynced()) {
                cartUpdating = false;
            }

            if (cartDirty) {
                // Local changes were made while the update was in flight, so push them out
                if (response.isSynced()) {
                    requestCartUpdate();
                }

                // The local cart stays the source of truth until the pending update comes back
                cart.setSynced(false);
                onCartLoaded(cart);
            } else {

                // First cart response
                if (cart == null) {
                    EventBusProvider.getEventBus().post(new CartUpdateEvent(response));
                }

                cart = response;
                onCartLoaded(cart);
            }
        }

        @Override
        public void onFailure(Exception e) {
            cartUpdating = false;
            if (cartDirty) {
                requestCartUpdate();
            }

            if (e instanceof HttpException) {
                final ApiError error = ApiError.fromHttpException((HttpException) e);
                error.setRetryable(ActivityUtils.isOnline(CheckoutActivity.this));
                onApiError(error);
            } else {
                onCartError(e);
            }
        }
    };

    public abstract void onApiError(ApiError error);

    public abstract void onCartError(Exception e);

    public abstract void onCartLoaded(Cart cart);

    public abstract void onCheckoutError(Exception e);

    public abstract void onOrderPlaced(Notification notification);

    public abstract void showMessage(String message);

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        cartApi = PivotApplication.get().getCartManager();

        // Fetch the user
        loadUser();

        if (instanceState == null) {
            EventBusProvider.getEventBus().post(new BlipEvent());
        }

        EventBusProvider.getEventBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh Cart, for important data like shipping rates
        refreshCart();
    }

    /**
     * Fetches the user, whose username is used as the order email
     */
    public void loadUser() {
        PivotApplication.get().getApiManager().loadCustomer(userCallback);
    }

    @Override
    protected void onDestroy() {
        EventBusProvider.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Requests a cart update, or marks the cart dirty if an update is already in flight
     */
    public void requestCartUpdate() {
        Timber.d("Request Cart Update: Updating=" + cartUpdating + "  Cart Dirty=" + cartDirty);

        if (cartUpdating) {
            cartDirty = true;
        } else {
            cartDirty = false;
            cartUpdating = true;
            cartApi.updateCart(cart, cartCallback);
        }
    }

    public Address getShippingAddress() {
        return cart == null ? null : cart.getShippingAddress();
    }

    public void setShippingAddress(Address address) {
        cart.setShippingAddress(address);
        requestCartUpdate();
    }

    public Address getBillingAddress() {
        return cart == null ? null : cart.getBillingAddress();
    }

    public void setBillingAddress(Address address) {
        cart.setBillingAddress(address);
        requestCartUpdate();
    }

    public void setBothAddresses(Address address) {
        cart.setBillingAddress(address);
        cart.setShippingAddress(address);
        requestCartUpdate();
    }

    public void setShippingMethod(ShippingMethod method) {
        if (cart != null) {
            if (method == null) {
                // Unset the method
                cart.setShippingMethodId(null);
            } else {
                cart.setShippingMethodId(method.getId());
            }
            requestCartUpdate();
        }
    }

    public void setPaymentMethod(PaymentDetails details) {
        paymentMethod = details;
    }

    /**
     * Validate that the data in the cart and payment data is complete and places an order
     */
    public void submitOrder() {
        if (cart == null) {
            showMessage(getString(R.string.checkout_validate_load));
        } else if (cart.getShippingAddress() == null) {
            showMessage(getString(R.string.checkout_validate_shipping));
        } else if (cart.getBillingAddress() == null) {
            showMessage(getString(R.string.checkout_validate_billing));
        } else if (paymentMethod == null) {
            showMessage(getString(R.string.checkout_validate_payment));
        } else if (cart.getShippingMethodId() == null) {
            showMessage(getString(R.string.checkout_validate_shipping_method));
        } else if (user == null) {
            // Load the user first, then submit again
            pendingCheckout = true;
            loadUser();
        } else {
            cart.setEmail(user.getUsername());
            cartApi.checkout(this, cart, paymentMethod, new ApiCallback<Notification>() {

                @Override
                public void onCallback(Notification note) {
                    handleOrder(note);
                }

                public void handleOrder(Notification note) {
                    onOrderPlaced(note);
                    EventBusProvider.getEventBus().post(new CartOptionEvent(cart, paymentMethod));
                }

                @Override
                public void onFailure(Exception e) {
                    onCheckoutError(e);
                }
            });
        }
    }

    public void refreshCart() {
        cartApi.fetchCart(cartCallback);
    }

}

/*
 * Drives checkout around one CheckoutFragment: it loads the cart through the inherited
 * refreshCart, and the fragment's callbacks open address fragments on the back stack, launch the
 * card scanner with request code 100, pick a shipping method and submit the order. Whether billing
 * matches shipping is tracked in sameAddress, set once from the first cart that has both addresses
 * unless the activity was restored, and then changed only by the user's choices. Acknowledging the
 * order-placed dialog sets RESULT_OK and finishes, which the cart screen uses to close itself too.
 */
package io.getpivot.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.api.response.Notification;
import io.getpivot.core.event.CartAddEvent;
import io.getpivot.core.event.CartRemoveEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.cart.Address;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.PaymentDetails;
import io.getpivot.core.model.cart.ShippingMethod;
import io.getpivot.core.ui.dialog.OrderPlacedDialog;
import io.getpivot.core.ui.fragments.BillingAddressFragment;
import io.getpivot.core.ui.fragments.CheckoutFragment;
import io.getpivot.core.ui.fragments.ShippingAddressFragment;
import io.getpivot.core.util.CardTypes;
import timber.log.Timber;

/**
 * Involved in driving the checkout flow for the user. Involves a few steps
 * where the user enters address information, payment information, etc.
 */
public class PivotCheckoutActivity extends CheckoutActivity implements
        OrderPlacedDialog.OrderPlacedListener,
        BillingAddressFragment.Listener,
        CheckoutFragment.CheckoutListener,
        ShippingAddressFragment.ShippingAddressListener {

    private CheckoutFragment checkoutFragment;
    private Toolbar toolbar;
    private TextView errorText;
    private FrameLayout fragmentHolder;
    private View loadingView;
    /**
     * Last scanned card; setupFragment passes it to the fragment whenever it is set.
     */
    private PaymentDetails scannedCard;
    /**
     * When true, a selected address becomes both shipping and billing address.
     */
    private boolean sameAddress = false;
    /**
     * Once true, later cart loads no longer overwrite sameAddress.
     */
    private boolean addressInitialized = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, PivotCheckoutActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pivot_activity_checkout);

        // A restored activity counts as initialised, so sameAddress is not recomputed from the
        // cart; since sameAddress itself is not saved, it starts as false then.
        addressInitialized = savedInstanceState != null;
        bindViews();
        setupFragment();
        refreshCart();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        errorText = (TextView) findViewById(R.id.textViewCheckoutActivityError);
        errorText.setOnClickListener(retryClickListener);
        fragmentHolder = (FrameLayout) findViewById(R.id.frameLayoutCheckoutActivityHolder);
        loadingView = findViewById(R.id.loading);
    }

    private void setupFragment() {
        toolbar.setTitle(R.string.checkout_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Grab our checkout fragment
        checkoutFragment = (CheckoutFragment) getSupportFragmentManager().findFragmentByTag("checkout");
        // The fragment is looked up by the "checkout" tag first, so a recreated activity reuses it
        // instead of stacking a second one.
        if (checkoutFragment == null) {
            checkoutFragment = CheckoutFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutCheckoutActivityHolder, checkoutFragment, "checkout").commit();
        }
        if (scannedCard != null) {
            checkoutFragment.setPayment(scannedCard);
        }
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(fragmentHolder, message, Snackbar.LENGTH_SHORT).show();
        // Also hides the loading view started by onPlaceOrder or a retry.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCartLoaded(Cart cart) {
        errorText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        fragmentHolder.setVisibility(View.VISIBLE);
        // Both addresses must be present; for example, equal shipping and billing addresses make
        // the fragment show "same as shipping" checked.
        if (!addressInitialized && cart.getShippingAddress() != null && cart.getBillingAddress() != null) {
            sameAddress = cart.getShippingAddress().equals(cart.getBillingAddress());
            addressInitialized = true;
        }
        if (checkoutFragment != null) {
            checkoutFragment.setCart(cart);
            checkoutFragment.setSameAsShipping(sameAddress);
        }
    }

    @Override
    public void onCheckoutError(Exception e) {
        Timber.e(e, "Failed to place order");
        String message = e.getMessage();
        // Falls back to the generic payment message when the exception message is null or empty.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.error_generic_payment_failed);
        }
        Snackbar.make(fragmentHolder, message, Snackbar.LENGTH_LONG).show();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onOrderPlaced(Notification notification) {
        loadingView.setVisibility(View.GONE);
        // Acknowledging this dialog calls onOrderPlacedAcknowledged.
        OrderPlacedDialog dialog = OrderPlacedDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "success");
    }

    @Override
    public void onApiError(ApiError error) {
        loadingView.setVisibility(View.GONE);
        fragmentHolder.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        // For a 401 the error view is shown with whatever text it already had.
        if (error.getStatusCode() != 401) {
            if (error.getRetryable()) {
                errorText.setText(R.string.error_server);
            } else {
                errorText.setText(R.string.error_connectivity);
            }
        }
    }

    @Override
    public void onCartError(Exception e) {
        errorText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        fragmentHolder.setVisibility(View.GONE);
        errorText.setText(R.string.error_general);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request starts before the loading view is shown; onCartLoaded or an error
            // handler hides it again.
            refreshCart();
            loadingView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        }
    };

    @Override
    public void onShippingClick() {
        // Pushed on the back stack with slide animations; onAddressSelected or the back button
        // pops it.
        ShippingAddressFragment f = ShippingAddressFragment.newInstance(getShippingAddress());
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out).add(R.id.frameLayoutCheckoutActivityHolder, f).addToBackStack(null).commit();
    }

    @Override
    public void onSameAsShippingChanged(boolean isSameAsShipping) {
        // First check if we need to update the billing address as well
        if (isSameAsShipping && getShippingAddress() != null &&
                !getShippingAddress().equals(getBillingAddress())) {
            // Billing takes the shipping address when it is missing or differs.
            setBillingAddress(getShippingAddress());
        }
        // Recorded even when there is no shipping address to copy.
        sameAddress = isSameAsShipping;
    }

    @Override
    public void onBillingClick() {
        BillingAddressFragment f = BillingAddressFragment.newInstance(getBillingAddress());
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out).add(R.id.frameLayoutCheckoutActivityHolder, f).addToBackStack(null).commit();
    }

    /**
     * Request code 100 is matched in onActivityResult to read the scan result.
     */
    @Override
    public void onPaymentClick() {
        // Launch into card.io to scan the card
        PivotApplication.get().getHub().openCardScanner(PivotCheckoutActivity.this, 100);
    }

    @Override
    public void onShippingMethodSelected(ShippingMethod shippingMethod) {
        setShippingMethod(shippingMethod);
    }

    @Override
    public void onPlaceOrder() {
        loadingView.setVisibility(View.VISIBLE);
        submitOrder();
    }

    @Override
    public void onRefreshCart() {
        refreshCart();
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when there is no address fragment to pop, and only
        // then does the activity go back.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request-100 result carrying card.io's scan result is handled; a cancelled scan is
        // ignored.
        if (requestCode == 100 && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // Maps card.io's fields into the app's CreditCard, with the numeric expiry month and
            // year turned into strings.
            scannedCard = new io.getpivot.core.model.cart.CreditCard.Builder()
                    .setNumber(scanResult.cardNumber)
                    .setCcv(scanResult.cvv)
                    .setExpirationMonth(String.valueOf(scanResult.expiryMonth))
                    .setExpirationYear(String.valueOf(scanResult.expiryYear))
                    .setType(CardTypes.toCreditCardType(scanResult.getCardType()))
                    .build();
            // Set on the order and shown in the fragment; the fragment may be null only before
            // setupFragment has run.
            setPaymentMethod(scannedCard);
            if (checkoutFragment != null) {
                checkoutFragment.setPayment(scannedCard);
            }
            EventBusProvider.getEventBus().post(new CartRemoveEvent(cart));
        }
    }

    @Override
    public void onAddressSelected(Address address) {
        // With sameAddress set, the chosen address becomes both shipping and billing address.
        if (sameAddress) {
            setBothAddresses(address);
        } else {
            setShippingAddress(address);
        }
        EventBusProvider.getEventBus().post(new CartAddEvent(cart));
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onBillingAddressChanged(Address address) {
        setBillingAddress(address);
        // A billing address that differs from shipping clears "same as shipping" in both the
        // activity and the fragment.
        if (!address.equals(getShippingAddress())) {
            sameAddress = false;
            checkoutFragment.setSameAsShipping(false);
        }
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onOrderPlacedAcknowledged() {
        // RESULT_OK lets the cart screen, which opened checkout with request code 1, finish as
        // well.
        setResult(RESULT_OK);
        finish();
    }

}

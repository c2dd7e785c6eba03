/*
 * Shows the cart's totals, shipping and billing addresses, payment summary, server messages and a
 * shipping-method spinner, and passes each user action to the host activity through
 * CheckoutListener. The host pushes data in with setCart, setPayment and setSameAsShipping; each
 * stores the value and redraws only once the view exists, and onViewCreated replays the stored
 * cart and payment so values set earlier still appear. onAttach requires the host to implement
 * CheckoutListener and asks it for a cart refresh at once, as a swipe-to-refresh also does. While
 * the cart is not synced, the totals fade out, an updating panel fades in and the order button is
 * disabled.
 */
package io.getpivot.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.PaymentDetails;
import io.getpivot.core.model.cart.ShippingMethod;
import io.getpivot.core.ui.adapters.ItemListAdapter;

/**
 * Displays a checkout screen to the user.
 */
public class CheckoutFragment extends AddressFormBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {

    public static CheckoutFragment newInstance() {
        return new CheckoutFragment();
    }

    /**
     * Set in onAttach, which throws if the host does not implement CheckoutListener, so the click
     * handlers call it without a null check.
     */
    private CheckoutListener listener;
    /**
     * Kept separately from the switch so a value set before the view exists is applied in
     * onViewCreated.
     */
    private boolean sameAsShipping = false;
    /**
     * Last cart given to setCart, possibly null; the section click listeners forward nothing while
     * it is null.
     */
    private Cart cart;
    /**
     * Last payment given to setPayment, replayed into the view by onViewCreated.
     */
    private PaymentDetails payment;

    private ViewGroup shippingContainer;
    private ViewGroup paymentContainer;
    private ViewGroup billingContainer;
    private TextView shippingPriceView;
    private TextView taxView;
    private TextView subtotalView;
    private TextView discountsView;
    private TextView totalView;
    private TextView shippingAddressView;
    private TextView paymentView;
    private TextView billingAddressView;
    private CompoundButton sameAsShippingSwitch;
    private TextView messagesView;
    private CardView messagesCard;
    private Button placeOrderButton;
    private Spinner shippingMethodSpinner;
    private ShippingMethodAdapter shippingAdapter;
    /**
     * Shown in place of totalsContainer while the cart is not synced; setCart cross-fades the two.
     */
    private ViewGroup updatingContainer;
    private ViewGroup totalsContainer;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_checkout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shippingContainer = (ViewGroup) view.findViewById(R.id.linearLayoutCheckoutShippingContainer);
        // Each section container forwards its click to the listener only once a cart is present.
        shippingContainer.setOnClickListener(shippingClickListener);
        paymentContainer = (LinearLayout) view.findViewById(R.id.linearLayoutCheckoutPaymentContainer);
        paymentContainer.setOnClickListener(paymentClickListener);
        billingContainer = (LinearLayout) view.findViewById(R.id.linearLayoutCheckoutBillingContainer);
        billingContainer.setOnClickListener(billingClickListener);

        placeOrderButton = (Button) view.findViewById(R.id.placeOrder);
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlaceOrder();
            }
        });

        sameAsShippingSwitch = (CompoundButton) view.findViewById(R.id.switchCheckoutSameAsShipping);
        // The listener is attached before the stored state is applied, so if setChecked changes
        // the switch state the change is forwarded when a cart is already present.
        sameAsShippingSwitch.setOnCheckedChangeListener(sameAsShippingListener);
        sameAsShippingSwitch.setChecked(sameAsShipping);

        messagesView = (TextView) view.findViewById(R.id.textViewCheckoutMessages);
        messagesCard = (CardView) view.findViewById(R.id.cardViewCheckoutMessages);
        taxView = (TextView) view.findViewById(R.id.textViewCheckoutTaxPrice);
        totalView = (TextView) view.findViewById(R.id.textViewCheckoutTotalPrice);
        subtotalView = (TextView) view.findViewById(R.id.textViewCheckoutSubtotalPrice);
        discountsView = (TextView) view.findViewById(R.id.textViewCheckoutDiscounts);
        shippingPriceView = (TextView) view.findViewById(R.id.textViewCheckoutShippingPrice);
        shippingMethodSpinner = (Spinner) view.findViewById(R.id.spinnerCheckoutShippingMethod);
        shippingMethodSpinner.setOnItemSelectedListener(this);

        // The adapter adds a hint row at position 0, so spinner positions are one higher than list
        // indices.
        shippingAdapter = new ShippingMethodAdapter(getActivity());
        shippingMethodSpinner.setAdapter(shippingAdapter);

        shippingAddressView = (TextView) view.findViewById(R.id.textViewCheckoutShipping);
        paymentView = (TextView) view.findViewById(R.id.textViewCheckoutPayment);
        billingAddressView = (TextView) view.findViewById(R.id.textViewCheckoutBilling);

        totalsContainer = (ViewGroup) view.findViewById(R.id.linearLayoutCheckoutFragmentTotals);
        updatingContainer = (ViewGroup) view.findViewById(R.id.linearLayoutCheckoutFragmentUpdating);
        // Starts hidden; setCart raises it to 1 whenever the cart is not synced.
        updatingContainer.setAlpha(0f);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutCheckoutFragment);
        refreshLayout.setOnRefreshListener(this);

        // Values set before the view existed were only stored, so they are drawn here.
        setCart(cart);
        setPayment(payment);
    }

    /**
     * Stores the payment and, when a view exists, shows its display text or, if the payment is
     * null or its text is blank after trimming, the empty-card message.
     */
    public void setPayment(PaymentDetails payment) {
        this.payment = payment;

        if (getView() != null) {
            if (this.payment != null) {
                if (TextUtils.isEmpty(this.payment.getDisplayInformation().trim())) {
                    paymentView.setText(R.string.checkout_empty_credit_card_message);
                } else {
                    paymentView.setText(this.payment.getDisplayInformation());
                }
            } else {
                paymentView.setText(R.string.checkout_empty_credit_card_message);
            }
        }
    }

    /**
     * Stores the cart and redraws every section from it when a view exists; a null cart resets the
     * prices, addresses and order button to their empty states.
     */
    public void setCart(Cart cart) {
        this.cart = cart;

        if (getView() != null) {
            if (this.cart != null) {
                // Refreshes the spinner's list first so the selection can match the cart's chosen
                // method.
                updateShippingMethods(cart);
                if (cart.getProductTotal() != null) {
                    // With no product total the subtotal keeps whatever text it last had.
                    subtotalView.setText(this.cart.getProductTotal().toString());
                }

                if (this.cart.getTotalPriceDiscounts() != null) {
                    discountsView.setText(this.cart.getTotalPriceDiscounts().toString());
                } else {
                    // Missing amounts show a to-be-determined label rather than a price.
                    discountsView.setText(R.string.to_be_determined);
                }

                if (this.cart.getShippingAmount() != null) {
                    shippingPriceView.setText(this.cart.getShippingAmount().toString());
                } else {
                    shippingPriceView.setText(getString(R.string.to_be_determined));
                }

                if (this.cart.getTaxAmount() != null) {
                    taxView.setText(this.cart.getTaxAmount().toString());
                } else {
                    taxView.setText(getString(R.string.to_be_determined));
                }

                if (this.cart.getGrandTotal() != null) {
                    totalView.setText(this.cart.getGrandTotal().toString());
                } else {
                    totalView.setText(getString(R.string.to_be_determined));
                }

                // With no address object the text view is left as it was; an address whose text is
                // blank after trimming shows the empty-address message.
                if (this.cart.getShippingAddress() != null) {
                    if (TextUtils.isEmpty(this.cart.getShippingAddress().toString().trim())) {
                        shippingAddressView.setText(R.string.checkout_empty_shipping_address_message);
                    } else {
                        shippingAddressView.setText(this.cart.getShippingAddress().toString());
                    }
                }

                if (this.cart.getBillingAddress() != null) {
                    if (TextUtils.isEmpty(this.cart.getBillingAddress().toString().trim())) {
                        billingAddressView.setText(R.string.checkout_empty_billing_address_message);
                    } else {
                        billingAddressView.setText(this.cart.getBillingAddress().toString());
                    }
                }

                // Messages show only for a synced cart, so notes from a stale cart are hidden
                // while it updates.
                if (cart.getMessages() != null && cart.getMessages().size() > 0 && cart.isSynced()) {
                    String combinedMessages = "";
                    for (String message: cart.getMessages()) {
                        // Each message is followed by a blank line; for messages "A" and "B" the
                        // text becomes "A\n\nB\n\n".
                        combinedMessages += message + "\n\n";
                    }
                    messagesView.setText(combinedMessages);
                    messagesCard.setVisibility(View.VISIBLE);
                } else {
                    messagesCard.setVisibility(View.GONE);
                }

                // A synced cart ends the swipe spinner, fades the totals in over 100 ms and allows
                // placing the order.
                if (cart.isSynced()) {
                    refreshLayout.setRefreshing(false);
                    updatingContainer.animate().alpha(0f).setDuration(100).start();
                    totalsContainer.animate().alpha(1f).setDuration(100).start();
                    placeOrderButton.setEnabled(true);
                } else {
                    placeOrderButton.setEnabled(false);
                    updatingContainer.animate().alpha(1f).setDuration(100).start();
                    totalsContainer.animate().alpha(0f).setDuration(100).start();
                }

            } else {
                shippingPriceView.setText(getString(R.string.to_be_determined));
                taxView.setText(getString(R.string.to_be_determined));
                totalView.setText(getString(R.string.to_be_determined));
                shippingAddressView.setText(R.string.checkout_empty_shipping_address_message);
                billingAddressView.setText(R.string.checkout_empty_billing_address_message);
                placeOrderButton.setEnabled(false);
            }
        }
    }

    /**
     * Stores the flag and, once the view exists, moves the switch to match it; the switch's
     * listener then reports any change while a cart is present.
     */
    public void setSameAsShipping(boolean same) {
        sameAsShipping = same;

        if (sameAsShippingSwitch != null) {
            sameAsShippingSwitch.setChecked(sameAsShipping);
        }
    }

    /**
     * Loads the cart's methods into the adapter and points the spinner at the cart's chosen
     * method, or at the hint row when none is chosen; a cart without a method list empties the
     * adapter.
     */
    public void updateShippingMethods(Cart cart) {
        if (cart.getShippingMethods() != null) {
            shippingAdapter.setItems(cart.getShippingMethods());

            if (cart.getShippingMethodId() != null) {
                // Spinner position 0 is the hint row, so method i sits at i + 1
                for (int i = 0; i < cart.getShippingMethods().size(); i++) {

                    // With methods [a, b, c] and the cart's id equal to b's, i is 1 and position 2
                    // is selected unless it already is; if no id matches, the selection is not
                    // changed.
                    if (cart.getShippingMethodId().equals(cart.getShippingMethods().get(i).getId()) && i + 1 != shippingMethodSpinner.getSelectedItemPosition()) {
                        shippingMethodSpinner.setSelection(i + 1);
                        // Stops at the first match, so later methods with the same id are ignored.
                        return;
                    }
                }
            } else {
                // No method chosen puts the spinner back on the hint row.
                shippingMethodSpinner.setSelection(0);
            }
        } else {
            shippingAdapter.clear();
        }
    }

    /**
     * Binds the host as the listener, failing fast if it does not implement CheckoutListener, then
     * requests a fresh cart.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CheckoutListener) {
            listener = (CheckoutListener) context;
        } else {
            throw new IllegalStateException(context.getClass().getSimpleName() + " must implement " + CheckoutListener.class.getSimpleName());
        }

        // Asks for a fresh cart each time the fragment is attached, which the host delivers back
        // through setCart.
        listener.onRefreshCart();
    }

    private View.OnClickListener shippingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cart != null) {
                listener.onShippingClick();
            }
        }
    };

    private View.OnClickListener billingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cart != null) {
                listener.onBillingClick();
            }
        }
    };

    private View.OnClickListener paymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cart != null) {
                listener.onPaymentClick();
            }
        }
    };

    /**
     * Forwards the switch state only while a cart is present; the stored sameAsShipping field is
     * changed only through setSameAsShipping.
     */
    private CompoundButton.OnCheckedChangeListener sameAsShippingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (cart != null) {
                listener.onSameAsShippingChanged(isChecked);
            }
        }
    };

    /**
     * Maps a spinner position back to a method and reports it, including selections made by
     * updateShippingMethods.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint row, so it reports no method; any other position p is the method
        // at list index p - 1.
        if (position > 0) {
            ShippingMethod selected = shippingAdapter.getItem(position - 1);
            // Skips the callback when the chosen method is already the cart's, so reselecting the
            // cart's own method in updateShippingMethods does not start another update.
            if (cart.getShippingMethodId() == null || !cart.getShippingMethodId().equals(selected.getId())) {
                listener.onShippingMethodSelected(selected);
            }
        } else {
            listener.onShippingMethodSelected(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A pull-to-refresh asks the host for a new cart; the spinner stops when a synced cart arrives
     * in setCart.
     */
    @Override
    public void onRefresh() {
        listener.onRefreshCart();
    }

    /**
     * Implemented by the host activity; the fragment reports user actions here and expects fresh
     * data back through setCart and setPayment.
     */
    public interface CheckoutListener {
        void onSameAsShippingChanged(boolean same);

        void onShippingMethodSelected(ShippingMethod selected);

        void onShippingClick();

        void onBillingClick();

        void onPaymentClick();

        void onPlaceOrder();

        void onRefreshCart();
    }

    /**
     * Spinner adapter whose count is one more than its list, with the extra first row showing a
     * hint text.
     */
    private static class ShippingMethodAdapter extends ItemListAdapter<ShippingMethod> {

        public ShippingMethodAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses convertView when given and writes either the hint or one method into its single
         * text view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pivot_item_shipping_method, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.textViewItemShippingMethod);

            if (position > 0) {
                ShippingMethod method = getItem(position - 1);
                // Shows name, price and description; a method named Ground with price 5.00 and
                // description Standard reads "Ground 5.00 (Standard)".
                textView.setText(method.getName() + " " + method.getPrice() + " (" + method.getDescription() + ")");
            } else {
                textView.setText(R.string.checkout_shipping_method);
            }

            return convertView;
        }

        /**
         * Drop-down rows use the same layout and text as the closed spinner.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            // One extra row for the hint at position 0
            return super.getCount() + 1;
        }

    }

}

package io.getpivot.core.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.getpivot.core.api.request.FinalizeCartRequest;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.CreditCard;

/**
 * cart must not be null, but creditCard may be. The result or the failure arrives through the
 * callback, not a return value.
 */
public interface PaymentProcessor {

    /**
     * Process a payment. If processed correctly, a FinalizeCartRequest will get passed back
     * otherwise an Exception will pass to onFailure
     */
    void processPayment(@NonNull Cart cart,
                        @Nullable CreditCard creditCard,
                        ApiCallback<FinalizeCartRequest> callback);

}

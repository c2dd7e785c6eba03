/*
 * Exposes a payment's display text and its payment method, both as strings.
 */
package io.getpivot.core.model.cart;

public interface PaymentDetails {
    String getDisplayInformation();

    String getPaymentMethod();
}

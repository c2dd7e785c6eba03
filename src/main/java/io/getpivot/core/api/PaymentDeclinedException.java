/*
 * A checked exception that carries only a message to its caller.
 */
package io.getpivot.core.api;

public class PaymentDeclinedException extends Exception {
    
    public PaymentDeclinedException(String message) {
        super(message);
    }
    
}

/*
 * Maps a card.io CardType to a CreditCard.Type holding a three-digit code and a display label. A
 * new Type object is built on every call, so callers get no shared instance.
 */
package io.getpivot.core.util;

import io.card.payment.CardType;
import io.getpivot.core.model.cart.CreditCard;

/**
 * Converts card.io card types into {@link CreditCard.Type} values.
 */
public class CardTypes {

    /**
     * Card type conversion.
     * @param type card.io card type.
     * @return common Type representation.
     */
    public static CreditCard.Type toCreditCardType(final CardType type) {
        final CreditCard.Type result;
        // A null type throws NullPointerException at this switch. UNKNOWN, and any constant
        // without its own case, fall back to the same "000"/"Unrecognized" pair.
        switch (type) {
            case UNKNOWN:
                result = new CreditCard.Type("000", "Unrecognized");
                break;
            case VISA:
                result = new CreditCard.Type("001", "Visa");
                break;
            case MASTERCARD:
                result = new CreditCard.Type("002", "Master");
                break;
            case AMEX:
                result = new CreditCard.Type("003", "Amex");
                break;
            case DISCOVER:
                result = new CreditCard.Type("004", "Discover");
                break;
            default:
                result = new CreditCard.Type("000", "Unrecognized");
        }
        return result;
    }


}

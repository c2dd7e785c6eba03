/*
 * Carries the string fields of a payment result exchanged as JSON. The mapper fills it through the
 * setters and serializes it by reading the package-private fields directly.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * All ten values are strings, even amount and the date-time, so no number or date parsing happens
 * when this object is read or written.
 */
@JsonObject
public class PaymentInfo {

    @JsonField(name = "amount")
    String amount;

    @JsonField(name = "authorizationCode")
    String authorizationCode;

    @JsonField(name = "authorizedDateTime")
    String authorizedDateTime;

    @JsonField(name = "cardExpirationMonth")
    String cardExpirationMonth;

    @JsonField(name = "cardExpirationYear")
    String cardExpirationYear;

    @JsonField(name = "cardType")
    String cardType;

    @JsonField(name = "cardTypeCode")
    String cardTypeCode;

    @JsonField(name = "reasonCode")
    String reasonCode;

    /**
     * The JSON key is spelled requestID, and the mapper reads and writes that exact key for this
     * field.
     */
    @JsonField(name = "requestID")
    String requestId;

    @JsonField(name = "requestToken")
    String requestToken;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setAuthorizedDateTime(String authorizedDateTime) {
        this.authorizedDateTime = authorizedDateTime;
    }

    public void setCardExpirationMonth(String cardExpirationMonth) {
        this.cardExpirationMonth = cardExpirationMonth;
    }

    public void setCardExpirationYear(String cardExpirationYear) {
        this.cardExpirationYear = cardExpirationYear;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    /**
     * Setters only assign, with no validation. A null value leaves the field out of the serialized
     * JSON.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}

/*
 * Carries a success flag, an optional reason code and error message, payment info and a platform
 * name, serialized by its LoganSquare mapper.
 */
package io.getpivot.core.api.request;

import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.cart.PaymentInfo;

@JsonObject
public class FinalizeCartRequest {

    /**
     * Starts false, so a request that never calls setSuccess reports false.
     */
    @JsonField(name = "success")
    boolean success = false;

    @JsonField(name = "reason_code")
    String reasonCode;

    @Nullable
    @JsonField(name = "error_message")
    String errorMessage;

    @JsonField(name = "payment_info")
    PaymentInfo paymentInfo;

    /**
     * Preset to Android, so every request names the platform unless the field is changed.
     */
    @JsonField(name = "platform")
    String platform = "Android";

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

}

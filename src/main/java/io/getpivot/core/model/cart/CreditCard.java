/*
 * Holds the card details a cart pays with and implements PaymentDetails by showing a masked number
 * and the fixed method label "Credit Card". Cards are assembled through Builder, which rejects
 * missing fields. The Parcelable wrapper carries them between Android components by reading and
 * writing the package-private fields directly.
 */
package io.getpivot.core.model.cart;

import android.text.TextUtils;

import org.parceler.Parcel;

/**
 * Represents a credit card
 */
@Parcel
public class CreditCard implements PaymentDetails {
    /**
     * Types of credit card
     */
    @Parcel
    public static class Type {
        String mCardNumeric;
        String mCardName;

        /**
         * The Parcelable reader creates an empty Type with this constructor and then sets both
         * fields.
         */
        public Type() {
        }

        public Type(String cardNumeric, String cardName) {
            this.mCardNumeric = cardNumeric;
            this.mCardName = cardName;
        }

        public String getCardNumeric() {
            return this.mCardNumeric;
        }

        public String getCardName() {
            return this.mCardName;
        }
    }

    /**
     * These fields are package-private so the wrapper in this package can fill them without
     * setters.
     */
    String mNumber;
    String mExpirationYear;

    String mCCV;
    String mExpirationMonth;
    Type mType;

    /**
     * Get the string representation of the card number
     *
     * @return the card number
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * Gets the card verification value
     *
     * @return the CCV
     */
    public String getCCV() {
        return mCCV;
    }

    /**
     * Gets the expiration month
     * @return month as a string
     */
    public String getExpirationMonth() {
        return mExpirationMonth;
    }

    /**
     * Gets the expiration year of the card
     *
     * @return the year as a string
     */
    public String getExpirationYear() {
        return mExpirationYear;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public String getDisplayInformation() {
        StringBuilder builder = new StringBuilder();
        // Every character except the last four becomes an asterisk. For "123456789" the loop runs
        // five times and the result is "*****6789".
        for (int i = 0; i < mNumber.length() - 4; i++) {
            builder.append("*");
        }
        builder.append(mNumber.substring(mNumber.length() - 4));
        return builder.toString();
    }

    @Override
    public String getPaymentMethod() {
        return "Credit Card";
    }

    /**
     * A builder class for credit cards.
     */
    public static class Builder {
        /**
         * The builder keeps one card and changes it in place, so setters called after build also
         * change the card already returned.
         */
        private CreditCard card;

        public Builder() {
            card = new CreditCard();
        }

        public Builder setNumber(String number) {
            card.mNumber = number;
            return this;
        }

        public Builder setCcv(String ccv) {
            card.mCCV = ccv;
            return this;
        }

        public Builder setExpirationMonth(String month) {
            card.mExpirationMonth = month;
            return this;
        }

        public Builder setExpirationYear(String year) {
            card.mExpirationYear = year;
            return this;
        }

        public Builder setType(Type type) {
            card.mType = type;
            return this;
        }

        public CreditCard build() {
            // TextUtils.isEmpty treats both null and "" as empty. The type is not checked, so a
            // built card may have a null type.
            if (TextUtils.isEmpty(card.mNumber)
                    || TextUtils.isEmpty(card.getCCV())
                    || TextUtils.isEmpty(card.getExpirationMonth())
                    || TextUtils.isEmpty(card.getExpirationYear())
                    || card == null) {

                throw new IllegalStateException("Cannot build a credit card without all fields filled in");
            }

            return card;
        }
    }
}

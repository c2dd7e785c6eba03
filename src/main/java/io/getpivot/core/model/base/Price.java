/*
 * Holds one price as integer cent amounts, currency code and symbol, formatted text and an
 * optional note. It adds these to the PivotModel fields, and is filled from JSON or a Parcel by
 * the generated mappers. The combining constructor adds the cents of several prices and requires
 * them to share the same currency and symbol. It joins their notes when asked and builds the
 * formatted text from the symbol and the whole units. The test constructor sets the fields
 * directly and builds the formatted text the same way. getValueString removes the symbol from the
 * formatted text.
 */
package io.getpivot.core.model.base;

import android.support.annotation.VisibleForTesting;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Price extends PivotModel {

    /**
     * Formatted current price text, as received, or built by the constructors from the symbol and
     * the whole units.
     */
    @JsonField(name = "current_price_format") String mCurrentFormattedPrice;

    /**
     * A nullable Integer, so that a missing amount can be told apart from zero.
     */
    @JsonField(name = "current_price_cents") Integer mPriceCents;

    // Symbol only
    @JsonField(name = "currency_symbol") String mCurrencySymbol;

    // Formatted, not just symbol
    @JsonField(name = "original_price_format") String mOriginalFormattedPrice;

    // Currency code
    @JsonField(name = "currency") String mCurrency;

    // Amount in cents, not formatted
    @JsonField(name = "original_price_cents") Integer mOriginalPriceCents;

    /**
     * Free-text note; the combining constructor can join several notes into one.
     */
    @JsonField(name = "note") String mNote;

    public Price() {
    }

    /**
     * Combines all of the {@link Price} objects into one {@link Price}.
     *
     * @param useNotes <code>true</code> to include notes.
     * @param prices   Prices to combine.
     *
     * @throws IllegalArgumentException If prices have different currencies or currency symbols.
     */
    public Price(boolean useNotes, Price... prices) {
        // Both totals start at 0, so they are never null after this constructor, even with no
        // prices given.
        mPriceCents = 0;
        mOriginalPriceCents = 0;

        // With an empty prices array the loop does not run, so the currency, symbol and note stay
        // null.
        for (Price price : prices) {
            // Missing cents count as zero
            mPriceCents = mPriceCents + (price.mPriceCents == null ? 0 : price.mPriceCents);
            mOriginalPriceCents = mOriginalPriceCents + (price.mOriginalPriceCents == null ? 0 : price.mOriginalPriceCents);
            // When you set currency, check other items match currency already
            if (mCurrency == null) {
                mCurrency = price.mCurrency;
            } else if (!mCurrency.equals(price.mCurrency)) {
                throw new IllegalArgumentException("Prices must be the same currency!");
            }

            if (mCurrencySymbol == null) {
                mCurrencySymbol = price.mCurrencySymbol;
            } else if (!mCurrencySymbol.equals(price.mCurrencySymbol)) {
                throw new IllegalArgumentException("Prices must use the same currency symbol!");
            }

            // Notes are added only when useNotes is true, and in array order.
            if (price.mNote != null && useNotes) {
                if (mNote == null) {
                    mNote = price.mNote;
                } else {
                    // Each further note goes on a new line, so notes "A" and "B" give "A\nB".
                    mNote = mNote + "\n" + price.mNote;
                }
            }
        }
        // Integer division drops the cents: 1999 cents with symbol "$" gives "$19".
        mCurrentFormattedPrice = mCurrencySymbol + (mPriceCents / 100);
    }

    @VisibleForTesting
    public Price(Integer priceCents, Integer originalPriceCents, String currency, String currencySymbol, String note) {
        // priceCents must not be null, since it is unboxed for the division that builds the
        // formatted text below.
        mPriceCents = priceCents;
        mOriginalPriceCents = originalPriceCents;
        mCurrency = currency;
        mCurrencySymbol = currencySymbol;
        mNote = note;
        // Uses the same whole-unit formatting as the combining constructor, so 250 cents with
        // symbol "$" gives "$2".
        mCurrentFormattedPrice = mCurrencySymbol + (mPriceCents / 100);
    }

    public Integer getPriceCents() {
        return mPriceCents;
    }

    public String getCurrentFormattedPrice() {
        return mCurrentFormattedPrice;
    }

    public Integer getOriginalPriceCents() {
        return mOriginalPriceCents;
    }

    public String getOriginalFormattedPrice() {
        return mOriginalFormattedPrice;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public String getNote() {
        return mNote;
    }

    public String getValueString() {
        // Removes every occurrence of the symbol, so "$19" gives "19"; both the formatted text and
        // the symbol must be non-null here.
        return mCurrentFormattedPrice.replace(mCurrencySymbol, "");
    }

    @Override
    public String toString() {
        // Gives the formatted current price text, which can be null if the JSON had no
        // current_price_format.
        return mCurrentFormattedPrice;
    }

    public boolean hasOriginalPrice() {
        // Tests the cent amount, not the formatted text.
        return mOriginalPriceCents != null;
    }

    public boolean hasCurrentPrice() {
        // Tests the cent amount, not the formatted text.
        return mPriceCents != null;
    }
}

/*
 * Holds the place and time of a registry event, mapped to JSON by LoganSquare and carried between
 * Android components by Parceler, with the time kept as a string.
 */
package io.getpivot.core.model.registry;

import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Event extends PivotModel {

    /**
     * The Z is quoted, so it is matched as plain text, and times are read and written in the
     * formatter's default time zone.
     */
    public static final SimpleDateFormat EVENT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);

    @JsonField(name = "city")
    String mCity;

    @JsonField(name = "country")
    String mCountry;

    @JsonField(name = "occuring_at")
    String mOccuringAt;

    @JsonField(name = "state")
    String mState;

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getState() {
        return mState;
    }

    @Nullable
    public Date getOccuringAtDate() {
        Date occuringDate = null;
        // Returns null when mOccuringAt is null or does not match the pattern, because parse
        // throws and the exception is only logged.
        try {
            occuringDate = EVENT_DATE_FORMAT.parse(mOccuringAt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return occuringDate;
    }

    public String getOccuringAt() {
        return mOccuringAt;
    }

    public void setOccuringAt(Date occuringAt) {
        mOccuringAt = EVENT_DATE_FORMAT.format(occuringAt);
    }
}

package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.parceler.Parcel;

/**
 * Config model object. Its details are stored in {@link #mSystemStatus},
 * {@link #mMinimumVersion}, {@link #mNavigationList} and {@link #links}.
 */
@Parcel
@JsonObject
public class Config extends PivotModel {

    /**
     * The 'Z' in the pattern is matched as literal text, so no time zone is read from the string.
     * The format's own zone is used to interpret the timestamp.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The fields are package-private because the generated mappers in this package assign them
     * directly. Making them private would break those mappers.
     */
    @Parcel @JsonObject
    public static class Links {
        @JsonField(name="signin_url")
        String mSigninUrl;

        @JsonField(name="register_url")
        String mRegisterUrl;

        public String getSigninUrl() {
            return mSigninUrl;
        }

        public String getRegisterUrl() {
            return mRegisterUrl;
        }
    }

    /**
     * Same rule as Links: keep these package-private so the JSON and parcel mappers can read and
     * set them.
     */
    @JsonField(name="minimum_version")
    MinimumClientVersion mMinimumVersion;
    @JsonField(name="system_status")
    SystemStatus mSystemStatus;
    @JsonField(name="navigation")
    List<Navigation> mNavigationList;
    @JsonField(name="expire_at")
    String mExpireAt;
    @JsonField(name="links")
    Links links;

    /**
     * Returns the {@link MinimumClientVersion} object for this Config
     */
    public MinimumClientVersion getMinimumClientVersion() {
        return mMinimumVersion;
    }

    /**
     * Returns the list of {@link Navigation} objects for this Config.
     */
    public List<Navigation> getNavigation() {
        return mNavigationList;
    }

    /**
     * Returns the {@link SystemStatus} object for this Config
     */
    public SystemStatus getSystemStatus() {
        return mSystemStatus;
    }

    /**
     * Returns one of the list of {@link Navigation} objects for this Config, selected by label.
     * @param label the label for the navigation item.
     * @return the selected navigation item, or null if not found.
     */
    public Navigation getByLabel(String label) {
        // Returns the first match in list order. Labels are compared case-sensitively with equals.
        for (Navigation nav : mNavigationList) {
            if (nav.getLabel().equals(label)) {
                return nav;
            }
        }
        return null;
    }

    /**
     * Get the expiration time for this object, in ms since the Unix epoch.
     * @return milliseconds since the Unix epoch
     */
    public long getExpirationTime() {
        long expTime = 0;
        try {
            // DateFormat.parse reads from the start of the string and stops when the pattern is
            // satisfied, so extra text after the timestamp is ignored rather than rejected.
            synchronized (DATE_FORMAT) {
                expTime = DATE_FORMAT.parse(mExpireAt).getTime();
            }
        } catch (ParseException e) {
            // An unparseable date leaves the expiration time at 0.
        }
        return expTime;
    }

    public Links getLinks() {
        return links;
    }
}

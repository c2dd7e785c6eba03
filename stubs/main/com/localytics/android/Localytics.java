// Stand-in for com.localytics.android.Localytics (Localytics SDK, not on a served Maven registry); records whether push is disabled and the names of the events tagged.
package com.localytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Localytics {

    public static void integrate(Context context, String localyticsKey) {
    }

    public static void setCustomDimension(int dimension, String value) {
    }

    public static void setProfileAttribute(String attributeName, String attributeValue) {
    }

    public static void setProfileAttribute(String attributeName, long attributeValue) {
    }

    public static void incrementProfileAttribute(String attributeName, long incrementValue) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setCustomerFirstName(String firstName) {
    }

    public static void setCustomerLastName(String lastName) {
    }

    public static void setCustomerEmail(String email) {
    }

    public static void tagScreen(String screen) {
    }

    private static final List<String> taggedEvents = new ArrayList<>();

    public static void tagEvent(String eventName) {
        taggedEvents.add(eventName);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        taggedEvents.add(eventName);
    }

    /** The names of the events tagged so far, oldest first. */
    public static List<String> getTaggedEvents() {
        return taggedEvents;
    }

    private static boolean pushDisabled;

    public static void setPushDisabled(boolean disabled) {
        pushDisabled = disabled;
    }

    public static boolean isPushDisabled() {
        return pushDisabled;
    }

    public static void registerPush(String senderId) {
    }
}

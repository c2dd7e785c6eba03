package io.getpivot.core.event;

/**
 * Event carrying a mode type.
 */
public class NotificationModeEvent {
    public String type;

    public NotificationModeEvent(String type) {
        this.type = type;
    }

    /**
     * Returns the given mode if it is a known one, otherwise "Direct".
     */
    public static String normalizeMode(String mode) {
        // Exact, case-sensitive match, and a null mode throws NullPointerException. For example,
        // "push notification" yields "Direct".
        return (mode.equals("Direct") ? "Direct" :
                (mode.equals("Push Notification") ? "Push Notification" :
                        (mode.equals("Local Notification") ? "Local Notification" : "Direct")));
    }

}

package io.getpivot.core.event;

/**
 * Generic query event to send a query string around.
 */
public class QueryEvent {
    /**
     * Query string.
     */
    public String query;
}

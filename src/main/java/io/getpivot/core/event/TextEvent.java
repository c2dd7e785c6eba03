package io.getpivot.core.event;

/**
 * Event with single string.
 */
public class TextEvent {
    /**
     * Generic string.
     */
    public String text;

    /**
     * Stores the string as given; null is accepted without a check.
     */
    public TextEvent(String text) {
        this.text = text;
    }
}

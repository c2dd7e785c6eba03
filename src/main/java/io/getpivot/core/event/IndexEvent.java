package io.getpivot.core.event;

/**
 * Event with position (integer).
 */
public class IndexEvent {
    /** generic position */
    public int index;

    /**
     * Stores the position unchecked; negative values are allowed through.
     */
    public IndexEvent(int index) {
        this.index = index;
    }
}

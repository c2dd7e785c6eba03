package io.getpivot.core.event;

/**
 * Event with single boolean flag.
 */
public class FlagEvent {
    /** generic flag */
    public boolean flag;

    /**
     * Stores the flag as given, with no default besides this argument.
     */
    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}

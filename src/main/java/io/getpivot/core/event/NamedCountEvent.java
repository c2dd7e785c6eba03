package io.getpivot.core.event;

/**
 * Generic event with a name and an associated count.
 */
public class NamedCountEvent {
    /** Generic name */
    public String name;

    /** Generic count */
    public int count;

    /**
     * Name and count are stored as given; a negative count is not rejected.
     */
    public NamedCountEvent(String name, int count) {
        this.name = name;
        this.count = count;
    }
}

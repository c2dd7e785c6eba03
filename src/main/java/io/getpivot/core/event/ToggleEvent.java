package io.getpivot.core.event;

/**
 * Generic toggle event per-se with single boolean state.
 */
public class ToggleEvent {
    public boolean enabled;

    /**
     * Holds the new state only; it does not say what was toggled.
     */
    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}

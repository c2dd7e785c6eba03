package io.getpivot.core.event;

/**
 * Generic error event carrier per-se.
 */
public class ErrorEvent {
    public Exception error;

    /**
     * Keeps the exception reference; a null error is not rejected.
     */
    public ErrorEvent(Exception error) {
        this.error = error;
    }
}

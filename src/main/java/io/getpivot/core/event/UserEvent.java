package io.getpivot.core.event;

import io.getpivot.core.model.cart.User;

/**
 * Generic {@code User} event per-se, to be used wherever a user is needed to be sent around.
 */
public class UserEvent {
    /**
     * Generic user object to be carried.
     */
    public User user;

    /**
     * Keeps the given user reference; null is stored without a check.
     */
    public UserEvent(User user) {
        this.user = user;
    }

}

package io.getpivot.core.event;

import io.getpivot.core.model.cart.User;

/**
 * There is no constructor, so user starts null and position 0.
 */
public class UserPositionEvent {
    /** The user related to the event */
    public User user;

    /** The position related to the event */
    public int position;
}

/*
 * Direction of a transition, passed to listener callbacks as enter or exit.
 */
package com.pelverio.activitytransitionscompat;

public enum TransitionType {
    ENTER,
    EXIT
}

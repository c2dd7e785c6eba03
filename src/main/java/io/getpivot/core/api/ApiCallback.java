package io.getpivot.core.api;

/**
 * Basic callback interface to handle network requests asynchronously.
 */

public interface ApiCallback<T> {

    void onCallback(T model);

    /**
     * Failures are delivered here as an Exception rather than through onCallback.
     */
    void onFailure(Exception e);

}

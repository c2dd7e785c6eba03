package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import io.getpivot.core.event.BeaconEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.cart.Cart;

/**
 * ModelActivity that will load a Cart object
 */
public abstract class CartActivity extends ModelActivity<Cart> implements ModelActivity.ModelListener<Cart> {

    /**
     * Not supported for carts.
     *
     * @param id the id to resolve
     * @return never returns
     * @throws IllegalStateException always
     */
    @Override
    public String resolveId(String id) {
        throw new IllegalStateException("Not supported");
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListener(this);

        if (savedInstanceState == null) {
            EventBusProvider.getEventBus().post(new BeaconEvent());
        }
    }

    @Override
    public Class<Cart> getModelClass() {
        return Cart.class;
    }
}

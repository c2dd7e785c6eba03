/*
 * Collects a shipping address by hosting an AddressFormFragment child, prefilled from the
 * "address" argument. The child reports a saved address through onAddressSaved, which passes it on
 * unchanged to a listener. That listener is the activity if it implements the interface, otherwise
 * the parent fragment; onAttach throws when neither does.
 */
package io.getpivot.core.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.Address;

import org.parceler.Parcels;

public class ShippingAddressFragment extends AddressFormBaseFragment implements AddressFormFragment.Listener {

    public interface ShippingAddressListener {
        void onAddressSelected(Address address);
    }

    private AddressFormFragment addressFragment;
    private ShippingAddressListener listener;

    public static ShippingAddressFragment newInstance(Address address) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("address", Parcels.wrap(address));
        ShippingAddressFragment fragment = new ShippingAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_shipping_address, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The lookup by tag "add" reuses a child the fragment manager already restored, so
        // onStart, which runs many times, adds the form only once. commitAllowingStateLoss lets
        // the add go through even after state has been saved.
        addressFragment = (AddressFormFragment) getChildFragmentManager().findFragmentByTag("add");
        if (addressFragment == null) {
            addressFragment = AddressFormFragment.newInstance(getString(R.string.address_shipping_address_title),
                    Parcels.unwrap(getArguments().getParcelable("address")));
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.frameLayoutShippingFragmentAddHolder, addressFragment, "add")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity takes precedence: inside a parent fragment that also implements the
        // interface, the activity still becomes the listener.
        if (activity instanceof ShippingAddressListener) {
            listener = (ShippingAddressListener) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof ShippingAddressListener) {
            listener = (ShippingAddressListener) getParentFragment();
        } else {
            throw new IllegalStateException(getClass().getSimpleName() +
                    " must be attached to a parent that implements " + ShippingAddressListener.class.getSimpleName());
        }
    }

    @Override
    public void onAddressSaved(final Address address) {
        // listener is set in onAttach, so this relies on the fragment being attached when the
        // child saves.
        listener.onAddressSelected(address);
    }
}

/*
 * A billing address screen that hosts an AddressFormFragment as a child and forwards each saved
 * address to its own Listener as the new billing address. The child gets the billing-address title
 * and the address from this fragment's arguments.
 */
package io.getpivot.core.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.parceler.Parcels;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.Address;

public class BillingAddressFragment extends AddressFormBaseFragment implements AddressFormFragment.Listener {
    private Listener addressListener;
    private AddressFormFragment addressFragment;

    public interface Listener {
        void onBillingAddressChanged(Address address);
    }

    public static BillingAddressFragment newInstance(Address address) {
        Bundle arguments = new Bundle();

        arguments.putParcelable("address", Parcels.wrap(address));

        BillingAddressFragment fragment = new BillingAddressFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_billing_address, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The child is looked up by its "add" tag first, so a restart or recreation reuses it
        // instead of adding a second form.
        addressFragment = (AddressFormFragment) getChildFragmentManager().findFragmentByTag("add");

        if (addressFragment == null) {
            addressFragment = AddressFormFragment.newInstance(getString(R.string.checkout_billing_address), Parcels.unwrap(getArguments().getParcelable("address")));
            // commitAllowingStateLoss keeps the add from throwing when it runs after state has
            // been saved.
            getChildFragmentManager().beginTransaction().add(R.id.frameLayoutShippingFragmentAddHolder, addressFragment, "add").commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity takes precedence over a parent fragment; attaching fails when neither
        // implements Listener.
        if (activity instanceof Listener) {
            addressListener = (Listener) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof Listener) {
            addressListener = (Listener) getParentFragment();
        } else {
            throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
        }

    }

    @Override
    public void onAddressSaved(Address address) {
        addressListener.onBillingAddressChanged(address);
    }
}

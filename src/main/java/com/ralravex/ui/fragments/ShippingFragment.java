/*
 * Collects the registry's shipping address, phone number and a shipped-directly preference, and
 * writes them into a Registry through fillRegistry. populateFromRegistry keeps the registry and
 * fills the form when the view exists, onViewCreated replays it, and the buttons call onNext or
 * onPrevious on the host's StepListener. fillRegistry reads the owner's names from the registry,
 * so the owner must already be set on that registry before this step is filled.
 */
package com.ralravex.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravex.R;

import io.getpivot.core.model.cart.Address;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.fragments.AddressFormBaseFragment;
import io.getpivot.core.util.KeyboardUtils;

public class ShippingFragment extends AddressFormBaseFragment {
    private TextInputLayout addressLayout;
    private EditText address1Edit;
    private TextInputLayout address2Layout;
    private EditText address2Edit;
    private TextInputLayout cityLayout;
    private EditText cityEdit;
    private Spinner stateSpinner;
    private TextInputLayout zipLayout;
    private EditText zipEdit;
    private TextInputLayout phoneLayout;
    private EditText phoneEdit;
    private CheckBox shippedDirectlyCheckBox;
    private View nextButton;
    private View backButton;

    /**
     * Last registry given to populateFromRegistry, replayed in onViewCreated.
     */
    private Registry registry;
    private CreateRegistryFragment.StepListener listener;

    public static ShippingFragment newInstance() {
        return new ShippingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_registry_detail_shipping, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addressLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryShippingAddress);
        address1Edit = (EditText) view.findViewById((R.id.createRegistryShippingAddress));
        address2Layout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryShippingAddress2);
        address2Edit = (EditText) view.findViewById((R.id.createRegistryShippingAddress2));
        cityLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryCity);
        cityEdit = (EditText) view.findViewById((R.id.createRegistryCity));
        cityEdit.setOnEditorActionListener(cityEditorListener);
        stateSpinner = (Spinner) view.findViewById((R.id.createRegistryState));
        zipLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryZipCode);
        zipEdit = (EditText) view.findViewById((R.id.createRegistryZipCode));
        phoneLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryPhoneNumber);
        phoneEdit = (EditText) view.findViewById((R.id.createRegistryPhoneNumber));
        // The watcher inserts separators while the user types; fillRegistry strips them again
        // before storing.
        phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        shippedDirectlyCheckBox = (CheckBox) view.findViewById((R.id.checkBoxShippedDirectly));
        nextButton = view.findViewById(R.id.buttonNextStep);
        backButton = view.findViewById(R.id.buttonBack);

        nextButton.setOnClickListener(nextClickListener);
        backButton.setOnClickListener(backClickListener);

        // The adapter is set before the registry is replayed so the state lookup can select by
        // index.
        stateSpinner.setAdapter(ArrayAdapter.createFromResource(view.getContext(), R.array.states, android.R.layout.simple_spinner_dropdown_item));

        if (registry != null) {
            populateFromRegistry(registry);
            restoreShippingPreference(registry);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CreateRegistryFragment.StepListener) {
            listener = (CreateRegistryFragment.StepListener) activity;
        } else {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + CreateRegistryFragment.StepListener.class.getSimpleName());
        }
    }

    public void fillRegistry(Registry registryToFill) {
        // A new Address replaces any earlier shipping address on each call, so fields not set here
        // are not carried over.
        Address a = new Address();
        // The recipient name is copied from the owner, so getOwner() must be non-null here.
        a.setFirstName(registryToFill.getOwner().getFirstName());
        a.setLastName(registryToFill.getOwner().getLastName());
        a.setAddress1(address1Edit.getText().toString());
        a.setAddress2(address2Edit.getText().toString());
        a.setCity(cityEdit.getText().toString());
        a.setState(stateSpinner.getSelectedItem().toString());
        a.setZip(zipEdit.getText().toString());
        // Example: "(555) 123-4567" as shown in the field is stored as "5551234567".
        a.setPhoneNumber(PhoneNumberUtils.stripSeparators(phoneEdit.getText().toString()));
        registryToFill.setShippingAddress(a);
        // Stored as the text "1" or "0"; restoreShippingPreference reads it back.
        registryToFill.putCustomAttribute("shippingPreference", shippedDirectlyCheckBox.isChecked() ? "1" : "0");
    }

    public void populateFromRegistry(Registry r) {
        registry = r;
        if (getView() != null) {
            Address a = r.getShippingAddress();
            if (a != null) {
                address1Edit.setText(a.getAddress1());
                address2Edit.setText(a.getAddress2());
                cityEdit.setText(a.getCity());
                zipEdit.setText(a.getZip());
                phoneEdit.setText(a.getPhoneNumber());
                String[] states = getResources().getStringArray(R.array.states);
                // There is no break, so if the array held a name twice the later index would win;
                // a state not in the array leaves the spinner unchanged.
                for (int index = 0; index < states.length; index++) {
                    if (states[index].equals(a.getState())) {
                        stateSpinner.setSelection(index);
                    }
                }
            }
            restoreShippingPreference(r);

        }
    }

    public void restoreShippingPreference(Registry r) {
        // A missing attribute leaves the checkbox as it is, and any value other than "1" unchecks
        // it. It writes to the checkbox directly, so the view must exist.
        if (r.containsCustomAttribute("shippingPreference")) {
            String shippingPreference = r.getCustomAttribute("shippingPreference");
            shippedDirectlyCheckBox.setChecked(shippingPreference.equals("1")); // using "Integer" as boolean
        }
    }

    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!validateFieldsNotEmpty(addressLayout, cityLayout, zipLayout, phoneLayout)) {
                Toast.makeText(getActivity(), R.string.registry_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!validateSpinnersHaveSelection(stateSpinner)) {
                Toast.makeText(getActivity(), R.string.registry_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
                return;
            }

            listener.onNext();

        }
    };

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onPrevious();
        }
    };

    private final TextView.OnEditorActionListener cityEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Finishing the city moves focus to the state spinner and opens it; returning true
            // stops the default editor action.
            KeyboardUtils.hideKeyboard(getActivity());
            cityEdit.clearFocus();
            stateSpinner.requestFocus();
            stateSpinner.performClick();
            return true;
        }
    };

}

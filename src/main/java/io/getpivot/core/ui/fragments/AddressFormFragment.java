/*
 * An address form that fills its fields from a given Address. When there is none, it loads the
 * customer and copies the first and last name. On save, it hands a newly built Address to a
 * Listener. The address and the userFilled flag go into the instance state, so recreation keeps
 * the form's source and does not fetch the customer again once the names were filled. Saving first
 * checks the required text fields, then the state spinner. Only when both pass is buildAddress
 * called and the Listener told.
 */
package io.getpivot.core.ui.fragments;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.parceler.Parcels;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.cart.Address;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.util.KeyboardUtils;

public class AddressFormFragment extends AddressFormBaseFragment implements ApiCallback {
    private Listener listener;
    private TextView title;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText phoneInput;
    private EditText zipInput;
    private EditText cityInput;
    private Spinner stateSpinner;
    private EditText addressLine1Input;
    private EditText addressLine2Input;
    private Button saveButton;
    private Address address;
    private String heading;
    /**
     * Becomes true once fillFromUser has written the names; onViewCreated checks it before loading
     * the customer.
     */
    private boolean userFilled;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout phoneLayout;
    private TextInputLayout cityLayout;
    private TextInputLayout zipLayout;
    private TextInputLayout addressLine1Layout;
    private TextInputLayout addressLine2Layout;

    /**
     * The keyboard action on the city field hides the keyboard, moves focus to the state spinner
     * and opens its dropdown. Returning true consumes the action, so the default next-field
     * handling does not run.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            KeyboardUtils.hideKeyboard(getActivity());
            cityInput.clearFocus();
            stateSpinner.requestFocus();
            stateSpinner.performClick();
            return true;
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextInputLayout[] layouts = new TextInputLayout[] {
                    addressLine1Layout,
                    firstNameLayout,
                    lastNameLayout,
                    phoneLayout,
                    cityLayout,
                    zipLayout
            };
            Spinner[] spinners = new Spinner[] {
                    stateSpinner
            };


            // If any text field is empty, the spinner is not checked at all. Both failures show
            // the same toast.
            if (!validateFieldsNotEmpty(layouts)) {
                Toast.makeText(getActivity(), R.string.address_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
            } else if (!validateSpinnersHaveSelection(spinners)) {
                Toast.makeText(getActivity(), R.string.address_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
            } else {
                listener.onAddressSaved(buildAddress());
            }
        }
    };

    @Override
    public void onCallback(Object object) {
        fillFromUser((User) object);
    }

    public interface Listener {
        void onAddressSaved(Address address);
    }

    /**
     * The address may be null; the form then starts empty and the customer fetch supplies the
     * names.
     */
    public static AddressFormFragment newInstance(String title, Address address) {
        Bundle arguments = new Bundle();

        arguments.putParcelable("address", Parcels.wrap(address));

        arguments.putString("title", title);

        AddressFormFragment fragment = new AddressFormFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    /**
     * A new Address is built each time; the address field this form was filled from is left
     * untouched.
     */
    private Address buildAddress() {
        Address saveAddress = new Address();
        saveAddress.setAddress1(addressLine1Input.getText().toString());
        saveAddress.setAddress2(addressLine2Input.getText().toString());
        saveAddress.setFirstName(firstNameInput.getText().toString());
        saveAddress.setLastName(lastNameInput.getText().toString());

        // Removes the formatting added by PhoneNumberFormattingTextWatcher, for example "(212)
        // 555-0100" becomes "2125550100".
        saveAddress.setPhoneNumber(PhoneNumberUtils.stripSeparators(phoneInput.getText().toString()));
        saveAddress.setCity(cityInput.getText().toString());
        saveAddress.setZip(zipInput.getText().toString());
        // The spinner's displayed string is stored, the same strings fillForm compares against
        // when it restores a selection.
        saveAddress.setState(stateSpinner.getSelectedItem().toString());

        return saveAddress;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pivot_fragment_add_address, container, false);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("address", Parcels.wrap(address));
        // Without this flag, a recreated form with no address would fetch the customer again and
        // could overwrite names the user typed.
        outState.putBoolean("userFilled", userFilled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default heading, replaced below when a "title" argument is present.
        heading = getString(R.string.address_new_address);

        address = Parcels.unwrap(getArguments().getParcelable("address"));

        // Saved state takes precedence over the argument address, so a recreated form keeps the
        // address it was showing.
        if (savedInstanceState != null) {
            address = Parcels.unwrap(savedInstanceState.getParcelable("address"));
            userFilled = savedInstanceState.getBoolean("userFilled");
        }

        if (getArguments() != null && getArguments().containsKey("title")) {
            heading = getArguments().getString("title");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = (TextView) view.findViewById(R.id.textViewAddAddressTitle);
        title.setText(heading);


        addressLine1Layout = (TextInputLayout) view.findViewById(R.id.textInputLayoutAddressLine1);
        addressLine1Input = (EditText) view.findViewById(R.id.addressLine1);

        addressLine2Layout = (TextInputLayout) view.findViewById(R.id.textInputLayoutAddressLine2);
        addressLine2Input = (EditText) view.findViewById(R.id.addressLine2);

        firstNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutFirstName);
        firstNameInput = (EditText) view.findViewById(R.id.firstName);

        lastNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutLastName);
        lastNameInput = (EditText) view.findViewById(R.id.lastName);

        phoneLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutPhone);
        phoneInput = (EditText) view.findViewById(R.id.phone);
        // Formats the number as it is typed; buildAddress strips the formatting again.
        phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        cityLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCity);
        cityInput = (EditText) view.findViewById(R.id.city);
        cityInput.setOnEditorActionListener(editorActionListener);

        zipLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutZip);
        zipInput = (EditText) view.findViewById(R.id.zip);


        stateSpinner = (Spinner) view.findViewById(R.id.state);
        // The same R.array.states resource is scanned in fillForm, so spinner positions and array
        // indices line up.
        stateSpinner.setAdapter(ArrayAdapter.createFromResource(view.getContext(),
                R.array.states,
                android.R.layout.simple_spinner_dropdown_item));


        saveButton = (Button) view.findViewById(R.id.buttonAddAddressSave);
        saveButton.setOnClickListener(saveClickListener);

        // The form is filled before the fetch, and the fetch happens only while there is no
        // address and the names have not been filled from it.
        fillForm();

        if (address == null && !userFilled) {
            PivotApplication.get().getApiManager().loadCustomer(this);
        }
    }

    private void fillForm() {
        // Does nothing when there is no address, leaving the fields to the user or to
        // fillFromUser.
        if (address != null && getView() != null) {
            addressLine1Input.setText(address.getAddress1());
            addressLine2Input.setText(address.getAddress2());
            firstNameInput.setText(address.getFirstName());
            lastNameInput.setText(address.getLastName());
            phoneInput.setText(address.getPhoneNumber());
            cityInput.setText(address.getCity());
            zipInput.setText(address.getZip());


            String[] states = getResources().getStringArray(R.array.states);
            // There is no break, so a value listed twice ends on its last position. A state not in
            // the array leaves the spinner on its current selection.
            for (int i = 0; i < states.length; i++) {
                if (states[i].equals(address.getState())) {
                    stateSpinner.setSelection(i);
                }
            }

        }
    }

    public void fillFromUser(User user) {
        // When the view is gone, the names are dropped and userFilled stays false, so the next
        // view creation fetches the customer again.
        if (getView() != null) {
            lastNameInput.setText(user.getLastName());
            firstNameInput.setText(user.getFirstName());
            userFilled = true;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A failed customer load is only printed; the form stays as it is and can still be filled
        // by hand.
        e.printStackTrace();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked before the parent fragment. When hosted by
        // BillingAddressFragment inside an activity that also implements Listener, the activity
        // receives the saves.
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        } else {
            throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
        }

    }


}

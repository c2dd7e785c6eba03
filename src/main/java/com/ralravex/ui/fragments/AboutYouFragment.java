/*
 * Collects the registrant's and an optional partner's name and email for the registry wizard, and
 * copies them into the Registry's owner and co-registrant through fillRegistry. When the view is
 * created it replays any registry given to populateFromRegistry and then asks the API manager to
 * load the customer; onCallback writes that user's username and names into the owner fields. The
 * host activity must implement CreateRegistryFragment.StepListener, whose onNext runs once the
 * required fields are filled.
 */
package com.ralravex.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ralravex.R;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.registry.Owner;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.fragments.AddressFormBaseFragment;

/**
 * Serves as its own listener for the partner checkbox and its own callback for the customer load.
 */
public class AboutYouFragment extends AddressFormBaseFragment implements
        CompoundButton.OnCheckedChangeListener, ApiCallback {

    private TextInputLayout emailLayout;
    private EditText email;
    private TextInputLayout firstNameLayout;
    private EditText firstName;
    private TextInputLayout lastNameLayout;
    private EditText lastName;
    private CheckBox addPartnerCheckBox;
    private TextInputLayout partnerFirstNameLayout;
    private EditText partnerFirstName;
    private TextInputLayout partnerLastNameLayout;
    private EditText partnerLastName;
    private TextInputLayout partnerEmailLayout;
    private EditText partnerEmail;
    private View nextButton;

    /**
     * Last registry given to populateFromRegistry, replayed when the view is created.
     */
    private Registry registry;
    private CreateRegistryFragment.StepListener listener;

    public static AboutYouFragment newInstance() {
        return new AboutYouFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_registry_detail_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryEmail);
        email = (EditText) view.findViewById(R.id.createRegistryEmail);

        firstNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryFirstName);
        firstName = (EditText) view.findViewById(R.id.createRegistryFirstName);

        lastNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryLastName);
        lastName = (EditText) view.findViewById(R.id.createRegistryLastName);

        addPartnerCheckBox = (CheckBox) view.findViewById(R.id.checkBoxAddPartner);
        // The listener is attached before populateFromRegistry runs below, so the setChecked calls
        // there also show or hide the partner fields.
        addPartnerCheckBox.setOnCheckedChangeListener(this);

        partnerFirstNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryPartnerFirstName);
        partnerFirstName = (EditText) view.findViewById(R.id.createRegistryPartnerFirstName);

        partnerLastNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryPartnerLastName);
        partnerLastName = (EditText) view.findViewById(R.id.createRegistryPartnerLastName);

        partnerEmailLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryPartnerEmail);
        partnerEmail = (EditText) view.findViewById(R.id.createRegistryPartnerEmail);
        nextButton = view.findViewById(R.id.buttonNextStep);
        nextButton.setOnClickListener(nextClickListener);

        if (registry != null) {
            populateFromRegistry(registry);
        }

        // Requested on every view creation, after the registry is replayed; a successful result
        // overwrites the email and names just restored.
        PivotApplication.get().getApiManager().loadCustomer(this);

    }

    /**
     * An existing owner or partner is updated, otherwise a new one is set. Unchecking the partner
     * box sets the co-registrant to null, which drops any earlier partner.
     */
    public Registry fillRegistry(Registry registryToFill) {
        // Reuses an existing owner so any of its fields not set here are kept; text is stored as
        // typed, empty strings included.
        Owner o = registryToFill.getOwner() != null ? registryToFill.getOwner() : new Owner();
        o.setFirstName(firstName.getText().toString());
        o.setLastName(lastName.getText().toString());
        o.setEmail(email.getText().toString());
        registryToFill.setOwner(o);

        if (addPartnerCheckBox.isChecked()) {
            Owner p = registryToFill.getCoregistrant() != null ? registryToFill.getCoregistrant() : new Owner();
            p.setFirstName(partnerFirstName.getText().toString());
            p.setLastName(partnerLastName.getText().toString());
            p.setEmail(partnerEmail.getText().toString());
            registryToFill.setCoregistrant(p);
        } else {
            registryToFill.setCoregistrant(null);
        }

        return registryToFill;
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            partnerEmailLayout.setVisibility(View.VISIBLE);
            partnerFirstNameLayout.setVisibility(View.VISIBLE);
            partnerLastNameLayout.setVisibility(View.VISIBLE);
        } else {
            partnerEmailLayout.setVisibility(View.GONE);
            partnerFirstNameLayout.setVisibility(View.GONE);
            partnerLastNameLayout.setVisibility(View.GONE);
        }
    }

    public void populateFromRegistry(Registry r) {
        registry = r;
        if (getView() != null) {
            Owner o = r.getOwner();
            if (o != null) {
                email.setText(o.getEmail());
                firstName.setText(o.getFirstName());
                lastName.setText(o.getLastName());
            }
            Owner p = r.getCoregistrant();
            // A co-registrant counts as present only with a non-empty first name; otherwise the
            // box is unchecked, and a later fillRegistry clears the co-registrant.
            if (p != null && !TextUtils.isEmpty(p.getFirstName())) {
                addPartnerCheckBox.setChecked(true);
                partnerFirstName.setText(p.getFirstName());
                partnerLastName.setText(p.getLastName());
                partnerEmail.setText(p.getEmail());
            } else {
                addPartnerCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onCallback(Object retValue) {
        // Expects the loaded value to be a User; any other type fails the cast.
        fillFromUser((User) retValue);
    }

    public void fillFromUser(User user) {
        // The user's username is written into the email field.
        email.setText(user.getUsername());
        lastName.setText(user.getLastName());
        firstName.setText(user.getFirstName());
    }

    @Override
    public void onFailure(Exception e) {
        // A failed load only logs the stack trace; the form keeps what it already shows.
        e.printStackTrace();
    }

    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Owner email, first and last name are always required; the partner's three fields are
            // required only while the box is checked.
            if (!validateFieldsNotEmpty(emailLayout, firstNameLayout, lastNameLayout)) {
                Toast.makeText(getActivity(), R.string.registry_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
                return;
            }
            if (addPartnerCheckBox.isChecked()) {
                if (!validateFieldsNotEmpty(partnerEmailLayout, partnerFirstNameLayout, partnerLastNameLayout)) {
                    Toast.makeText(getActivity(), R.string.registry_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            listener.onNext();
        }
    };
}

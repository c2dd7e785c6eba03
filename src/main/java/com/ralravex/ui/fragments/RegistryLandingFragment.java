/*
 * Landing screen with one button whose action depends on createMode. In create mode the button
 * opens the create-registry flow through the hub; otherwise it starts the login activity.
 * createMode starts from the "auth" argument, is replaced by saved state after recreation, and
 * setCreateMode can change it at any time, updating the label if the view exists.
 */
package com.ralravex.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralravex.R;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.core.ui.fragments.AddressFormBaseFragment;

public class RegistryLandingFragment extends AddressFormBaseFragment implements View.OnClickListener {

    private boolean createMode = false;
    private Button landingButton;

    /**
     * auth true means create mode, and so the create button.
     */
    public static RegistryLandingFragment newInstance(boolean auth) {
        Bundle b = new Bundle();
        b.putBoolean("auth", auth);
        RegistryLandingFragment fragment = new RegistryLandingFragment();
        fragment.setArguments(b);
        return fragment;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "auth" key as the argument, so onCreate's saved-state read wins
        // after recreation and a setCreateMode change survives it.
        outState.putBoolean("auth", createMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments to be set, as newInstance does; the saved value below then overrides
        // this one.
        createMode = getArguments().getBoolean("auth");
        if (savedInstanceState != null) {
            createMode = savedInstanceState.getBoolean("auth");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_registry_landing, container, false);
    }

    public void setCreateMode(final boolean createMode) {
        this.createMode = createMode;

        // Before onViewCreated the button is still null, so only the flag is stored and
        // onViewCreated sets the label later.
        if (landingButton != null) {
            if (this.createMode) {
                landingButton.setText(R.string.registry_landing_create_registry);
            } else {
                landingButton.setText(R.string.registry_landing_sign_in);
            }
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedState) {
        super.onViewCreated(v, savedState);
        landingButton = (Button) v.findViewById(R.id.createRegistryLandingCreateButton);
        landingButton.setOnClickListener(this);

        if (createMode) {
            landingButton.setText(R.string.registry_landing_create_registry);
        } else {
            landingButton.setText(R.string.registry_landing_sign_in);
        }
    }

    @Override
    public void onClick(View view) {
        if (createMode) {
            // 992 is the request code passed to the hub along with the activity.
            PivotApplication.get().getHub().openCreateRegistry(getActivity(), 992);
        } else {
            startActivity(LoginActivity.createIntent(getActivity(), null));
        }
    }
}

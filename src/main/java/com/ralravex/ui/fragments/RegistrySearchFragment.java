/*
 * A form that searches for a registry either by first and last name or by custom id. Focus
 * listeners keep the two ways apart by clearing whichever fields the user is not using. An editor
 * action in the last-name or id field triggers the search button. On a click the input is trimmed,
 * checked and passed to a SearchCallbacks host found in onAttach.
 */
package com.ralravex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravex.R;

import io.getpivot.core.ui.fragments.AddressFormBaseFragment;
import io.getpivot.core.util.KeyboardUtils;

/**
 * Custom registry search view
 */
public class RegistrySearchFragment extends AddressFormBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach; attaching throws when neither the context nor the parent fragment
     * implements SearchCallbacks.
     */
    private SearchCallbacks callbacks;

    private EditText firstNameField;
    private TextInputLayout lastNameLayout;
    private EditText lastNameField;
    private EditText customIdField;
    private Button searchButton;

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Every editor action, whatever its actionId, runs the search; returning true marks
            // the action as handled.
            searchButton.callOnClick();
            return true;
        }
    };

    /**
     * hasFocus is not checked, so the id field is cleared both when a name field gains focus and
     * when it loses it.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // clear out custom id when editing other fields
            customIdField.setText("");
        }
    };

    public static RegistrySearchFragment newInstance() {
        return new RegistrySearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registry_search, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedState) {
        super.onViewCreated(v, savedState);
        firstNameField = (EditText) v.findViewById(R.id.findRegistryFirstName);
        firstNameField.setOnFocusChangeListener(focusChangeListener);
        lastNameLayout = (TextInputLayout) v.findViewById(R.id.textInputLayoutFindRegistryLastName);
        lastNameField = (EditText) v.findViewById(R.id.findRegistryLastName);
        lastNameField.setOnEditorActionListener(editorActionListener);
        lastNameField.setOnFocusChangeListener(focusChangeListener);
        customIdField = (EditText) v.findViewById(R.id.findRegistryCustomId);
        customIdField.setOnEditorActionListener(editorActionListener);
        customIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Names are cleared only when the id field gains focus, not when it loses it.
                if (hasFocus) {
                    firstNameField.setText("");
                    lastNameField.setText("");
                }
            }
        });

        searchButton = (Button) v.findViewById(R.id.findRegistrySearch);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchCallbacks) {
            callbacks = (SearchCallbacks) context;
        } else if (getParentFragment() != null && getParentFragment() instanceof SearchCallbacks) {
            callbacks = (SearchCallbacks) getParentFragment();
        } else {
            throw new IllegalStateException(
                    getClass().getSimpleName() + " must be attached to a parent that implements " +
                            SearchCallbacks.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden even if the check below then stops the search.
        KeyboardUtils.hideKeyboard(getActivity());

        final String firstName = firstNameField.getText().toString().trim();
        final String lastName = lastNameField.getText().toString().trim();
        final String searchId = customIdField.getText().toString().trim();

        // A non-empty first name or id is enough to search. With both empty,
        // validateFieldsNotEmpty on the last-name layout decides; for example, only "Smith" in
        // last name searches if that check passes.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(searchId) && !validateFieldsNotEmpty(lastNameLayout)) return;

        // Values are trimmed and may be empty; onSearchPressed gets the custom id field's text as
        // its registryId.
        callbacks.onSearchPressed(firstName, lastName, searchId);
    }

    public interface SearchCallbacks {

        /**
         * registryId receives the custom id field's text.
         */
        void onSearchPressed(String firstName, String lastName, String registryId);

    }
}

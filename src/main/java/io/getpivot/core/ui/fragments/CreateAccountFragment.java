/*
 * Collects email, password and first and last name, and on submit hides the keyboard and checks
 * that all four fields are filled before registering. The new user's email serves as both profile
 * email and username, and the request goes to the application's authenticator with a loading view
 * shown. On success a TextEvent carrying the result's key is posted and, if the host implements
 * CreateAccountListener, it gets the key and value. On failure the loading view is hidden and a
 * toast shows the server's fault message or a default error.
 */
package io.getpivot.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.commit451.easycallback.HttpException;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.api.response.AuthErrorResponse;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.TextEvent;
import io.getpivot.core.model.config.NewUser;
import io.getpivot.core.util.KeyboardUtils;

public class CreateAccountFragment extends AddressFormBaseFragment {

    private View closeButton;
    private TextInputLayout emailLayout;
    private EditText email;
    private TextInputLayout passwordLayout;
    private EditText password;
    private TextInputLayout firstNameLayout;
    private EditText firstName;
    private TextInputLayout lastNameLayout;
    private EditText lastName;
    private Button createButton;
    /**
     * Optional; bound in onCreate from the activity, unlike other fragments here that require
     * their listener.
     */
    private CreateAccountListener listener;
    private View loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // listener stays null unless the host activity implements CreateAccountListener, and the
        // success callback skips it when null.
        if (activity instanceof CreateAccountListener) {
            listener = (CreateAccountListener) activity;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pivot_fragment_create_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(closeClickListener);

        emailLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutEmail);
        email = (EditText) view.findViewById(R.id.email);

        passwordLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutPassword);
        password = (EditText) view.findViewById(R.id.password);

        lastNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutLastName);
        lastName = (EditText) view.findViewById(R.id.lastName);

        firstNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutFirstName);
        firstName = (EditText) view.findViewById(R.id.firstName);

        createButton = (Button) view.findViewById(R.id.login);
        createButton.setOnClickListener(submitClickListener);

        loading = view.findViewById(R.id.loading);
        // Hidden until a registration request is sent.
        loading.setVisibility(View.GONE);
    }

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KeyboardUtils.hideKeyboard(getActivity());

            // Registration starts only when all four fields pass the non-empty check.
            if (validateFieldsNotEmpty(emailLayout, passwordLayout, firstNameLayout, lastNameLayout)) {
                submitAccount();
            }
        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing is handed to the activity's back handling.
            getActivity().onBackPressed();
        }
    };

    /**
     * Builds the NewUser from the current field text and sends it; the result arrives in
     * accountCallback.
     */
    private void submitAccount() {
        NewUser newUser = new NewUser();
        newUser.getProfile().setEmail(email.getText().toString());
        newUser.getProfile().setLastName(lastName.getText().toString());
        newUser.getProfile().setFirstName(firstName.getText().toString());
        // The email text doubles as the login username.
        newUser.getCredentials().setUsername(email.getText().toString());
        newUser.getCredentials().setPassword(password.getText().toString());

        PivotApplication.get().getAuthenticator().register(newUser, accountCallback);
        // Shown after the request is handed off; the failure path hides it again.
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the registration result from the authenticator.
     */
    private final ApiCallback<AuthResult> accountCallback = new ApiCallback<AuthResult>() {
        @Override
        public void onCallback(AuthResult result) {
            // The event is posted even when no listener is bound.
            EventBusProvider.getEventBus().post(new TextEvent(result.getKey()));
            if (listener != null) {
                // The listener gets the result's key and value in the username and password
                // positions.
                listener.onAccountCreated(result.getKey(), result.getValue());
            }
        }

        @Override
        public void onFailure(Exception e) {
            // Skipped when the fragment has no view, since the loading view and toast need it.
            if (getView() != null) {
                loading.setVisibility(View.GONE);
                String message = getString(R.string.error_create_account);
                if (e instanceof HttpException) {
                    HttpException error = (HttpException) e;
                    // Reads the server's error body; when it parses, its fault message replaces
                    // the default text.
                    AuthErrorResponse response = AuthErrorResponse.fromResponseBody(error.errorBody());

                    if (response != null) {
                        message = response.getFault().getMessage();
                    }
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Optional callback for the host activity after a successful registration.
     */
    public interface CreateAccountListener {
        void onAccountCreated(String username, String password);
    }
}

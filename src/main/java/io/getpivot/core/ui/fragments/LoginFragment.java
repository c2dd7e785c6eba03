/*
 * Shows a username and password form and hands sign-in and create-account requests to the host,
 * which must implement LoginListener. Sign-in runs from the button or any editor action on the
 * password field, and only after both fields pass the non-empty check. The host then drives the
 * form's state through showProgress, showError and showForm, each of which does nothing once the
 * view is gone. A CueEvent is posted when the view is first created.
 */
package io.getpivot.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.getpivot.core.R;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.CueEvent;
import io.getpivot.core.util.KeyboardUtils;

public class LoginFragment extends AddressFormBaseFragment {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Set in onAttach, which throws unless the host implements LoginListener, so handlers call it
     * without a null check.
     */
    private LoginListener listener;
    private TextView messageView;
    private View closeButton;
    private TextInputLayout usernameLayout;
    private EditText username;
    private TextInputLayout passwordLayout;
    private EditText password;
    private Button signinButton;
    private Button createButton;
    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pivot_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageView = (TextView) view.findViewById(R.id.message);

        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(closeClickListener);

        signinButton = (Button) view.findViewById(R.id.signin);
        createButton = (Button) view.findViewById(R.id.create);

        usernameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutUsername);
        username = (EditText) view.findViewById(R.id.username);

        passwordLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutPassword);
        password = (EditText) view.findViewById(R.id.password);

        // Any editor action on the password field, such as the keyboard's done key, tries to sign
        // in.
        password.setOnEditorActionListener(editorActionListener);

        progressBar = view.findViewById(R.id.progressBar);

        signinButton.setOnClickListener(signinClickListener);
        createButton.setOnClickListener(createClickListener);

        // Only on first creation, so a restore from saved state does not send CueEvent
        // again.
        if (savedInstanceState == null) {
            EventBusProvider.getEventBus().post(new CueEvent());
        }
    }

    private View.OnClickListener signinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attemptLogin();
        }
    };

    private View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Account creation is left entirely to the host.
            listener.onCreateAccountRequested();
        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            attemptLogin();
            // Returns true so the keyboard action is treated as handled.
            return true;
        }
    };

    /**
     * Binds the host as the listener and fails at attach time if it does not implement
     * LoginListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginListener) {
            listener = (LoginListener) context;
        } else {
            throw new RuntimeException(context.getClass().getSimpleName() + " must implement LoginListener");
        }
    }

    /**
     * Shows a toast when a field is empty; otherwise hides the keyboard, clears any earlier error
     * and passes the credentials to the host.
     */
    private void attemptLogin() {
        if (!validateFieldsNotEmpty(usernameLayout, passwordLayout)) {
            Toast.makeText(getActivity(), R.string.login_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
        } else {
            KeyboardUtils.hideKeyboard(getActivity());
            // Resets the buttons and hides the message before the host is called, so the host can
            // switch to showProgress straight after.
            showForm();
            listener.onLoginRequested(username.getText().toString(), password.getText().toString());
        }
    }

    /**
     * Turns the buttons back on, hides progress and shows the given text; does nothing without a
     * view.
     */
    public void showError(String error) {
        if (getView() != null) {
            signinButton.setEnabled(true);
            createButton.setEnabled(true);
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(error);
        }
    }

    /**
     * Returns the form to its idle state with buttons on and no message or progress.
     */
    public void showForm() {
        if (getView() != null) {
            signinButton.setEnabled(true);
            createButton.setEnabled(true);
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Disables both buttons so no second request starts while progress shows.
     */
    public void showProgress() {
        if (getView() != null) {
            signinButton.setEnabled(false);
            createButton.setEnabled(false);
            messageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host activity, which performs sign-in and account creation.
     */
    public interface LoginListener {
        void onCreateAccountRequested();

        void onLoginRequested(String username, String password);
    }

}

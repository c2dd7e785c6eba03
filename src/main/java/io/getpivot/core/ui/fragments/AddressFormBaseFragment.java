/*
 * Required-field checks shared by the address forms. Each method walks its arguments and returns
 * true only when every one passes; an empty argument list returns true.
 */
package io.getpivot.core.ui.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import io.getpivot.core.R;

public class AddressFormBaseFragment extends Fragment {
    protected boolean validateFieldsNotEmpty(EditText... fields) {
        boolean valid = true;
        for (EditText field : fields) {
            // Every field is checked even after one fails, so all empty fields show the error at
            // once, and filled fields have any old error cleared.
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.required_field));
                valid = false;
            } else {
                field.setError(null);
            }
        }
        return valid;
    }

    protected boolean validateFieldsNotEmpty(TextInputLayout... fields) {
        boolean valid = true;
        for (TextInputLayout field : fields) {
            if (TextUtils.isEmpty(field.getEditText().getText())) {
                field.setError(getString(R.string.required_field));
                valid = false;
            } else {
                field.setError(null);
            }
        }
        return valid;
    }

    protected boolean validateSpinnersHaveSelection(Spinner... spinners) {
        boolean valid = true;
        for (Spinner spinner : spinners) {
            // Position 0 counts as "nothing chosen", so the first entry acts as a placeholder. The
            // scan stops at the first failure and puts no error on the spinner.
            if (spinner.getSelectedItemPosition() == 0) {
                valid = false;
                break;
            }
        }
        return valid;
    }
}

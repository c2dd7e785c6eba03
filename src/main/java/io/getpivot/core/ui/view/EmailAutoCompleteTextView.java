/*
 * Email field that offers the device's account names as suggestions. At construction it reads all
 * accounts from AccountManager and keeps the names that match the platform email pattern. It
 * installs them as the dropdown adapter only when at least one is found.
 */
package io.getpivot.core.ui.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.ArrayAdapter;

import io.getpivot.core.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public EmailAutoCompleteTextView(Context context) {
        super(context);
        populateEmailAccounts();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateEmailAccounts();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        populateEmailAccounts();
    }

    private void populateEmailAccounts() {
        // Skipped in the layout editor, where no account lookup is done.
        if (isInEditMode()) {
            return;
        }

        Collection<String> accounts = getEmailAccounts();
        // With no matching accounts no adapter is set, so the field shows no suggestions.
        if (accounts != null && !accounts.isEmpty()) {
            setAdapter(new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, new ArrayList<>(accounts)));
        }
    }

    private Set<String> getEmailAccounts() {
        // A set, so an address held by several accounts is offered once; its iteration order gives
        // the suggestion order.
        Set<String> accounts = new HashSet<>();

        AccountManager accountManager = (AccountManager) getContext().getSystemService(Context.ACCOUNT_SERVICE);
        for (Account account : accountManager.getAccounts()) {
            if (!TextUtils.isEmpty(account.name)
                    && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                accounts.add(account.name);
            }
        }
        return accounts;
    }
}

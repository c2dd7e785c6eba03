/*
 * Shows a dialog where the user types a promo code. Tapping add checks that the field is
 * non-empty, hands the text to the registered listener, clears the field and closes; cancel just
 * closes. setListener must be called before the user taps add, because a valid entry with no
 * listener throws rather than being dropped.
 */
package io.getpivot.core.ui.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.getpivot.core.R;
import io.getpivot.core.util.ThemeAttrs;

public class AddPromoDialog extends AppCompatDialog {
    public interface PromoCodeListener {
        void onPromoCodeEntered(String promoCode);
    }

    public static AddPromoDialog create(Context context) {
        return new AddPromoDialog(context);
    }

    private EditText promoCodeInput;
    private TextInputLayout promoCodeLayout;
    private View addButton;
    private View cancelButton;
    private PromoCodeListener listener;

    /**
     * Empty or null input only shows the required-field error on the layout and leaves the dialog
     * open. The text goes to the listener before the field is cleared, so the callback receives
     * the typed code rather than an empty string.
     */
    private final View.OnClickListener addPromoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (promoCodeInput.getText() == null || TextUtils.isEmpty(promoCodeInput.getText().toString())) {
                promoCodeLayout.setError(getContext().getString(R.string.required_field));
            } else {
                promoCodeLayout.setError(null);

                if (listener != null) {
                    listener.onPromoCodeEntered(promoCodeInput.getText().toString());
                } else {
                    throw new IllegalStateException("AddPromoDialog has no listener");
                }

                promoCodeInput.getText().clear();
                dismiss();
            }
        }
    };

    public AddPromoDialog(Context context) {
        super(context);
        setContentView(R.layout.pivot_dialog_add_promo);
        addButton = findViewById(R.id.buttonAddPromo);
        addButton.setOnClickListener(addPromoClickListener);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        promoCodeLayout = (TextInputLayout) findViewById(R.id.textInputLayoutPromoCode);
        promoCodeInput = (EditText) findViewById(R.id.editTextPromoCode);
        // Tints the input's background with the theme's accent colour; SRC_ATOP keeps the
        // drawable's shape and alpha while replacing its colour.
        promoCodeInput.getBackground().setColorFilter(ThemeAttrs.getThemeColor(
                getContext(), R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP);

    }

    public void setListener(PromoCodeListener listener) {
        this.listener = listener;
    }
}

/*
 * Confirms a placed order in an alert with a single continue button. It notifies its listener, the
 * host activity or else the parent fragment, once when the user acknowledges or dismisses it. The
 * acknowledged flag set by the button click keeps the following dismissal from sending a second
 * callback.
 */
package io.getpivot.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import io.getpivot.core.R;

public class OrderPlacedDialog extends AppCompatDialogFragment implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    public interface OrderPlacedListener {
        void onOrderPlacedAcknowledged();
    }

    public static OrderPlacedDialog newInstance() {
        return new OrderPlacedDialog();
    }

    private OrderPlacedListener listener;
    private boolean acknowledged;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.order_placed_continue), this);
        builder.setOnDismissListener(this);
        builder.setTitle(getString(R.string.order_placed));
        builder.setMessage(getString(R.string.order_placed_success));
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button also dismisses the dialog, so onDismiss skips the acknowledgement
        // already delivered here.
        acknowledged = true;
        listener.onOrderPlacedAcknowledged();
    }

    /**
     * The activity is checked first, so an activity implementing the listener wins over a parent
     * fragment that also does. Attaching to neither throws at once rather than failing later on
     * click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OrderPlacedListener) {
            this.listener = (OrderPlacedListener) activity;
        } else if (getParentFragment() != null && getParentFragment()
                instanceof  OrderPlacedListener) {
            this.listener = (OrderPlacedListener) getParentFragment();
        } else {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " must be attached to a parent that implements "
                    + OrderPlacedListener.class.getSimpleName());
        }
    }

    /**
     * Because the dialog is cancelable, a back press or outside touch also ends here with
     * acknowledged still false, so those paths send the acknowledgement too.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!acknowledged) {
            listener.onOrderPlacedAcknowledged();
        }
        super.onDismiss(dialog);
    }
}

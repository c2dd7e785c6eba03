/*
 * Offers the available sort options in a spinner, reports a newly chosen one to the listener, then
 * closes. setSortResponse fills the adapter and moves the spinner to the current sort.
 * suppressSelection tells the selection callback whether a change came from the user or from that
 * programmatic move.
 */
package io.getpivot.core.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.api.response.SortResponse;
import io.getpivot.core.model.base.Sort;
import io.getpivot.core.ui.adapters.ItemListAdapter;

public class SortDialog extends AppCompatDialog {
    public interface SortSelectionListener {
        void onSortSelected(Sort selectedSort);
    }

    /**
     * Reuses the shipping-method row layout for each option's label, and returns the same view for
     * the drop-down list so both show identical rows.
     */
    private static class SortAdapter extends ItemListAdapter<Sort> {

        public SortAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.pivot_item_shipping_method, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textViewItemShippingMethod)).setText(
                    getItem(position).getLabel());
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }
    }

    public static SortDialog create(Context context) {
        return new SortDialog(context);
    }

    private Spinner sortSpinner;
    private SortAdapter sortAdapter;
    private SortResponse sortResponse;
    private SortSelectionListener listener;
    /**
     * True while selections count as user choices; bindOptions sets it false just before moving
     * the spinner, and the callback sets it back to true after skipping that one event.
     */
    private boolean suppressSelection = true;
    private final AdapterView.OnItemSelectedListener itemSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                        long id) {
                    Sort sort = sortAdapter.getItem(position);
                    // The spinner's first layout reports the current sort; only another sort is a choice.
                    if (suppressSelection && !sort.getSort().equals(sortResponse.getCurrentSort())) {
                        // setListener must have been called before the user changes the sort,
                        // since the listener is called without a null check.
                        listener.onSortSelected(sort);
                        dismiss();
                    }
                    // Reset after every event, so only the single callback that follows a
                    // programmatic setSelection is skipped.
                    suppressSelection = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // no-op
                }
            };

    public SortDialog(Context context) {
        super(context);
        setContentView(R.layout.pivot_dialog_filter);
        sortSpinner = (Spinner) findViewById(R.id.spinnerFilterSort);
        sortSpinner.setOnItemSelectedListener(itemSelectedListener);

        sortAdapter = new SortAdapter(context);
        sortSpinner.setAdapter(sortAdapter);

        if (sortResponse != null) {
            bindOptions();
        }
    }

    public void setListener(SortSelectionListener listener) {
        this.listener = listener;
    }

    public void setSortResponse(SortResponse response) {
        sortResponse = response;
        if (sortAdapter != null) {
            bindOptions();
        }
    }

    /**
     * Example: with options A, B, C, current sort B and the spinner at 0, suppressSelection
     * becomes false and the spinner moves to 1, and the resulting callback is not forwarded. If
     * the spinner already shows B, no selection change happens and the flag stays true.
     */
    private void bindOptions() {
        sortAdapter.setItems(sortResponse.getOptions());

        for (int i = 0; i < sortResponse.getOptions().size(); i++) {
            if (sortResponse.getOptions().get(i).getSort().equals(sortResponse.getCurrentSort())) {
                if (sortSpinner.getSelectedItemPosition() != i) {
                    suppressSelection = false;
                    sortSpinner.setSelection(i);
                }
            }
        }
    }

}

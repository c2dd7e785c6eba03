/*
 * Shows open-source credits in a scrolling list. At construction it parses the bundled library
 * list from a raw resource, merges in an optional second list, and hands the result to an adapter.
 * The adapter puts every library row first and every license row after it in one list. Tapping a
 * library row opens its URL in a browser, while license rows show text fetched through each
 * License and ignore taps.
 */
package io.getpivot.core.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Library;
import io.getpivot.core.model.base.License;
import io.getpivot.core.model.base.OpenSourceResponse;
import io.getpivot.core.util.IntentLauncher;
import io.getpivot.core.util.ResourceReader;

import java.io.IOException;

public class LicensesDialog extends AppCompatDialog {
    private RecyclerView licensesView;
    private LicensesAdapter adapter;

    public LicensesDialog(Context context) {
        super(context);
        setContentView(R.layout.pivot_dialog_licenses);

        licensesView = (RecyclerView) findViewById(R.id.recyclerViewLicenses);
        adapter = new LicensesAdapter();
        licensesView.setAdapter(adapter);
        licensesView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loading runs synchronously in the constructor, so both raw resources are read and parsed
        // before the dialog can be shown.
        adapter.setResponse(loadLicenses());
    }

    /**
     * Returns the main list with any extra entries merged into it, or null if reading or parsing
     * throws an IOException. A null response makes the adapter report zero items, so the dialog
     * opens empty rather than failing. The extra file is parsed only when it is non-empty, so an
     * empty additional_libraries resource adds nothing.
     */
    private OpenSourceResponse loadLicenses() {
        OpenSourceResponse response;
        try {
            response = LoganSquare.parse(ResourceReader.readRawResource(
                    getContext(), R.raw.libraries), OpenSourceResponse.class);
            String extra = ResourceReader.readRawResource(getContext(), R.raw.additional_libraries);
            if (!TextUtils.isEmpty(extra)) {
                OpenSourceResponse extraResponse = LoganSquare.parse(extra, OpenSourceResponse.class);
                response.merge(extraResponse);
            }
        } catch (IOException exception) {
            response = null;
        }
        return response;
    }

    /**
     * Positions map onto two lists: with 3 libraries and 2 licenses the count is 5. Positions 0 to
     * 2 are libraries (view type 0), and positions 3 and 4 are licenses at indexes 0 and 1.
     */
    public static class LicensesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OpenSourceResponse response;

        /**
         * One listener is shared by all rows. It reads the row's position from the tag set in
         * onBindViewHolder, so it resolves the right library only after the row has been bound.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = (Integer) view.getTag(R.id.list_position);
                if (isLibraryPosition(position)) {
                    Library library = response.getLibraries().get(position);
                    IntentLauncher.BrowserIntents.BrowserIntentBuilder browserIntent =
                            new IntentLauncher.BrowserIntents.BrowserIntentBuilder().setUrl(library.getUrl());
                    IntentLauncher.startBrowser(view.getContext(), browserIntent);
                }
            }
        };

        public void setResponse(OpenSourceResponse response) {
            this.response = response;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                holder = LibraryViewHolder.create(parent);
            } else {
                holder = LicenseViewHolder.create(parent);
            }
            holder.itemView.setOnClickListener(itemClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isLibraryPosition(position)) {
                LibraryViewHolder libraryViewHolder = (LibraryViewHolder) holder;
                libraryViewHolder.bind(response.getLibraries().get(position));
            } else {
                LicenseViewHolder licenseViewHolder = (LicenseViewHolder) holder;
                licenseViewHolder.bind(response.getLicenses().get(
                        position - response.getLibraries().size()));
            }
            // The tag is refreshed on every bind because recycled views move between positions,
            // and the click listener depends on it being current.
            holder.itemView.setTag(R.id.list_position, position);
        }

        @Override
        public int getItemCount() {
            // A null response or a null list counts as zero items.
            int count = 0;
            if (response != null) {
                int libraryCount = response.getLibraries() == null ?
                        0 : response.getLibraries().size();
                int licenseCount = response.getLicenses() == null ?
                        0 : response.getLicenses().size();
                count = libraryCount + licenseCount;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return isLibraryPosition(position) ? 0 : 1;
        }

        /**
         * Relies on response and its library list being non-null; it is only reached for positions
         * below getItemCount, which is zero when response is null.
         */
        public boolean isLibraryPosition(int position) {
            return position < response.getLibraries().size();
        }
    }

    public static class LibraryViewHolder extends RecyclerView.ViewHolder {

        public static LibraryViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pivot_item_library, parent, false);
            return new LibraryViewHolder(view);
        }

        private TextView titleView;
        private TextView authorView;
        private TextView descriptionView;

        public LibraryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            authorView = (TextView) itemView.findViewById(R.id.author);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
        }

        public void bind(Library library) {
            titleView.setText(library.getName());
            authorView.setText(library.getAuthor());
            descriptionView.setText(library.getDescription());
        }
    }

    public static class LicenseViewHolder extends RecyclerView.ViewHolder {

        public static LicenseViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pivot_item_license, parent, false);
            return new LicenseViewHolder(view);
        }

        private TextView licenseText;

        public LicenseViewHolder(View itemView) {
            super(itemView);

            licenseText = (TextView) itemView.findViewById(R.id.textViewLicense);
        }

        public void bind(License license) {
            licenseText.setText(license.loadText(itemView.getContext()));
        }
    }
}

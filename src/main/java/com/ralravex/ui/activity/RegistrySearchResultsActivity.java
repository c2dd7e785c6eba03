/*
 * Lists the registries passed in the intent and returns the one the user taps. A tap posts a
 * RegistryIndexEvent with the registry's adapter index, returns the registry under result with
 * RESULT_OK, and finishes. The resultSelected flag lets onDestroy fall back to RESULT_CANCELED
 * only when nothing was picked.
 */
package com.ralravex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ralravex.R;
import com.ralravex.ui.adapter.RegistryListAdapter;

import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.RegistryIndexEvent;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.DividerItemDecoration;
import io.getpivot.core.ui.activities.LifecycleActivity;

import java.util.Collection;
import java.util.List;

import org.parceler.Parcels;

/**
 *
 *          List of registry search results
 *
 */
public class RegistrySearchResultsActivity extends LifecycleActivity {
    private RecyclerView resultsList;
    private RegistryListAdapter adapter;
    private boolean resultSelected = false;

    /**
     * The list is wrapped with Parceler and unwrapped in onCreate as a Collection.
     */
    public static Intent createIntent(Context context, List<Registry> registries) {
        Intent intent = new Intent(context, RegistrySearchResultsActivity.class);
        intent.putExtra("registries", Parcels.wrap(registries));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registry_search_results);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        resultsList = (RecyclerView) findViewById(android.R.id.list);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        resultsList.addItemDecoration(new DividerItemDecoration(this));

        adapter = new RegistryListAdapter(adapterListener);
        // setRegistries treats a null collection as empty, so a missing list shows no rows.
        adapter.setRegistries((Collection<Registry>)Parcels.unwrap(getIntent().getParcelableExtra("registries")));
        resultsList.setAdapter(adapter);
    }

    private final RegistryListAdapter.OnRegistrySelectedListener adapterListener = new RegistryListAdapter.OnRegistrySelectedListener() {
        @Override
        public void onRegistrySelected(Registry registry) {
            returnResult(registry);
        }
    };

    private void returnResult(Registry registry) {
        // indexOfRegistry matches with equals and gives -1 when the registry is not in the list.
        EventBusProvider.getEventBus().post(new RegistryIndexEvent(adapter.indexOfRegistry(registry), registry));

        Intent data = new Intent();
        data.putExtra("result", Parcels.wrap(registry));

        // The flag is set before finish so that onDestroy keeps RESULT_OK.
        resultSelected = true;
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        // Back presses and the toolbar arrow leave the flag false, so the caller sees
        // RESULT_CANCELED.
        if (!resultSelected) {
            setResult(RESULT_CANCELED);
        }

        super.onDestroy();
    }
}

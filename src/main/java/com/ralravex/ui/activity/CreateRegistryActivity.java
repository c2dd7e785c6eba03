/*
 * Hosts a multi-step CreateRegistryFragment that builds a new registry or edits one passed in the
 * intent, then sends it through RegistryManager. The fragment reports step navigation through the
 * StepListener callbacks, which this activity forwards back to it, and onFinish starts
 * saveRegistry. Whether registry is null picks the path: null creates a fresh Registry with
 * saveRegistry, and non-null sends the edited one with updateRegistry. A successful save or update
 * returns the registry under KEY_REGISTRY with RESULT_OK and finishes. Back presses go to the
 * fragment first and close with RESULT_CANCELED only when fragment.goBack returns false.
 */
package com.ralravex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ralravex.R;
import com.ralravex.event.RegistryChangedEvent;
import com.ralravex.ui.fragments.CreateRegistryFragment;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.manager.RegistryManager;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.activities.PivotActivity;
import io.getpivot.core.util.DeepLinks;

import org.parceler.Parcels;

import timber.log.Timber;

/**
 *
 *          Creates a new registry or edits an existing one
 *
 */
public class CreateRegistryActivity extends PivotActivity implements CreateRegistryFragment.StepListener {
    private CreateRegistryFragment fragment;
    /**
     * Registry being edited; null means create mode. It is carried across recreation through
     * onSaveInstanceState.
     */
    private Registry registry;
    private RegistryManager registryManager;
    private Toolbar toolbar;

    /**
     * Builds the registry deep-link intent. The registry extra is added only when the registry is
     * non-null, so passing null opens the screen in create mode.
     */
    public static Intent createIntent(Context context, Registry registry) {
        Intent intent = DeepLinks.registryLink(context);
        if (registry != null) {
            intent.putExtra("registry", Parcels.wrap(registry));
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_registry);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The toolbar back arrow takes the same step-aware path as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        registryManager = PivotApplication.get().getRegistryManager();
        // Fragment looked up by its id; restoreRegistry and every step callback below depend on it
        // being found.
        fragment = (CreateRegistryFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentCreateRegistry);

        if (savedInstanceState != null) {
            registry = Parcels.unwrap(savedInstanceState.getParcelable("registry"));
        }

        // Read after the saved state, so when both are present the intent's registry replaces the
        // saved one.
        if (getIntent().hasExtra("registry")) {
            registry = Parcels.unwrap(getIntent().getParcelableExtra("registry"));
            // Passing a registry through the intent puts the fragment in edit mode.
            fragment.setEditMode(true);
        }

        // Fills the fragment from whichever registry was found. In create mode with no saved
        // state, nothing is restored.
        if (registry != null) {
            fragment.restoreRegistry(registry);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("registry", Parcels.wrap(registry));
        super.onSaveInstanceState(outState);
    }

    /**
     * Which branch runs depends only on whether registry is null: null creates, non-null updates.
     */
    public void saveRegistry() {
        try {
            if (registry == null) {
                // A fresh registry is handed to submitRegistry, and that same object is sent to
                // saveRegistry; submitRegistry's return value is not used in this branch.
                final Registry newRegistry = new Registry();

                fragment.submitRegistry(newRegistry);
                registryManager.saveRegistry(newRegistry, new ApiCallback<Registry>() {
                    @Override
                    public void onCallback(Registry registry) {
                        onSaved(registry);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(CreateRegistryActivity.this, R.string.error_create_registry, Toast.LENGTH_LONG).show();
                        Timber.e(e.toString());
                    }

                    public void onSaved(Registry registry) {
                        // Listeners on the shared event bus learn of the new registry before this
                        // screen closes.
                        EventBusProvider.getEventBus().post(new RegistryChangedEvent(registry));

                        Intent resultIntent = new Intent();
                        // The result carries the registry returned in the callback.
                        resultIntent.putExtra("KEY_REGISTRY", Parcels.wrap(registry));
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });
            } else {
                // The edit path stores whatever submitRegistry returns in the field, so the update
                // call and any later saved state use it.
                registry = fragment.submitRegistry(registry);

               registryManager.updateRegistry(registry, new ApiCallback<Registry>() {
                   @Override
                   public void onCallback(Registry registry) {
                       onEdited(registry);
                   }

                   @Override
                   public void onFailure(Exception e) {
                       Toast.makeText(CreateRegistryActivity.this, R.string.error_edit_registry, Toast.LENGTH_LONG).show();
                       e.printStackTrace();
                   }

                   // Posts no RegistryChangedEvent. The result extra is built from the activity's
                   // registry field.
                   public void onEdited(Registry result) {
                       Intent resultIntent = new Intent();
                       resultIntent.putExtra("KEY_REGISTRY", Parcels.wrap(registry));
                       setResult(RESULT_OK, resultIntent);
                       finish();
                   }
               });
            }
        } catch (CreateRegistryFragment.RegistryVerificationException e) {
            // Raised from the try block, for example by submitRegistry. Because the save and
            // update calls come after it there, no request is sent and the screen stays open
            // showing the message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The toolbar home item reuses onBackPressed, so it also walks back through the steps.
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
    public void onBackPressed() {
        // True from goBack means the fragment consumed the press. Only false cancels the result
        // and closes the activity.
        if (!fragment.goBack()) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onNext() {
        // StepListener callbacks come from the fragment and are sent straight back to its paging
        // methods.
        fragment.nextPage();
    }

    @Override
    public void onPrevious() {
        fragment.previousPage();
    }

    @Override
    public void onFinish() {
        // Finishing the last step saves or updates the registry.
        saveRegistry();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}

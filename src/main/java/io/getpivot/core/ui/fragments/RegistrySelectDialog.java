/*
 * Lets the user pick a registry and reports the choice to a listener, which is the parent fragment
 * if there is one, otherwise the activity. On resume it either shows a list restored from saved
 * state or asks the registry manager for registries, with this dialog as the callback. A single
 * result is chosen straight away, several are listed, and none shows an empty view whose tap opens
 * registry creation with request code 101. A created registry then counts as a choice. Listeners
 * get the arguments Bundle back through onRegistryChosen, or through onSelectionDismissed when the
 * dialog closes without a choice. Fetch failures dismiss the dialog with a toast.
 */
package io.getpivot.core.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.easycallback.HttpException;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.adapters.RegistryAdapter;

import org.parceler.Parcels;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class RegistrySelectDialog extends AppCompatDialogFragment implements ApiCallback,
        RegistryAdapter.RegistryClickListener {

    /**
     * Both callbacks receive the Bundle that was passed to newInstance, so the caller can tell
     * which request a result belongs to.
     */
    public interface RegistrySelectListener {
        void onRegistryChosen(Registry registry, Bundle data);
        void onSelectionDismissed(Bundle data);
    }

    private RecyclerView recyclerView;
    private RegistryAdapter registryAdapter;
    private TextView emptyView;
    private View loadingView;
    private CardView cardView;
    private View backgroundView;
    /**
     * Set before the dialog is dismissed so that onDismiss does not also report a dismissal
     * without a choice.
     */
    private boolean selected = false;
    /**
     * Restored from saved state in onCreate. When it is non-null, onResume shows it instead of
     * fetching.
     */
    private ArrayList<Registry> registries;
    private RegistrySelectListener listener;

    /**
     * data becomes the fragment's arguments and is handed back, as the same Bundle, to whichever
     * listener callback fires.
     */
    public static RegistrySelectDialog newInstance(Bundle data) {
        RegistrySelectDialog fragment = new RegistrySelectDialog();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame and, in onCreateDialog, a transparent window, only the inflated layout's
        // background view and card are visible.
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
        if (null != savedInstanceState) {
            registries = Parcels.unwrap(savedInstanceState.getParcelable("registries"));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("registries", Parcels.wrap(registries));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_dialog_select_registry, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial state: loading shown, empty text hidden, card invisible and background
        // transparent. Results or a failure change this later.
        registryAdapter = new RegistryAdapter();
        registryAdapter.setListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewSelectRegistryDialog);
        recyclerView.setAdapter(registryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = (TextView) view.findViewById(R.id.textViewSelectRegistryEmpty);
        emptyView.setOnClickListener(emptyClickListener);
        emptyView.setVisibility(View.GONE);

        cardView = (CardView) view.findViewById(R.id.cardViewSelectRegistry);
        cardView.setVisibility(View.INVISIBLE);

        backgroundView = view.findViewById(R.id.frameLayoutSelectRegistryBackground);
        backgroundView.setAlpha(0f);
        // The dim background only appears if loading takes over 2000 ms. showRegistries animates
        // it to full opacity again once results arrive.
        backgroundView.animate().alpha(1f).setDuration(200).setStartDelay(2000).start();

        loadingView = view.findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This dialog is the ApiCallback, so the fetch ends in onCallback or onFailure. The card
        // is hidden while the spinner shows.
        if (registries == null) {
            PivotApplication.get().getRegistryManager().fetchRegistries(this);
            loadingView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        } else {
            showRegistries(registries);
        }
    }

    /**
     * Request code 101 here must match the check in onActivityResult.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PivotApplication.get().getHub().openCreateRegistry(RegistrySelectDialog.this.getActivity(), 101);
        }
    };

    /**
     * Assumes the registry manager delivers a List<Registry>; any other type fails the cast.
     */
    @Override
    public void onCallback(Object returnValue) {
        //noinspection unchecked
        showRegistries((List<Registry>) returnValue);
    }

    /**
     * A single registry is chosen at once, after the activity and view checks. Several are listed
     * to choose from. An empty list shows the empty view, and tapping it opens registry creation.
     */
    public void showRegistries(List<Registry> registries) {
        if (getActivity() == null || getView() == null) return; //We left before we could show anything
        if (registries.size() == 1) {
            onRegistryClick(registries.get(0));
        } else {
            // From here on both the populated and the empty case end with the spinner hidden and
            // the card shown. For example, an empty list clears the adapter and reveals the empty
            // text inside the card.
            backgroundView.animate().alpha(1f).setDuration(200).start();
            if (registries.size() > 0) {
                registryAdapter.setRegistries(registries);
            } else {
                registryAdapter.clear();
                emptyView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // An HTTP 401 dismisses with a login message, and any other failure dismisses with a
        // general error. dismissAllowingStateLoss keeps a late callback from throwing after state
        // is saved, and a failure that arrives after the user has left shows nothing.
        if (getActivity() == null) return;
        if (exception instanceof HttpException) {
            // Only the 401 status is told apart; every other HTTP code falls to the general error.
            if (((HttpException) exception).response().code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                dismissAllowingStateLoss();
                Toast.makeText(getActivity(), R.string.error_login_to_create_registry, Toast.LENGTH_SHORT).show();
            } else {
                dismissAllowingStateLoss();
                Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_SHORT).show();
            }
        } else {
            dismissAllowingStateLoss();
            Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only request 101 with RESULT_OK and a "KEY_REGISTRY" extra counts as a created registry,
     * which is then chosen as if tapped. Every other combination shows the not-created toast,
     * including results for other request codes and a cancelled creation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("KEY_REGISTRY")) {
            Registry registry = Parcels.unwrap(data.getParcelableExtra("KEY_REGISTRY"));
            onRegistryClick(registry);
        } else {
            Toast.makeText(getActivity(), R.string.registry_not_created, Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRegistryClick(Registry registry) {
        // The flag is set first because dismissing leads to onDismiss, which checks it. listener
        // is non-null here because onAttach throws otherwise. The list can arrive after state is
        // saved, so the dismissal allows state loss.
        selected = true;
        listener.onRegistryChosen(registry, getArguments());
        dismissAllowingStateLoss();
    }

    /**
     * When a parent fragment exists, only it is checked. Example: inside a parent that lacks the
     * interface, this throws even if the activity implements it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof RegistrySelectListener) {
                listener = (RegistrySelectListener) getParentFragment();
                return;
            }
        } else if (activity instanceof RegistrySelectListener) {
            listener = (RegistrySelectListener) activity;
            return;
        }
        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent " +
                "that implements " + RegistrySelectListener.class.getSimpleName());
    }

    /**
     * Runs on every dismissal, including the one from onRegistryClick, so the selected flag is
     * what keeps a choice from also being reported as a dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!selected) listener.onSelectionDismissed(getArguments());
    }
}

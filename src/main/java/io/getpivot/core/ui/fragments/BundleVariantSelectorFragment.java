/*
 * Walks the user through one variant picker per product, one page at a time, and hands the chosen
 * product and variant pairs to a listener. Input arrives either as ready-made pairs or as a
 * bundle. A bundle that is not complete is first loaded through the API manager, then turned into
 * pairs with no variant. Each pager page is a VariantSelectorDialog that reports its selection
 * into selectedPairs and, when closed, moves the pager to the next page; closing the last page
 * delivers the collected pairs and dismisses. Each dismissal path in this class reports
 * onSelectorDismissed at most once per dialog, and the overridden dismiss first animates the
 * current page out when there are pages.
 */
package io.getpivot.core.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.parceler.Parcels;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.adapters.TaggedPagerAdapter;
import io.getpivot.core.ui.dialog.VariantSelectorDialog;
import io.getpivot.core.ui.view.StaticViewPager;
import io.getpivot.core.util.animation.AnimationEndQueue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog fragment that asks the user to select a variant for each of several products. This
 * fragment uses a {@link StaticViewPager} to display either a collection of
 * {@link Product}/{@link io.getpivot.core.model.base.Product.Variant} pairs or the products of a
 * single {@link Bundle}.
 */
public class BundleVariantSelectorFragment extends DialogFragment implements DialogInterface.OnDismissListener,
        ApiCallback<Bundle>, VariantSelectorDialog.Listener {

    /**
     * Argument keys. Each factory sets only one of the products or bundle keys, along with the
     * action.
     */
    private static final String ARG_PRODUCTS = "products";
    private static final String ARG_BUNDLE = "bundle";
    private static final String ARG_ACTION = "action";

    private Listener listener;
    private VariantPagerAdapter adapter;
    private StaticViewPager pager;

    private String action;

    private ArrayList<Product.ProductVariantPair> selectedPairs = new ArrayList<>();

    private boolean dismissReported;

    /**
     * Builds a selector for pairs that are already known. The list is stored Parcels-wrapped under
     * the products key, which onViewCreated checks before the bundle key.
     */
    public static BundleVariantSelectorFragment newInstance(String action, ArrayList<Product.ProductVariantPair> pairs) {
        BundleVariantSelectorFragment frag = new BundleVariantSelectorFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable(ARG_PRODUCTS, Parcels.wrap(pairs));
        args.putString(ARG_ACTION, action);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds a selector from a bundle. onViewCreated expands the bundle's products into pairs,
     * loading the bundle first if it is not complete.
     */
    public static BundleVariantSelectorFragment newBundleInstance(String action, Bundle bundle) {
        BundleVariantSelectorFragment frag = new BundleVariantSelectorFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable(ARG_BUNDLE, Parcels.wrap(bundle));
        args.putString(ARG_ACTION, action);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no dialog frame, so the themed layout with its pager fills the window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);

        action = getArguments().getString(ARG_ACTION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_bundle_variant_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = (StaticViewPager) view.findViewById(R.id.staticViewPagerBundleVariantSelector);

        ArrayList<Product.ProductVariantPair> pairs = Parcels.unwrap
                (getArguments().getParcelable(ARG_PRODUCTS));
        if (pairs != null) {
            setupPager(pairs);
        } else {
            // Reached only when no pairs were passed. If neither argument is present, no adapter
            // is set and the pager stays empty.
            Bundle bundle = Parcels.unwrap(getArguments().getParcelable(ARG_BUNDLE));
            if (bundle != null) {
                // A complete bundle goes straight through onCallback, the same path an API load
                // reports to. Otherwise loadModel answers later on this fragment's onCallback or
                // onFailure.
                if (bundle.isComplete()) {
                    onCallback(bundle);
                } else {
                    PivotApplication.get().getApiManager().loadModel(bundle, this);
                }
            }
        }

    }

    private void setupPager(ArrayList<Product.ProductVariantPair> pairs) {
        // The skip label is passed to every page, and each page fragment is created by
        // VariantPagerAdapter.getItem.
        adapter = new VariantPagerAdapter(getChildFragmentManager(), action,
                getString(R.string.variant_selector_skip), pairs);
        pager.setAdapter(adapter);
    }

    private void addProductsFromBundle(Bundle bundle) {
        ArrayList<Product.ProductVariantPair> pairs = new ArrayList<>();
        for (int i = 0; i < bundle.getProducts().size(); i++) {
            Product product = bundle.getProducts().get(i);
            // A null variant makes the adapter preselect options from the product's master
            // variant.
            pairs.add(new Product.ProductVariantPair(product, null));
        }

        setupPager(pairs);
    }

    @Override
    public void onVariantSelected(String action, Product product, Product.Variant selectedVariant) {
        // Only records the choice; moving to the next page waits for onVariantDialogClosed. Pairs
        // keep the order in which selections were reported.
        selectedPairs.add(new Product.ProductVariantPair(product, selectedVariant));
    }

    @Override
    public void onVariantDialogClosed(VariantSelectorDialog dialog) {
        advancePage();
    }

    /**
     * Example with 3 pages: page 0 or 1 moves forward with animation. On page 2, the collected
     * pairs are delivered if at least one was selected, and the fragment dismisses.
     */
    private void advancePage() {
        int curPage = pager.getCurrentItem();
        if (curPage < adapter.getCount() - 1) {
            pager.setCurrentItem(curPage + 1, true);
        } else {
            if (selectedPairs.size() > 0) {
                listener.onVariantsSelected(action, selectedPairs);
            }
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cleared for each new dialog so that its dismissal is reported again.
        dismissReported = false;
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        reportDismissed();
        super.onDismiss(dialog);
    }

    /**
     * Both dismissAllowingStateLoss and onDismiss reach this method. The flag keeps the listener
     * from hearing onSelectorDismissed twice for one dialog.
     */
    private void reportDismissed() {
        if (!dismissReported) {
            dismissReported = true;
            listener.onSelectorDismissed();
        }
    }

    @Override
    public void dismiss() {
        // Routes a plain dismiss through the animated path below.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // When pages exist, the current page fragment, which the adapter created as a
        // VariantSelectorDialog, animates out first. The real dismissal runs only after the queue
        // reports that the animation ended.
        if (adapter != null && adapter.getCount() > 0) {
            AnimationEndQueue queue = new AnimationEndQueue();
            ((VariantSelectorDialog) adapter.getFragment(pager.getCurrentItem())).animateOut(queue);
            queue.runAfterEnd(new Runnable() {
                @Override
                public void run() {
                    reportDismissed();
                    BundleVariantSelectorFragment.super.dismissAllowingStateLoss();
                }
            });
        } else {
            reportDismissed();
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment, when present, must be the listener; the activity is used only for a
        // top-level selector. In either case, a host that is not a listener fails at once with
        // IllegalStateException.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof Listener) {
                listener = (Listener) getParentFragment();
            } else {
                throw new IllegalStateException(getClass().getSimpleName() +
                        " must be attached to a parent that implements " +
                        Listener.class.getSimpleName());
            }
        } else if (activity instanceof Listener) {
            listener = (Listener) activity;
        } else {
            throw new IllegalStateException(getClass().getSimpleName() +
                    " must be attached to a parent that implements " +
                    Listener.class.getSimpleName());
        }
    }

    @Override
    public void onCallback(Bundle newBundle) {
        // The bundle may arrive after the view or activity is gone. In that case the result is
        // dropped and no pager is built.
        if (getView() != null && getActivity() != null) {
            addProductsFromBundle(newBundle);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A failed bundle load shows a short toast and closes the selector. A failure that arrives
        // after the fragment is detached shows nothing.
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }

    /**
     * Inner adapter for the above pager.
     */
    public static class VariantPagerAdapter extends TaggedPagerAdapter {

        /**
         * The pairs list is held as given and read on each getItem and getCount call.
         */
        private ArrayList<Product.ProductVariantPair> pairs;
        private String action;
        private String skipLabel;

        public VariantPagerAdapter(FragmentManager manager, String action, String skipLabel, ArrayList<Product
                .ProductVariantPair> pairs) {
            super(manager);
            this.pairs = pairs;
            this.action = action;
            this.skipLabel = skipLabel;
        }

        @Override
        public Fragment getItem(int position) {
            // Preselects options from the pair's variant, or from the master variant when the pair
            // has none. When neither exists, the page starts with an empty option map.
            Product.ProductVariantPair pair = pairs.get(position);
            Product.Variant variant = pair.getProductVariant();
            if (pair.getProductVariant() == null) {
                variant = pair.getProduct().getMasterVariant();
            }

            HashMap<Product.Option, Product.Option.Value> options = new HashMap<>();
            if (variant != null) {
                options = pair.getProduct().getOptionsFromVariant(variant);
            }
            return VariantSelectorDialog.newInstance(action, skipLabel, pair.getProduct(),
                    options);
        }

        @Override
        public int getCount() {
            return pairs.size();
        }
    }

    /**
     * Implemented by the parent fragment or the activity. onVariantsSelected fires only when the
     * last page closes with at least one selection.
     */
    public interface Listener {
        void onSelectorDismissed();

        void onVariantsSelected(String action, ArrayList<Product.ProductVariantPair> productVariantPairs);
    }
}

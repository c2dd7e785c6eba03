/*
 * A dialog-style fragment that loads a Product, lets the user pick a value for each option, and
 * reports the action label, the product and the matching variant to a Listener. The Listener is
 * the parent fragment or the activity. The user's picks live in selectedVariants. That map is
 * seeded from the arguments, carried across recreation in the saved state, and reapplied to a
 * fresh Product.OptionSelector each time showModel binds a product. VariantSelectorView reports
 * each tap to onValueSelected, which updates the selector and rebinds the available values, image
 * and price. The content slides in on first creation and slides out before dismiss completes.
 */
package io.getpivot.core.ui.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.parceler.Parcels;

import io.getpivot.core.R;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.fragments.ModelScreenFragment;
import io.getpivot.core.ui.view.LoadingFrame;
import io.getpivot.core.ui.view.PicassoView;
import io.getpivot.core.ui.view.VariantSelectorView;
import io.getpivot.core.util.animation.AnimationEndQueue;

import java.util.HashMap;

public class VariantSelectorDialog extends ModelScreenFragment<Product>
    implements VariantSelectorView.OnVariantSelectedListener
{
    /**
     * Read from the "name" argument; used as the add button's text and passed back unchanged as
     * the action in onVariantSelected.
     */
    private String actionLabel;
    /**
     * Maps each option to the value the user picked. It starts empty, is replaced by the argument
     * or saved-state map in onCreate, grows in onValueSelected, and is reapplied to every newly
     * built variantSelection.
     */
    private HashMap<Product.Option, Product.Option.Value> selectedVariants = new HashMap<Product.Option, Product.Option.Value>();

    private VariantSelectorView variantSelector;
    private TextView nameView;
    private TextView priceView;
    private PicassoView variantImage;
    private LoadingFrame loadingFrame;
    private TextView errorView;
    private Button addButton;
    private Button cancelButton;
    private View scrollView;
    private String negativeButtonText;
    /**
     * Null until showModel runs; it answers which values each option can still take and which
     * variant matches the current picks.
     */
    private Product.OptionSelector variantSelection;
    /**
     * Set in onAttach; attaching fails with IllegalStateException when no suitable Listener is
     * found.
     */
    private Listener variantListener;

    public interface Listener {
        void onVariantSelected(String action, Product product, Product.Variant variant);
        void onVariantDialogClosed(VariantSelectorDialog dialog);
    }

    private View.OnClickListener errorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retries only when no request is in flight, so repeated taps on the error text do not
            // start duplicate loads.
            if (!isRequestStarted()) {
                startLoading();
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps before the product has loaded do nothing. Once it has loaded, showModel
            // has already built variantSelection.
            if (hasModel()) {
                // A product without variants is reported with a null variant. Otherwise the picks
                // must match a variant, or a toast is shown and the dialog stays open.
                if (getModel().hasNoVariants()) {
                    // The selection is always reported before the close callback, in both success
                    // paths.
                    variantListener.onVariantSelected(actionLabel, getModel(), null);
                    variantListener.onVariantDialogClosed(VariantSelectorDialog.this);
                } else {
                    if (variantSelection.hasMatchingVariant()) {
                        variantListener.onVariantSelected(actionLabel, getModel(), variantSelection.getMatchingVariant());
                        variantListener.onVariantDialogClosed(VariantSelectorDialog.this);
                    } else {
                        Toast.makeText(getActivity(), R.string.product_detail_not_selectable, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            variantListener.onVariantDialogClosed(VariantSelectorDialog.this);
        }
    };

    /**
     * The keys written here ("name", "variants", "negativeButton") are the ones onCreate reads
     * back; the product goes in through createArgs.
     */
    public static VariantSelectorDialog newInstance(String actionLabel, String negativeButton, Product product,
                                                    HashMap<Product.Option, Product.Option.Value> variants)
    {
        Bundle args = createArgs(product);
        args.putString("name", actionLabel);
        args.putParcelable("variants", Parcels.wrap(variants));
        args.putString("negativeButton", negativeButton);
        VariantSelectorDialog fragment = new VariantSelectorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
        // Saved state wins over the arguments, so picks made before a rotation are not reset to
        // the initial ones.
        if (savedInstanceState != null && savedInstanceState.containsKey("variants")) {
            selectedVariants = Parcels.unwrap(savedInstanceState.getParcelable("variants"));
        }
        else {
            HashMap<Product.Option, Product.Option.Value> initialVariants
                = Parcels.unwrap(getArguments().getParcelable("variants"));
            // If the argument map unwraps to null, the empty map from the field initializer is
            // kept, so put and selectValues always have a map to work on.
            if (initialVariants != null) {
                selectedVariants = initialVariants;
            }
        }
        // With no "negativeButton" argument, the default passed in is the still-null field, so the
        // cancel button gets null text.
        negativeButtonText = getArguments().getString("negativeButton", negativeButtonText);
        actionLabel = getArguments().getString("name");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the picks are saved; the selector itself is rebuilt from the product in showModel.
        outState.putParcelable("variants", Parcels.wrap(selectedVariants));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_variant_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scrollViewVariantSelector);
        nameView = (TextView) view.findViewById(R.id.textViewSelectVariantName);
        priceView = (TextView) view.findViewById(R.id.textViewSelectVariantPrice);
        variantImage = (PicassoView) view.findViewById(R.id.variantImage);
        errorView = (TextView) view.findViewById(R.id.error);
        errorView.setOnClickListener(errorClickListener);
        loadingFrame = (LoadingFrame) view.findViewById(R.id.loadingFrameVariantSelector);
        cancelButton = (Button) view.findViewById(R.id.buttonCancel);
        cancelButton.setText(negativeButtonText);
        cancelButton.setOnClickListener(cancelClickListener);
        variantSelector = (VariantSelectorView) view.findViewById(R.id.variantSelector);
        variantSelector.setListener(this);
        addButton = (Button) view.findViewById(R.id.buttonAddProduct);
        addButton.setText(actionLabel);
        addButton.setOnClickListener(addClickListener);

        // The slide-in runs only on first creation, not when the view is rebuilt from saved state.
        if (savedInstanceState == null) {
            //slide product view in
            scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The view starts shifted down by a quarter of its height (an 800 px view
                    // starts 200 px down; integer division drops any remainder) and overshoots
                    // back to 0 over 250 ms.
                    scrollView.setTranslationY(scrollView.getHeight() / 4);
                    scrollView.animate().translationY(0)
                        .setDuration(250)
                        .setInterpolator(new OvershootInterpolator())
                        .start();

                    // Removing the listener makes the animation run once, on the first layout
                    // pass. Returning true lets that frame draw.
                    scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    @Override
    public void showModel(Product product) {
        // Rebuilt from the fresh product, then the stored choices are applied to it. bindSelection
        // below needs variantSelection to exist.
        variantSelection = new Product.OptionSelector(product);
        variantSelection.selectValues(selectedVariants);
        variantSelector.setProduct(getModel());
        bindNameAndPrice();
        bindSelection();
    }

    @Override
    public String resolveUrl(String id) {
        throw new IllegalStateException("Not supported");
    }

    @Override
    public Class<Product> getModelClass() {
        return Product.class;
    }

    @Override
    public void showPartialModel(Product product) {
        // A partial product only supplies its first image; name, price and options wait for
        // showModel.
        if ((product.getImages() != null) && (product.getImages().size() > 0)) {
            variantImage.loadWithPrimaryColor(product.getImages().get(0));
        }
    }

    @Override
    public void showCachedModel(Product product) {
        // A cached product gets the same full binding as a fresh one, including reapplying the
        // stored picks.
        showModel(product);
    }

    @Override
    public void showApiError(ApiError error) {
        // Server errors and other API errors get different messages, but both switch the frame to
        // its error state, where the error text can be tapped to retry.
        errorView.setText(error.isServerError() ? R.string.error_server : R.string.error_connectivity);
        loadingFrame.setLoadingState(LoadingFrame.State.ERROR);
    }

    @Override
    public void showError(Exception e) {
        errorView.setText(getString(R.string.error_general));
        loadingFrame.setLoadingState(LoadingFrame.State.ERROR);
    }

    @Override
    public void setLoading(boolean loading) {
        if (!loading) {
            loadingFrame.setLoadingState(LoadingFrame.State.LOADING);
        }
    }

    @Override
    public void setContentVisible(boolean loading) {
        if (!loading) {
            loadingFrame.setLoadingState(LoadingFrame.State.CONTENT);
        }
    }

    private void bindNameAndPrice() {
        // Skips binding when the view is gone or no model is loaded; a null name leaves whatever
        // text the name view already had.
        if (getView() != null) {
            if (hasModel()) {
                if (getModel().getName() != null) {
                    nameView.setText(getModel().getName());
                }

                if (getModel().getPrice() != null) {
                    priceView.setText(getModel().getPrice().toString());
                } else {
                    priceView.setText(R.string.variant_unknown_price);
                }
            }
        }
    }

    private void bindSelection() {
        // The selected values are pushed first, then each option's still-available values, so the
        // view can mark choices that would lead to no variant.
        variantSelector.setOptions(variantSelection.getSelectedValues());
        for (Product.Option option: getModel().getOptions()) {
            variantSelector.setAvailableValues(option, variantSelection.getAvailableValues(option));
        }

        Product.Variant match = variantSelection.getSelectedVariant();
        // The image changes only when the matched variant has images; otherwise the previous
        // image, such as the product's first, stays.
        if ((match != null) && (match.getImages() != null) && (match.getImages().size() > 0)) {
            variantImage.loadWithPrimaryColor(match.getImages().get(0));
        }

        // Price precedence is matched variant price, then product price, then the unknown-price
        // text.
        if (match != null && match.getPrice()!= null) {
            priceView.setText(match.getPrice().toString());
        } else if (getModel().getPrice() != null) {
            priceView.setText(getModel().getPrice().toString());
        } else {
            priceView.setText(R.string.variant_unknown_price);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A parent fragment takes precedence. If one exists but is not a Listener, the activity is
        // not checked and attaching throws.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof Listener) {
                variantListener = (Listener) getParentFragment();
                return;
            }
        }
        else if (activity instanceof Listener) {
            variantListener = (Listener) activity;
            return;
        }

        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
    }

    public void animateOut(Animator.AnimatorListener listener) {
        if (getView() != null) {
            // This reverses the entrance: the view moves down a quarter of its height and fades to
            // transparent over 250 ms, accelerating. Without a view, nothing is started.
            scrollView.animate().translationY(scrollView.getHeight() / 4).alpha(0)
                .setDuration(250).setInterpolator(new AccelerateInterpolator()).setListener(listener).start();
        }
    }

    @Override
    public void dismiss() {

        // The queue is the animator's listener, so the real dismiss is deferred until the
        // slide-out animation ends.
        AnimationEndQueue callbackQueue = new AnimationEndQueue();
        animateOut(callbackQueue);
        callbackQueue.runAfterEnd(new Runnable() {
            @Override
            public void run() {
                VariantSelectorDialog.super.dismiss();
            }
        });
    }

    @Override
    public void onValueSelected(Product.Option option, Product.Option.Value value) {
        // A pick is stored and the view rebound only when the selector accepts it; a rejected
        // value changes neither selectedVariants nor the display.
        if (variantSelection.selectValue(option, value)) {
            selectedVariants.put(option, value);
            bindSelection();
        }
    }
}

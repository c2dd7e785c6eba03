/*
 * Shows one product: photo gallery, name, subtitle, detail text, price, swatch option pickers,
 * related bundles and labelled detail sections, with add and registry buttons. The product arrives
 * through onModelPending and onModelLoaded, and both go through loadProduct. loadProduct builds
 * the OptionSelector held in selection and picks a starting variant or starting swatch values.
 * refreshFromSelection then updates images, price and swatch views from that selection, and each
 * later swatch tap returns through onSelectionChanged and repeats the refresh. Scroll and
 * activity-transition callbacks move and blur the gallery and slide the detail area, while image
 * and related-looks taps are passed to the Listener host.
 */
package io.getpivot.core.ui.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverio.activitytransitionscompat.ActivityTransitions;
import com.pelverio.activitytransitionscompat.TransitionManager;
import com.pelverio.activitytransitionscompat.TransitionType;

import org.parceler.Parcels;

import timber.log.Timber;

import io.getpivot.core.R;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.ProductEvent;
import io.getpivot.core.model.base.DetailSection;
import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.adapters.TwoLineAdapter;
import io.getpivot.core.ui.view.LoadingFrame;
import io.getpivot.core.ui.view.ObservableScrollView;
import io.getpivot.core.ui.view.ProductOptionView;
import io.getpivot.core.ui.view.ProductPhotoGallery;
import io.getpivot.core.ui.view.RelatedLooksView;
import io.getpivot.core.ui.view.TransitionScrollView;
import io.getpivot.core.util.ThemeAttrs;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This fragment, given a {@link io.getpivot.core.model.base.Product} model, asks the user to
 * select their variant and adds the product to their cart. Has a listener that will be attached
 * to the parent fragment or the container activity.
 */
public class ProductDetailFragment extends ModelFragment<Product> implements
        TransitionManager.TransitionListener, ProductPhotoGallery.OnImageClickListener,
        ObservableScrollView.OnScrollChangedListener, ProductOptionView.SwatchSelectionListener {

    /**
     * These keys hold a Parcels-wrapped variant or a variant id. loadProduct tries the wrapped
     * variant first, then the id.
     */
    private static final String ARG_VARIANT = "variant";
    private static final String ARG_VARIANT_ID = "variant_id";

    private Button addButton;
    private Button registryButton;
    private LinearLayout swatchHolder;
    private TextView detailView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView priceView;
    private TextView originalPriceView;
    private LoadingFrame loadingFrame;
    private TextView errorView;
    private RelatedLooksView relatedLooksView;
    private ViewGroup detailSectionsHolder;

    private ProductPhotoGallery photoGallery;
    private TransitionScrollView scrollView;
    private LinearLayout detailHolder;

    private TransitionManager transitionHelper;

    /**
     * True only when the fragment was not restored from saved state; it gates the slide-up entry
     * animation.
     */
    private boolean firstCreate = false;

    private Listener listener;

    /**
     * Current option choices for the loaded product. A new selector is created in loadProduct, so
     * this field is null until a product arrives.
     */
    private Product.OptionSelector selection;

    /**
     * Returns a new instance of this fragment. Used when a product and an optional variant have
     * already been loaded.
     *
     * @return the newly created fragment
     */
    public static ProductDetailFragment newInstance(Product product, Product.Variant variant) {
        ProductDetailFragment frag = new ProductDetailFragment();
        Bundle args = makeArgs(product);
        // A null variant is stored as is, and loadProduct then treats it as no variant.
        args.putParcelable(ARG_VARIANT, Parcels.wrap(variant));
        frag.setArguments(args);
        return frag;
    }

    /**
     * Returns a new instance of this fragment. Used when a product needs to be loaded via
     * Network call.
     *
     * @param id        the product id
     * @param variantId the optional variant id
     * @return the newly created fragment
     */
    public static ProductDetailFragment newInstance(String id, String variantId) {
        ProductDetailFragment frag = new ProductDetailFragment();
        Bundle args = makeArgs(id);
        args.putString(ARG_VARIANT_ID, variantId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Returns a new instance of this fragment. Used when a product has already been
     * loaded.
     *
     * @param product the product from which to create a new instance of this fragment
     * @return the newly created fragment
     */
    public static ProductDetailFragment newInstance(Product product) {
        // Same as passing a null variant.
        return newInstance(product, null);
    }

    @Override
    public String onModelIdPassed(String id) {
        // Example: id "42" gives getBaseUrl() followed by /mobile/api/products/42.
        return getBaseUrl() + "/mobile/api/products/" + id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null saved state means the fragment is new rather than restored, so only then does the
        // detail area animate in.
        firstCreate = savedInstanceState == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_product_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = ((TransitionScrollView) view
                .findViewById(R.id.productDetailScrollView));
        detailHolder = (LinearLayout) view.findViewById(R.id.productDetailHolder);
        photoGallery = (ProductPhotoGallery) view
                .findViewById(R.id.productDetailProductPhotoGallery);
        titleView = (TextView) view.findViewById(R.id.title);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);
        priceView = (TextView) view.findViewById(R.id.price);
        originalPriceView = (TextView) view.findViewById(R.id.original_price);
        // Adds the strike-through flag while keeping the existing paint flags, so the original
        // price shows crossed out.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);
        swatchHolder = (LinearLayout) view
                .findViewById(R.id.linearLayoutProductDetailSwatchHolder);
        detailView = (TextView) view
                .findViewById(R.id.detail);
        addButton = (Button) view.findViewById(R.id.add);
        registryButton = (Button) view.findViewById(R.id.registry);
        loadingFrame = (LoadingFrame) view.findViewById(R.id.loadingFrameProductDetail);
        errorView = (TextView) view.findViewById(R.id.error);
        errorView.setOnClickListener(errorClickListener);
        relatedLooksView = (RelatedLooksView) view.findViewById(R.id.layoutRelatedLooks);
        detailSectionsHolder = (ViewGroup) view.findViewById(R.id.detailSections);

        scrollView.setOnScrollChangedListener(this);
        photoGallery.setOnImageClickListener(this);
        relatedLooksView.setOnClickListener(relatedLooksClickListener);

        // The registry button is shown only when the show_secondary_action resource is true; its
        // click listener is set in both cases.
        if (getResources().getBoolean(R.bool.show_secondary_action)) {
            registryButton.setVisibility(View.VISIBLE);
        } else {
            registryButton.setVisibility(View.GONE);
        }
        addButton.setOnClickListener(addClickListener);
        registryButton.setOnClickListener(registryClickListener);

        // A helper set before the view existed is applied here; setTransitionHelper handles the
        // opposite order.
        if (transitionHelper != null) {
            scrollView.setTransitionHelper(transitionHelper);
        }

        if (firstCreate) {
            // Runs once, at the first pre-draw, when the holder's height is known. The holder
            // starts one full height down and slides to rest over 200 ms, then the listener
            // removes itself.
            detailHolder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                    .OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    detailHolder.setTranslationY(detailHolder.getHeight());
                    detailHolder.animate().translationY(0).setDuration(200).start();
                    detailHolder.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    @Override
    public void onModelPending(Product model) {
        // Pending and loaded models are rendered the same way.
        loadProduct(model);
    }

    @Override
    public void onModelLoaded(Product model) {
        loadProduct(model);
    }

    /**
     * Loads a newly-retrieved product, initializing the option selections and variant list.
     *
     * @param product the product that was just loaded
     */
    public void loadProduct(Product product) {
        // A ProductEvent is posted on every call, including once for a pending model and again for
        // the loaded one.
        EventBusProvider.getEventBus().post(new ProductEvent(product));

        // A fresh selector on each call drops any earlier choices.
        selection = new Product.OptionSelector(product);
        loadingFrame.setLoadingState(LoadingFrame.State.CONTENT);
        Product.Variant variant = Parcels.unwrap(getArguments()
                .getParcelable(ARG_VARIANT));
        if (variant == null) {
            // The id is checked only when no wrapped variant was passed.
            variant = product.getVariantById(getArguments().getString(ARG_VARIANT_ID));
        }
        if (variant != null) {
            selection.selectVariant(variant);
        } else {
            // With no requested variant, only swatch options are preset, to the master variant's
            // values. When selectValue returns false, control falls through to the first-available
            // fallback.
            for (Map.Entry<Product.Option, Product.Option.Value> entry : product
                    .getOptionsFromVariant(product.getMasterVariant()).entrySet()) {
                if (entry.getKey().getDisplayType().equals(Product.Option.TYPE_SWATCH)) {
                    if (selection.selectValue(entry.getKey(), entry.getValue())) {
                        continue;
                    }
                    // Fall back to the first available value of this option
                    List<Product.Option.Value> availableValues =
                            new ArrayList<>(selection.getAvailableValues(entry.getKey()));
                    if (availableValues.size() > 0) {
                        selection.selectValue(entry.getKey(), availableValues.get(0));
                    }
                }
            }
        }
        // refreshFromSelection runs before updateViews. For a product without a master variant,
        // updateViews then writes the product-level price over the one refreshFromSelection set.
        refreshFromSelection();
        updateViews(product);
    }

    @Override
    public Class<Product> getModelClass() {
        return Product.class;
    }

    @Override
    public void onError(ApiError apiError) {
        loadingFrame.setLoadingState(LoadingFrame.State.ERROR);
        // A 404 means the product was not found. Other API errors show the server message when
        // isServerError is true, and the connectivity message otherwise.
        if (apiError.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            errorView.setText(R.string.error_unable_to_find_product);
        } else {
            errorView.setText(apiError.isServerError() ? R.string.error_server :
                    R.string.error_connectivity);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        loadingFrame.setLoadingState(LoadingFrame.State.ERROR);
        // Non-API failures always show the general error text.
        errorView.setText(R.string.error_general);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoadingVisible(boolean loading) {
        if (!loading) {
            loadingFrame.setLoadingState(LoadingFrame.State.LOADING);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            loadingFrame.setLoadingState(LoadingFrame.State.CONTENT);
        }
    }

    /**
     * Does nothing for a null product. Empty detail or subtitle hides its view. The price is set
     * here only when there is no master variant; otherwise refreshFromSelection sets it.
     */
    private void updateViews(Product product) {
        if (product != null) {
            titleView.setText(product.getName());

            if (TextUtils.isEmpty(product.getDetail())) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(product.getDetail());
            }

            if (TextUtils.isEmpty(product.getSubtitle())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(product.getSubtitle());
            }

            if (!product.hasMasterVariant() && product.getPrice() != null) {
                if (product.getPrice().hasOriginalPrice()) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText(product.getPrice().getOriginalFormattedPrice());
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }
                priceView.setText(product.getPrice().getCurrentFormattedPrice());
            }

            // Related looks show only for a bundle list that is non-null and non-empty.
            if (product.getBundles() != null && !product.getBundles().isEmpty()) {
                relatedLooksView.setVisibility(View.VISIBLE);
                relatedLooksView.setBundles(product.getBundles());
            } else {
                relatedLooksView.setVisibility(View.GONE);
            }

            TwoLineAdapter adapter = new TwoLineAdapter(R.layout.pivot_list_item_detail_section);
            for (DetailSection section : product.getDetailSections()) {
                adapter.addEntry(new TwoLineAdapter.TextEntry(section.getLabel(),
                        section.getContent()));
            }

            // Old rows are cleared first, so loading the product again does not duplicate the
            // detail sections.
            detailSectionsHolder.removeAllViews();
            for (int i = 0; i < product.getDetailSections().size(); i++) {
                detailSectionsHolder.addView(adapter.getView(i, null, detailSectionsHolder));
            }
        }
    }

    /**
     * Refreshes all of the views in this fragment. Should be called whenever
     * {@link Product.OptionSelector} state changes.
     */
    private void refreshFromSelection() {
        // Images and price come from the selected variant when the selection resolves to one, and
        // from the product itself otherwise.
        if (isModelReady()) {
            Product.Variant variant = selection.getSelectedVariant();
            if (getView() != null) {
                if (variant != null) {
                    photoGallery.setImages(variant.getImages());
                    priceView.setText(variant.getPrice().getCurrentFormattedPrice());
                    if (variant.getPrice().hasOriginalPrice()) {
                        originalPriceView.setVisibility(View.VISIBLE);
                        originalPriceView.setText(variant.getPrice().getOriginalFormattedPrice());
                    } else {
                        originalPriceView.setVisibility(View.GONE);
                    }
                } else {
                    photoGallery.setImages(getCurrentModel().getImages());
                    priceView.setText(getCurrentModel().getPrice().getCurrentFormattedPrice());
                    if (getCurrentModel().getPrice().hasOriginalPrice()) {
                        originalPriceView.setVisibility(View.VISIBLE);
                        originalPriceView.setText(getCurrentModel().getPrice()
                                .getOriginalFormattedPrice());
                    } else {
                        originalPriceView.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (getView() != null) {
            // Only swatch options with more than one value get a view. Before a model is ready
            // this list is empty, so every swatch view is removed.
            List<Product.Option> swatchOptions = new ArrayList<>();
            if (isModelReady()) {
                for (Product.Option option : getCurrentModel().getOptions()) {
                    if (option.getDisplayType().equals(Product.Option.TYPE_SWATCH) && option.getValues().size() > 1) {
                        swatchOptions.add(option);
                    }
                }
            }

            // Determine introspective indicies in order to add or remove a view.
            int viewsExtra = 0;
            int viewsNeeded = 0;
            // viewsExtra ends as the child count minus the option count when that is positive and
            // zero otherwise; viewsNeeded is the reverse. Example: 3 views and 1 option give 2
            // extra and 0 needed.
            for (int i = 0; i < swatchHolder.getChildCount() - swatchOptions.size(); i++) {
                viewsExtra++;
            }
            for (int i = 0; i < swatchOptions.size() - swatchHolder.getChildCount(); i++) {
                viewsNeeded++;
            }

            // Remove extra views, add new views if needed, then update all views.
            if (viewsExtra > 0) {
                for (int i = 0; i < viewsExtra; i++) {
                    // Removes from the front. This is harmless because every remaining view is
                    // rebound to an option below.
                    swatchHolder.removeViewAt(0);
                }
            }
            if (viewsNeeded > 0) {
                for (int i = 0; i < viewsNeeded; i++) {
                    // New views take the theme's window colour as background and report taps back
                    // to this fragment's onSelectionChanged.
                    ProductOptionView productOptionView = new ProductOptionView(getActivity());
                    int colorWindowColor = ThemeAttrs.getThemeColor(getContext(), R.attr.colorWindow);
                    productOptionView.setBackgroundColor(colorWindowColor);
                    productOptionView.setSwatchHolderCallback(this);
                    swatchHolder.addView(
                            productOptionView,
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                    );
                }
            }
            // The child count now equals the swatch option count, so index i pairs each view with
            // its option in model order.
            for (int i = 0; i < swatchHolder.getChildCount(); i++) {
                Product.Option option = swatchOptions.get(i);
                ProductOptionView optionView = (ProductOptionView) swatchHolder.getChildAt(i);
                optionView.setProductOption(option);
                optionView.setSelectedProductValue(selection.getSelectedValue(option));
            }

        }
    }

    /**
     * Registers this fragment for transition callbacks and applies the helper to the scroll view
     * if it is already inflated; otherwise onViewCreated applies it.
     */
    public void setTransitionHelper(TransitionManager transitionHelper) {
        this.transitionHelper = transitionHelper;
        transitionHelper.addListener(this);
        if (scrollView != null) {
            scrollView.setTransitionHelper(this.transitionHelper);
        }
    }

    /**
     * Adds the current product selection to the cart.
     */
    private OnClickListener addClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Three cases: the selected values match a variant; the product has no variants at
            // all; or no variant matches, in which case the selected values themselves are passed
            // on.
            if (isModelReady()) {
                if (selection.hasMatchingVariant()) {
                    selectProductToCart(getCurrentModel(), selection.getMatchingVariant());
                } else if (getCurrentModel().getVariants().isEmpty()) {
                    // Since we know the product does not have variants, we can make the assumption that the variant is null.
                    addProductToCart(getCurrentModel(), null);
                } else {
                    selectProductToCart(getCurrentModel(), selection.getSelectedValues());
                }
            } else {
                Timber.d("Add clicked while still loading!");
            }
        }
    };

    private OnClickListener registryClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Follows the add button's logic, except that a product without variants is not
            // handled separately.
            if (isModelReady()) {
                if (selection.hasMatchingVariant()) {
                    selectProductToRegistry(getCurrentModel(), selection.getMatchingVariant());
                } else {
                    selectProductToRegistry(getCurrentModel(), selection.getSelectedValues());
                }
            } else {
                Timber.d("Add to registry clicked while still loading!");
            }
        }
    };

    /**
     * Passes the current product to the listener.
     */
    private OnClickListener relatedLooksClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isModelReady()) {
                // Hands the whole current product to the host, not any particular bundle.
                listener.onProductSelected(getCurrentModel());
            } else {
                Timber.d("Related looks clicked while still loading!");
            }
        }
    };

    private OnClickListener errorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the error text retries the load through refresh.
            refresh();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Unlike BundleVariantSelectorFragment, this checks the activity before a parent fragment,
        // so the activity wins when both implement Listener.
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        } else {
            throw new IllegalStateException(getClass().getSimpleName() +
                    " must be attached to a parent that implements " +
                    Listener.class.getSimpleName());
        }
    }

    @Override
    public void onImageClick(int pos, ArrayList<Image> imageList, ImageView transitioningView) {
        if (listener != null) {
            Product.Variant variant = selection.getSelectedVariant();
            // The images sent come from the selected variant, or from the product when none is
            // selected, matching what refreshFromSelection gave the gallery.
            listener.onImageSelected(pos, variant != null ? variant.getImages()
                    : getCurrentModel().getImages());
        }
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // Blur stays at 0 until the scroll passes 20% of the gallery height and reaches 1 at 70%.
        // Example: height 1000 and scroll 450 give (0.45 - 0.2) / 0.5 = 0.5.
        photoGallery.setBlurAmount((float) Math.min(1f,
                Math.max((float) scrollView.getScrollY() / photoGallery.getHeight() - .2, 0) / .5));
        // Moving the gallery down by half the scroll distance makes it scroll at half speed behind
        // the content.
        photoGallery.setTranslationY(scrollView.getScrollY() * 0.5f);
    }

    @Override
    public void onStart(TransitionType type, ActivityTransitions.TransitionContext context) {
        // An entering transition turns off the scroll view's own transition handling, and onCancel
        // turns it back on. The gallery stays hidden until the transition ends or is cancelled.
        if (type == TransitionType.ENTER) {
            scrollView.setTransitionEnabled(false);
        }

        photoGallery.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(TransitionType type, float progress) {
        // Slides the content from the visible height at progress 0 to rest at progress 1. Example:
        // progress 0.25 with height 800 gives an offset of 600.
        detailHolder.setTranslationY((1 - progress) * scrollView.getVisibleHeight());
        relatedLooksView.setTranslationY((1 - progress) * scrollView.getVisibleHeight());
    }

    @Override
    public void onEnd(TransitionType type, ActivityTransitions.TransitionContext context) {
        photoGallery.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(TransitionType type, ActivityTransitions.TransitionContext context) {
        photoGallery.setVisibility(View.VISIBLE);
        if (type == TransitionType.ENTER) {
            scrollView.setTransitionEnabled(true);
        } else if (type == TransitionType.EXIT) {
            // A cancelled exit hides the scroll view that onStart made visible.
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    public ProductPhotoGallery getPhotoGallery() {
        return photoGallery;
    }

    @Override
    public void onSelectionChanged(Product.Option option, Product.Option.Value value) {
        // Each swatch tap updates the selection, then redraws price, images and every swatch view.
        selection.selectValue(option, value);
        refreshFromSelection();
    }

    /**
     * Listeners this fragment's parent activity or parent fragment must implement to receive
     * image and product selections.
     */
    public interface Listener {
        /**
         * Called, with an array of images and a selected position, when the user selects an image.
         *
         * @param pos      the image position
         * @param images   the image array
         */
        void onImageSelected(int pos, ArrayList<Image> images);

        /**
         * Called when the given {@link io.getpivot.core.model.base.Product} has been selected.
         *
         * @param product the product that was just selected
         */
        void onProductSelected(Product product);
    }

}

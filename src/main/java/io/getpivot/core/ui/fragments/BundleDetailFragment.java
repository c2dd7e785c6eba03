/*
 * Shows one bundle: its hero image, author, quote, optional content sections and a row of product
 * items, with buy and wishlist actions. Both onModelLoaded and onModelPending end in loadBundle,
 * which posts a BundleEvent and renders at once unless the transition helper is running; in that
 * case the ENTER branch of onCancel renders later. The transition callbacks slide the lower views
 * in step with progress. Product taps go to the ProductSelectionListener found in onAttach, and
 * the tapped product's ID is kept across recreation so its image can be matched again. A palette
 * listener tints the background and loading bar from the hero image.
 */
package io.getpivot.core.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverio.activitytransitionscompat.ActivityTransitions;
import com.pelverio.activitytransitionscompat.ImageTransitionAnimator;
import com.pelverio.activitytransitionscompat.TransitionManager;
import com.pelverio.activitytransitionscompat.TransitionNames;
import com.pelverio.activitytransitionscompat.TransitionType;

import io.getpivot.core.R;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.event.NudgeEvent;
import io.getpivot.core.event.BundleEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.view.LoadingFrame;
import io.getpivot.core.ui.view.ObservableScrollView;
import io.getpivot.core.ui.view.PicassoView;
import io.getpivot.core.ui.view.TransitionScrollView;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import timber.log.Timber;

public class BundleDetailFragment
        extends ModelFragment<Bundle>
        implements
        View.OnClickListener,
        TransitionManager.TransitionListener,
        ObservableScrollView.OnScrollChangedListener,
        ObservableScrollView.OnSizeChangedListener {

    public static final String TAG = BundleDetailFragment.class.getSimpleName();

    /**
     * View references below are assigned in onViewCreated and stay null until then; the transition
     * callbacks test loadingFrame for null before touching any of them.
     */
    private LinearLayout productsLayout;
    private Button wishlistButton, buyButton;
    private FrameLayout contentFrame;
    private TextView imageSource, inspiredText, creatorName, creatorQuote, errorText;
    private PicassoView thumbImage, mainImage;
    private ProductSelectionListener selectionListener;
    private ViewGroup detailHolder;
    private TransitionScrollView scrollView;
    private LoadingFrame loadingFrame;
    private MaterialProgressBar loadingBar;
    private ContentSectionsFragment contentFragment;
    private TransitionManager transitionHelper;

    /**
     * Stores the ID of the selected product
     */
    private String selectedProductId;

    /**
     * Tapping the error text starts a new load through refresh(), which the error state of
     * loadingFrame exposes.
     */
    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            refresh();
        }
    };

    /**
     * Registered as a transition listener in setTransitionHelper; its name matches the transition
     * name given to mainImage in onViewCreated.
     */
    private ImageTransitionAnimator sharedImageTransition =
            new ImageTransitionAnimator("mainImage");

    /**
     * Posts a NudgeEvent before adding the bundle to the cart; taps before the model has arrived
     * are only logged.
     */
    private View.OnClickListener cartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasModel()) {
                EventBusProvider.getEventBus().post(new NudgeEvent());

                addBundleToCart(getModel());
            } else {
                Timber.d("Still loading the bundle detail!");
            }
        }
    };

    /**
     * Colours the detail background and the loading bar from the hero image. It does nothing until
     * onViewCreated has assigned detailHolder (loadingBar is assigned in that same method), nor once
     * the fragment has left its activity before the palette was ready.
     */
    private Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
        @Override
        public void onGenerated(Palette palette) {
            if (detailHolder != null && isAdded()) {
                final int defaultBackground = getResources().getColor(R.color.pivot_bundle_detail_default_background);
                final int defaultLoadingTint = Color.DKGRAY;

                // Falls back to the default background colour when the palette has no dark muted
                // swatch.
                final int dominantColor = palette.getDarkMutedColor(defaultBackground);
                detailHolder.setBackgroundColor(dominantColor);

                final Drawable backgroundDrawable = loadingBar.getDrawable();
                // DrawableCompat.wrap gives a drawable that accepts setTint on every API level the
                // support library covers.
                final Drawable wrapped = DrawableCompat.wrap(backgroundDrawable);

                final int loadingTint = palette.getDarkVibrantColor(defaultLoadingTint);
                DrawableCompat.setTint(wrapped, loadingTint);
            }
        }
    };

    /**
     * Like the cart listener but adds to the registry and posts no event.
     */
    private View.OnClickListener registryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasModel()) {
                addBundleToRegistry(getModel());
            } else {
                Timber.d("Still loading the bundle detail!");
            }
        }
    };

    /**
     * A freshly loaded model takes the same path as a pending one, so both render the same way.
     */
    @Override
    public void onModelLoaded(Bundle model) {
        reloadBundle(model);
    }

    /**
     * A complete model passed in goes through loadBundle as well.
     */
    @Override
    public void onModelPending(Bundle model) {
        loadBundle(model);
    }

    public void onBundleUpdated(Bundle model) {
        /* no-op */
    }

    /**
     * BundleEvent is posted on every call. Rendering is skipped while transitionHelper.isRunning()
     * is true, and the ENTER branch of onCancel renders the model later. transitionHelper is not
     * null-checked, so setTransitionHelper must run first.
     */
    public void loadBundle(Bundle bundle) {
        EventBusProvider.getEventBus().post(new BundleEvent(bundle));
        if (!transitionHelper.isRunning()) {
            renderBundle(bundle);
        }
    }

    /**
     * Use when the full model is already at hand; makeArgs stores it in the fragment arguments.
     */
    public static BundleDetailFragment newInstance(Bundle bundle) {
        final android.os.Bundle args = ModelFragment.makeArgs(bundle);

        final BundleDetailFragment fragment = new BundleDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Use when only the bundle ID is known; onModelIdPassed turns that ID into the request path.
     */
    public static BundleDetailFragment newInstance(String bundleId) {
        final android.os.Bundle args = ModelFragment.makeArgs(bundleId);

        final BundleDetailFragment fragment = new BundleDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves the shared image's drawable showing once its transition finishes.
        sharedImageTransition.setShowDrawableOnEnd(true);

        // Restores the ID written under "selected" by onSaveInstanceState, so populateProducts can
        // tag that product's image again.
        if (savedInstanceState != null) {
            this.selectedProductId = savedInstanceState.getString("selected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_bundle_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child fragment manager has already restored the sections fragment;
        // finding it here stops bindBundle, which adds one only when contentFragment is null, from
        // adding a second.
        if (savedInstanceState != null) {
            this.contentFragment = (ContentSectionsFragment) getChildFragmentManager()
                    .findFragmentById(R.id.BundleDetailContent);
        }


        loadingFrame = (LoadingFrame) view.findViewById(R.id.loadingFrameBundleDetail);
        errorText = (TextView) view.findViewById(R.id.error);
        errorText.setOnClickListener(retryListener);

        scrollView = (TransitionScrollView) view.findViewById(R.id.root);


        inspiredText = (TextView) view.findViewById(R.id.textViewBundleDetailInspired);
        // Kept hidden until renderBundle finds at least one product.
        inspiredText.setVisibility(View.GONE);

        buyButton = (Button) view.findViewById(R.id.buy);
        wishlistButton = (Button) view.findViewById(R.id.wishlist);
        // Both buttons stay hidden until renderBundle finds at least one product.
        buyButton.setVisibility(View.GONE);
        wishlistButton.setVisibility(View.GONE);


        detailHolder = (ViewGroup) view.findViewById(R.id.linearLayoutBundleDetailHolder);

        scrollView.setOnScrollChangedListener(this);
        scrollView.setOnSizeChangedListener(this);
        // The helper may arrive before or after the view exists; this branch and the check in
        // setTransitionHelper together hand it to the scroll view in either order.
        if (transitionHelper != null) {
            scrollView.setTransitionHelper(transitionHelper);
        }
        mainImage = (PicassoView) scrollView.findViewById(R.id.image_main);
        mainImage.setPaletteAsyncListener(paletteListener);


        imageSource = (TextView) view.findViewById(R.id.image_source);

        // Must equal the name passed to sharedImageTransition for the shared image to be matched.
        TransitionNames.setViewTransitionName(mainImage, "mainImage");


        contentFrame = (FrameLayout) scrollView.findViewById(R.id.BundleDetailContent);


        thumbImage = (PicassoView) scrollView.findViewById(R.id.image_thumb);
        creatorName = (TextView) scrollView.findViewById(R.id.creator_name);
        creatorQuote = (TextView) scrollView.findViewById(R.id.creator_quote);

        productsLayout = (LinearLayout) scrollView.findViewById(R.id.products);


        buyButton.setOnClickListener(cartClickListener);
        wishlistButton.setOnClickListener(registryClickListener);

        // paletteListener reads loadingBar, so it must be assigned here together with
        // detailHolder, which the listener checks.
        loadingBar = (MaterialProgressBar) view.findViewById(R.id.loading);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected", this.selectedProductId);
    }

    public void reloadBundle(Bundle bundle) {
        loadBundle(bundle);
    }

    public void renderBundle(Bundle bundle) {
        // Switches the frame to its content state, binds the header views, then rebuilds the
        // product row from scratch.
        loadingFrame.setLoadingState(LoadingFrame.State.CONTENT);
        bindBundle(bundle);
        populateProducts(productsLayout, bundle.getProducts());

        // For example, two products show the buy button and the inspired text, plus the wishlist
        // button only when show_secondary_action is true; a null or empty list leaves all three as
        // they were.
        if (bundle.getProducts() != null && bundle.getProducts().size() > 0) {
            buyButton.setVisibility(View.VISIBLE);

            boolean show = getResources().getBoolean(R.bool.show_secondary_action);
            if (show) {
                wishlistButton.setVisibility(View.VISIBLE);
            }

            inspiredText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String onModelIdPassed(String id) {
        // For example, id "42" gives the base URL followed by "/mobile/api/bundles/42".
        return getBaseUrl() + "/mobile/api/bundles/" + id;
    }

    @Override
    public Class<Bundle> getModelClass() {
        return Bundle.class;
    }

    @Override
    public void onError(ApiError error) {
        // A 404 gets the not-found text; any other status picks the server text when
        // isServerError() is true and the connectivity text otherwise.
        if (error.getStatusCode() == 404) {
            errorText.setText(R.string.error_generic_not_found);
        } else {
            errorText.setText(error.isServerError() ?
                    R.string.error_server :
                    R.string.error_connectivity);
        }

        loadingFrame.setLoadingState(LoadingFrame.State.ERROR);
    }

    @Override
    public void onError(Exception error) {
        // Non-API exceptions all share the general error text and the error state.
        errorText.setText(getString(R.string.error_general));
        loadingFrame.setLoadingState(LoadingFrame.State.ERROR);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (!visible) {
            loadingFrame.setLoadingState(LoadingFrame.State.LOADING);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        
    }

    /**
     * Adds both this fragment and the shared image animator as listeners on the helper.
     */
    public void setTransitionHelper(TransitionManager helper) {
        this.transitionHelper = helper;
        this.transitionHelper.addListener(this);
        this.transitionHelper.addListener(sharedImageTransition);
        if (scrollView != null) {
            scrollView.setTransitionHelper(this.transitionHelper);
        }
    }

    private void bindBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.getImage() != null) {
                // With no drawable yet the image loads with its primary-colour placeholder; when
                // one is already shown, the new image replaces it without a fade.
                if (mainImage.getDrawable() == null) {
                    mainImage.loadWithPrimaryColor(bundle.getImage());
                } else {
                    mainImage.loadWithoutFade(bundle.getImage());
                }
            }
            if (bundle.getAuthor() != null) {
                if (!TextUtils.isEmpty(bundle.getAuthor().getSource())) {
                    // For example, a source of "web" shows the submitted-via text, a space, then
                    // "web"; an empty source leaves the previous text.
                    imageSource.setText(getString(R.string.bundle_detail_submitted_via) +
                            " " + bundle.getAuthor().getSource());
                }
            }
            if (bundle.getAuthor() != null) {
                if (bundle.getAuthor().getProfileImage() != null) {
                    thumbImage.loadSquareImage(bundle.getAuthor().getProfileImage());
                }
                if (bundle.getAuthor().getUsername() != null) {
                    // A username "shop" is shown as "@shop".
                    creatorName.setText("@" + bundle.getAuthor().getUsername());
                }
            }
            if (!TextUtils.isEmpty(bundle.getDetail())) {
                creatorQuote.setText(bundle.getDetail());
                creatorQuote.setVisibility(View.VISIBLE);
            } else {
                creatorQuote.setVisibility(View.GONE);
            }
            if (bundle.getContentSections() != null) {
                // The sections fragment is added only once; executePendingTransactions runs the
                // commit at once so the calls below reach an attached fragment.
                if (contentFragment == null) {
                    contentFragment = ContentSectionsFragment.newInstance();
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.BundleDetailContent, contentFragment)
                            .commit();
                    getChildFragmentManager().executePendingTransactions();
                }

                contentFragment.setSections(bundle.getContentSections());
                // Uses the scroll view's current measured height; onSizeChanged keeps it up to
                // date afterwards.
                contentFragment.setContainerHeight(scrollView.getMeasuredHeight());
            }
        }
    }

    /**
     * Populates the products layout with one item per product
     */
    private void populateProducts(LinearLayout productsList, ArrayList<Product> products) {
        // Cleared first so repeated renders do not stack item views; a null list leaves the row
        // empty.
        productsList.removeAllViews();
        if (products == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        FrameLayout currentView;

        for (int i=0; i<products.size(); i++) {
            Product product = products.get(i);
            currentView = (FrameLayout) inflater.inflate(R.layout.pivot_item_bundle_product, productsList, false);
            PicassoView productImage = (PicassoView) currentView.findViewById(R.id.imageViewBundleProductImage);
            TextView productPrice = (TextView) currentView.findViewById(R.id.textViewBundleProductPrice);
            // Set the transition name for the previously selected product
            final String productId = product.getId();
            // Only the image of the last tapped product gets "animateImage", so a returning
            // transition has one matching view.
            if (productId.equals(this.selectedProductId)) {
                TransitionNames.setViewTransitionName(productImage, "animateImage");
            }

            /*
             Check for product price and images
              */
            if (product.getImages() != null && product.getImages().size() > 0) {
                // Only the first image of each product is shown.
                productImage.loadWithPrimaryColor(product.getImages().get(0));
            }
            if (product.getPrice() != null) {
                productPrice.setText(product.getPrice().toString());
            } else {
                // INVISIBLE rather than GONE keeps the item's layout height when there is no
                // price.
                productPrice.setVisibility(View.INVISIBLE);
            }

            // onClick reads the product back from this tag, and this fragment handles every item's
            // clicks.
            currentView.setTag(product);
            currentView.setOnClickListener(this);
            productsList.addView(currentView);
        }

    }

    /**
     * Listener for when user taps on a product item
     * @param view The view that represents a product item
     */
    @Override
    public void onClick(View view) {
        // The tapped view is the whole item frame, so its image is found inside it and passed on
        // for the host to animate. The ID is stored after the listener call and saved in
        // onSaveInstanceState.
        final Product product = (Product) view.getTag();
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageViewBundleProductImage);
        if (product != null) {
            selectionListener.onProductSelected(product, imageView);
            this.selectedProductId = product.getId();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked first, then the parent fragment; with neither implementing the
        // interface the fragment cannot attach.
        if (activity instanceof ProductSelectionListener) {
            selectionListener = (ProductSelectionListener) activity;
        } else if (getParentFragment() instanceof ProductSelectionListener) {
            selectionListener = (ProductSelectionListener) getParentFragment();
        } else {
            throw new IllegalStateException(getClass().getSimpleName() +
                    " must be attached to a parent that implements " +
                    ProductSelectionListener.class.getSimpleName());
        }
    }

    @Override
    public void onScrollChanged(int scrollY) {
        if (contentFragment != null) {
            // Passes the scroll position relative to the content frame; for example scrollY 500
            // with the frame top at 300 offsets the children by 200.
            contentFragment.offsetChildren(scrollY - contentFrame.getTop());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (contentFragment != null) {
            // Keeps the sections fragment's container height equal to the scroll view's new
            // height.
            contentFragment.setContainerHeight(h);
        }
    }

    @Override
    public void onStart(TransitionType type, ActivityTransitions.TransitionContext context) {
        Timber.d("Begin transition called");
        // On exit, the loading frame and both buttons are handed to the transition context, and
        // the content frame also when a sections fragment exists.
        if (type == TransitionType.EXIT) {
            if (loadingFrame != null) {
                context.registerSharedView(loadingFrame, 4);
                context.registerSharedView(buyButton, 3);
                context.registerSharedView(wishlistButton, 2);
                if (contentFragment != null) {
                    context.registerSharedView(contentFrame);
                }
            }
        }
    }

    @Override
    public void onProgress(TransitionType type, float progressPercent) {
        if (loadingFrame != null) {
            // Moves the views from the full visible height down at progress 0 to no offset at 1;
            // for example progress 0.25 with a visible height of 800 gives 600.
            float translation = (1 - progressPercent) * scrollView.getVisibleHeight();
            loadingFrame.setTranslationY(translation);
            buyButton.setTranslationY(translation);
            wishlistButton.setTranslationY(translation);
            if (contentFragment != null) {
                contentFrame.setTranslationY(translation);
            }
        }
    }

    @Override
    public void onEnd(TransitionType type, ActivityTransitions.TransitionContext context) {
        if (type == TransitionType.EXIT) {
            if (loadingFrame != null) {
                context.abort(false);
            }
        }
    }

    @Override
    public void onCancel(TransitionType type, ActivityTransitions.TransitionContext context) {
        // A cancelled enter aborts the transition and renders the current model, since loadBundle
        // skipped rendering while the helper was running.
        if (type == TransitionType.ENTER) {
            context.abort(false);
            if (isModelReady()) {
                renderBundle(getCurrentModel());
            }
        }
    }

    /**
     * Implemented by the host activity or parent fragment; it receives the tapped product and its
     * image view.
     */
    public interface ProductSelectionListener {
        void onProductSelected(Product product, ImageView image);
    }
}

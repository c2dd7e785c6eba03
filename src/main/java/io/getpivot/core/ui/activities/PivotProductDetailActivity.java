/*
 * Shows one product in full screen, opened either with a wrapped Product extra from createIntent
 * or from a deep link URI that carries an id and an optional variant. onCreate reads those inputs
 * and binds the views, then setupTransitions either waits for a pending shared-image transition or
 * calls onTransitionFinished at once. The TransitionManager passes transition callbacks to both
 * the image animator and this activity, whose onProgress fades the background, the toolbar and the
 * navigation arrow. The ProductDetailFragment is added only when the enter transition has
 * finished, and finish runs an exit transition whenever one can be prepared.
 */
package io.getpivot.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pelverio.activitytransitionscompat.ActivityTransitions;
import com.pelverio.activitytransitionscompat.ImageTransitionAnimator;
import com.pelverio.activitytransitionscompat.TransitionManager;
import com.pelverio.activitytransitionscompat.TransitionNames;
import com.pelverio.activitytransitionscompat.TransitionType;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.dialog.VariantSelectorDialog;
import io.getpivot.core.ui.fragments.ProductDetailFragment;
import io.getpivot.core.ui.view.PicassoView;
import io.getpivot.core.util.ActivityUtils;
import io.getpivot.core.util.DeepLinks;

import org.parceler.Parcels;

import java.util.ArrayList;

public class PivotProductDetailActivity extends LifecycleActivity
        implements ActivityTransitions.AnimatableActivity, TransitionManager.TransitionListener,
            ProductDetailFragment.Listener {

    /**
     * Parceled product from the intent; null for a plain deep-link launch, in which case
     * deeplinkId is used instead.
     */
    private Product product;
    private String deeplinkId;
    private String deeplinkVariant;
    private View backgroundView;
    private Toolbar toolbar;
    private ImageTransitionAnimator transition;
    /**
     * Shared by the image animator and this activity as listeners, and later handed to the
     * fragment so it drives the same transition.
     */
    private TransitionManager transitionManager = new TransitionManager();
    private FrameLayout toolbarHolder;
    private DrawerArrowDrawable drawerArrowDrawable;
    /**
     * When true the navigation arrow morphs along with transition progress; otherwise initViews
     * sets it to its final shape at once.
     */
    private boolean animateDrawerToggle;
    /**
     * The tag lets onTransitionFinished find a fragment restored after recreation instead of
     * adding a second one.
     */
    private final static String FRAGMENT_TAG = "productDetail";
    private ProductDetailFragment productDetailFragment;
    private PicassoView productImage;


    /**
     * Builds the deep-link intent for the product id and also attaches the whole product, so the
     * detail screen has it without a lookup. With a source view, the view is tagged with the
     * shared transition name, a transition to this activity is requested from the caller, and the
     * view's on-screen rect is stored under "rect"; context must then be an Activity for the cast
     * to succeed. With a null view the screen opens without the image animation.
     */
    public static Intent createIntent(Context context, Product product, View view) {
        Intent intent = DeepLinks.productLink(context, product.getId());
        intent.putExtra("product", Parcels.wrap(product));
        if (view != null) {
            TransitionNames.setViewTransitionName(view, "animateImage");
            ActivityTransitions.requestTransition((Activity) context, PivotProductDetailActivity.class);
            intent.putExtra("rect", ActivityUtils.getViewRect(view));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_product_detail);

        // Deep-link launches carry the id and variant as query parameters; a missing id shows an
        // error toast and finishes.
        if (getIntent().getData() != null) {
            deeplinkId = getIntent().getData().getQueryParameter(getString(R.string.deeplink_id_parameter));
            deeplinkVariant = getIntent().getData().getQueryParameter(getString(R.string.deeplink_variant_parameter));
            if (deeplinkId == null) {
                Toast.makeText(this, R.string.error_invalid_product, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Null for deep-link launches without the extra; onTransitionFinished then falls back to
        // the deep-link id.
        product = Parcels.unwrap(getIntent().getParcelableExtra("product"));
        animateDrawerToggle = getIntent().getBooleanExtra("animate_drawer_toggle", false);
        initViews();
        setupTransitions();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerArrowDrawable = new DrawerArrowDrawable(this);
        drawerArrowDrawable.setColor(Color.WHITE);
        toolbar.setNavigationIcon(drawerArrowDrawable);
        if (!animateDrawerToggle) {
            // Progress 1 is the fully morphed arrow, so a non-animated launch starts at the end
            // state.
            drawerArrowDrawable.setProgress(1.0f);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so fragment back-stack entries are popped before the
                // activity closes.
                onBackPressed();
            }
        });

        backgroundView = findViewById(R.id.productDetailBackground);

        productImage = (PicassoView) findViewById(R.id.picassoViewProductDetailImage);

        toolbarHolder = (FrameLayout) findViewById(R.id.frameLayoutToolbarHolder);
    }


    private void setupTransitions() {
        // The same "animateImage" name that createIntent gives the source view, which is what
        // pairs the two images.
        TransitionNames.setViewTransitionName(productImage, "animateImage");
        // Starts the toolbar and background invisible so onProgress can fade them in from 0 during
        // the enter animation.
        if (ActivityTransitions.isPendingFor(this)) {
            toolbarHolder.setAlpha(0.0f);
            backgroundView.setAlpha(0.0f);
        }

        transition = new ImageTransitionAnimator("animateImage");
        transition.setShowDrawableOnEnd(true);

        transitionManager.addListener(transition);
        transitionManager.addListener(this);

        // With no pending transition no onTransitionStart will come, so the fragment is added
        // right away.
        if (!ActivityTransitions.isPendingFor(this)) {
            onTransitionFinished();
        }
    }

    @Override
    public void onTransitionStart(ActivityTransitions.TransitionContext transitionContext) {
        // Once the fragment exists, the transition name moves from the placeholder image to the
        // fragment's gallery so the animation uses the image now on screen; clearing the
        // placeholder keeps two views from sharing the name.
        if(productDetailFragment != null) {
            TransitionNames.setViewTransitionName(productDetailFragment.getPhotoGallery(), "animateImage");
            TransitionNames.clearViewTransitionName(productImage);
        }
        transitionManager.enter(transitionContext);
    }

    @Override
    public void onTransitionFinished() {
        // Guarantees the arrow ends fully morphed even when progress updates did not reach 1 or no
        // animation ran.
        if (drawerArrowDrawable.getProgress() != 1) {
            drawerArrowDrawable.setProgress(1);
        }

        // Looking up by tag first avoids a duplicate fragment after recreation with restored
        // fragments.
        productDetailFragment = (ProductDetailFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (productDetailFragment == null) {
            // A full product wins over the deep-link id, so an intent from createIntent, which
            // carries both, uses the wrapped product.
            if (product != null) {
                productDetailFragment = ProductDetailFragment.newInstance(product);
            } else if (deeplinkId != null) {
                productDetailFragment = ProductDetailFragment.newInstance(deeplinkId, deeplinkVariant);
            }

            // Neither a product nor a deep link id: there is nothing to show
            if (productDetailFragment != null && getSupportFragmentManager() != null) {
                // executePendingTransactions applies the add synchronously, so the fragment is in
                // place before setTransitionHelper is called on it.
                getSupportFragmentManager().beginTransaction().add(R.id.productDetailActivityFragmentHolderFrame, productDetailFragment, FRAGMENT_TAG).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();

                productDetailFragment.setTransitionHelper(transitionManager);
            }
        }
    }

    @Override
    public void onImageSelected(int position, ArrayList<Image> images) {
        PivotApplication.get().getHub().openImages(this, images, position);
    }

    @Override
    public void onProductSelected(Product product) {
        PivotApplication.get().getHub().openRelatedLooks(this, product);
    }

    @Override
    public void onVariantDialogClosed(VariantSelectorDialog dialog) {
        // Allowing state loss lets the dialog close even if the activity state has already been
        // saved.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onStart(TransitionType type, ActivityTransitions.TransitionContext transitionContext) {

    }

    @Override
    public void onProgress(TransitionType type, float progress) {
        // The background reaches full opacity at 80% progress: progress 0.4 gives 0.4 / 0.8 = 0.5,
        // and 0.8 or more is capped at 1. The toolbar follows progress linearly.
        backgroundView.setAlpha(Math.min(1, progress / 0.8f));
        toolbarHolder.setAlpha(progress);
        if (animateDrawerToggle) {
            drawerArrowDrawable.setProgress(progress);
        }
    }

    @Override
    public void onEnd(TransitionType type, ActivityTransitions.TransitionContext transitionContext) {
        // Sets the final background alpha by direction, 1 after an exit and 0 after an enter,
        // before the context is aborted.
        if (type == TransitionType.EXIT) {
            backgroundView.setAlpha(1);
        } else if (type == TransitionType.ENTER) {
            backgroundView.setAlpha(0);
        }
        transitionContext.abort(true);
    }

    @Override
    public void onCancel(TransitionType type, ActivityTransitions.TransitionContext transitionContext) {
        // A cancelled enter is finished if its context is still active and aborted otherwise. A
        // cancelled exit closes through super.finish, which bypasses this class's finish so no
        // second exit transition starts, and overridePendingTransition(0, 0) suppresses the window
        // animation.
        if (type == TransitionType.ENTER) {
            if (transitionContext.isActive()) {
                transitionContext.finish(true);
            } else {
                transitionContext.abort(true);
            }
        } else if (type == TransitionType.EXIT) {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        // Tries to play an exit transition first; the EXIT check stops a second exit from starting
        // while one runs, and without a prepared context the activity closes normally.
        ActivityTransitions.TransitionContext transitionContext = ActivityTransitions.prepareTransitionContext(this);
        if (transitionContext != null && !transitionManager.isCurrentType(TransitionType.EXIT)) {
            transitionManager.exit(transitionContext);
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when the back stack is empty, and only then does the
        // default back handling run.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}

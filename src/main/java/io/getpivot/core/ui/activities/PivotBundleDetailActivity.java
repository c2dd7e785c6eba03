/*
 * Shows a bundle detail fragment over a blurred snapshot of the previous screen, with a
 * shared-view enter and exit animation. createIntent runs in the calling activity. It builds a
 * deep-link intent, stores a blurred image of the caller under "bundleDetailBG", names the source
 * view "mainImage" and requests a transition. onCreate reads the bundle or a deep-link id and adds
 * the fragment. When the image arrives, onTransactionReceived begins the pending transition, and
 * onProgress then fades the overlay, the background and the arrow. Back pops fragments first, then
 * runs the exit transition or finishes.
 */
package io.getpivot.core.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelverio.activitytransitionscompat.ActivityTransitions;
import com.pelverio.activitytransitionscompat.RangedInterpolator;
import com.pelverio.activitytransitionscompat.TransitionManager;
import com.pelverio.activitytransitionscompat.TransitionNames;
import com.pelverio.activitytransitionscompat.TransitionType;
import com.pelverio.imagetransaction.ImageTransaction;
import com.pelverio.imagetransaction.ImageTransactionManager;

import org.parceler.Parcels;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.fragments.BundleDetailFragment;
import io.getpivot.core.util.ActivityUtils;
import io.getpivot.core.util.DeepLinks;
import io.getpivot.core.util.ScreenBlur;
import io.getpivot.core.util.ThemeColors;

/**
 * Activity for displaying information about a {@link Bundle}.
 */
public class PivotBundleDetailActivity extends LifecycleActivity implements ActivityTransitions.AnimatableActivity,
        TransitionManager.TransitionListener, ImageTransactionManager.TransactionReceiver,
        BundleDetailFragment.ProductSelectionListener {
    /**
     * Comes from the "bundle" extra; setUpContent prefers it over bundleId.
     */
    private Bundle bundle;
    private String bundleId;

    private View overlay;
    private ImageView backgroundImage;
    private View previousOverlay;
    private Toolbar toolbar;

    private BundleDetailFragment fragment;
    /**
     * The source view's screen rectangle. Without a "rect" extra it stays (0,0,0,0), so the
     * previous overlay is placed at the origin with zero size.
     */
    private Rect sharedRect = new Rect(0, 0, 0, 0);
    /**
     * When false, the arrow is fixed at progress 1 and is not animated.
     */
    private boolean animateDrawerToggle;

    private TransitionManager transitions = new TransitionManager();
    /**
     * Maps transition progress to the background image's alpha in onProgress.
     */
    private RangedInterpolator interpolator = new RangedInterpolator(0f, 0.9f);
    private DrawerArrowDrawable drawerArrow;

    /**
     * Create the intent with a deeplink for the {@link Bundle}.
     */
    public static Intent createIntent(Activity activity, Bundle bundle, View sourceView) {
        // The intent carries a deep link built from the bundle id, so in-app opens and external
        // links take the same path into onCreate.
        Intent intent = DeepLinks.bundleLink(activity, bundle.getId());

        intent.putExtra("bundle", Parcels.wrap(bundle));

        if (sourceView != null) {
            intent.putExtra("rect", ActivityUtils.getViewRect(sourceView));
        }

        ImageTransaction transaction = ImageTransactionManager.getInstance(activity)
                .createTransaction(activity, PivotBundleDetailActivity.class);

        // blur the current screen and send it into the next activity for backing up content while activities are swapping
        if (sourceView != null) {
            // The source view is hidden while the screen is blurred and shown again afterwards, so
            // the snapshot does not include it.
            sourceView.setVisibility(View.INVISIBLE);
        }
        Bitmap blurredWindowImage = ScreenBlur.blurActivity(activity, ThemeColors.getInverseColor(activity));
        transaction.putImage("bundleDetailBG", blurredWindowImage);
        if (sourceView != null) {
            sourceView.setVisibility(View.VISIBLE);

            TransitionNames.setViewTransitionName(sourceView, "mainImage");
        }

        // Ties the request to this class; setUpContent and onTransactionReceived check it with
        // isPendingFor.
        ActivityTransitions.requestTransition(activity, PivotBundleDetailActivity.class, new android.os.Bundle());
        return intent;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_bundle_detail);

        bundle = Parcels.unwrap(getIntent().getParcelableExtra("bundle"));

        // check if this was a deeplink call
        if (getIntent().getData() != null) {
            // The id is read from the query parameter named by a string resource. A missing id
            // shows a toast, finishes and returns early to skip all set-up.
            bundleId = getIntent().getData().getQueryParameter(getString(R.string.deeplink_id_parameter));

            if (bundleId == null) {
                Toast.makeText(PivotBundleDetailActivity.this, R.string.error_invalid_bundle, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("rect")) {
            sharedRect = getIntent().getParcelableExtra("rect");
        }

        // Defaults to false, which leaves the arrow fully drawn.
        animateDrawerToggle = getIntent().getBooleanExtra("animate_drawer_toggle", false);

        // Enter animations last 300 ms.
        transitions.setDuration(TransitionType.ENTER, 300);
        transitions.addListener(this);

        bindViews();
        setUpContent();
    }

    private void bindViews() {
        overlay = findViewById(R.id.overlay);
        backgroundImage = (ImageView) findViewById(R.id.lookDetailActivityImageViewBg);
        previousOverlay = findViewById(R.id.lookDetailActivityPreviousOverlay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setUpContent() {
        previousOverlay.setBackgroundColor(ThemeColors.getInverseColor(this));
        previousOverlay.setVisibility(View.INVISIBLE);

        drawerArrow = new DrawerArrowDrawable(this);
        drawerArrow.setColor(Color.WHITE);

        if (!animateDrawerToggle) {
            drawerArrow.setProgress(1f);
        }

        toolbar.setNavigationIcon(drawerArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A fragment restored after recreation is reused, found by its tag.
        fragment = (BundleDetailFragment) getSupportFragmentManager().findFragmentByTag("bundle_detail");

        if (fragment == null) {
            if (bundle != null) {
                fragment = BundleDetailFragment.newInstance(bundle);
            } else if (bundleId != null) {
                fragment = BundleDetailFragment.newInstance(bundleId);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.lookDetailActivityFragmentHolderFrame, fragment, "bundle_detail");
            transaction.commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before setTransitionHelper and the
            // transition set-up below.
            getSupportFragmentManager().executePendingTransactions();
        }

        fragment.setTransitionHelper(transitions);

        // a transition is pending: start transparent and place the overlay over the source view
        if (ActivityTransitions.isPendingFor(this)) {
            // Marking it ready lets onTransactionReceived begin it once the blurred image arrives.
            ActivityTransitions.markReadyToExecute();

            // Both start invisible and are faded in by onProgress.
            backgroundImage.setAlpha(0f);
            overlay.setAlpha(0f);

            // Places the previous overlay over the source view. For example, rect (20,100,220,400)
            // gives x 20, y 100 and a size of 200 by 300.
            previousOverlay.setX(sharedRect.left);
            previousOverlay.setY(sharedRect.top);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sharedRect.width(), sharedRect.height());
            previousOverlay.setLayoutParams(params);
        } else {
            // Without a pending transition, the plain window color is used as the background.
            backgroundImage.setImageDrawable(new ColorDrawable(ThemeColors.getWindowColor(this)));
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first; the activity only exits when none are
        // left.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            ActivityTransitions.TransitionContext exitContext = ActivityTransitions.prepareTransitionContext(this);

            if (exitContext != null) {
                // Any running transition is ended before the exit starts. Without an exit context
                // the activity simply finishes.
                transitions.end();
                transitions.exit(exitContext);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onTransactionReceived(ImageTransaction transaction) {
        Bitmap image = transaction.getImage("bundleDetailBG");

        backgroundImage.setImageBitmap(image);

        // The transition begins only if it was requested for this class and marked ready in
        // setUpContent. Otherwise the previous overlay is hidden, since no animation will use it.
        if (ActivityTransitions.isPendingFor(this) && ActivityTransitions.isReadyToExecute()) {
            ActivityTransitions.beginPendingTransition(this);
        } else {
            previousOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTransitionStart(ActivityTransitions.TransitionContext enterContext) {
        transitions.enter(enterContext);
    }

    @Override
    public void onTransitionFinished() {
    }

    @Override
    public void onProductSelected(Product product, ImageView sharedImage) {
        PivotApplication.get().getHub().openProductDetail(this, product, sharedImage);
    }

    @Override
    public void onStart(TransitionType transition, ActivityTransitions.TransitionContext transitionContext) {
        // The overlay and toolbar are registered as shared views for the animation.
        transitionContext.registerSharedView(overlay);
        transitionContext.registerSharedView(toolbar);
    }

    @Override
    public void onProgress(TransitionType transition, float progress) {
        // Brought to the front on each frame so they stay above the views being animated.
        overlay.bringToFront();
        toolbar.bringToFront();

        // The previous overlay shows only after progress passes 0.2.
        if (progress > 0.2) {
            previousOverlay.setVisibility(View.VISIBLE);
        } else {
            previousOverlay.setVisibility(View.INVISIBLE);
        }

        // For example, progress 0.5 gives the overlay alpha 0.5 and, when animating, arrow
        // progress 0.5.
        backgroundImage.setAlpha(interpolator.getInterpolation(progress));
        overlay.setAlpha(progress);

        if (animateDrawerToggle) {
            drawerArrow.setProgress(progress);
        }
    }

    @Override
    public void onEnd(TransitionType transition, ActivityTransitions.TransitionContext transitionContext) {
    }

    @Override
    public void onCancel(TransitionType transition, ActivityTransitions.TransitionContext transitionContext) {
        // On any cancel the previous overlay is hidden.
        previousOverlay.setVisibility(View.GONE);

        if (transition == TransitionType.ENTER) {
            // A cancelled enter finishes the transition context with false.
            transitionContext.finish(false);
        }

        if (transition == TransitionType.EXIT) {
            // A cancelled exit closes the activity without a window animation.
            finish();
            overridePendingTransition(0, 0);
        }
    }
}

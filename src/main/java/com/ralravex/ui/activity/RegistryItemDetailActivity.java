/*
 * Shows one registry item passed in the intent, fills the screen from it at once, then loads the
 * full product to add detail text, detail sections and related bundles. The usersRegistry flag
 * chooses the purchase button label and whether the userRegistryRoot controls are shown. The
 * quantity counter updates the item's desired count through RegistryManager. A count of zero or
 * less removes the item and leaves the screen. The purchase button adds one unit to the cart, and
 * a failed product load shows an error view that retries when tapped.
 */
package com.ralravex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravex.App;
import com.ralravex.R;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.manager.RegistryManager;
import io.getpivot.core.model.base.DetailSection;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;
import io.getpivot.core.ui.activities.LifecycleActivity;
import io.getpivot.core.ui.adapters.TwoLineAdapter;
import io.getpivot.core.ui.view.ItemCounter;
import io.getpivot.core.ui.view.PicassoView;
import io.getpivot.core.ui.view.RelatedLooksView;

import org.parceler.Parcels;

import timber.log.Timber;

/**
 *
 *          Shows a registry item's details and lets the user change its quantity or purchase it
 *
 */
public class RegistryItemDetailActivity extends LifecycleActivity {
    private Registry registry;
    private RegistryItem registryItem;
    /**
     * Set only when productCallback succeeds; it is null until then.
     */
    private Product product;
    private RegistryManager registryManager;
    /**
     * Chooses the purchase label and userRegistryRoot visibility; it is false when the
     * users_registry extra is absent.
     */
    private boolean usersRegistry;
    private View rootView;
    private PicassoView productImage;
    private TextView registryTitle;
    private TextView itemTitle;
    private TextView itemPrice;
    private TextView originalPrice;
    private Button purchaseButton;
    private TextView amountText;
    private ItemCounter quantityCounter;
    private TextView detailText;
    private LinearLayout detailSections;
    private RelatedLooksView relatedLooks;
    private TextView errorText;
    private View loadingView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registry_item_detail);

        // Both extras are needed, because bindItem reads registry and registryItem without null
        // checks.
        registry = Parcels.unwrap(getIntent().getParcelableExtra("registry"));
        registryItem = Parcels.unwrap(getIntent().getParcelableExtra("registry_item"));
        usersRegistry = getIntent().getBooleanExtra("users_registry", false);

        registryManager = App.get().getRegistryManager();

        rootView = findViewById(R.id.root);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        productImage = (PicassoView) findViewById(R.id.imageViewRegistryItem);
        registryTitle = (TextView) findViewById(R.id.textViewRegistryTitle);
        // setAlpha takes 0–255, so 178 leaves the title background about 70% opaque over the
        // image.
        registryTitle.getBackground().setAlpha(178);

        itemTitle = (TextView) findViewById(R.id.textViewRegistryItemTitle);
        itemPrice = (TextView) findViewById(R.id.textViewRegistryItemPrice);
        originalPrice = (TextView) findViewById(R.id.textViewRegistryItemOriginalPrice);
        // OR keeps the existing paint flags and adds strike-through, so the original price appears
        // crossed out.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        purchaseButton = (Button) findViewById(R.id.buttonPurchase);
        purchaseButton.setOnClickListener(addToCartListener);
        purchaseButton.setText(usersRegistry ? R.string.purchase_this : R.string.purchase_product);
        findViewById(R.id.userRegistryRoot).setVisibility(usersRegistry ? View.VISIBLE : View.GONE);

        amountText = (TextView) findViewById(R.id.textViewRegistryItemAmount);
        quantityCounter = (ItemCounter) findViewById(R.id.itemCounterRegistry);

        detailText = (TextView) findViewById(R.id.textViewRegistryItemDetail);
        detailSections = (LinearLayout) findViewById(R.id.linearLayoutRegistryItemDetailSections);
        errorText = (TextView) findViewById(R.id.error);
        errorText.setOnClickListener(retryClickListener);
        loadingView = findViewById(R.id.loading);
        relatedLooks = (RelatedLooksView) findViewById(R.id.layoutRelatedLooks);
        relatedLooks.setOnClickListener(hubClickListener);

        // Binding from the intent data before the request lets the title, price and counts appear
        // without waiting for the network.
        bindItem(registryItem);
        loadProduct();
    }

    public static Intent createIntent(Context context, Registry registry, RegistryItem registryItem, boolean usersRegistry) {
        Intent intent = new Intent(context, RegistryItemDetailActivity.class);
        intent.putExtra("registry", Parcels.wrap(registry));
        intent.putExtra("registry_item", Parcels.wrap(registryItem));
        intent.putExtra("users_registry", usersRegistry);
        return intent;
    }

    /**
     * Takes the image and price from the argument, but the name and both quantities from the
     * registryItem field. onCreate passes that same field, so the two agree.
     */
    private void bindItem(RegistryItem item) {
        productImage.loadWithPrimaryColor(item.getImage());
        registryTitle.setText(registry.getTitle());
        itemTitle.setText(registryItem.getName());

        // With no price object, the price views keep whatever the layout gave them.
        if (item.getItemPrice() != null) {
            if (item.getItemPrice().hasOriginalPrice()) {
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText(item.getItemPrice().getOriginalFormattedPrice());
            } else {
                originalPrice.setVisibility(View.GONE);
            }
            itemPrice.setText(item.getItemPrice().getCurrentFormattedPrice());
        }
        // registry_amount is a format string filled with the purchased quantity, while the counter
        // shows the desired quantity.
        amountText.setText(String.format(getString(R.string.registry_amount), registryItem.getPurchasedQuantity()));
        quantityCounter.setCount(registryItem.getDesiredQuantity());
        quantityCounter.setItemCountListener(counterListener);
    }

    /**
     * Shows the loading view and requests the product's details.
     */
    private void loadProduct() {
        // The error view is hidden first, so a retry from errorText starts with only the loading
        // view visible.
        errorText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        PivotApplication.get().getApiManager().loadProduct(registryItem.getProductId(), productCallback);
    }

    /**
     * Overriding {@link Activity} methods.
     */
    @Override
    public void finish() {
        // Every call to finish plays the slide-down exit in place of the default transition.
        super.finish();
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_out_down);
    }

    /**
     * Callback for product response.
     */
    private final ApiCallback<Product> productCallback = new ApiCallback<Product>() {
        @Override
        public void onCallback(Product product) {
            onLoaded(product);
        }

        @Override
        public void onFailure(Exception e) {
            Timber.e(e.toString());

            loadingView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }

        // Stores the product so hubClickListener can open it, and hides both the loading and error
        // views.
        public void onLoaded(Product p) {
            loadingView.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            product = p;
            detailText.setText(p.getDetail());

            // Related looks are shown only when the product has at least one bundle.
            if (p.getBundles() == null || p.getBundles().isEmpty()) {
                relatedLooks.setVisibility(View.GONE);
            } else {
                relatedLooks.setVisibility(View.VISIBLE);
                relatedLooks.setBundles(p.getBundles());
            }

            // The adapter is used only to build rows; the rows go into a plain LinearLayout rather
            // than a list view.
            TwoLineAdapter twoLineAdapter = new TwoLineAdapter(R.layout.pivot_list_item_detail_section);
            for (DetailSection section : p.getDetailSections()) {
                twoLineAdapter.addEntry(new TwoLineAdapter.TextEntry(section.getLabel(), section.getContent()));
            }

            // Clearing first stops rows from stacking up when the product is loaded more than
            // once.
            detailSections.removeAllViews();
            for (int i = 0; i < p.getDetailSections().size(); ++i) {
                // Passing null as the convert view offers no recycled row, so the adapter builds
                // one for each section index.
                detailSections.addView(twoLineAdapter.getView(i, null, detailSections));
            }
        }
    };

    /**
     * Field listeners.
     */
    private View.OnClickListener hubClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the product stored by onLoaded rather than the registry item.
            PivotApplication.get().getHub().openProductDetail(RegistryItemDetailActivity.this, product, null);
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the error text repeats the same product request.
            loadProduct();
        }
    };


    private ItemCounter.OnItemCountListener counterListener = new ItemCounter.OnItemCountListener() {
        @Override
        public void onCountChanged(boolean forward, int count) {
            // For example, lowering 2 to 1 sends updateRegistryItem with 1, and lowering 1 to 0
            // removes the item instead. Only a snackbar or toast reports the outcome; bindItem is
            // not run again.
            if (count > 0) {
                registryManager.updateRegistryItem(registryItem, count, new ApiCallback<Registry>() {
                    @Override
                    public void onCallback(Registry registry) {
                        onUpdated(registry);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Snackbar.make(rootView, R.string.error_unable_to_change_registry_count, Snackbar.LENGTH_SHORT).show();
                    }

                    public void onUpdated(Registry registry) {
                        Snackbar.make(rootView, R.string.product_detail_registry_quantity_updated, Snackbar.LENGTH_SHORT).show();
                    }
                });
            } else {
                registryManager.removeRegistryItem(registryItem, new ApiCallback<Registry>() {
                    @Override
                    public void onCallback(Registry registry) {
                        onRemoved(registry);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(RegistryItemDetailActivity.this, R.string.error_failed_to_remove_item_from_registry, Toast.LENGTH_SHORT).show();
                    }

                    public void onRemoved(Registry registry) {
                        Toast.makeText(RegistryItemDetailActivity.this, R.string.product_detail_removed_item_from_registry, Toast.LENGTH_SHORT).show();
                        // After removal, the screen closes through onBackPressed.
                        onBackPressed();
                    }
                });
            }
        }
    };

    private final View.OnClickListener addToCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adds exactly one unit per tap, whatever the counter shows.
            PivotApplication.get().getCartManager().addRegistryItem(registryItem, 1, new ApiCallback<Cart>() {
                @Override
                public void onCallback(Cart cart) {
                    onAdded(cart);
                }

                @Override
                public void onFailure(Exception e) {
                    Snackbar.make(rootView, R.string.error_failed_to_add_item_to_cart, Snackbar.LENGTH_SHORT).show();
                }

                public void onAdded(Cart cart) {
                    // bundle_added_to_cart is formatted with the item's name.
                    Snackbar.make(rootView, getString(R.string.bundle_added_to_cart, registryItem.getName()), Snackbar.LENGTH_SHORT).show();
                }
            });
        }
    };
}

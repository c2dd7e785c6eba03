/*
 * Routes cart and registry actions for single products, variants, bundles and lists of
 * product/variant pairs. Every entry point checks login first and opens the login screen if the
 * user is not logged in. When a variant is missing or more options must be picked, it opens a
 * variant selector. The selector reports back through onVariantSelected or onVariantsSelected with
 * the action label it was opened with, and that label sends the flow back into the matching add
 * method. Registry adds go through RegistrySelectDialog, which carries the products in a Bundle
 * and returns them in onRegistryChosen. The managers are only set in onCreate, so every action
 * must come after it.
 */
package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import org.parceler.Parcels;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.CartRepository;
import io.getpivot.core.api.RegistryRepository;
import io.getpivot.core.api.manager.CartManager;
import io.getpivot.core.api.manager.RegistryManager;
import io.getpivot.core.api.manager.auth.Authenticator;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.NoticeEvent;
import io.getpivot.core.event.ProductFlagEvent;
import io.getpivot.core.event.ProductToggleEvent;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;
import io.getpivot.core.ui.CartActions;
import io.getpivot.core.ui.dialog.VariantSelectorDialog;
import io.getpivot.core.ui.fragments.BundleVariantSelectorFragment;
import io.getpivot.core.ui.fragments.RegistrySelectDialog;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProductActionActivity extends PivotActivity implements VariantSelectorDialog.Listener, CartActions,
        BundleVariantSelectorFragment.Listener, RegistrySelectDialog.RegistrySelectListener {

    /**
     * The content root, used to anchor the snackbars that the cart and registry callbacks show.
     */
    public View getContentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Both labels are also action identifiers: selectors are opened with one and hand it back, and
     * onVariantSelected and onVariantsSelected compare it with equals to pick cart or registry.
     */
    private String addToCartLabel;
    private String addToRegistryLabel;

    /**
     * These three are taken from the application in onCreate and stay null until it has run.
     */
    private CartManager cartManager;
    private RegistryManager registryManager;
    private Authenticator authenticator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartManager = PivotApplication.get().getCartManager();
        registryManager = PivotApplication.get().getRegistryManager();
        authenticator = PivotApplication.get().getAuthenticator();

        addToCartLabel = getString(R.string.action_add_to_cart);
        addToRegistryLabel = getString(R.string.action_add_to_registry);
    }

    /**
     * True when a variant is given or the product has no variants (a null or empty list). For
     * example, a product with 3 variants and a null variant gives false, and a product with a null
     * variant list gives true. The product itself must not be null.
     */
    private boolean hasValidVariant(Product product, Product.Variant productVariant) {
        return productVariant != null || product.getVariants() == null || product.getVariants().size() <= 0;
    }

    @Override
    public void addProductToCart(Product product, Product.Variant productVariant) {
        if (authenticator.isLoggedIn()) {
            if (hasValidVariant(product, productVariant)) {
                // Adds a quantity of 1, and the callback gets the content view as its snackbar
                // anchor.
                cartManager.addProduct(product, productVariant, 1, new CartRepository.AddToCartCallback(product, productVariant, 1, getContentView()));
            } else {
                Timber.w("You called addProductToCart without a proper variant, don't do that. Opening selector");
                // This cannot loop: a null or unusable variant reaches the selector branch, or a
                // given variant makes hasValidVariant true on the way back.
                selectProductToCart(product, productVariant);
            }
        } else {
            openLogin();
        }
    }

    @Override
    public void selectProductToCart(Product product, Product.Variant productVariant) {
        if (authenticator.isLoggedIn()) {
            // Only a non-null variant whose product has nothing but swatch options skips the
            // dialog, and such a variant always passes hasValidVariant in addProductToCart.
            if (needsVariantSelector(product, productVariant)) {
                // Pre-selects in the dialog the option values that belong to the given variant.
                LinkedHashMap<Product.Option, Product.Option.Value> selectedOptions = product.getOptionsFromVariant(productVariant);
                VariantSelectorDialog.newInstance(addToCartLabel,
                        getString(R.string.variant_selector_cancel), product, selectedOptions)
                        .show(getSupportFragmentManager(), "VariantSelector");

            } else {
                // This product has a variant and does not need further options. Must want to buy.
                addProductToCart(product, productVariant);
            }
        } else {
            openLogin();
        }
    }

    @Override
    public void selectProductToRegistry(Product product, Product.Variant productVariant) {
        if (authenticator.isLoggedIn()) {
            if (needsVariantSelector(product, productVariant)) {
                LinkedHashMap<Product.Option, Product.Option.Value> selectedOptions = product.getOptionsFromVariant(productVariant);
                VariantSelectorDialog.newInstance(addToRegistryLabel, getString(R.string.variant_selector_cancel), product, selectedOptions)
                        .show(getSupportFragmentManager(), "VariantSelector");
            } else {
                // This product has a variant and does not need further options. Must want to add to the registry.
                addProductToRegistry(product, productVariant);
            }
        } else {
            openLogin();
        }
    }

    @Override
    public void selectProductToCart(Product product, HashMap<Product.Option, Product.Option.Value> selectedOptions) {
        if (authenticator.isLoggedIn()) {
            VariantSelectorDialog.newInstance(addToCartLabel,
                    getString(R.string.variant_selector_cancel), product, selectedOptions)
                    .show(getSupportFragmentManager(), "VariantSelector");
        } else {
            openLogin();
        }
    }

    @Override
    public void selectProductToRegistry(Product product, HashMap<Product.Option, Product.Option.Value> selectedOptions) {
        if (authenticator.isLoggedIn()) {
            VariantSelectorDialog.newInstance(addToRegistryLabel, getString(R.string.variant_selector_cancel), product, selectedOptions)
                    .show(getSupportFragmentManager(), "VariantSelector");
        } else {
            openLogin();
        }
    }

    @Override
    public void addProductToRegistry(Product product, Product.Variant productVariant) {
        if (authenticator.isLoggedIn()) {
            if (hasValidVariant(product, productVariant)) {
                // The product and variant are packed under the keys "product" and "variant".
                // onRegistryChosen reads these back after the user picks a registry.
                Bundle args = new Bundle();
                args.putParcelable("product", Parcels.wrap(product));
                args.putParcelable("variant", Parcels.wrap(productVariant));

                RegistrySelectDialog.newInstance(args)
                        .show(getSupportFragmentManager(), "Registry");
            } else {
                Timber.w("You called addRegistryItemToCart without a proper variant, don't do that. Opening selector");
                selectProductToRegistry(product, productVariant);
            }
        } else {
            openLogin();
        }
    }

    @Override
    public void addProductToRegistry(Registry registry, Product product, Product.Variant productVariant) {
        if (authenticator.isLoggedIn()) {
            if (hasValidVariant(product, productVariant)) {
                // With no registry, the call falls back to the two-argument overload, which opens
                // the registry picker.
                if (registry == null) {
                    Timber.w("You called addRegistryItemToCart without a selected registry, don't do that. Opening selector");
                    addProductToRegistry(product, productVariant);
                } else {
                    registryManager.addProductToRegistry(registry, product, productVariant, new RegistryRepository.AddRegistryItemCallback(registry, product, productVariant, getContentView()));
                }
            } else {
                Timber.w("You called addRegistryItemToCart without a proper variant, don't do that. Opening selector");
                selectProductToRegistry(product, productVariant);
            }
        } else {
            openLogin();
        }
    }

    @Override
    public void addRegistryItemToCart(RegistryItem item) {
        if (authenticator.isLoggedIn()) {
            // Registry items go straight to the cart with a quantity of 1, with no variant check.
            cartManager.addRegistryItem(item, 1, new CartRepository.AddToCartCallback(item, 1, getContentView()));
        } else {
            openLogin();
        }
    }

    @Override
    public void addBundleToCart(io.getpivot.core.model.base.Bundle bundle) {
        if (authenticator.isLoggedIn()) {
            // Only the cart path posts a NoticeEvent before opening the bundle selector;
            // addBundleToRegistry does not.
            EventBusProvider.getEventBus().post(new NoticeEvent());

            BundleVariantSelectorFragment.newBundleInstance(addToCartLabel, bundle)
                    .show(getSupportFragmentManager(), "VariantsSelector");
        } else {
            openLogin();
        }
    }

    @Override
    public void addBundleToRegistry(io.getpivot.core.model.base.Bundle bundle) {
        if (authenticator.isLoggedIn()) {
            BundleVariantSelectorFragment.newBundleInstance(addToRegistryLabel, bundle)
                    .show(getSupportFragmentManager(), "VariantsSelector");
        } else {
            openLogin();
        }
    }

    @Override
    public void addProductsToCart(ArrayList<Product.ProductVariantPair> productVariantPairs) {
        if (authenticator.isLoggedIn()) {
            // The first pass checks every pair before anything is sent. One bad pair sends the
            // whole list to the selector and nothing is added. For example, with 3 pairs where the
            // second has no variant, no request is made and the selector shows all 3.
            for (Product.ProductVariantPair pair : productVariantPairs) {
                Product product = pair.getProduct();
                if (!hasValidVariant(pair.getProduct(), pair.getProductVariant())) {
                    Timber.w("You called addProductsToCart without a proper variant on " + product.getName() + " , don't do that. Opening selector");
                    selectProductsToCart(productVariantPairs);
                    return;
                }
            }

            for (Product.ProductVariantPair pair : productVariantPairs) {
                // Sends one request per pair, each with its own CartAddCallback, so results arrive
                // one by one and some may succeed while others fail. An empty list sends nothing.
                cartManager.addProduct(pair.getProduct(), pair.getProductVariant(), 1, new CartAddCallback(pair.getProduct()));
            }
        } else {
            openLogin();
        }


    }

    @Override
    public void selectProductsToCart(ArrayList<Product.ProductVariantPair> productVariantPairs) {
        if (authenticator.isLoggedIn()) {
            BundleVariantSelectorFragment.newInstance(addToCartLabel, productVariantPairs)
                    .show(getSupportFragmentManager(), "VariantsSelector");

        } else {
            openLogin();
        }
    }

    @Override
    public void addProductsToRegistry(ArrayList<Product.ProductVariantPair> productVariantPairs) {
        if (authenticator.isLoggedIn()) {
            for (Product.ProductVariantPair pair : productVariantPairs) {
                Product product = pair.getProduct();
                if (!hasValidVariant(pair.getProduct(), pair.getProductVariant())) {
                    Timber.w("You called addProductsToCart without a proper variant on " + product.getName() + " , don't do that. Opening selector");
                    selectProductsToRegistry(productVariantPairs);
                    return;
                }
            }

            Bundle args = new Bundle();
            // Packed under "products", which is the second key onRegistryChosen checks.
            args.putParcelable("products", Parcels.wrap(productVariantPairs));
            RegistrySelectDialog.newInstance(args).show(getSupportFragmentManager(), "Registry");

        } else {
            openLogin();
        }
    }

    @Override
    public void selectProductsToRegistry(ArrayList<Product.ProductVariantPair> productVariantPairs) {
        if (authenticator.isLoggedIn()) {
            BundleVariantSelectorFragment.newInstance(addToRegistryLabel, productVariantPairs)
                    .show(getSupportFragmentManager(), "VariantsSelector");

        } else {
            openLogin();
        }
    }

    @Override
    public void addProductsToRegistry(Registry registry, ArrayList<Product.ProductVariantPair> productVariantPairs) {
        if(authenticator.isLoggedIn()) {

            // Runs the same all-or-nothing check as addProductsToCart before any registry request
            // goes out.
            for (Product.ProductVariantPair pair : productVariantPairs) {
                Product product = pair.getProduct();
                if (!hasValidVariant(pair.getProduct(), pair.getProductVariant())) {
                    Timber.w("You called addProductsToCart without a proper variant on " + product.getName() + " , don't do that. Opening selector");
                    selectProductsToRegistry(productVariantPairs);
                    return;
                }
            }

            // Sends one registry request per pair. Unlike the single-product overload, this one
            // does not check the registry for null.
            for (Product.ProductVariantPair pair : productVariantPairs) {
                registryManager.addProductToRegistry(registry, pair.getProduct(), pair.getProductVariant(),
                        new RegistryAddCallback(pair.getProduct()));
            }

        } else {
            openLogin();
        }
    }


    /**
     * Reports the result for one product: on success it posts a ProductToggleEvent and shows a
     * snackbar naming the product, and on failure it shows an error snackbar.
     */
    private class RegistryAddCallback implements ApiCallback<Registry> {

        private Product product;

        public RegistryAddCallback(Product product) {
            this.product = product;
        }

        @Override
        public void onCallback(Registry model) {
            onRegistered(model);
        }
        
        public void onRegistered(Registry result) {
            EventBusProvider.getEventBus().post(new ProductToggleEvent(product, true));
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.bundle_added_to_registry, product.getName()), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Exception cause) {
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.error_failed_to_add_item_to_registry, product.getName()), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVariantSelected(String action, Product product, Product.Variant chosenVariant) {
        if (authenticator.isLoggedIn()) {
            // The registry label is compared first, so if both labels had the same text, the
            // registry branch would win. Any other action is ignored.
            if (addToRegistryLabel.equals(action)) {
                addProductToRegistry(product, chosenVariant);
            } else if (addToCartLabel.equals(action)) {
                addProductToCart(product, chosenVariant);
            }
        } else {
            openLogin();
        }
    }

    @Override
    public void onSelectorDismissed() {

    }

    @Override
    public void onVariantDialogClosed(VariantSelectorDialog selectorDialog) {
        // dismissAllowingStateLoss also works after the activity has saved its state, where a
        // plain dismiss would throw.
        selectorDialog.dismissAllowingStateLoss();
    }

    /**
     * There is no login check here because the add methods called below do their own.
     */
    @Override
    public void onVariantsSelected(String action, ArrayList<Product.ProductVariantPair> productVariantPairs) {
        if (addToRegistryLabel.equals(action)) {
            addProductsToRegistry(productVariantPairs);
        } else if (addToCartLabel.equals(action)) {
            addProductsToCart(productVariantPairs);
        } 
    }


    @Override
    public void onRegistryChosen(Registry registry, Bundle settings) {
        // "product" is checked first and comes from the two-argument addProductToRegistry.
        // Otherwise "products" comes from addProductsToRegistry, and a Bundle with neither key
        // does nothing.
        if (settings.containsKey("product")) {
            addProductToRegistry(registry, Parcels.unwrap(settings.getParcelable("product")),
                    (Product.Variant) Parcels.unwrap(settings.getParcelable("variant")));
        } else if (settings.containsKey("products")) {
            addProductsToRegistry(registry, (ArrayList<Product.ProductVariantPair>) Parcels.unwrap(settings.getParcelable("products")));
        }
    }

    @Override
    public void onSelectionDismissed(Bundle activityArgs) {

    }

    /**
     * A null variant always needs the selector. Otherwise any option that is not a swatch forces
     * it. For example, color as a swatch with size as a dropdown gives true, and only swatch
     * options, or no options at all, give false.
     */
    private boolean needsVariantSelector(Product product, Product.Variant productVariant) {
        boolean needsSelector = false;
        if (productVariant != null) {
            // Any option that is not shown as a swatch needs the selector
            for (Product.Option option : product.getOptions()) {
                if (Product.Option.TYPE_SWATCH.equals(option.getDisplayType())) {
                    continue;
                } else {
                    needsSelector = true;
                    break;
                }
            }
        } else {
            needsSelector = true;
        }
        return needsSelector;
    }

    private void openLogin() {
        startActivity(LoginActivity.createIntent(this, null));
    }

    /**
     * The cart counterpart of RegistryAddCallback: on success it posts a ProductFlagEvent instead
     * of a toggle event and shows the cart snackbar texts.
     */
    private class CartAddCallback implements ApiCallback<Cart> {

        private Product product;

        public CartAddCallback(Product product) {
            this.product = product;
        }

        @Override
        public void onCallback(Cart model) {
            onAddedToCart(model);
        }
        
        public void onAddedToCart(Cart result) {
            EventBusProvider.getEventBus().post(new ProductFlagEvent(product, true));
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.bundle_added_to_cart, product.getName()), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Exception cause) {
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.error_failed_to_add_item_to_cart, product.getName()), Snackbar.LENGTH_SHORT).show();
        }
    }
}

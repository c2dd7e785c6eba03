/*
 * Implements every CartActions method by passing the same arguments straight to a delegate and
 * returning nothing of its own, so subclasses can trigger cart and registry actions on themselves.
 * The delegate is chosen once in onAttach: the host context if it implements CartActions,
 * otherwise the parent fragment, and otherwise attaching throws. The Bundle used here is the
 * model's product bundle, not android.os.Bundle.
 */
package io.getpivot.core.ui.fragments;

import android.content.Context;

import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;
import io.getpivot.core.ui.CartActions;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopperDelegateFragment extends AddressFormBaseFragment implements CartActions {

    /**
     * Null until onAttach, so none of the forwarding methods may be called before the fragment is
     * attached.
     */
    private CartActions mShopperDelegate;

    /**
     * The host context is checked before the parent fragment. Inside a parent that also implements
     * CartActions, the activity still receives the calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CartActions) {
            mShopperDelegate = (CartActions) context;
        } else if (getParentFragment() != null && getParentFragment() instanceof CartActions) {
            mShopperDelegate = (CartActions) getParentFragment();
        } else {
            throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a " +
                    "parent that implements " + CartActions.class.getSimpleName());
        }
    }

    @Override
    public void addProductToCart(Product product, Product.Variant variant) {
        mShopperDelegate.addProductToCart(product, variant);
    }

    @Override
    public void selectProductToCart(Product product, Product.Variant variant) {
        mShopperDelegate.selectProductToCart(product, variant);
    }

    @Override
    public void selectProductToRegistry(Product product, Product.Variant variant) {
        mShopperDelegate.selectProductToRegistry(product, variant);
    }

    @Override
    public void selectProductToCart(Product product, HashMap<Product.Option, Product.Option.Value> selectedOptions) {
        mShopperDelegate.selectProductToCart(product, selectedOptions);
    }

    @Override
    public void selectProductToRegistry(Product product, HashMap<Product.Option, Product.Option.Value> selectedOptions) {
        mShopperDelegate.selectProductToRegistry(product, selectedOptions);
    }

    /**
     * The two-argument form names no registry. The overload below passes an explicit Registry
     * through as given.
     */
    @Override
    public void addProductToRegistry(Product product, Product.Variant variant) {
        mShopperDelegate.addProductToRegistry(product, variant);
    }

    @Override
    public void addProductToRegistry(Registry registry, Product product, Product.Variant variant) {
        mShopperDelegate.addProductToRegistry(registry, product, variant);
    }

    @Override
    public void addRegistryItemToCart(RegistryItem registryItem) {
        mShopperDelegate.addRegistryItemToCart(registryItem);
    }

    /**
     * Bundle here is the model type imported from the base model package, a group of products.
     */
    @Override
    public void addBundleToCart(Bundle bundle) {
        mShopperDelegate.addBundleToCart(bundle);
    }

    @Override
    public void addBundleToRegistry(Bundle bundle) {
        mShopperDelegate.addBundleToRegistry(bundle);
    }

    /**
     * The list methods forward the same ArrayList instance, so the delegate sees any later changes
     * the caller makes to it.
     */
    @Override
    public void addProductsToCart(ArrayList<Product.ProductVariantPair> productVariants) {
        mShopperDelegate.addProductsToCart(productVariants);
    }

    @Override
    public void selectProductsToCart(ArrayList<Product.ProductVariantPair> productVariantPairs) {
        mShopperDelegate.selectProductsToCart(productVariantPairs);
    }

    @Override
    public void addProductsToRegistry(ArrayList<Product.ProductVariantPair> productVariantPairs) {
        mShopperDelegate.addProductsToRegistry(productVariantPairs);
    }

    @Override
    public void selectProductsToRegistry(ArrayList<Product.ProductVariantPair> productVariantPairs) {
        mShopperDelegate.selectProductsToRegistry(productVariantPairs);
    }

    /**
     * Same as the registry-less overload above, but with the target registry passed through
     * explicitly.
     */
    @Override
    public void addProductsToRegistry(Registry registry, ArrayList<Product.ProductVariantPair> productVariantPairs) {
        mShopperDelegate.addProductsToRegistry(registry, productVariantPairs);
    }
}

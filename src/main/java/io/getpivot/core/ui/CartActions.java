package io.getpivot.core.ui;

import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cart and registry operations implemented by the host UI. Each target accepts a product with a
 * chosen variant, several product-variant pairs, or a product with an option-to-value map. The add
 * and select forms are separate methods. Registry additions exist with and without an explicit
 * Registry. The cart also takes bundles and registry items, while the registry takes bundles only.
 */
public interface CartActions {

    /**
     * Adds a product, with a given selected variant, to the cart
     *
     * @param product          the product to add
     * @param selectedVariant  the selected variant for the product
     */
    public void addProductToCart(Product product, Product.Variant selectedVariant);

    /**
     * Adds the given product-variant pairs to the cart.
     *
     * @param pairs          pairs of variant-products to add to the cart
     */
    public void addProductsToCart(ArrayList<Product.ProductVariantPair> pairs);

    /**
     * Selects a product, with a given variant, for the cart
     *
     * @param product          the product to add
     * @param selectedVariant  the selected variant for the product
     */
    public void selectProductToCart(Product product, Product.Variant selectedVariant);

    /**
     * Selects the given product-variant pairs for the cart
     *
     * @param pairs          pairs of variant-products to add to the cart
     */
    public void selectProductsToCart(ArrayList<Product.ProductVariantPair> pairs);

    /**
     * Selects a product for the cart by its chosen options.
     *
     * @param product The product to be added
     * @param options The selected options for the product to add
     */
    public void selectProductToCart(Product product, HashMap<Product.Option, Product.Option.Value> options);

    /**
     * Adds a Bundle to the cart
     * @param b the bundle to add
     */
    public void addBundleToCart(Bundle b);

    /**
     * Adds a RegistryItem to the cart
     * @param item the registry item to add
     */
    public void addRegistryItemToCart(RegistryItem item);

    /**
     * Adds a product, with a given selected variant, to the registry
     *
     * @param product          the product to add
     * @param selectedVariant  the selected variant for the product
     */
    public void addProductToRegistry(Product product, Product.Variant selectedVariant);

    /**
     * Adds a product, with a given selected variant, to the given registry
     *
     * @param registry         the registry to add to
     * @param product          the product to add
     * @param selectedVariant  the selected variant for the product
     */
    public void addProductToRegistry(Registry registry, Product product, Product.Variant selectedVariant);

    /**
     * Adds the given product-variant pairs to the registry.
     *
     * @param pairs          pairs of variant-products to add to the registry
     */
    public void addProductsToRegistry(ArrayList<Product.ProductVariantPair> pairs);

    /**
     * Adds the given product-variant pairs to the given registry.
     *
     * @param registry       the registry to add to
     * @param pairs          pairs of variant-products to add to the registry
     */
    public void addProductsToRegistry(Registry registry, ArrayList<Product.ProductVariantPair> pairs);

    /**
     * Selects a product for the registry by its chosen options.
     *
     * @param product The product to be added
     * @param options The selected options for the product to add
     */
    public void selectProductToRegistry(Product product, HashMap<Product.Option, Product.Option.Value> options);

    /**
     * Selects a product, with a given variant, for the registry
     *
     * @param product          the product to add
     * @param selectedVariant  the selected variant for the product
     */
    public void selectProductToRegistry(Product product, Product.Variant selectedVariant);

    /**
     * Selects the given product-variant pairs for the registry
     *
     * @param pairs          pairs of variant-products to add to the registry
     */
    public void selectProductsToRegistry(ArrayList<Product.ProductVariantPair> pairs);

    /**
     * Adds a Bundle to the registry
     * @param b the bundle to add
     */
    public void addBundleToRegistry(Bundle b);
}

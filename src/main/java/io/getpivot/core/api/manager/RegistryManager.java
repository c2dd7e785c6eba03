package io.getpivot.core.api.manager;

import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;

import java.util.List;

/**
 * Keeps track of and controls the user's registries.
 */

public interface RegistryManager {

    /**
     * Retrieve current list of registries
     */
    List<Registry> getRegistries();

    /**
     * Fetch updated list of registries from server
     * @param callback Success listener
     */
    void fetchRegistries(ApiCallback<List<Registry>> callback);

    /**
     * Posts a new registry to the server
     * @param registry Registry to save
     * @param callback Callback on success
     */
    void saveRegistry(Registry registry, ApiCallback<Registry> callback);

    /**
     * Posts new item to the server.
     * @param registry Registry object to add product to
     * @param product Item to add to Registry
     * @param variant Variant user wants to add
     * @param callback Success listener
     */
    void addProductToRegistry(Registry registry, Product product, Product.Variant variant, ApiCallback<Registry> callback);

    /**
     * Gets detail registry from API and returns it in callback.
     * @param registryId Registry ID
     * @param callback Callback
     */
    void fetchRegistry(String registryId, ApiCallback<Registry> callback);

    /**
     * Updates item quantities on the server
     * @param registryItem Item to update.
     * @param quantity New quantity of registry item.
     * @param callback Callback on success of saving
     */
    void updateRegistryItem(RegistryItem registryItem, int quantity, ApiCallback<Registry> callback);

    /**
     * Removes items from the server
     * @param item Item to remove
     * @param callback Callback on success of item removal
     */
    void removeRegistryItem(RegistryItem item, ApiCallback<Registry> callback);

    /**
     * Searches API for list of registries with given first and last name.
     * @param firstName Registry first name
     * @param lastName Registry last name
     * @param callback Callback
     */
    void searchRegistries(String firstName, String lastName, ApiCallback<List<Registry>> retriedCallback, ApiCallback<List<Registry>> callback);

    /**
     * Saves the edits of an existing registry to the server
     * @param registry Registry to update
     * @param callback Callback on success of saving
     */
    void updateRegistry(Registry registry, ApiCallback<Registry> callback);
}

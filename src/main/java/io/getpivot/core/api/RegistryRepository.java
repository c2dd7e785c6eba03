/*
 * Wraps the registry endpoints. Most calls hand their result straight to the caller through
 * CallbackAdapter, and in this class only fetchRegistries keeps a copy. searchRegistries honours
 * an X-Retry-After header by discarding the first results and repeating the search once after the
 * delay. AddRegistryItemCallback is a UI callback that confirms with a Snackbar, shows the
 * server's message for a 422 response, and otherwise offers a retry through the application's
 * registry manager.
 */
package io.getpivot.core.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.commit451.easycallback.EasyCallback;
import com.commit451.easycallback.HttpException;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.manager.RegistryManager;
import io.getpivot.core.api.request.AddItemRequest;
import io.getpivot.core.api.request.UpdateItemRequest;
import io.getpivot.core.api.response.NotificationResponse;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.ProductToggleEvent;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;

import java.util.List;

import timber.log.Timber;

public class RegistryRepository implements RegistryManager {

  /**
   * Filled only by fetchRegistries and null until it succeeds. Search results are not cached here.
   */
  private List<Registry> registries;
  private PivotService api;

  public RegistryRepository(PivotService api) {
    this.api = api;
  }

  @Override
  public List<Registry> getRegistries() {
    // Returns null until a fetch has succeeded.
    return registries;
  }

  @Override
  public void fetchRegistries(final ApiCallback<List<Registry>> callback) {
    api.fetchCustomerRegistries().enqueue(new EasyCallback<List<Registry>>() {
      @Override
      public void success(@NonNull List<Registry> registries) {
        // Stored before the callback runs, so getRegistries called inside onCallback already sees
        // the new list.
        RegistryRepository.this.registries = registries;
        callback.onCallback(registries);
      }

      @Override
      public void failure(Throwable error) {
        // The cast passes the error on as an Exception, with no event posted.
        callback.onFailure((Exception) error);
      }
    });
  }

  @Override
  public void saveRegistry(Registry registry, ApiCallback<Registry> callback) {
    api.createRegistry(registry).enqueue(new CallbackAdapter(callback));
  }

  @Override
  public void removeRegistryItem(RegistryItem registryItem, ApiCallback<Registry> callback) {
    // Sends the item's href, and the response is handed to the callback as a Registry.
    api.deleteRegistry(registryItem.getHref()).enqueue(new CallbackAdapter(callback));
  }

  @Override
  public void addProductToRegistry(Registry registry, Product product, Product.Variant variant, ApiCallback<Registry> callback) {
    // Only the variant id goes into the request, so variant must be non-null or getId throws
    // NullPointerException.
    AddItemRequest addItemRequest = new AddItemRequest(variant.getId());
    api.addItemToRegistry(registry.getId(), addItemRequest).enqueue(new CallbackAdapter(callback));
  }

  @Override
  public void updateRegistry(Registry registry, ApiCallback<Registry> callback) {
    api.updateRegistry(registry.getId(), registry).enqueue(new CallbackAdapter(callback));
  }

  @Override
  public void updateRegistryItem(RegistryItem item, int quantity, ApiCallback<Registry> callback) {
    UpdateItemRequest updateItemRequest = new UpdateItemRequest(quantity);
    api.updateRegistryItem(item.getHref(), updateItemRequest).enqueue(new CallbackAdapter(callback));
  }

  @Override
  public void searchRegistries(final String firstName, final String lastName, final ApiCallback<List<Registry>> retriedCallback, final ApiCallback<List<Registry>> callback) {
    // The names are passed to the service last name first.
    api.searchRegistries(lastName, firstName).enqueue(new EasyCallback<List<Registry>>() {
      @Override
      public void success(@NonNull List<Registry> registries) {
        // When this header holds a number of seconds, the first results are dropped and the
        // caller only gets a second search made after that delay. An unreadable header passes the
        // first results on.
        String retryHeader = response().headers().get("X-Retry-After");

        if (retryHeader != null) {
          // For example, a header of 3 gives 3000 ms. After that delay the same search runs from
          // the main looper, and its result goes to callback without another retry check; a
          // non-success status arrives there as an HttpException.
          try {
            // Seconds in the header...convert to millis
            Long delay = Long.parseLong(retryHeader) * 1000;
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                api.searchRegistries(lastName, firstName).enqueue(new CallbackAdapter(callback));
              }
            }, delay);
          } catch (NumberFormatException exception) {
            Timber.d("Unable to parse retry header \"" + retryHeader + "\"");
            // An unparseable header falls back to delivering the first results.
            callback.onCallback(registries);
          }
        } else {
          callback.onCallback(registries);
        }
      }

      @Override
      public void failure(Throwable error) {
        callback.onFailure((Exception) error);
      }
    });
  }

  @Override
  public void fetchRegistry(String customerId, ApiCallback<Registry> callback) {
    api.lookupRegistryByCustomer(customerId).enqueue(new CallbackAdapter(callback));
  }

  /**
   * Implements the raw ApiCallback and casts the response to Registry. The registry named in
   * messages is the constructor's target, not the response.
   */
  public static class AddRegistryItemCallback implements ApiCallback {

    private View view;
    private Registry registry;
    private Product product;
    private Product.Variant variant;

    public AddRegistryItemCallback(Registry registry, Product product, Product.Variant variant, View view) {
      this.view = view;
      this.product = product;
      this.variant = variant;
      this.registry = registry;
    }

    @Override
    public void onCallback(Object response) {
      onRegistryAdded((Registry) response);
    }

    public void onRegistryAdded(Registry registry) {
      if (view != null) {
        // The event and Snackbar appear only when a view is present, so without one a success is
        // silent.
        EventBusProvider.getEventBus().post(new ProductToggleEvent(product, false));
        Snackbar.make((view), view.getContext().getResources().getString(R.string.bundle_added_to, product.getName(), this.registry.getTitle()), Snackbar.LENGTH_SHORT)
            .show();
      }
    }

    @Override
    public void onFailure(Exception error) {
      if (view != null) {
        // A 422 status is treated as a rejection whose error body carries a notification message;
        // it is shown without a retry. Any other error offers one.
        if (error instanceof HttpException && ((HttpException) error).response().code() == 422) {
          HttpException httpException = (HttpException) error;
          NotificationResponse notificationResponse = NotificationResponse
              .parseResponse(httpException.errorBody());
          Snackbar.make(view, notificationResponse.getNotification().getMessage(), Snackbar.LENGTH_LONG).show();
        } else {
          final Snackbar snackbar = Snackbar.make(view,
              view.getResources().getString(R.string.error_failed_to_add_blank_to_blank, product.getName(), registry.getTitle()),
              Snackbar.LENGTH_LONG);

          snackbar.setAction(view.getResources().getString(R.string.retry),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The retry reuses this callback with the same registry, product and variant, so
                  // repeated failures keep offering it.
                  PivotApplication.get().getRegistryManager().addProductToRegistry(registry, product, variant, AddRegistryItemCallback.this);
                }
              });
          snackbar.show();
        }
      }
    }
  }
}

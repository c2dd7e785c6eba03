/*
 * Keeps the last cart returned by the server and routes most cart-changing requests through one
 * shared callback. That callback stores the result, updates the refresh-token value, schedules a
 * delayed refetch when the server asks for one, and broadcasts a CartEvent. Registry additions and
 * checkout use their own callbacks, but both still overwrite the stored cart. Checkout runs in
 * sequence: verify the cart, let the payment processor build the finalize request, then finalize.
 * AddToCartCallback is a UI-side callback that reports the outcome in a Snackbar and offers a
 * retry that repeats the same add through the application's cart manager.
 */
package io.getpivot.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.commit451.easycallback.EasyCallback;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.manager.CartManager;
import io.getpivot.core.api.request.CartPriceAdjustmentRequest;
import io.getpivot.core.api.request.CartProductRequest;
import io.getpivot.core.api.request.CartProductVariantRequest;
import io.getpivot.core.api.request.CartRegistryRequest;
import io.getpivot.core.api.request.FinalizeCartRequest;
import io.getpivot.core.api.response.Notification;
import io.getpivot.core.event.CartEvent;
import io.getpivot.core.event.ErrorEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.PingEvent;
import io.getpivot.core.event.ProductFlagEvent;
import io.getpivot.core.event.RegistryItemEvent;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.CartItem;
import io.getpivot.core.model.cart.CreditCard;
import io.getpivot.core.model.cart.PaymentDetails;
import io.getpivot.core.model.registry.RegistryItem;

import timber.log.Timber;

public class CartRepository implements CartManager {

  /**
   * The last cart received from any successful call that stores one; it is null until one
   * succeeds, and getCart returns it as is.
   */
  private Cart cart;
  private PivotService api;
  /**
   * Holds the refresh-token value taken from each cart response handled by CartSyncCallback.
   */
  private CustomHeaderInterceptor tokenStore;
  private PaymentProcessor paymentService;

  public CartRepository(PivotService api, CustomHeaderInterceptor tokenStore, PaymentProcessor paymentService) {
    this.api = api;
    this.paymentService = paymentService;
    this.tokenStore = tokenStore;
    // Fixes the header name to the same X-Refresh-Token header that CartSyncCallback reads from
    // responses.
    tokenStore.setHeaderName("X-Refresh-Token");
  }

  @Override
  public void fetchCart(ApiCallback<Cart> callback) {
    // Wrapping the caller's callback in CartSyncCallback makes every cart call update the stored
    // cart, the token and the event bus in the same way.
    api.fetchCart().enqueue(new CartSyncCallback(callback));
  }

  @Override
  public Cart getCart() {
    return cart;
  }

  @Override
  public void addProductVariant(String productId, int count, ApiCallback<Cart> callback) {
    // Adds by product id only, with no variant; addProduct routes here for products without
    // variants.
    api.addCartProduct(new CartProductRequest(productId, count)).enqueue(new CartSyncCallback(callback));
  }

  @Override
  public void addProduct(Product product, Product.Variant variant, int count, ApiCallback<Cart> callback) {
    // With a variant, the add goes to addProductWithVariant. With no variant and a product
    // listing, say, 2 variants, it fails at once. With no variant and a null or empty variant
    // list, it goes to addProductVariant.
    if (variant != null) {
      addProductWithVariant(product.getId(), variant.getId(), count, callback);
    } else {

      // No variant was supplied, but one is required.  Pass our error into the callback.
      if (product.getVariants() != null && product.getVariants().size() > 0) {
        // The failure is delivered before this method returns, and no request is made.
        callback.onFailure(new IllegalStateException("A variant must be selected for this product!"));
      } else {
        addProductVariant(product.getId(), count, callback);
      }
    }
  }

  @Override
  public void addProductWithVariant(String productId, String variantId, int count, ApiCallback<Cart> callback) {
    api.addCartProductVariant(new CartProductVariantRequest(productId, variantId, count))
        .enqueue(new CartSyncCallback(callback));
  }

  @Override
  public void updateCartItem(CartItem existingItem, int quantity, ApiCallback<Cart> callback) {
    // The item is addressed by its href, and the request carries only the new quantity.
    api.updateCartItem(existingItem.getHref(), new CartProductVariantRequest(quantity))
        .enqueue(new CartSyncCallback(callback));
  }

  @Override
  public void applyPromoCode(String code, ApiCallback<Cart> callback) {
    api.addPriceAdjustment(new CartPriceAdjustmentRequest(code))
        .enqueue(new CartSyncCallback(callback));
  }

  @Override
  public void removePriceAdjustment(String priceAdjustmentId, ApiCallback<Cart> callback) {
    api.removePriceAdjustment(priceAdjustmentId)
        .enqueue(new CartSyncCallback(callback));
  }

  @Override
  public void updateCart(Cart cart, ApiCallback<Cart> callback) {
    api.updateCart(cart)
        .enqueue(new CartSyncCallback(callback));
  }

  @Override
  public void removeCartItem(CartItem existingItem, ApiCallback<Cart> callback) {
    api.deleteCartItem(existingItem.getHref()).enqueue(new CartSyncCallback(callback));
  }

  @Override
  public void addRegistryItem(final RegistryItem registryItem,
                              int quantity,
                              final ApiCallback<Cart> callback) {
    // Uses EasyCallback directly rather than CartSyncCallback, so no refresh token, retry header
    // or CartEvent is handled here; a RegistryItemEvent is posted instead.
    api.addRegistryCartItem(new CartRegistryRequest(registryItem.getId(), quantity)).enqueue(new EasyCallback<Cart>() {
      @Override
      public void success(@NonNull Cart cart) {

        // The callback runs before the field is set, so getCart called inside onCallback still
        // returns the previous cart.
        callback.onCallback(cart);
        CartRepository.this.cart = cart;
        EventBusProvider.getEventBus().post(new RegistryItemEvent(registryItem));
      }

      @Override
      public void failure(Throwable error) {
        callback.onFailure((Exception) error);
      }
    });
  }

  /**
   * Submits the cart for finalization (payment) in the service.
   * <p>
   * The cart is verified first; the payment service then turns the verified cart and the
   * selected card into the finalize request.
   *
   * @param activity      The current activity
   * @param cart          The cart whose e-mail is carried over to the verified cart.
   * @param paymentDetail The payment information for the card selected.
   * @param callback      The notification callback to handle all of the success/error states.
   */
  @Override
  public void checkout(Activity activity, final Cart cart, final PaymentDetails paymentDetail, final ApiCallback<Notification> callback) {
    EventBusProvider.getEventBus().post(new PingEvent());

    // Verify our cart prior to finalizing it.
    api.verifyCart().enqueue(new EasyCallback<Cart>() {
      @Override
      public void failure(Throwable error) {
        callback.onFailure((Exception) error);
      }

      @Override
      public void success(@NonNull Cart verifiedCart) {
        // The verified cart replaces the stored one even if payment or finalization fails later.
        CartRepository.this.cart = verifiedCart;

        // Adapts the payment processor's result: a built request is submitted to finalizeCart, and
        // a processing error goes straight to the caller's callback.
        ApiCallback<FinalizeCartRequest> finalizeCallback = new ApiCallback<FinalizeCartRequest>() {
          @Override
          public void onCallback(FinalizeCartRequest request) {
            submit(request);
          }

          private void submit(FinalizeCartRequest request) {
            // CallbackAdapter turns a non-success status from the finalize call into an
            // HttpException on the caller's callback.
            api.finalizeCart(request).enqueue(new CallbackAdapter(callback));
          }

          @Override
          public void onFailure(Exception error) {
            callback.onFailure(error);
          }
        };

        // Hand the verified cart and the card to the payment service, which yields the finalize request
        verifiedCart.setEmail(cart.getEmail());
        // paymentDetail must be a CreditCard, otherwise this cast throws ClassCastException; the
        // e-mail is copied over first so the processor sees it on the verified cart.
        paymentService.processPayment(verifiedCart, (CreditCard) paymentDetail, finalizeCallback);
      }
    });
  }

  /**
   * Shared callback for cart calls. The delegate may be null, as in the delayed refetch, and then
   * only the stored cart, the token and the event bus are updated.
   */
  private class CartSyncCallback extends EasyCallback<Cart> {
    private ApiCallback<Cart> delegate;

    public CartSyncCallback(ApiCallback<Cart> onDone) {
      this.delegate = onDone;
    }

    @Override
    public void success(@NonNull Cart cart) {
      String refreshHeader = response().headers().get("X-Refresh-Token");
      // A cart counts as synced only when its response carries no refresh token.
      cart.setSynced(refreshHeader == null);
      CartRepository.this.cart = cart;

      // Clears the stored token when the header is absent and otherwise replaces it with the new
      // one.
      if (refreshHeader == null) {
        tokenStore.setHeaderValue(null);
      } else {
        tokenStore.setHeaderValue(refreshHeader);
      }

      String retryHeader = response().headers().get("X-Retry-After");
      if (retryHeader != null) {
        Timber.d("Got a refresh. Time = " + retryHeader);
        // For example, a header value of 5 gives 5 * 1000 = 5000 ms, after which fetchCart(null)
        // runs on the main looper. A non-numeric value is only logged, and no refetch is
        // scheduled.
        try {
          // Seconds in the header...convert to millis
          Long delay = Long.parseLong(retryHeader) * 1000;
          Handler handler = new Handler(Looper.getMainLooper());
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              // The refetch result comes back through a new CartSyncCallback, so another retry
              // header schedules yet another refetch.
              fetchCart(null);
            }
          }, delay);
        } catch (NumberFormatException exception) {
          Timber.d("Unable to parse retry header \"" + retryHeader + "\"");
        }
      }

      // The delegate runs after the cart and token are stored, so it can read them through
      // getCart.
      if (delegate != null) {
        delegate.onCallback(cart);
      }

      Timber.d("Broadcasting new cart");
      // The event is posted for every successful cart call, including delayed refetches that have
      // no delegate.
      EventBusProvider.getEventBus().post(new CartEvent(cart));
    }

    @Override
    public void failure(Throwable error) {
      if (delegate != null) {
        delegate.onFailure((Exception) error);
      }

      // An ErrorEvent is posted on every failure, whether or not a delegate exists.
      EventBusProvider.getEventBus().post(new ErrorEvent((Exception) error));
    }
  }

  /**
   * Implements the raw ApiCallback, so onCallback receives an Object and casts it to Cart. Which
   * constructor was used decides what a retry repeats: a registry item, or a product with its
   * optional variant.
   */
  public static class AddToCartCallback implements ApiCallback {
    private Product product;
    private Product.Variant variant;
    private RegistryItem registryItem;
    private View view;
    private ApiCallback<Cart> delegate;
    private int quantity = 1;

    public AddToCartCallback(Product product, Product.Variant variant, int quantity, View view) {
      this.view = view;
      this.product = product;
      this.variant = variant;
      this.quantity = quantity;
    }

    public AddToCartCallback(RegistryItem registryItem, int quantity, View view) {
      this.view = view;
      this.registryItem = registryItem;
      this.quantity = quantity;
    }

    @Override
    public void onCallback(Object response) {
      onCartUpdated((Cart) response);
    }

    public void onCartUpdated(Cart cart) {
      EventBusProvider.getEventBus().post(new ProductFlagEvent(product, false));
      if (view != null) {
        // The display name is the product's name first, then the registry item's name, and
        // otherwise the literal "item".
        String productName = "item";
        if (product != null) {
          productName = product.getName();
        } else if (registryItem != null) {
          productName = registryItem.getName();
        }
        Snackbar.make(
            view,
            view.getContext().getString(R.string.bundle_added_to_cart, productName),
            Snackbar.LENGTH_SHORT).show();
      }
      if (delegate != null) {
        delegate.onCallback(cart);
      }
    }

    @Override
    public void onFailure(Exception error) {
      if (view != null) {
        String productName = "item";
        if (product != null) {
          productName = product.getName();
        } else if (registryItem != null) {
          productName = registryItem.getName();
        }
        final Snackbar snackbar = Snackbar.make(
            view,
            String.format(
                view.getContext().getString(R.string.error_failed_to_add_item_to_cart),
                productName),
            Snackbar.LENGTH_LONG);
        // The retry passes this same callback, so a second failure shows this Snackbar again with
        // another retry.
        snackbar.setAction(
            view.getContext().getString(R.string.retry),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // A registry item takes precedence over a product when choosing which add to
                // repeat.
                if (registryItem != null) {
                  PivotApplication.get().getCartManager().addRegistryItem(registryItem, quantity, AddToCartCallback.this);
                } else {
                  PivotApplication.get().getCartManager().addProduct(product, variant, quantity, AddToCartCallback.this);
                }
              }
            });
        snackbar.show();
      }
      if (delegate != null) {
        delegate.onFailure(error);
      }
    }
  }
}

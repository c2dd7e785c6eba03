/*
 * Flattens a Cart into an Android Parcel and rebuilds it through the Parceler runtime. The parcel
 * carries no field names, so write and read must visit the fields in exactly the same order with
 * the same encodings. Nullable lists are sent as a count, with -1 meaning null; the Boolean gets a
 * presence flag; strings are written directly; nested objects go through their own Parcelable
 * helpers. One IdentityCollection is shared by a whole write or read and maps each object to an
 * integer id. An object reached a second time is therefore stored only as its id, and read back as
 * the same instance.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Price$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Cart$$Parcelable
    implements Parcelable, ParcelWrapper<Cart> {
  /**
   * Android's Parcelable contract requires this public static CREATOR field in order to recreate
   * the wrapper.
   */
  public static final CartCreator CREATOR = new CartCreator();
  /**
   * The wrapped cart, returned by getParcel and written by writeToParcel.
   */
  private Cart cart;

  public Cart$$Parcelable(Cart cart) {
    this.cart = cart;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts with a new identity map, and every nested write reuses it.
    write(cart, parcel, flags, new IdentityCollection());
  }

  public static void write(Cart cart, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an object not yet seen in this parcel.
    int identity = identityMap.getKey(cart);
    if (identity != -1) {
      // Already written earlier in this parcel: store only a reference to it.
      parcel.writeInt(identity);
    } else {
      // The cart is registered before its fields are written, so nested objects that point back to
      // it store only its id.
      parcel.writeInt(identityMap.put(cart));
      Price$$Parcelable.write(cart.mTaxAmount, parcel, flags, identityMap);
      // An empty list is written as 0 and a null list as -1, so read can tell the two apart.
      if (cart.mCartItems == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(cart.mCartItems.size());
        for (CartItem cartItem : cart.mCartItems) {
          CartItem$$Parcelable.write(cartItem, parcel, flags, identityMap);
        }
      }
      // The three states are written as: -1 for null, 1 then 1 for true, and 1 then 0 for false.
      if (cart.mSynced == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(cart.mSynced.booleanValue() ? 1 : 0);
      }
      Price$$Parcelable.write(cart.mTotalPriceDiscounts, parcel, flags, identityMap);
      Price$$Parcelable.write(cart.mGrandTotal, parcel, flags, identityMap);
      if (cart.mMessages == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(cart.mMessages.size());
        for (String string : cart.mMessages) {
          parcel.writeString(string);
        }
      }
      parcel.writeString(cart.mShippingAddressKey);
      if (cart.mPriceAdjustments == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(cart.mPriceAdjustments.size());
        for (PriceAdjustment priceAdjustment : cart.mPriceAdjustments) {
          PriceAdjustment$$Parcelable.write(priceAdjustment, parcel, flags, identityMap);
        }
      }
      if (cart.mAvailableShippingAddresses == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(cart.mAvailableShippingAddresses.size());
        for (CartShippingOption cartShippingOption : cart.mAvailableShippingAddresses) {
          CartShippingOption$$Parcelable.write(cartShippingOption, parcel, flags, identityMap);
        }
      }
      parcel.writeString(cart.mShippingMethodId);
      parcel.writeString(cart.mEmail);
      Price$$Parcelable.write(cart.mProductTotal, parcel, flags, identityMap);
      parcel.writeString(cart.mChargeAmount);
      Address$$Parcelable.write(cart.mBillingAddress, parcel, flags, identityMap);
      Address$$Parcelable.write(cart.mShippingAddress, parcel, flags, identityMap);
      Price$$Parcelable.write(cart.mShippingAmount, parcel, flags, identityMap);
      if (cart.mShippingMethods == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(cart.mShippingMethods.size());
        for (ShippingMethod shippingMethod : cart.mShippingMethods) {
          ShippingMethod$$Parcelable.write(shippingMethod, parcel, flags, identityMap);
        }
      }
      // From here on, the fields written are not declared in Cart, so they are inherited. read
      // must take them last, in this same order.
      parcel.writeInt(cart.mComplete ? 1 : 0);
      parcel.writeString(cart.mId);
      parcel.writeString(cart.mUpdatedAt);
      parcel.writeString(cart.mHref);
      parcel.writeString(cart.mType);
      parcel.writeString(cart.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Cart getParcel() {
    return cart;
  }

  public static Cart read(Parcel parcel, IdentityCollection identityMap) {
    // This first int is the id that write stored, or a back-reference to an instance already read.
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved id belongs to an object that is still being built. Cart is put into the map
      // right after its constructor runs, so this case concerns other types.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(identity);
    } else {
      // The id is reserved and the new Cart is stored under it before any field is read. A nested
      // object that refers back to this cart then receives this same instance.
      int key = identityMap.reserve();
      Cart cart = new Cart();
      identityMap.put(key, cart);
      cart.mTaxAmount = Price$$Parcelable.read(parcel, identityMap);
      int itemCount = parcel.readInt();
      List<CartItem> items;
      if (itemCount < 0) {
        items = null;
      } else {
        items = new ArrayList<CartItem>(itemCount);
        for (int i = 0; i < itemCount; i++) {
          items.add(CartItem$$Parcelable.read(parcel, identityMap));
        }
      }
      cart.mCartItems = items;
      // The flag is read first, and a second int is read only when the flag is not negative. So -1
      // gives null and uses one int, while 1 followed by 0 gives false.
      cart.mSynced = parcel.readInt() < 0 ? null : parcel.readInt() == 1;
      cart.mTotalPriceDiscounts = Price$$Parcelable.read(parcel, identityMap);
      cart.mGrandTotal = Price$$Parcelable.read(parcel, identityMap);
      int messageCount = parcel.readInt();
      ArrayList<String> messages;
      if (messageCount < 0) {
        messages = null;
      } else {
        messages = new ArrayList<String>(messageCount);
        for (int i = 0; i < messageCount; i++) {
          messages.add(parcel.readString());
        }
      }
      cart.mMessages = messages;
      cart.mShippingAddressKey = parcel.readString();
      int adjustmentCount = parcel.readInt();
      List<PriceAdjustment> adjustments;
      if (adjustmentCount < 0) {
        adjustments = null;
      } else {
        adjustments = new ArrayList<PriceAdjustment>(adjustmentCount);
        for (int i = 0; i < adjustmentCount; i++) {
          adjustments.add(PriceAdjustment$$Parcelable.read(parcel, identityMap));
        }
      }
      cart.mPriceAdjustments = adjustments;
      int optionCount = parcel.readInt();
      List<CartShippingOption> options;
      if (optionCount < 0) {
        options = null;
      } else {
        options = new ArrayList<CartShippingOption>(optionCount);
        for (int i = 0; i < optionCount; i++) {
          options.add(CartShippingOption$$Parcelable.read(parcel, identityMap));
        }
      }
      cart.mAvailableShippingAddresses = options;
      cart.mShippingMethodId = parcel.readString();
      cart.mEmail = parcel.readString();
      cart.mProductTotal = Price$$Parcelable.read(parcel, identityMap);
      cart.mChargeAmount = parcel.readString();
      cart.mBillingAddress = Address$$Parcelable.read(parcel, identityMap);
      cart.mShippingAddress = Address$$Parcelable.read(parcel, identityMap);
      cart.mShippingAmount = Price$$Parcelable.read(parcel, identityMap);
      int methodCount = parcel.readInt();
      List<ShippingMethod> methods;
      if (methodCount < 0) {
        methods = null;
      } else {
        methods = new ArrayList<ShippingMethod>(methodCount);
        for (int i = 0; i < methodCount; i++) {
          methods.add(ShippingMethod$$Parcelable.read(parcel, identityMap));
        }
      }
      cart.mShippingMethods = methods;
      // Only the value 1 reads as true; any other int gives false.
      cart.mComplete = parcel.readInt() == 1;
      cart.mId = parcel.readString();
      cart.mUpdatedAt = parcel.readString();
      cart.mHref = parcel.readString();
      cart.mType = parcel.readString();
      cart.mCreatedAt = parcel.readString();
      return cart;
    }
  }

  public static final class CartCreator
      implements Parcelable.Creator<Cart$$Parcelable> {
    @Override
    public Cart$$Parcelable createFromParcel(Parcel parcel) {
      // Reading starts with a new identity map, matching the new map used by writeToParcel.
      return new Cart$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Cart$$Parcelable[] newArray(int size) {
      return new Cart$$Parcelable[size];
    }
  }
}

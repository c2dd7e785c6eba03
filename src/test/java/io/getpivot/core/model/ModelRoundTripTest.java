/*
 * Checks that a product parsed from JSON survives a trip through an Android Parcel. LoganSquare
 * parses the JSON, Parceler wraps the object into a Parcel, and the object is read back and
 * unwrapped. Selected fields are asserted one by one, including the nested price, the images and
 * the variants. The LoganSquare output of the original and of the copy are then compared, so a
 * field dropped by either path shows up. A plain Application is configured so the app's own one
 * does not run.
 */
package io.getpivot.core.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;

import io.getpivot.core.model.base.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelRoundTripTest {

    /**
     * The variant's price cents (18900) differ from the product's (19900), so an assertion cannot
     * mix the two up. The second image has no primary_color, which covers a missing optional
     * field.
     */
    private static final String PRODUCT = "{\"id\":\"p1\",\"href\":\"/mobile/api/products/p1\",\"type\":\"product\","
            + "\"complete\":true,\"name\":\"Stroller\",\"subtitle\":\"Light\",\"master_variant_id\":\"v1\","
            + "\"price\":{\"current_price_cents\":19900,\"current_price_format\":\"$199.00\",\"currency\":\"USD\"},"
            + "\"images\":[{\"id\":\"i1\",\"primary_color\":\"#336699\"},{\"id\":\"i2\"}],"
            + "\"variants\":[{\"id\":\"v1\",\"key\":\"red\",\"orderable\":true,"
            + "\"price\":{\"current_price_cents\":18900,\"currency\":\"USD\"}}]}";

    @Test
    public void productComesBackWholeThroughMapperAndParcel() throws Exception {
        Product product = LoganSquare.parse(PRODUCT, Product.class);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(product), 0);
        // Rewinds the parcel to its start; otherwise reading would begin after the written data.
        parcel.setDataPosition(0);
        // Product's class loader is used to find the Parcelable wrapper class while reading.
        Parcelable wrapped = parcel.readParcelable(Product.class.getClassLoader());
        Product copy = Parcels.unwrap(wrapped);
        parcel.recycle();

        assertEquals("p1", copy.getId());
        assertEquals("Stroller", copy.getName());
        assertEquals(Integer.valueOf(19900), copy.getPrice().getPriceCents());
        assertEquals(2, copy.getImages().size());
        assertEquals("v1", copy.getVariants().get(0).getId());
        assertEquals(Integer.valueOf(18900), copy.getVariants().get(0).getPrice().getPriceCents());
        // Comparing the whole serialised form catches any field that the assertions above do not
        // check.
        assertEquals(LoganSquare.serialize(product), LoganSquare.serialize(copy));
    }
}

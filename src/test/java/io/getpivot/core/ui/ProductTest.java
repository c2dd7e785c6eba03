/*
 * Drives the product and bundle screens end to end under Robolectric against a local ShopServer.
 * Tests open screens through deep links or the catalog, click views and settle, then assert on
 * shown texts, started activities, dialogs, toasts and the server's cart. Each test gets a fresh
 * server on the port taken from the url_base string, so the app's requests reach it, and the
 * shared runner's activities are destroyed before that server stops. Cart tests sign in first and
 * use the returned key to read that shopper's cart. The withText and swatch helpers search the
 * view tree depth first for a target view.
 */
package io.getpivot.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravex.AppRunner;
import com.ralravex.R;
import com.ralravex.ui.activity.GiggleConfigActivity;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.activities.ImageZoomActivity;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.core.ui.activities.PivotBundleDetailActivity;
import io.getpivot.core.ui.activities.PivotProductDetailActivity;
import io.getpivot.core.ui.activities.RelatedLooksActivity;
import io.getpivot.core.ui.fragments.BundleVariantSelectorFragment;
import io.getpivot.core.util.DeepLinks;
import io.getpivot.server.ShopServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * Started before every test and stopped after it, so cart contents and injected failures do
     * not carry from one test to the next.
     */
    private ShopServer server;
    private final AppRunner runner = new AppRunner();

    @Before
    public void startServer() throws Exception {
        // The port comes from the app's own base URL resource, so the app reaches this server
        // without further configuration.
        server = ShopServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_base)).getPort());
    }

    @After
    public void stopServer() {
        // Activities are torn down before the server stops, so no open screen is left sending
        // requests to a stopped server.
        runner.destroyAll();
        server.stop();
    }

    @Test
    public void aProductLinkShowsTheProduct() {
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-onesie"));
        assertTrue(detail instanceof PivotProductDetailActivity);
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("Organic Cotton Onesie", "$14.99")));
    }

    @Test
    public void aLinkWithAVariantSelectsItsOptionsAndPrice() {
        // The product URI is built by hand because it needs the variant query parameter; the blush
        // 3-6M variant is expected to change both the colour label and the price from the base
        // $14.99 to $16.99.
        Activity detail = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://product?id=p-onesie&variant=p-onesie-blush-36m")));
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("Color - Blush", "$16.99")));
    }

    @Test
    public void anUnknownProductShowsNotFoundAndALinkWithoutIdClosesTheScreen() {
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-none"));
        assertTrue(AppRunner.texts(detail).contains(detail.getString(R.string.error_unable_to_find_product)));

        // The link without an id goes through a new AppRunner, and a null result is read as the
        // screen having closed at once; the latest toast must carry the invalid-product message.
        assertNull(new AppRunner().start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://product"))));
        assertEquals(detail.getString(R.string.error_invalid_product), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwatchTapSelectsTheVariantAndItsPrice() {
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-onesie"));
        ViewGroup swatches = (ViewGroup) detail.findViewById(R.id.linearLayoutViewOptionsSwatch);
        // Child 2 of the swatch row is expected to be the Blush option, so after settling the same
        // label and price appear as with the variant link.
        swatches.getChildAt(2).performClick();
        runner.settle();
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("Color - Blush", "$16.99")));
    }

    @Test
    public void anImageTapOpensTheZoomPagerAtThatImage() {
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-onesie"));
        ((ViewGroup) detail.findViewById(R.id.photo_pager)).getChildAt(0).performClick();
        // The tap should start the zoom screen; for this product its pager holds a single image.
        Activity zoom = runner.settle();
        assertTrue(zoom instanceof ImageZoomActivity);
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.viewPagerImageZoom)).getAdapter().getCount());
    }

    @Test
    public void relatedLooksListTheProductsBundlesAndATapOpensTheBundle() {
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-onesie"));
        detail.findViewById(R.id.layoutRelatedLooks).performClick();
        Activity looks = runner.settle();
        assertTrue(looks instanceof RelatedLooksActivity);
        RecyclerView list = (RecyclerView) looks.findViewById(R.id.recyclerViewRelatedLooks);
        // The first related look is expected to be the bundle whose creator handle, title, item
        // prices and caption are checked below.
        list.getChildAt(0).performClick();
        Activity bundle = runner.settle();
        assertTrue(bundle instanceof PivotBundleDetailActivity);
        assertTrue(AppRunner.texts(bundle).containsAll(Arrays.asList("@sage.and.sprout", "Bringing Baby Home", "$14.99", "$24.99", "$229.99", "$19.99",
                "Everything we packed for the first ride home.")));
    }

    @Test
    public void aProductTapOnABundleOpensTheProduct() {
        Activity bundle = runner.start(DeepLinks.bundleLink(RuntimeEnvironment.getApplication(), "b-nursery"));
        ((ViewGroup) bundle.findViewById(R.id.products)).getChildAt(1).performClick();
        runner.settle();
        // Two seconds of main-looper time are run between the settles, so any delayed step before
        // the product screen starts has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity product = runner.settle();
        assertTrue(product instanceof PivotProductDetailActivity);
        assertTrue(AppRunner.texts(product).contains("Muslin Blanket Set"));
    }

    @Test
    public void buyingTheLookAddsEachProductsChosenVariant() throws Exception {
        String token = signIn();
        AppCompatActivity bundle = (AppCompatActivity) runner.start(DeepLinks.bundleLink(RuntimeEnvironment.getApplication(), "b-nursery"));
        withText(bundle.getWindow().getDecorView(), "Buy the look").performClick();
        runner.settle();
        // The variant selector is found by the tag it is shown under after Buy the look is
        // clicked.
        BundleVariantSelectorFragment selector = (BundleVariantSelectorFragment) bundle.getSupportFragmentManager().findFragmentByTag("VariantsSelector");
        ViewPager pages = (ViewPager) selector.getView().findViewById(R.id.staticViewPagerBundleVariantSelector);
        BundleVariantSelectorFragment.VariantPagerAdapter adapter = (BundleVariantSelectorFragment.VariantPagerAdapter) pages.getAdapter();
        // Four pages are walked in order: on the first, Sage is picked before adding; the second
        // is cancelled; the last two are added as they are. The current item is read afresh on
        // each pass because the pager is expected to move on after each button.
        for (int i = 0; i < 4; i++) {
            View page = adapter.getFragment(pages.getCurrentItem()).getView();
            if (i == 0) swatch(page, "Sage").performClick();
            page.findViewById(i == 1 ? R.id.buttonCancel : R.id.buttonAddProduct).performClick();
            runner.settle();
        }
        // A second of looper time lets the add requests, one per product, reach the server before
        // the cart is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runner.settle();
        JSONArray items = server.cart(token).getJSONArray("items");
        List<String> variants = new ArrayList<>();
        // An item without a selected variant falls back to its product id, so a product added
        // without a variant, such as p-playgym in the expected list, still shows up.
        for (int i = 0; i < items.length(); i++) variants.add(items.getJSONObject(i).optString("selected_variant_id", items.getJSONObject(i).getString("product_id")));
        // one request per product, answered in any order; the skipped muslin set is left out, and the
        // crib sheet is in the colour picked instead of the look's own
        Collections.sort(variants);
        assertEquals(Arrays.asList("p-bunny-blush", "p-cribsheet-sage", "p-playgym"), variants);
    }

    @Test
    public void addingWithoutASizeAsksForItThenPutsTheVariantInTheCart() throws Exception {
        String token = signIn();
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-onesie"));
        // The onesie has sizes, so the add button is expected to open a variant dialog rather than
        // add at once.
        detail.findViewById(R.id.add).performClick();
        runner.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View selector = dialog.getWindow().getDecorView();
        ((View) withText(selector, "3-6M").getParent()).performClick();
        selector.findViewById(R.id.buttonAddProduct).performClick();
        runner.settle();
        // White is the colour shown by default for this product, so picking only the 3-6M size
        // yields the white 3-6M variant.
        assertEquals("p-onesie-white-36m", server.cart(token).getJSONArray("items").getJSONObject(0).getString("selected_variant_id"));
        assertTrue(AppRunner.texts(detail).contains("Organic Cotton Onesie added to cart"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theVariantDialogShowsThePriceOfTheChosenVariant() throws Exception {
        signIn();
        Activity detail = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://product?id=p-onesie&variant=p-onesie-blush-36m")));
        detail.findViewById(R.id.add).performClick();
        runner.settle();
        View selector = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's price must follow the variant chosen through the link, not the product's
        // base price.
        assertEquals("$16.99", ((TextView) selector.findViewById(R.id.textViewSelectVariantPrice)).getText().toString());
    }

    @Test
    public void aProductWithoutVariantsIsAddedAtOnceAndAFailedAddOffersARetry() throws Exception {
        String token = signIn();
        // The cart items path is made to answer 500, and the first add must then fail and leave
        // the cart empty; passing 0 before the retry is expected to lift the failure.
        server.fail("/mobile/api/cart/items", 500);
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-swaddle"));
        detail.findViewById(R.id.add).performClick();
        runner.settle();
        assertTrue(AppRunner.texts(detail).contains("Failed to add Muslin Swaddle Blanket to cart"));
        assertEquals(0, server.cart(token).getJSONArray("items").length());

        server.fail("/mobile/api/cart/items", 0);
        // The retry action is found by its text in the window, and it repeats the same add against
        // the path that now succeeds.
        withText(detail.getWindow().getDecorView(), detail.getString(R.string.retry)).performClick();
        runner.settle();
        assertEquals("p-swaddle", server.cart(token).getJSONArray("items").getJSONObject(0).getString("product_id"));
        assertTrue(AppRunner.texts(detail).contains("Muslin Swaddle Blanket added to cart"));
    }

    @Test
    public void aSignedOutShopperIsAskedToLogInInsteadOfAdding() {
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-swaddle"));
        detail.findViewById(R.id.add).performClick();
        // With no sign-in, the tap must lead to the login screen, and the cart read with a null
        // token stays empty.
        assertTrue(runner.settle() instanceof LoginActivity);
        assertEquals(0, server.cart(null).optJSONArray("items").length());
    }

    /**
     * Starts the catalog home screen that the tile tests click on.
     */
    private Activity home() {
        return runner.start(new Intent(RuntimeEnvironment.getApplication(), GiggleConfigActivity.class));
    }

    @Test
    public void aCatalogTileOpensItsProduct() {
        Activity home = home();
        View tile = ((RecyclerView) home.findViewById(R.id.recycler_view_products)).getChildAt(0);
        tile.performClick();
        runner.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity detail = runner.settle();
        assertTrue(detail instanceof PivotProductDetailActivity);
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("Organic Cotton Onesie", "$14.99", "Color - White")));
    }

    @Test
    public void theTilesAddToCartQuickActionOpensTheVariantDialog() throws Exception {
        signIn();
        Activity home = home();
        View tile = ((RecyclerView) home.findViewById(R.id.recycler_view_products)).getChildAt(0);
        View root = tile.getRootView();
        // a finger in the middle of the window fans the first action out 20 degrees above the horizontal
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f, fan = 88 * root.getResources().getDisplayMetrics().density;
        // The down event sets where the press starts, and the long click after it lays out the
        // quick actions around that point.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tile.performLongClick();
        runner.settle();
        double angle = Math.toRadians(-20);
        // Release at radius fan and -20 degrees: cos(-20°) ≈ 0.94 and sin(-20°) ≈ -0.34, so the
        // finger lifts about 0.94·fan right of the press point and 0.34·fan above it, over the
        // first action.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + (float) (fan * Math.cos(angle)), y + (float) (fan * Math.sin(angle)), 0));
        runner.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Organic Cotton Onesie", "Size", "3-6M", "Add to cart")));
    }

    private String signIn() throws Exception {
        // Logs the shopper in through the app's authenticator and returns the API key that the
        // server's cart lookups take.
        return PivotApplication.get().getAuthenticator().login(new AuthResult("jane.doe@example.com", "Password1")).getApiKey();
    }

    /** The view under root whose text is the given one. */
    private static View withText(View root, String text) {
        // Checks root first, then children in index order, so the first match in layout order
        // wins; null means nothing under root has exactly this text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View swatch(View root, String label) {
        // Matches on a tag holding an option value with this label instead of on shown text, with
        // the same depth-first order and null result as withText.
        if (root.getTag() instanceof Product.Option.Value && label.equals(((Product.Option.Value) root.getTag()).getLabel())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = swatch(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Runs the cart and checkout flow against a ShopServer that each test starts. A helper signs in,
 * adds a kimono and two swaddles to the customer's cart through CartManager, then opens the cart
 * from home. Tests act on the cart and checkout screens and check both the views and the server:
 * customerCart for the cart, orders() for placed orders and gateway.requests() for payment calls.
 * Checkout fills in addresses, picks a shipping method and receives a scanned card as an activity
 * result. The find, click and snackbar helpers search the view tree by text, so they depend on the
 * labels the app shows.
 */
package io.getpivot.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralravex.AppRunner;
import com.ralravex.R;
import com.ralravex.ui.activity.GiggleConfigActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.manager.CartManager;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.ui.activities.DrawerNavigationActivity;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.core.ui.activities.PivotCartActivity;
import io.getpivot.core.ui.activities.PivotCheckoutActivity;
import io.getpivot.server.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen shows the whole cart list. card.io's classes carry no stack map frames, so
 * Robolectric rewrites them (instrumentedPackages) for the JVM to load them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", instrumentedPackages = "io.card.payment")
public class CartCheckoutTest {
    /**
     * The account the tests sign in with. The server keeps the cart the tests read back under this
     * address.
     */
    private static final String EMAIL = "jane.doe@example.com";
    private ShopServer server;
    private final AppRunner runner = new AppRunner();
    /**
     * Set only by openCartWithTwoProducts. openCart taps this activity's cart button, so it must
     * be set first, and later assertions compare activities with it.
     */
    private Activity home;

    @Before
    public void startServer() throws Exception {
        // The server listens on the port from url_base, where the app sends its requests.
        server = ShopServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_base)).getPort());
    }

    @After
    public void stopServer() {
        runner.destroyAll();
        server.stop();
    }

    /** Signs in, adds a kimono (0-3M, $18.99) and two swaddles ($24.99) and opens the cart from home's cart button. */
    private Activity openCartWithTwoProducts() {
        // The cart contents are on the server before home starts, so home and the cart load them.
        signInWithTwoProducts();
        home = runner.start(new Intent(RuntimeEnvironment.getApplication(), GiggleConfigActivity.class));
        return openCart();
    }

    private void signInWithTwoProducts() {
        // Passes null as the second argument of each call. The settle after each step lets it
        // finish before the next, so the adds run signed in and in order.
        PivotApplication.get().getAuthenticator().login(new AuthResult(EMAIL, "Password1"), null);
        runner.settle();
        CartManager cartManager = PivotApplication.get().getCartManager();
        // The kimono is added by its 0-3M variant id with quantity 1, and the swaddle by product
        // id with quantity 2. The subtotal is 18.99 + 2 × 24.99 = 68.97.
        cartManager.addProductWithVariant("p-kimono", "p-kimono-03m", 1, null);
        runner.settle();
        cartManager.addProductVariant("p-swaddle", 2, null);
        runner.settle();
    }

    private Activity openCart() {
        // The cart button's tap must bring PivotCartActivity to the top, which is checked before
        // the cart is returned.
        home.findViewById(R.id.cartOverlayCartButton).performClick();
        Activity cart = runner.settle();
        assertTrue(cart instanceof PivotCartActivity);
        return cart;
    }

    /**
     * Returns the first attached cart row whose texts include text. Rows that are not attached are
     * not searched.
     */
    private View row(Activity cart, String text) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row with " + text + " in " + AppRunner.texts(list));
    }

    /**
     * Searches depth first, parent before children, for a TextView whose whole text equals text.
     * Visibility is checked on the matching view only. Returns null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Asserts that the text exists, so a miss lists what root did show, then taps that view and
     * settles.
     */
    private void click(View root, String text) {
        TextView view = find(root, text);
        assertTrue("No " + text + " in " + AppRunner.texts(root), view != null);
        view.performClick();
        runner.settle();
    }

    /** The text of the newest snackbar. */
    private static String snackbar(View view) {
        // Each level prefers a match found deeper or later over its own, so the result is the last
        // snackbar text in preorder, or null when there is none.
        String text = view.getId() == android.support.design.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbar(((ViewGroup) view).getChildAt(i));
            text = inner != null ? inner : text;
        }
        return text;
    }

    private static String snackbar(Activity activity) {
        return snackbar(activity.getWindow().getDecorView());
    }

    private JSONObject serverCart() {
        return server.customerCart(EMAIL);
    }

    /**
     * Maps each server cart item's name to its quantity. If a name appears twice, its last
     * quantity wins.
     */
    private Map<String, Integer> quantities() throws Exception {
        Map<String, Integer> quantities = new HashMap<>();
        JSONArray items = serverCart().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            quantities.put(items.getJSONObject(i).getString("name"), items.getJSONObject(i).getInt("quantity"));
        }
        return quantities;
    }

    /**
     * Opens the promo dialog from its cart row, types code and submits. The dialog is the latest
     * one Robolectric saw shown.
     */
    private void enterPromoCode(Activity cart, String code) {
        click(row(cart, "Add a promo code"), "Add a promo code");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextPromoCode)).setText(code);
        dialog.findViewById(R.id.buttonAddPromo).performClick();
        runner.settle();
    }

    /**
     * Fills the required fields that the form does not fill itself; names keep the values the form
     * starts with. state is a spinner index: the tests expect 5 to save as CA and 0 to be refused.
     */
    private void fillAddress(Activity checkout, String line1, int state) {
        ((EditText) checkout.findViewById(R.id.addressLine1)).setText(line1);
        ((EditText) checkout.findViewById(R.id.city)).setText("Springfield");
        ((EditText) checkout.findViewById(R.id.zip)).setText("12345");
        ((EditText) checkout.findViewById(R.id.phone)).setText("5551234567");
        ((Spinner) checkout.findViewById(R.id.state)).setSelection(state);
    }

    /** The card scanner's answer, delivered as its activity result in place of card.io's camera screen. */
    private void scanCard(Activity checkout) {
        // The payment row's tap must start CardIOActivity. receiveResult matches scanner to that
        // request, so the card reaches the checkout's onActivityResult.
        checkout.findViewById(R.id.linearLayoutCheckoutPaymentContainer).performClick();
        Intent scanner = shadowOf(checkout).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(checkout).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 12, 2030, "123", null, null)));
        runner.settle();
    }

    /** Checkout from the cart with a shipping address that is also the billing address, Express shipping and a scanned card. */
    private Activity fillCheckout(Activity cart) {
        // click settles, and runner.top() then gives the checkout that the Checkout button opened.
        click(cart.findViewById(R.id.checkout), "Checkout");
        Activity checkout = runner.top();
        assertTrue(checkout instanceof PivotCheckoutActivity);
        // The shipping row opens the address form inside checkout, and saving closes it again.
        checkout.findViewById(R.id.linearLayoutCheckoutShippingContainer).performClick();
        runner.settle();
        fillAddress(checkout, "1 Main St", 5);
        checkout.findViewById(R.id.buttonAddAddressSave).performClick();
        runner.settle();
        ((CompoundButton) checkout.findViewById(R.id.switchCheckoutSameAsShipping)).setChecked(true);
        runner.settle();
        ((Spinner) checkout.findViewById(R.id.spinnerCheckoutShippingMethod)).setSelection(2);
        // Index 2 picks the method the summary shows at $14.95. The expected total of $89.44 is
        // $9.00 above the $80.44 seen with $5.95 shipping, the same as 14.95 − 5.95.
        runner.settle();
        scanCard(checkout);
        // The address is expected on two lines, and the card masked down to its last four digits.
        assertTrue(AppRunner.texts(checkout).containsAll(Arrays.asList("1 Main St\nSpringfield CA 12345", "************1111", "$14.95", "$89.44")));
        return checkout;
    }

    @Test
    public void theCartShowsTheItemsAndTotalsAndAQuantityChangeUpdatesThem() throws Exception {
        Activity cart = openCartWithTwoProducts();
        // The swaddle row shows 2 × 24.99 = 49.98, and the subtotal is 18.99 + 49.98 = 68.97.
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("Kimono Bodysuit", "Size: 0-3M", "$18.99", "Muslin Swaddle Blanket", "$49.98",
                "Subtotal", "$68.97", "$5.95", "$80.44")));

        // The quantity change is expected to reach the server only after the main looper's clock
        // moves on. idleFor advances it 500 ms, then settle waits for the request.
        row(cart, "Muslin Swaddle Blanket").findViewById(R.id.plus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        runner.settle();
        assertEquals(Integer.valueOf(3), quantities().get("Muslin Swaddle Blanket"));
        // Three swaddles make the row 3 × 24.99 = 74.97 and the subtotal 18.99 + 74.97 = 93.96.
        assertTrue(AppRunner.texts(row(cart, "Muslin Swaddle Blanket")).containsAll(Arrays.asList("$74.97", "3")));
        // $93.96 passes the $75 free-shipping line
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("$93.96", "$0.00", "$101.48")));

        // back runs the reveal backwards, then leaves for home
        cart.onBackPressed();
        // A full second on the looper lets the backwards reveal finish, after which the cart is
        // finishing and home is on top again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(cart.isFinishing());
        assertTrue(runner.settle() == home);
    }

    @Test
    public void quantityChangesToTwoItemsInQuickSuccessionAreBothSent() throws Exception {
        Activity cart = openCartWithTwoProducts();
        // Both plus taps come before any idling, so both changes must survive the same 500 ms
        // wait. Expected: swaddle 3 × 24.99 = 74.97, kimono 2 × 18.99 = 37.98, subtotal 74.97 +
        // 37.98 = 112.95.
        row(cart, "Muslin Swaddle Blanket").findViewById(R.id.plus).performClick();
        row(cart, "Kimono Bodysuit").findViewById(R.id.plus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        runner.settle();
        assertEquals(Integer.valueOf(3), quantities().get("Muslin Swaddle Blanket"));
        assertEquals(Integer.valueOf(2), quantities().get("Kimono Bodysuit"));
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("$74.97", "$37.98", "$112.95")));
    }

    @Test
    public void theCartLinkOpensTheCartAndBackLeavesAtOnce() {
        signInWithTwoProducts();
        Context app = RuntimeEnvironment.getApplication();
        // The link is built from the app's own scheme and cart path strings.
        Activity cart = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.deep_link_scheme) + "://" + app.getString(R.string.deeplink_cart))));
        assertTrue(cart instanceof PivotCartActivity);
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("Kimono Bodysuit", "Muslin Swaddle Blanket", "$80.44")));
        // Unlike the cart opened from home, this cart is finishing right after back, with no
        // looper time passing.
        cart.onBackPressed();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void zeroRemovesTheItemAndUndoAddsItBack() throws Exception {
        Activity cart = openCartWithTwoProducts();
        // The x on the kimono row removes that item. The server keeps one item, the list drops the
        // row, and a snackbar names the removed product while the subtotal falls to the swaddles'
        // 49.98.
        click(row(cart, "Kimono Bodysuit"), "x");
        assertEquals(1, quantities().size());
        assertFalse(AppRunner.texts(cart.findViewById(R.id.listview)).contains("Kimono Bodysuit"));
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("Kimono Bodysuit removed", "$49.98", "$59.93")));

        // Undo is searched for in the whole window because the snackbar is outside the cart list.
        // It puts the kimono back at quantity 1 and restores the $80.44 total.
        click(cart.getWindow().getDecorView(), "Undo");
        assertEquals(Integer.valueOf(1), quantities().get("Kimono Bodysuit"));
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("Kimono Bodysuit", "$80.44")));
    }

    @Test
    public void aPromoCodeFromTheDataAppliesItsDiscountAndItsRowRemovesIt() throws Exception {
        Activity cart = openCartWithTwoProducts();
        // The server records WELCOME10 as the first price adjustment. The cart shows 10% of 68.97
        // = 6.897, rounded to $6.90.
        enterPromoCode(cart, "WELCOME10");
        assertEquals("WELCOME10", serverCart().getJSONArray("price_adjustments").getJSONObject(0).getString("promo_code"));
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("WELCOME10", "10% off your order", "$6.90", "$72.99")));

        // The promo row's remove button clears the adjustment on the server and brings back the
        // $80.44 total.
        row(cart, "WELCOME10").findViewById(R.id.buttonRemovePromo).performClick();
        runner.settle();
        assertEquals(0, serverCart().getJSONArray("price_adjustments").length());
        assertFalse(AppRunner.texts(cart).contains("WELCOME10"));
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("$0.00", "$80.44")));
    }

    @Test
    public void anEmptyPromoCodeIsRequiredAndAWrongOneShowsTheError() {
        Activity cart = openCartWithTwoProducts();
        click(row(cart, "Add a promo code"), "Add a promo code");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting an empty field keeps the dialog open and sets Required on its input layout.
        dialog.findViewById(R.id.buttonAddPromo).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Required", ((TextInputLayout) dialog.findViewById(R.id.textInputLayoutPromoCode)).getError().toString());
        dialog.dismiss();

        // A code the server rejects is expected to show the general error view on the cart.
        enterPromoCode(cart, "BOGUS");
        TextView error = (TextView) cart.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(cart.getString(R.string.error_general), error.getText().toString());
        // a tap reloads the cart, which the wrong code left as it was
        error.performClick();
        runner.settle();
        assertTrue(AppRunner.texts(cart).containsAll(Arrays.asList("Kimono Bodysuit", "$80.44")));
    }

    @Test
    public void theAddressFormMarksEmptyFieldsNeedsAStateAndStartsWithTheUsersNames() throws Exception {
        Activity cart = openCartWithTwoProducts();
        click(cart.findViewById(R.id.checkout), "Checkout");
        Activity checkout = runner.top();
        checkout.findViewById(R.id.linearLayoutCheckoutShippingContainer).performClick();
        runner.settle();
        // The form starts with the signed-in customer's names, which is why the first-name layout
        // gets no error below.
        assertEquals("Jane", ((EditText) checkout.findViewById(R.id.firstName)).getText().toString());
        assertEquals("Doe", ((EditText) checkout.findViewById(R.id.lastName)).getText().toString());

        // Saving the untouched form shows the toast and marks each of the four fields that
        // fillAddress fills.
        checkout.findViewById(R.id.buttonAddAddressSave).performClick();
        assertEquals(checkout.getString(R.string.address_please_fill_out_all_required_fields), ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.textInputLayoutAddressLine1, R.id.textInputLayoutCity, R.id.textInputLayoutZip, R.id.textInputLayoutPhone}) {
            assertEquals("Required", ((TextInputLayout) checkout.findViewById(id)).getError().toString());
        }
        assertNull(((TextInputLayout) checkout.findViewById(R.id.textInputLayoutFirstName)).getError());

        // State index 0 is refused: the toast appears again, the filled city loses its error and
        // no shipping address reaches the server.
        fillAddress(checkout, "1 Main St", 0);
        // Resets the toast record so the next assertion sees a new toast, not the one already
        // shown.
        ShadowToast.reset();
        checkout.findViewById(R.id.buttonAddAddressSave).performClick();
        runner.settle();
        assertEquals(checkout.getString(R.string.address_please_fill_out_all_required_fields), ShadowToast.getTextOfLatestToast());
        assertNull(((TextInputLayout) checkout.findViewById(R.id.textInputLayoutCity)).getError());
        assertTrue(serverCart().isNull("shipping_address"));

        ((Spinner) checkout.findViewById(R.id.state)).setSelection(5);
        // With state index 5 the address saves as CA and the form closes, so the save button is
        // gone.
        checkout.findViewById(R.id.buttonAddAddressSave).performClick();
        runner.settle();
        assertEquals("CA", serverCart().getJSONObject("shipping_address").getString("state"));
        assertTrue(checkout.findViewById(R.id.buttonAddAddressSave) == null);
    }

    @Test
    public void placeOrderAsksForEachMissingPartAndTheBillingRowTakesItsOwnAddress() throws Exception {
        Activity cart = openCartWithTwoProducts();
        click(cart.findViewById(R.id.checkout), "Checkout");
        Activity checkout = runner.top();
        // placeOrder checks shipping, then billing, then payment, and reports the first missing
        // part in a snackbar.
        checkout.findViewById(R.id.placeOrder).performClick();
        runner.settle();
        assertEquals(checkout.getString(R.string.checkout_validate_shipping), snackbar(checkout));

        checkout.findViewById(R.id.linearLayoutCheckoutShippingContainer).performClick();
        runner.settle();
        fillAddress(checkout, "1 Main St", 5);
        checkout.findViewById(R.id.buttonAddAddressSave).performClick();
        runner.settle();
        checkout.findViewById(R.id.placeOrder).performClick();
        runner.settle();
        assertEquals(checkout.getString(R.string.checkout_validate_billing), snackbar(checkout));

        // The billing row opens the same form titled for billing. Its address saves separately
        // from shipping and leaves the same-as-shipping switch off.
        checkout.findViewById(R.id.linearLayoutCheckoutBillingContainer).performClick();
        runner.settle();
        assertEquals(checkout.getString(R.string.checkout_billing_address), ((TextView) checkout.findViewById(R.id.textViewAddAddressTitle)).getText().toString());
        fillAddress(checkout, "9 Elm St", 5);
        checkout.findViewById(R.id.buttonAddAddressSave).performClick();
        runner.settle();
        assertEquals("9 Elm St", serverCart().getJSONObject("billing_address").getString("address_1"));
        assertEquals("1 Main St", serverCart().getJSONObject("shipping_address").getString("address_1"));
        assertFalse(((CompoundButton) checkout.findViewById(R.id.switchCheckoutSameAsShipping)).isChecked());

        checkout.findViewById(R.id.placeOrder).performClick();
        runner.settle();
        assertEquals(checkout.getString(R.string.checkout_validate_payment), snackbar(checkout));
        // No gateway call is made while any part is missing.
        assertTrue(server.gateway.requests().isEmpty());
    }

    @Test
    public void checkoutWithAddressesAMethodAndAScannedCardShowsTheGatewaysDecline() throws Exception {
        // Without setAccept(true), the test expects the gateway's decline message.
        Activity checkout = fillCheckout(openCartWithTwoProducts());
        checkout.findViewById(R.id.placeOrder).performClick();
        runner.settle();
        assertEquals("The card was declined.", snackbar(checkout));

        // The gateway request is a flat map keyed by slash-separated field paths. Its total is the
        // $89.44 from fillCheckout, and its billing street matches the shipping street because the
        // switch is on.
        Map<String, String> request = server.gateway.requests().get(0);
        assertEquals("89.44", request.get("purchaseTotals/grandTotalAmount"));
        assertEquals("4111111111111111", request.get("card/accountNumber"));
        assertEquals("001", request.get("card/cardType"));
        assertEquals("1 Main St", request.get("billTo/street1"));
        assertEquals(EMAIL, request.get("billTo/email"));
        // A decline places no order and leaves the cart, its express method and the checkout
        // screen as they were.
        assertTrue(server.orders().isEmpty());
        assertEquals("express", serverCart().getString("shipping_method_id"));
        assertEquals(2, serverCart().getJSONArray("items").length());
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void placingAnOrderWhileTheCustomerCannotBeLoadedShowsAnErrorAndPlacesNothing() throws Exception {
        Activity cart = openCartWithTwoProducts();
        // A first pass saves the addresses and method on the server cart. After backing out and
        // reopening, only the card is needed again, so only the customer load can fail.
        fillCheckout(cart).onBackPressed();
        runner.settle();
        // From here the customer endpoint fails. Even with the gateway set to accept, placing the
        // order must hide the loading view, show the HTTP error and make no gateway request or
        // order.
        server.fail("/mobile/api/customer", 500);
        click(cart.findViewById(R.id.checkout), "Checkout");
        Activity checkout = runner.top();
        scanCard(checkout);
        server.gateway.setAccept(true);
        checkout.findViewById(R.id.placeOrder).performClick();
        runner.settle();

        assertEquals(View.GONE, checkout.findViewById(R.id.loading).getVisibility());
        assertEquals("HTTP 500 Internal Server Error", snackbar(checkout));
        assertTrue(server.gateway.requests().isEmpty());
        assertTrue(server.orders().isEmpty());
        assertEquals(2, serverCart().getJSONArray("items").length());
    }

    @Test
    public void anAcceptedPaymentPlacesTheOrderAndTheCartEmpties() throws Exception {
        Activity cart = openCartWithTwoProducts();
        Activity checkout = fillCheckout(cart);
        server.gateway.setAccept(true);
        checkout.findViewById(R.id.placeOrder).performClick();
        runner.settle();

        // The accepted payment's authorization code and amount are stored on the order, and the
        // server cart is emptied.
        JSONObject order = server.orders().get(0);
        assertEquals("831000", order.getJSONObject("payment_info").getString("authorizationCode"));
        assertEquals("89.44", order.getJSONObject("payment_info").getString("amount"));
        assertEquals(0, serverCart().getJSONArray("items").length());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Order placed", "Thank you! Your order has been placed.")));

        // The dialog's positive button finishes checkout with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        // The result is delivered to the cart by hand. receiveResult finds the request by an
        // intent equal to the one the cart started, which createIntent builds.
        shadowOf(cart).receiveResult(PivotCheckoutActivity.createIntent(cart), Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());

        // Home's cart button now opens an empty cart. Its shop button starts a new navigation
        // activity instead of returning to home.
        Activity empty = openCart();
        assertTrue(AppRunner.texts(empty).contains(empty.getString(R.string.cart_empty)));
        click(empty.getWindow().getDecorView(), empty.getString(R.string.cart_shop));
        assertTrue(runner.top() instanceof DrawerNavigationActivity);
        assertFalse(runner.top() == home);
    }

    @Test
    public void checkoutWithoutACustomerAsksToSignInAndCloses() {
        // Starting checkout with nobody signed in is expected to put LoginActivity on top and show
        // the sign-in toast.
        Activity top = runner.start(PivotCheckoutActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertTrue(top instanceof LoginActivity);
        assertEquals(top.getString(R.string.error_login_to_checkout), ShadowToast.getTextOfLatestToast());
        // the checkout under the sign-in screen has closed
        top.finish();
        assertNull(runner.top());
    }
}

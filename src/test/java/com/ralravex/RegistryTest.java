/*
 * Drives the registry screens under Robolectric against a local ShopServer, with AppRunner
 * launching each activity the app starts and waiting until the looper and the HTTP calls go quiet.
 * A typical test signs in, or stays signed out, opens the registry tab through the navigation
 * drawer and clicks views. It then checks the texts shown, the registries stored on the server or
 * the local favourites database. Some tests hold the server's monitor so that a request stays
 * pending while its screen is left. After each test, activities and then the server are shut down.
 */
package com.ralravex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralravex.ui.activity.CreateRegistryActivity;
import com.ralravex.ui.activity.GiggleConfigActivity;
import com.ralravex.ui.activity.RegistryItemDetailActivity;
import com.ralravex.ui.activity.RegistrySearchResultsActivity;
import com.ralravex.ui.fragments.AboutBabyFragment;
import com.ralravex.ui.fragments.AboutYouFragment;
import com.ralravex.ui.fragments.ShippingFragment;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;
import io.getpivot.core.util.DeepLinks;
import io.getpivot.server.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {
    private ShopServer server;
    private final AppRunner runner = new AppRunner();

    @Before
    public void startServer() throws Exception {
        // The server listens on the port taken from the app's base URL resource, so the app's API
        // calls reach it with no further setup.
        server = ShopServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_base)).getPort());
    }

    @After
    public void stopServer() {
        runner.destroyAll();
        server.stop();
    }

    private void signIn(String email, String password) {
        AuthResult credentials = new AuthResult(email, password);
        // The credentials are saved as well as used for login. The settle call then waits until
        // the login request has come back.
        PivotApplication.get().getPrefs().saveCredentials(credentials);
        PivotApplication.get().getAuthenticator().login(credentials, null);
        runner.settle();
    }

    private Activity openRegistryTab() {
        Activity home = runner.start(new Intent(RuntimeEnvironment.getApplication(), GiggleConfigActivity.class));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        runner.settle();
        tapDrawerItem(home, "Baby Registry");
        runner.settle();
        return home;
    }

    private static void tapDrawerItem(Activity home, String label) {
        RecyclerView navigation = (RecyclerView) home.findViewById(R.id.recyclerViewNavigation);
        // Only the rows the RecyclerView has laid out are searched. Every row whose texts contain
        // the label is clicked, not just the first one.
        for (int i = 0; i < navigation.getChildCount(); i++) {
            if (AppRunner.texts(navigation.getChildAt(i)).contains(label)) {
                navigation.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void theOwnRegistryTabShowsTheCustomersRegistryWithItsCounts() {
        signIn("jane.doe@example.com", "Password1");
        Activity home = openRegistryTab();
        // containsAll checks only that each text is present, not the order in which the texts
        // appear on screen.
        assertTrue(AppRunner.texts(home).containsAll(Arrays.asList("My Registry", "Find a Registry", "3/6", "Jane & Sam Doe",
                "Jane & Sam's Baby Registry", "Organic Cotton Onesie", "Need 3", "Have 1")));
    }

    @Test
    public void shareTheOwnRegistrySendsItsTitle() {
        signIn("jane.doe@example.com", "Password1");
        Activity home = openRegistryTab();
        home.findViewById(R.id.registryActionShare).performClick();
        // Sharing starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Jane & Sam's Baby Registry"));
    }

    @Test
    public void signedOutTheRegistryTabOffersSignIn() {
        Activity home = openRegistryTab();
        TextView button = (TextView) home.findViewById(R.id.createRegistryLandingCreateButton);
        assertEquals(home.getString(R.string.registry_landing_sign_in), button.getText().toString());
        button.performClick();
        // settle launches the activity that the click started and returns it as the top screen.
        assertTrue(runner.settle() instanceof LoginActivity);
    }

    @Test
    public void afterSwitchingToAnAccountWithoutARegistryTheOwnTabOffersToCreateOne() {
        signIn("jane.doe@example.com", "Password1");
        Activity home = openRegistryTab();
        assertTrue(AppRunner.texts(home).contains("Jane & Sam's Baby Registry"));
        // Signs out and clears the saved credentials, then settles so that the tab has reacted
        // before the second account signs in.
        PivotApplication.get().getAuthenticator().logout();
        PivotApplication.get().getPrefs().clearCredentials();
        runner.settle();
        assertFalse(AppRunner.texts(home).contains("Jane & Sam's Baby Registry"));
        signIn("alex.kim@example.com", "Password3");
        List<String> shown = AppRunner.texts(home);
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.registry_landing_create_registry)));
        assertFalse(shown.contains("Jane & Sam's Baby Registry"));
    }

    /** Android's part when a finished screen uncovers the one below: the result it asked for, then pause and resume. */
    private Activity back(Activity finished, Activity below) {
        // Reads the start-for-result first, then pauses, delivers the result and resumes, which is
        // the order in which the uncovered screen would see them. If nothing was started for a
        // result, only the pause and resume run.
        ShadowActivity.IntentForResult started = shadowOf(below).getNextStartedActivityForResult();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        if (started != null) {
            shadowOf(below).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        return runner.settle();
    }

    /** The view of one step of the create/edit registry pager. */
    private static View step(Activity create, Class<? extends Fragment> type) {
        // The steps are child fragments of the pager fragment. The first fragment of the given
        // type is returned, and its view is null if it has not been created yet.
        Fragment pager = ((FragmentActivity) create).getSupportFragmentManager().findFragmentById(R.id.fragmentCreateRegistry);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no step " + type.getSimpleName());
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * The step's date picker answers as its OK button does. (Showing the picker needs the library's
     * font asset, which the build does not merge from the AAR yet.)
     */
    private static void pickDate(Activity create, int year, int month, int day) throws Exception {
        Fragment pager = ((FragmentActivity) create).getSupportFragmentManager().findFragmentById(R.id.fragmentCreateRegistry);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof AboutBabyFragment) {
                Field field = AboutBabyFragment.class.getDeclaredField("datePickerDialog");
                field.setAccessible(true);
                DatePickerDialog picker = (DatePickerDialog) field.get(f);
                // The month is zero-based, as in Java's Calendar. For example, pickDate(top, 2027,
                // 5, 1) becomes the date 2027-06-01 that the create test checks.
                picker.getOnDateSetListener().onDateSet(picker, year, month, day);
            }
        }
    }

    @Test
    public void createARegistryThroughTheThreeStepsAndSeeItOnTheOwnTab() throws Exception {
        signIn("alex.kim@example.com", "Password3");
        Activity home = openRegistryTab();
        View create = home.findViewById(R.id.createRegistryLandingCreateButton);
        // An account without a registry gets the create button, not the view of an existing
        // registry.
        assertEquals(home.getString(R.string.registry_landing_create_registry), ((TextView) create).getText().toString());
        create.performClick();
        Activity top = runner.settle();
        assertTrue(top instanceof CreateRegistryActivity);

        View you = step(top, AboutYouFragment.class);
        // The first step opens already filled with the signed-in account's first name.
        assertEquals("Alex", ((EditText) you.findViewById(R.id.createRegistryFirstName)).getText().toString());
        you.findViewById(R.id.buttonNextStep).performClick();
        runner.settle();

        View shipping = step(top, ShippingFragment.class);
        // Going on with the shipping step empty stays on step 2 and marks the city field with an
        // error.
        shipping.findViewById(R.id.buttonNextStep).performClick();
        runner.settle();
        assertNotNull(((TextInputLayout) shipping.findViewById(R.id.textInputLayoutCreateRegistryCity)).getError());
        assertEquals("Step 2 of 3", ((Toolbar) top.findViewById(R.id.toolbar)).getTitle().toString());
        shipping.findViewById(R.id.buttonBack).performClick();
        runner.settle();
        assertEquals("Step 1 of 3", ((Toolbar) top.findViewById(R.id.toolbar)).getTitle().toString());
        // Going back and forth keeps the same step views, so the shipping view found earlier is
        // the one that gets filled.
        you.findViewById(R.id.buttonNextStep).performClick();
        runner.settle();
        View baby = fillShippingAndBaby(top, shipping);
        baby.findViewById(R.id.buttonCreateRegistry).performClick();
        runner.settle();
        // Creating the registry finishes the activity, and back() then hands its result to the
        // home screen.
        assertTrue(top.isFinishing());
        back(top, home);
        assertTrue(AppRunner.texts(home).containsAll(Arrays.asList("Alex's Little One", "0/0")));
        // The new registry is expected first in the manager's list, and its saved fields are
        // compared with what was entered.
        Registry saved = PivotApplication.get().getRegistryManager().getRegistries().get(0);
        assertEquals(Arrays.asList("Alex", "Salem", "OR", "Baby Shower", "2027-06-01"), Arrays.asList(saved.getOwner().getFirstName(),
                saved.getShippingAddress().getCity(), saved.getShippingAddress().getState(), saved.getEvent().getType(), saved.getEvent().getOccuringAt().substring(0, 10)));
        // Waits until the completed-signup event has been queued, then checks that it is there.
        assertTrue(AppRunner.mixpanelQueue("registry.completed_signup").contains("registry.completed_signup"));
    }

    /** Fills the shipping step with an address in Salem, goes on, and fills the baby step up to its date. */
    private View fillShippingAndBaby(Activity top, View shipping) throws Exception {
        type(shipping, R.id.createRegistryShippingAddress, "5 Oak Lane");
        type(shipping, R.id.createRegistryCity, "Salem");
        type(shipping, R.id.createRegistryZipCode, "97301");
        type(shipping, R.id.createRegistryPhoneNumber, "5035550199");
        ((Spinner) shipping.findViewById(R.id.createRegistryState)).setSelection(38);
        shipping.findViewById(R.id.buttonNextStep).performClick();
        runner.settle();

        View baby = step(top, AboutBabyFragment.class);
        ((Spinner) baby.findViewById(R.id.createRegistryType)).setSelection(1);
        type(baby, R.id.createRegistryRegistryName, "Alex's Little One");
        pickDate(top, 2027, 5, 1);
        return baby;
    }

    @Test
    public void aStoreLocationUntickedAgainIsNotSavedWithTheNewRegistry() throws Exception {
        signIn("alex.kim@example.com", "Password3");
        Activity home = openRegistryTab();
        home.findViewById(R.id.createRegistryLandingCreateButton).performClick();
        Activity top = runner.settle();
        step(top, AboutYouFragment.class).findViewById(R.id.buttonNextStep).performClick();
        runner.settle();
        View shipping = step(top, ShippingFragment.class);
        View baby = fillShippingAndBaby(top, shipping);
        // Ticks the store box, chooses a store and unticks the box again, so no store should be
        // sent with the registry.
        baby.findViewById(R.id.checkboxStoreLocation).performClick();
        ((Spinner) baby.findViewById(R.id.spinnerStoreLocation)).setSelection(1);
        baby.findViewById(R.id.checkboxStoreLocation).performClick();
        baby.findViewById(R.id.buttonCreateRegistry).performClick();
        runner.settle();
        assertTrue(top.isFinishing());
        JSONObject stored = storedRegistryOf("alex.kim@example.com");
        assertEquals("Alex's Little One", stored.getString("title"));
        // The stored JSON is used as the failure message, so the fields the app sent are visible
        // when the check fails.
        assertFalse(stored.toString(), stored.has("store_key"));
    }

    /** The registry of the owner as the server stores it, with only the fields the app sent. */
    @SuppressWarnings("unchecked")
    private JSONObject storedRegistryOf(String owner) throws Exception {
        // Reads the server's private registries map by reflection and returns the first registry
        // whose owner field equals the given email.
        Field field = ShopServer.class.getDeclaredField("registries");
        field.setAccessible(true);
        for (JSONObject registry : ((Map<String, JSONObject>) field.get(server)).values()) {
            if (registry.getString("owner").equals(owner)) return registry;
        }
        throw new AssertionError("no registry of " + owner);
    }

    @Test
    public void editTheOwnRegistrysNameUpdatesIt() {
        signIn("jane.doe@example.com", "Password1");
        Activity home = openRegistryTab();
        home.findViewById(R.id.registryActionEdit).performClick();
        Activity edit = runner.settle();
        assertTrue(edit instanceof CreateRegistryActivity);
        View shipping = step(edit, ShippingFragment.class);
        // The edit screen opens with the registry's existing shipping address already filled in.
        assertEquals("12 Elm Street", ((EditText) shipping.findViewById(R.id.createRegistryShippingAddress)).getText().toString());

        step(edit, AboutYouFragment.class).findViewById(R.id.buttonNextStep).performClick();
        runner.settle();
        shipping.findViewById(R.id.buttonNextStep).performClick();
        runner.settle();
        View baby = step(edit, AboutBabyFragment.class);
        type(baby, R.id.createRegistryRegistryName, "The Doe Family Registry");
        baby.findViewById(R.id.buttonCreateRegistry).performClick();
        runner.settle();
        assertTrue(edit.isFinishing());
        back(edit, home);
        assertTrue(AppRunner.texts(home).containsAll(Arrays.asList("The Doe Family Registry", "Jane & Sam Doe", "3/6")));
    }

    @Test
    public void searchByNameFollowTheResultAndUnfollowIt() {
        signIn("maria.lopez@example.com", "Password2");
        Activity home = openRegistryTab();
        ViewPager pager = (ViewPager) home.findViewById(R.id.registryViewPager);
        // Passing false changes the page without a smooth scroll, so no animation has to run
        // before the fields are filled.
        pager.setCurrentItem(1, false);
        runner.settle();
        ((EditText) home.findViewById(R.id.findRegistryFirstName)).setText("Jane");
        ((EditText) home.findViewById(R.id.findRegistryLastName)).setText("Doe");
        home.findViewById(R.id.findRegistrySearch).performClick();
        Activity results = runner.settle();
        assertTrue(results instanceof RegistrySearchResultsActivity);
        RecyclerView list = (RecyclerView) results.findViewById(android.R.id.list);
        assertEquals(1, list.getChildCount());
        // Tapping the single result follows that registry, and back() brings the result to the
        // home screen.
        list.getChildAt(0).performClick();
        back(results, home);

        // Following stores the registry in the local favourites database and moves the tab's pager
        // to its third page.
        assertEquals(Arrays.asList("1000001"), favouriteIds());
        assertEquals(2, pager.getCurrentItem());

        View unfollow = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // On the followed registry's page, the edit action serves as the unfollow button.
            if (AppRunner.texts(pager.getChildAt(i)).contains("Jane & Sam's Baby Registry")) unfollow = pager.getChildAt(i).findViewById(R.id.registryActionEdit);
        }
        assertEquals(home.getString(R.string.registry_unfollow), ((TextView) unfollow).getText().toString());
        unfollow.performClick();
        runner.settle();
        assertTrue(favouriteIds().isEmpty());
        // Unfollowing removes that registry's tab, which leaves two tabs.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabLayout)).getTabCount());
    }

    private static List<String> favouriteIds() {
        List<String> ids = new ArrayList<>();
        // Each call builds a new helper and lists every stored favourite in the database's own
        // order.
        for (RegistryDatabaseHelper.RegistryRecord record : new RegistryDatabaseHelper(RuntimeEnvironment.getApplication()).getAllRegistries()) {
            ids.add(record.getId());
        }
        return ids;
    }

    /** Taps the first shown view under the root whose texts hold the text, and settles. */
    private Activity tap(View root, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isClickable() && AppRunner.texts(child).contains(text)) {
                    child.performClick();
                    return runner.settle();
                }
                if (AppRunner.texts(child).contains(text)) return tap(child, text);
            }
        }
        throw new AssertionError("nothing to tap with " + text);
    }

    @Test
    public void theOwnerChangesAnItemsQuantityAndZeroRemovesIt() {
        signIn("jane.doe@example.com", "Password1");
        Activity home = openRegistryTab();
        Activity detail = tap(home.findViewById(R.id.registryViewPager), "Organic Cotton Onesie");
        assertTrue(detail instanceof RegistryItemDetailActivity);
        View counter = detail.findViewById(R.id.itemCounterRegistry);
        assertEquals("3", ((TextView) counter.findViewById(R.id.count)).getText().toString());
        // One more needed changes the registry counts from 3/6 to 3/7 and the item's label from
        // Need 3 to Need 4.
        counter.findViewById(R.id.plus).performClick();
        runner.settle();
        // The detail screen is finished here by hand. Further down, a removal finishes it on its
        // own.
        detail.finish();
        back(detail, home);
        assertTrue(AppRunner.texts(home).containsAll(Arrays.asList("3/7", "Need 4")));

        detail = tap(home.findViewById(R.id.registryViewPager), "City Stroller");
        counter = detail.findViewById(R.id.itemCounterRegistry);
        // A minus that takes the quantity to zero removes the item, shows a toast and closes the
        // screen.
        counter.findViewById(R.id.minus).performClick();
        runner.settle();
        assertEquals(detail.getString(R.string.product_detail_removed_item_from_registry), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        back(detail, home);
        assertTrue(AppRunner.texts(home).contains("3/6"));
        assertFalse(AppRunner.texts(home).contains("City Stroller"));
    }

    @Test
    public void aGuestPutsARegistryItemInTheCart() {
        signIn("maria.lopez@example.com", "Password2");
        Activity home = openRegistryTab();
        ((EditText) home.findViewById(R.id.findRegistryCustomId)).setText("1000001");
        home.findViewById(R.id.findRegistrySearch).performClick();
        runner.settle();
        Activity detail = tap(home.findViewById(R.id.registryViewPager), "City Stroller");
        assertEquals(detail.getString(R.string.purchase_product), ((TextView) detail.findViewById(R.id.buttonPurchase)).getText().toString());
        // The owner's quantity controls are hidden for a guest, and the main button offers a
        // purchase.
        assertEquals(View.GONE, detail.findViewById(R.id.userRegistryRoot).getVisibility());
        detail.findViewById(R.id.buttonPurchase).performClick();
        runner.settle();
        Cart cart = PivotApplication.get().getCartManager().getCart();
        assertEquals(1, cart.getRegistryItems().size());
    }

    /** The registry as the server has it now, through the app's registry manager. */
    private Registry fetchRegistry(String id) {
        // A one-element array lets the anonymous callback pass the registry out. It stays null if
        // no answer arrives before settle returns.
        final Registry[] out = new Registry[1];
        PivotApplication.get().getRegistryManager().fetchRegistry(id, new ApiCallback<Registry>() {
            @Override
            public void onCallback(Registry registry) {
                out[0] = registry;
            }

            @Override
            public void onFailure(Exception e) {
                // Throwing here fails the test whenever the fetch fails.
                throw new AssertionError(e);
            }
        });
        runner.settle();
        return out[0];
    }

    private static List<String> itemNames(Registry registry) {
        List<String> names = new ArrayList<>();
        for (RegistryItem item : registry.getProducts()) names.add(item.getName());
        return names;
    }

    @Test
    public void addAProductFromProductDetailToTheRegistry() {
        signIn("jane.doe@example.com", "Password1");
        // The deep link opens the product's detail screen directly, without going through home.
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-bunny"));
        detail.findViewById(R.id.registry).performClick();
        runner.settle();
        assertTrue(itemNames(fetchRegistry("1000001")).contains("Plush Bunny"));
    }

    @Test
    public void withSeveralRegistriesTheCustomerChoosesWhichOneGetsTheProduct() {
        signIn("jane.doe@example.com", "Password1");
        Registry second = new Registry();
        second.setTitle("Grandma's Registry");
        // A second registry is saved through the manager first, so that adding a product has to
        // ask which registry should get it.
        PivotApplication.get().getRegistryManager().saveRegistry(second, new ApiCallback<Registry>() {
            @Override
            public void onCallback(Registry registry) {
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        runner.settle();
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-bunny"));
        detail.findViewById(R.id.registry).performClick();
        runner.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.texts(dialog).containsAll(Arrays.asList("Jane & Sam's Baby Registry", "Grandma's Registry")));
        tap(dialog, "Grandma's Registry");
        // Only the registry chosen in the dialog gains the product.
        assertEquals(Arrays.asList("Plush Bunny"), itemNames(fetchRegistry("1000004")));
        assertFalse(itemNames(fetchRegistry("1000001")).contains("Plush Bunny"));
    }

    @Test
    public void backingOutOfTheRegistryPickerWhileItLoadsAddsNothingAndShowsNoLateError() {
        signIn("jane.doe@example.com", "Password1");
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-bunny"));
        // The same steps run twice, once for each failure status set on the registries path.
        for (int status : new int[] {0, 500}) {
            server.fail("/mobile/api/customer/registries", status);
            // The server answers nothing while the test holds it, so the list is still on its way.
            synchronized (server) {
                detail.findViewById(R.id.registry).performClick();
                // Idling runs the click, which shows the dialog and starts the request. The back
                // press then closes the dialog before any answer can arrive.
                shadowOf(Looper.getMainLooper()).idle();
                ShadowDialog.getLatestDialog().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Once the monitor is released, the failed answer comes back, and settle runs whatever
            // the app does with it.
            runner.settle();
        }
        assertFalse(itemNames(fetchRegistry("1000001")).contains("Plush Bunny"));
    }

    @Test
    public void leavingTheAppWhileTheRegistryPickerLoadsStillAddsTheProduct() {
        signIn("jane.doe@example.com", "Password1");
        Activity detail = runner.start(DeepLinks.productLink(RuntimeEnvironment.getApplication(), "p-bunny"));
        synchronized (server) {
            detail.findViewById(R.id.registry).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen is paused and stopped while the request is still held, yet the add is
            // expected to complete after it comes back.
            runner.stop(detail);
        }
        runner.settle();
        assertTrue(itemNames(fetchRegistry("1000001")).contains("Plush Bunny"));
    }

    @Test
    public void leavingTheRegistryTabBeforeAnIdSearchFailsShowsNoLateError() {
        signIn("maria.lopez@example.com", "Password2");
        Activity home = openRegistryTab();
        ((ViewPager) home.findViewById(R.id.registryViewPager)).setCurrentItem(1, false);
        runner.settle();
        ((EditText) home.findViewById(R.id.findRegistryCustomId)).setText("9999999");
        synchronized (server) {
            home.findViewById(R.id.findRegistrySearch).performClick();
            ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            tapDrawerItem(home, "Shop");
            shadowOf(Looper.getMainLooper()).idle();
        }
        runner.settle();
        // The shop content is still shown after the late failure comes back.
        assertTrue(AppRunner.texts(home).contains("Organic Cotton Onesie"));
    }
}

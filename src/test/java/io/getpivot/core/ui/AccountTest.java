/*
 * Drives the app's account, settings, deep link, customer service and analytics flows in
 * Robolectric against a ShopServer recreated for each test. The helpers build on each other: home
 * launches through the config screen, drawer opens the navigation drawer, tapHeader and open click
 * its rows, and signIn and createAccount fill in forms. Each helper ends with runner.settle() and
 * returns the activity that call yields. Tests also change shared state directly: credentials
 * stored in PivotApplication's prefs, the server's data, or the server itself.
 */
package io.getpivot.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.localytics.android.Localytics;
import com.ralravex.AppRunner;
import com.ralravex.R;
import com.ralravex.ui.activity.CreateRegistryActivity;
import com.ralravex.ui.activity.GiggleConfigActivity;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.model.base.Image;
import io.getpivot.core.ui.activities.DeepLinkResolverActivity;
import io.getpivot.core.ui.activities.DrawerNavigationActivity;
import io.getpivot.core.ui.activities.ImageZoomActivity;
import io.getpivot.core.ui.activities.PivotBundleDetailActivity;
import io.getpivot.core.ui.activities.PivotCartActivity;
import io.getpivot.core.ui.activities.PivotCustomerServiceActivity;
import io.getpivot.core.ui.activities.PivotProductDetailActivity;
import io.getpivot.core.ui.activities.PivotSearchActivity;
import io.getpivot.core.ui.activities.PlaylistDetailActivity;
import io.getpivot.core.ui.activities.ScanActivity;
import io.getpivot.core.ui.activities.WebActivity;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.core.ui.activities.SettingsActivity;
import io.getpivot.core.util.DeepLinks;
import io.getpivot.server.ShopServer;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ShopServer server;
    private final AppRunner runner = new AppRunner();

    @Before
    public void startServer() throws Exception {
        // The port is taken from url_base so the app's requests reach this server.
        server = ShopServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_base)).getPort());
    }

    @After
    public void stopServer() {
        // Activities are destroyed before the server stops, so none carry over to the next test.
        runner.destroyAll();
        server.stop();
    }

    private DrawerNavigationActivity home() {
        // The cast assumes launching through the config screen ends on the drawer home; any other
        // screen throws ClassCastException here.
        return (DrawerNavigationActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), GiggleConfigActivity.class));
    }

    /** The texts of the opened drawer. */
    private List<String> drawer(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        runner.settle();
        return AppRunner.texts(home.findViewById(R.id.recyclerViewNavigation));
    }

    /** Taps the drawer's header (log in, or the sign-out dialog when signed in). */
    private Activity tapHeader(Activity home) {
        drawer(home);
        ((RecyclerView) home.findViewById(R.id.recyclerViewNavigation)).getChildAt(0).performClick();
        return runner.settle();
    }

    private Activity signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // What settle returns depends on the case. After a successful sign-in it is the screen
        // that asked for it (home or the cart). After a failure it is the login screen itself.
        login.findViewById(R.id.signin).performClick();
        return runner.settle();
    }

    @Test
    public void signInFromTheDrawerStoresTheCredentialsAndShowsTheUser() {
        DrawerNavigationActivity home = home();
        Activity login = tapHeader(home);
        assertTrue(login instanceof LoginActivity);

        // A successful sign-in from the drawer returns to the same home instance.
        assertEquals(home, signIn(login, "jane.doe@example.com", "Password1"));
        assertTrue(PivotApplication.get().getAuthenticator().isLoggedIn());
        // Credentials are stored as a pair: the email is the key and the password is the value.
        AuthResult stored = PivotApplication.get().getPrefs().loadCredentials();
        assertEquals("jane.doe@example.com", stored.getKey());
        assertEquals("Password1", stored.getValue());
        assertTrue(drawer(home).containsAll(
                Arrays.asList("Jane Doe", "jane.doe@example.com")));
    }

    @Test
    public void signingInFromTheCartButtonContinuesToTheCart() {
        DrawerNavigationActivity home = home();
        // While signed out, the cart button leads to the login screen first.
        home.findViewById(R.id.cartOverlayCartButton).performClick();
        Activity login = runner.settle();
        assertTrue(login instanceof LoginActivity);
        assertTrue(signIn(login, "jane.doe@example.com", "Password1") instanceof PivotCartActivity);
    }

    @Test
    public void aWrongPasswordShowsTheSignInServicesMessage() {
        Activity login = tapHeader(home());
        assertEquals(login, signIn(login, "jane.doe@example.com", "wrong"));
        // The screen's texts are passed as the assertion message, so a failure shows what was on
        // screen.
        assertTrue(AppRunner.texts(login).toString(), AppRunner.texts(login).contains("The login or password is incorrect. Please try again."));
        // A failed sign-in leaves no stored credentials.
        assertNull(PivotApplication.get().getPrefs().loadCredentials());
    }

    private Activity createAccount(Activity login, String email) {
        login.findViewById(R.id.create).performClick();
        runner.settle();
        // R.id.password also exists on the sign-in form, so the fields are looked up through the
        // "create" fragment's view to reach the create form.
        View form = ((LoginActivity) login).getSupportFragmentManager().findFragmentByTag("create").getView();
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText("Secret1");
        ((EditText) form.findViewById(R.id.firstName)).setText("Ann");
        ((EditText) form.findViewById(R.id.lastName)).setText("Lee");
        form.findViewById(R.id.login).performClick();
        return runner.settle();
    }

    @Test
    public void aNewAccountIsSignedInAndSignOutClearsTheStoredCredentials() {
        DrawerNavigationActivity home = home();
        assertEquals(home, createAccount(tapHeader(home), "ann.lee@example.com"));
        assertEquals("ann.lee@example.com", PivotApplication.get().getPrefs().loadCredentials().getKey());
        assertTrue(drawer(home).contains("Ann Lee"));

        tapHeader(home);
        // When signed in, the header tap opens a dialog instead of the login screen. Its positive
        // button signs out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertFalse(PivotApplication.get().getAuthenticator().isLoggedIn());
        assertNull(PivotApplication.get().getPrefs().loadCredentials());
        // After sign-out, the first drawer row is the log-in entry again.
        assertEquals(home.getString(R.string.drawer_login), drawer(home).get(0));
    }

    @Test
    public void anEmailInUseShowsTheSignInServicesMessage() {
        Activity login = tapHeader(home());
        assertEquals(login, createAccount(login, "jane.doe@example.com"));
        // This error appears as a toast, and the login screen stays on top.
        assertEquals("The login is already in use.", ShadowToast.getTextOfLatestToast());
        assertFalse(PivotApplication.get().getAuthenticator().isLoggedIn());
    }

    /** Restarts the app (App.onCreate) with these credentials stored. */
    private void restartSignedInAs(String email, String password) {
        PivotApplication.get().getPrefs().saveCredentials(new AuthResult(email, password));
        // Calling onCreate again makes the app pick up the stored credentials as it would on a
        // fresh start.
        PivotApplication.get().onCreate();
    }

    private Activity open(Activity home, String label) {
        drawer(home);
        RecyclerView list = home.findViewById(R.id.recyclerViewNavigation);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row whose texts contain the label gets clicked, because the loop does not stop
            // at the first match.
            if (AppRunner.texts(list.getChildAt(i)).contains(label)) list.getChildAt(i).performClick();
        }
        return runner.settle();
    }

    /** Starts signed in from stored credentials, then the shop server forgets the customer's token. */
    private DrawerNavigationActivity homeWithAStaleToken() throws Exception {
        restartSignedInAs("jane.doe@example.com", "Password1");
        DrawerNavigationActivity home = home();
        // Confirms the stored sign-in finished before the server is replaced.
        assertTrue(drawer(home).contains("Jane Doe"));
        server.stop();
        // The new server does not know the token issued by the old one, so the next authenticated
        // request gets a 401.
        server = ShopServer.start(Uri.parse(home.getString(R.string.url_base)).getPort());
        return home;
    }

    @Test
    public void storedCredentialsSignInOnStartAndAgainOnA401() throws Exception {
        // Seeing the registry title shows the app signed in again from the stored credentials
        // after the 401 and then loaded the page.
        List<String> t = AppRunner.texts(open(homeWithAStaleToken(), "Baby Registry"));
        assertTrue(t.toString(), t.contains("Jane & Sam's Baby Registry"));
    }

    @Test
    public void a401WhoseStoredCredentialsNoLongerSignInShowsTheSignInScreen() throws Exception {
        DrawerNavigationActivity home = homeWithAStaleToken();
        // Changes the password of the first account in the server's data, which the test treats as
        // the signed-in account. The stored "Password1" then fails, and the 401 ends on the login
        // screen.
        server.data.getJSONArray("accounts").getJSONObject(0).put("password", "Changed1");
        assertTrue(open(home, "Baby Registry") instanceof LoginActivity);
    }

    @Test
    public void thePushSwitchIsStoredAndFollowedAndTheLicencesOpen() {
        Activity settings = open(home(), "Settings");
        assertTrue(settings instanceof SettingsActivity);
        SwitchCompat push = settings.findViewById(R.id.switchNotifications);
        // Push is on by default.
        assertTrue(push.isChecked());
        // Tapping the row toggles the switch, the stored preference and the Localytics push
        // setting together.
        settings.findViewById(R.id.frameLayoutNotificationRoot).performClick();
        assertFalse(push.isChecked());
        assertFalse(PivotApplication.get().getPrefs().getAllowPush());
        assertTrue(Localytics.isPushDisabled());
        // A new settings screen reads the stored "off" value.
        assertFalse(((SwitchCompat) runner.start(new Intent(settings, SettingsActivity.class)).findViewById(R.id.switchNotifications)).isChecked());

        ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionOpenSourceLicenses, 0);
        runner.settle();
        View licences = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.texts(licences).contains("EventBus"));
        RecyclerView list = licences.findViewById(R.id.recyclerViewLicenses);
        // Scrolling to the last item makes the RecyclerView bind it. texts only sees bound rows,
        // so without this the last licence would not be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runner.settle();
        List<String> texts = AppRunner.texts(licences); // the last licence comes from R.raw.additional_libraries
        assertTrue(texts.get(texts.size() - 1).startsWith("Permission is hereby granted"));
    }

    private Activity follow(Intent link) {
        return runner.start(link);
    }

    @Test
    public void everyDeepLinkResolvesToItsScreen() throws Exception {
        restartSignedInAs("maria.lopez@example.com", "Password2"); // creating a registry needs a customer
        Context app = RuntimeEnvironment.getApplication();
        // LinkedHashMap keeps the links in the order listed. Each key is a separate Intent object.
        Map<Intent, Class<?>> links = new LinkedHashMap<>();
        links.put(DeepLinks.productLink(app, "p-onesie"), PivotProductDetailActivity.class);
        links.put(DeepLinks.bundleLink(app, "b-bringing-home"), PivotBundleDetailActivity.class);
        links.put(DeepLinks.searchLink(app, "onesie"), PivotSearchActivity.class);
        links.put(DeepLinks.scanLink(app), ScanActivity.class);
        links.put(DeepLinks.registryLink(app), CreateRegistryActivity.class);
        // An empty image list with index 0 is enough to reach the zoom screen.
        links.put(DeepLinks.productImagesLink(app, new ArrayList<Image>(), 0), ImageZoomActivity.class);
        links.put(DeepLinks.settingsLink(app), SettingsActivity.class);
        links.put(DeepLinks.customerServiceLink(app), PivotCustomerServiceActivity.class);
        links.put(DeepLinks.webLink(app, server.base + "/pages/our-story"), WebActivity.class);
        links.put(DeepLinks.catalogLink(app), DrawerNavigationActivity.class);
        links.put(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://playlist?id=pl-new")), PlaylistDetailActivity.class);
        for (Map.Entry<Intent, Class<?>> link : links.entrySet()) {
            Activity screen = follow(link.getKey());
            // The link's data string is the failure message. A null screen is compared as a null
            // class, so the assertion fails with that message instead of throwing
            // NullPointerException.
            assertEquals(link.getKey().getDataString(), link.getValue(), screen == null ? null : screen.getClass());
        }
        Activity registry = follow(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://navigate/registry/search")));
        // Page index 1 of the registry pager is the "Find a Registry" tab.
        assertEquals(1, ((ViewPager) registry.findViewById(R.id.registryViewPager)).getCurrentItem()); // Find a Registry
    }

    @Test
    public void customerServiceCallsBlogsAndEmails() {
        Activity service = open(home(), "Customer Service");
        assertTrue(service instanceof PivotCustomerServiceActivity);

        service.findViewById(R.id.layoutCall).performClick();
        // getNextStartedActivity returns the intent the screen started without running it. Here
        // that is an ACTION_DIAL to a tel: URI with the configured number.
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + service.getString(R.string.customer_service_number), call.getDataString());

        service.findViewById(R.id.layoutEmail).performClick();
        Intent mail = shadowOf(service).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        // The configured address must be the first entry of EXTRA_EMAIL.
        assertEquals(service.getString(R.string.customer_service_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        service.findViewById(R.id.layoutBlog).performClick();
        // The blog opens inside the app, so the URL is read from that screen's WebView.
        assertEquals(service.getString(R.string.blog_url), loadedUrl(runner.settle()));
    }

    @Test
    public void aProductViewACategoryASignInAndACustomerServiceTapEachReachTheirTrackers() throws Exception {
        // Clears events tagged earlier, so only events from this test are counted.
        Localytics.getTaggedEvents().clear();
        DrawerNavigationActivity home = home(); // the catalog shows its first category
        ((RecyclerView) home.findViewById(R.id.recycler_view_products)).getChildAt(0).performClick();
        runner.settle();
        // Advances the main looper's clock by 2 seconds so delayed posts run. The settle that
        // follows then yields the product screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(runner.settle() instanceof PivotProductDetailActivity);
        signIn(tapHeader(home), "jane.doe@example.com", "Password1");
        open(home, "Customer Service").findViewById(R.id.layoutCall).performClick();

        List<String> queued = AppRunner.mixpanelQueue("more.tapped.call");
        for (String event : new String[] {"viewed.product", "viewed.category", "user.signed_in", "more.tapped.call"}) {
            // A frequency of exactly 1 catches both a missing event and a duplicate one.
            assertEquals(queued.toString(), 1, Collections.frequency(queued, event));
        }
        // For Localytics only presence is checked, not counts.
        assertTrue(Localytics.getTaggedEvents().toString(), Localytics.getTaggedEvents().containsAll(
                Arrays.asList("Product Viewed", "Category Viewed", "Signed into Account", "Customer Service")));
    }

    private static String loadedUrl(Activity web) {
        // Reads the last URL loaded into the screen's R.id.webView through its Robolectric shadow.
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aSecondaryWebNavigationOpensItsPage() {
        // The size guide row loads its page from the server's base URL.
        assertEquals(server.base + "/pages/size-guide", loadedUrl(open(home(), "Size Guide")));
    }

    @Test
    public void navigateLinksAndTheResolverOpenTheirScreens() {
        Context app = RuntimeEnvironment.getApplication();
        String scheme = app.getString(R.string.deep_link_scheme) + "://";
        // setPackage limits the link to this app. The scheme comes from a resource, so the test
        // follows its value.
        Activity drawer = follow(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "navigate/registry")).setPackage(app.getPackageName()));
        assertTrue(drawer instanceof DrawerNavigationActivity);
        assertTrue(AppRunner.texts(drawer).toString(), AppRunner.texts(drawer).contains("Find a Registry"));
        assertTrue(follow(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "navigate/settings")).setPackage(app.getPackageName())) instanceof SettingsActivity);

        Intent resolver = new Intent(app, DeepLinkResolverActivity.class);
        // The resolver accepts the link either as a "deep_link" extra, as here, or as the intent's
        // data, as on the next line.
        assertTrue(follow(new Intent(resolver).putExtra("deep_link", scheme + "customer_service")) instanceof PivotCustomerServiceActivity);
        assertTrue(follow(new Intent(resolver).setData(Uri.parse(scheme + "settings"))) instanceof SettingsActivity);
    }
}

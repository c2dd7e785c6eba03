/*
 * Drives the app's browse screens end to end under Robolectric against a ShopServer that each test
 * starts on the port of the app's url_base and stops afterwards. Tests that need other server
 * data, or a failing endpoint, change server.data or call server.fail before the app reads from
 * the server. Each test starts activities through the AppRunner, taps, presses back or pulls,
 * calls runner.settle() so the resulting work finishes, and reads what the views show. The helpers
 * turn views into lists of strings, such as product names, visible texts and playlist tiles, so an
 * expected screen can be compared as a plain list.
 */
package io.getpivot.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralravex.AppRunner;
import com.ralravex.R;
import com.ralravex.ui.activity.GiggleConfigActivity;

import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.playlists.PlaylistItem;
import io.getpivot.core.ui.activities.PivotBundleDetailActivity;
import io.getpivot.core.ui.activities.PivotProductDetailActivity;
import io.getpivot.core.ui.activities.PivotSearchActivity;
import io.getpivot.core.ui.activities.PlaylistDetailActivity;
import io.getpivot.core.ui.adapters.PlaylistItemAdapter;
import io.getpivot.core.ui.adapters.ProductAdapter;
import io.getpivot.server.ShopServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Names of the Clothing products the home catalog lists. The first-screen, crumb-pop, retry,
     * refresh and web-back tests expect exactly this list.
     */
    private static final List<String> CLOTHING = Arrays.asList("Organic Cotton Onesie", "Kimono Bodysuit",
            "Long-Sleeve Bodysuit 3-Pack", "Wearable Sleep Sack", "Zip Footie Pajamas", "Muslin Swaddle Blanket",
            "Quilted Puffer Jacket", "Knit Cardigan");

    /**
     * Created fresh in startServer. Tests edit its data or make an endpoint fail before the app
     * reads from it.
     */
    private ShopServer server;
    /**
     * Keeps the activities a test starts, so stopServer can destroy all of them before the server
     * stops.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void startServer() throws Exception {
        // The port comes from the app's url_base string, so the app's requests reach this server
        // with no further setup.
        server = ShopServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_base)).getPort());
    }

    @After
    public void stopServer() {
        runner.destroyAll();
        server.stop();
    }

    private Activity launch() {
        // Starts the app at GiggleConfigActivity. The activity handed back is the home screen,
        // with the catalog loaded.
        return runner.start(new Intent(RuntimeEnvironment.getApplication(), GiggleConfigActivity.class));
    }

    /**
     * Opens the navigation drawer, taps the row showing label and returns the activity on top once
     * work has settled. Both drawer moves pass false, so they finish at once instead of animating.
     */
    private Activity openDrawerItem(Activity home, String label) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The navigation rows must be laid out before clickText can search them.
        runner.settle();
        clickText((RecyclerView) home.findViewById(R.id.recyclerViewNavigation), label);
        drawer.closeDrawer(GravityCompat.START, false); // what the app's animated close ends in
        return runner.settle();
    }

    /**
     * Clicks the first attached row whose texts include text, then returns the activity on top
     * after settling. Only rows attached to the RecyclerView are searched, so a row outside the
     * screen is not found. In that case the AssertionError lists the texts that were visible.
     */
    private Activity clickText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return runner.settle();
            }
        }
        throw new AssertionError(text + " not in " + AppRunner.texts(list));
    }

    /**
     * Runs the toolbar menu action with that id the way a tap would, with flags 0. It returns the
     * activity on top afterwards, which is a new activity when the action opens one, as
     * actionSearch does.
     */
    private Activity clickMenu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        return runner.settle();
    }

    /** What a pull-down on the layout does. */
    private void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private mListener field, and the
        // helper reads it by reflection. If the support library names that field differently,
        // getDeclaredField throws NoSuchFieldException and every pull test fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        runner.settle();
    }

    /**
     * Maps products to their names in list order, keeping duplicates, so the result compares
     * against expected names with assertEquals.
     */
    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products) names.add(product.getName());
        return names;
    }

    /**
     * Reads the product adapter's list instead of the attached rows, so products outside the
     * screen count too.
     */
    private static List<String> catalogProducts(Activity home) {
        return names(((ProductAdapter) ((RecyclerView) home.findViewById(R.id.recycler_view_products)).getAdapter()).getProducts());
    }

    /**
     * Asserts that detail is the product screen and returns the id query parameter of the data URI
     * it was opened with, for example p-onesie.
     */
    private static String productShown(Activity detail) {
        assertTrue(detail instanceof PivotProductDetailActivity);
        return detail.getIntent().getData().getQueryParameter("id");
    }

    private static List<String> texts(Activity activity, int id) {
        return AppRunner.texts(activity.findViewById(id));
    }

    @Test
    public void catalogShowsTheFirstCategoryWithItsNextPageAndAProductTapOpensIt() {
        Activity home = launch();
        assertEquals(Arrays.asList("Shop"), texts(home, R.id.breadcrumb_list));
        assertEquals(Arrays.asList("Clothing", "Gear", "Nursery"), texts(home, R.id.recycler_view_category_filter));
        assertEquals(CLOTHING, catalogProducts(home));

        // getChildAt(0) is the first attached product row, Organic Cotton Onesie, which is
        // expected to open with id p-onesie.
        RecyclerView products = (RecyclerView) home.findViewById(R.id.recycler_view_products);
        products.getChildAt(0).performClick();
        Activity detail = runner.settle();
        assertEquals("p-onesie", productShown(detail));
    }

    @Test
    public void filterTapsPushCrumbsThatBackAndACrumbTapPop() {
        Activity home = launch();
        RecyclerView filter = (RecyclerView) home.findViewById(R.id.recycler_view_category_filter);
        // A filter tap pushes the tapped category as a crumb and replaces the filter list with
        // that category's children. Gear lists the products of both of its children, strollers
        // first.
        clickText(filter, "Gear");
        assertEquals(Arrays.asList("Shop", "Gear"), texts(home, R.id.breadcrumb_list));
        assertEquals(Arrays.asList("Strollers", "Car Seats"), texts(home, R.id.recycler_view_category_filter));
        assertEquals(Arrays.asList("City Stroller", "Jogging Stroller", "Travel System", "Infant Car Seat", "Convertible Car Seat"),
                catalogProducts(home));
        clickText(filter, "Car Seats");
        assertEquals(Arrays.asList("Shop", "Gear", "Car Seats"), texts(home, R.id.breadcrumb_list));
        assertEquals(Arrays.asList("Infant Car Seat", "Convertible Car Seat"), catalogProducts(home));

        // Back pops one crumb without finishing home. It restores Gear's filters and its five
        // products.
        home.onBackPressed();
        runner.settle();
        assertEquals(Arrays.asList("Shop", "Gear"), texts(home, R.id.breadcrumb_list));
        assertEquals(Arrays.asList("Strollers", "Car Seats"), texts(home, R.id.recycler_view_category_filter));
        assertEquals(5, catalogProducts(home).size());

        // Tapping the root crumb goes straight back to Shop. The last assertion checks that none
        // of these steps finished the activity.
        clickText((RecyclerView) home.findViewById(R.id.breadcrumb_list), "Shop");
        assertEquals(Arrays.asList("Shop"), texts(home, R.id.breadcrumb_list));
        assertEquals(Arrays.asList("Clothing", "Gear", "Nursery"), texts(home, R.id.recycler_view_category_filter));
        assertEquals(CLOTHING, catalogProducts(home));
        assertTrue(!home.isFinishing());
    }

    @Test
    public void aCategoryWithAShopByCategoryChildShowsThatChild() throws Exception {
        // The second category, the one the test then taps as Gear, gets a single Shop by Category
        // child that holds only Strollers. The edit comes before launch so the app loads it. The
        // expected crumbs stay Shop and Gear with only stroller products, so the intermediate node
        // adds no crumb of its own.
        server.data.getJSONArray("categories").getJSONObject(1).put("children", new JSONArray(
                "[{\"id\": \"c-gear-shop\", \"label\": \"Shop by Category\", \"children\": [{\"id\": \"c-strollers\", \"label\": \"Strollers\"}]}]"));
        Activity home = launch();
        clickText((RecyclerView) home.findViewById(R.id.recycler_view_category_filter), "Gear");
        assertEquals(Arrays.asList("Shop", "Gear"), texts(home, R.id.breadcrumb_list));
        assertEquals(Arrays.asList("City Stroller", "Jogging Stroller", "Travel System"), catalogProducts(home));
    }

    @Test
    public void theCatalogLinkWithAnIdShowsThatCategorysProducts() {
        // Both link forms, the catalog host and the navigate/catalog path, take the category from
        // the id query parameter.
        Activity home = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://catalog?id=c-toys")));
        assertEquals(Arrays.asList("Wooden Rattle", "Plush Bunny", "Activity Play Gym"), catalogProducts(home));
        home = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://navigate/catalog?id=c-bedding")));
        assertEquals(Arrays.asList("Fitted Crib Sheet", "Muslin Blanket Set"), catalogProducts(home));
    }

    @Test
    public void theSortMenuReloadsTheCategorySorted() {
        Activity home = launch();
        // The filter action opens a dialog. Choosing sort option 1 is expected to close it and
        // reload Clothing in the order listed below.
        clickMenu(home, R.id.actionFilter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Spinner) dialog.findViewById(R.id.spinnerFilterSort)).setSelection(1);
        runner.settle();
        assertTrue(!dialog.isShowing());
        assertEquals(Arrays.asList("Organic Cotton Onesie", "Kimono Bodysuit", "Zip Footie Pajamas", "Long-Sleeve Bodysuit 3-Pack",
                "Muslin Swaddle Blanket", "Knit Cardigan", "Wearable Sleep Sack", "Quilted Puffer Jacket"), catalogProducts(home));
    }

    @Test
    public void pullToRefreshReloadsTheCategory() throws Exception {
        Activity home = launch();
        // The server edit lands after the first load, so only a reload can show the new name at
        // index 1.
        server.data.getJSONArray("products").getJSONObject(1).put("name", "Kimono Bodysuit 2-Pack");
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout_products));
        List<String> expected = new ArrayList<>(CLOTHING);
        expected.set(1, "Kimono Bodysuit 2-Pack");
        assertEquals(expected, catalogProducts(home));
    }

    @Test
    public void aFailedCatalogShowsTheErrorAndATapRetries() {
        // Status 500 makes the catalog endpoint fail. The retry below depends on the later call
        // with 0 letting requests through again.
        server.fail("/mobile/api/catalog", 500);
        Activity home = launch();
        View error = home.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());

        server.fail("/mobile/api/catalog", 0);
        error.performClick();
        runner.settle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(Arrays.asList("Shop"), texts(home, R.id.breadcrumb_list));
        assertEquals(CLOTHING, catalogProducts(home));
    }

    @Test
    public void aFailedCategoryShowsTheErrorAndATapRetries() {
        // Here the categories endpoint fails instead of the catalog, and the same error view and
        // tap retry are expected.
        server.fail("/mobile/api/categories", 500);
        Activity home = launch();
        View error = home.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());

        server.fail("/mobile/api/categories", 0);
        error.performClick();
        runner.settle();
        assertEquals(Arrays.asList("Shop"), texts(home, R.id.breadcrumb_list));
        assertEquals(CLOTHING, catalogProducts(home));
    }

    @Test
    public void aFailedCategoryFromTheCatalogLinkShowsTheErrorAndATapRetries() {
        server.fail("/mobile/api/categories", 500);
        // Coming in through the deep link, the retry must still land on the linked c-toys
        // category, not the first one.
        Activity home = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://catalog?id=c-toys")));
        View error = home.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());

        server.fail("/mobile/api/categories", 0);
        error.performClick();
        runner.settle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(Arrays.asList("Wooden Rattle", "Plush Bunny", "Activity Play Gym"), catalogProducts(home));
    }

    @Test
    public void theCatalogsSearchListsTheMatchesWithTheirTotalAndPages() {
        // clickMenu returns the activity on top, which the search action makes a
        // PivotSearchActivity.
        Activity search = clickMenu(launch(), R.id.actionSearch);
        assertTrue(search instanceof PivotSearchActivity);
        EditText field = (EditText) search.findViewById(R.id.search);
        field.setText("grey");
        // Sending IME_ACTION_SEARCH to the field is what submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        // The first text in the list is the count of matches.
        assertEquals("7 products found", texts(search, android.R.id.list).get(0));
        // Scrolling to the last row is what requests more results. After that, the adapter is
        // expected to hold two rows besides the seven matches.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runner.settle();
        assertEquals(7 + 2, list.getAdapter().getItemCount());

        // Tapping a result opens the product screen with that product's id.
        assertEquals("p-highchair", productShown(clickText(list, "Convertible High Chair")));
    }

    @Test
    public void theSearchDeepLinkSearchesItsQuery() {
        Activity search = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://search?query=stroller")));
        // Texts of the whole activity list the query in the field, then the count, then each match
        // in order.
        assertEquals(Arrays.asList("stroller", "3 products found", "City Stroller", "Jogging Stroller", "Travel System"),
                AppRunner.texts(search));
    }

    @Test
    public void aFailedSearchShowsNoProductsAndAPullRetries() throws Exception {
        // While search fails, the query still shows but the list reads No products found. After
        // the failure is cleared, a pull repeats the same search.
        server.fail("/mobile/api/products/search", 500);
        Activity search = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://search?query=stroller")));
        assertEquals(Arrays.asList("stroller", "No products found"), AppRunner.texts(search));

        server.fail("/mobile/api/products/search", 0);
        pull((SwipeRefreshLayout) search.findViewById(R.id.swipeRefresh));
        assertEquals(Arrays.asList("stroller", "3 products found", "City Stroller", "Jogging Stroller", "Travel System"),
                AppRunner.texts(search));
    }

    @Test
    public void aFailedNextSearchPageKeepsTheListedResults() {
        // The first results load before the failure is set, so only the request for more results
        // fails.
        Activity search = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://search?query=grey")));
        RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        server.fail("/mobile/api/products/search", 500);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runner.settle();
        // That failure must leave the listed results in place: the list visible, the empty view
        // hidden and an earlier result still present.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(android.R.id.empty).getVisibility());
        assertTrue(texts(search, android.R.id.list).contains("Silicone Bib"));
    }

    /**
     * Asks the pager's FragmentStatePagerAdapter for the fragment at position. For a page the
     * pager has already created, this returns that same fragment.
     */
    private Fragment page(Activity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
    }

    /**
     * Describes each adapter item as banner, as its bundle's detail, or as its product's name,
     * checked in that order. An item with both a banner and a product therefore reads banner. It
     * reads the adapter, not the attached rows.
     */
    private static List<String> tiles(Fragment page) {
        PlaylistItemAdapter adapter = (PlaylistItemAdapter) ((RecyclerView) page.getView().findViewById(android.R.id.list)).getAdapter();
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PlaylistItem item = adapter.getItem(i);
            tiles.add(item.hasBanner() ? "banner" : item.hasBundle() ? item.getBundle().getDetail() : item.getProduct().getName());
        }
        return tiles;
    }

    @Test
    public void aPlaylistTabShowsItsTilesAndABannerOrProductTileOpensItsTarget() {
        // The Featured drawer entry opens the playlist tabs, and page 0 is New Arrivals.
        Activity home = openDrawerItem(launch(), "Featured");
        assertEquals(Arrays.asList("New Arrivals", "Shop the Look", "Registry Picks"), texts(home, R.id.titles));
        Fragment page = page(home, 0);
        assertEquals(Arrays.asList("banner", "Organic Cotton Onesie", "Wearable Sleep Sack", "Plush Bunny", "Bringing Baby Home", "Silicone Bib"),
                tiles(page));

        RecyclerView tiles = (RecyclerView) page.getView().findViewById(android.R.id.list);
        // Child 0 is the banner tile, expected to open p-onesie. Child 2 is the Wearable Sleep
        // Sack product tile.
        tiles.getChildAt(0).performClick();
        assertEquals("p-onesie", productShown(runner.settle()));
        tiles.getChildAt(2).performClick();
        assertEquals("p-sleepsack", productShown(runner.settle()));
    }

    @Test
    public void aBundleTileOpensItsDetail() {
        Activity home = openDrawerItem(launch(), "Featured");
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        runner.settle();
        // A bundle tile shows its detail text, here Nursery Essentials, and is expected to open
        // the bundle screen with id b-nursery.
        clickText((RecyclerView) page(home, 1).getView().findViewById(android.R.id.list), "Nursery Essentials");
        Activity detail = runner.settle();
        assertTrue(detail instanceof PivotBundleDetailActivity);
        assertEquals("b-nursery", detail.getIntent().getData().getQueryParameter("id"));
    }

    @Test
    public void aListPlaylistTabShowsItsProductsAndATapOpensOne() {
        Activity home = openDrawerItem(launch(), "Featured");
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        runner.settle();
        // The list tab shows three texts for each product, ending with the price. This list is
        // read from listview, not from android.R.id.list.
        assertEquals(Arrays.asList("Travel System", "RollAlong", "$599.99", "Infant Car Seat", "SafeRide", "$229.99"),
                AppRunner.texts(page(home, 2).getView().findViewById(R.id.listview)));
        assertEquals("p-infantseat", productShown(clickText((RecyclerView) page(home, 2).getView().findViewById(R.id.listview), "Infant Car Seat")));
    }

    @Test
    public void aFailedPlaylistShowsTheErrorAndATapRetries() {
        // While playlists fail, page 0 shows the server error message in place of tiles. Tapping
        // the message retries, and the six tiles of page 0 then load.
        server.fail("/mobile/api/playlists", 500);
        Activity home = openDrawerItem(launch(), "Featured");
        Fragment page = page(home, 0);
        TextView message = (TextView) page.getView().findViewById(R.id.textViewTileFragmentMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(R.string.error_server), message.getText().toString());

        server.fail("/mobile/api/playlists", 0);
        message.performClick();
        runner.settle();
        assertEquals(6, tiles(page).size());
    }

    @Test
    public void playlistDetailShowsThePlaylistOfItsId() {
        // setClass makes the intent open PlaylistDetailActivity directly, and that activity takes
        // the playlist id from the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://playlist?id=pl-looks"))
                .setClass(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class);
        Activity detail = runner.start(intent);
        // The activity holds the playlist in the fragment tagged playlistDetail.
        Fragment fragment = ((PlaylistDetailActivity) detail).getSupportFragmentManager().findFragmentByTag("playlistDetail");
        assertEquals(Arrays.asList("banner", "Nursery Essentials", "Out for a Stroll", "Bringing Baby Home"), tiles(fragment));
    }

    @Test
    public void playlistDetailShowsTheErrorForAnUnknownId() {
        // pl-none matches no playlist, so the activity is expected to show playlistError.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ralravex://playlist?id=pl-none"))
                .setClass(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class);
        assertEquals(View.VISIBLE, runner.start(intent).findViewById(R.id.playlistError).getVisibility());
    }

    @Test
    public void theWebPageTabLoadsItsPageAndBackWalksItsHistory() {
        Activity home = openDrawerItem(launch(), "Our Story");
        WebView web = (WebView) home.findViewById(R.id.webView);
        String base = home.getString(R.string.url_base);
        // The Our Story entry loads url_base followed by /pages/our-story.
        assertEquals(base + "/pages/our-story", shadowOf(web).getLastLoadedUrl());

        // Two pushed history entries give the WebView a page to go back to. The first back press
        // is therefore expected to call goBack once and keep the same WebView on screen.
        shadowOf(web).pushEntryToHistory(base + "/pages/our-story");
        shadowOf(web).pushEntryToHistory(base + "/pages/size-guide");
        home.onBackPressed();
        runner.settle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(home.findViewById(R.id.webView) == web);

        // The second back press is expected to leave the web page and return to the catalog on
        // home.
        home.onBackPressed();
        runner.settle();
        assertEquals(CLOTHING, catalogProducts(home));
    }
}

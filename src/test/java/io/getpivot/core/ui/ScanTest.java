/*
 * Exercises the barcode scan screen under Robolectric: tests grant or withhold the camera
 * permission, open the scanner through a deep link or the app's menus, attach a preview surface,
 * and feed a grey frame drawn from a zxing-encoded code into the scanner's camera manager. The
 * test instance subscribes to the event bus and collects each ProductSelectionEvent into
 * selections, so tests can check the scanned label and whether a product was found. Setup starts a
 * local ShopServer on the base URL's port and registers the subscriber; teardown destroys
 * activities, unregisters, then stops the server.
 */
package io.getpivot.core.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelverio.barcodescanner.BarcodeFragment;
import com.ralravex.AppRunner;
import com.ralravex.R;
import com.ralravex.ui.activity.GiggleConfigActivity;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.ProductSelectionEvent;
import io.getpivot.core.ui.activities.PivotProductDetailActivity;
import io.getpivot.core.ui.activities.PivotSearchActivity;
import io.getpivot.core.ui.activities.ScanActivity;
import io.getpivot.core.util.DeepLinks;
import io.getpivot.server.ShopServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * One frame size is used both for drawing the code and for the preview surface, so the fed
     * dimensions match what the scanner was given.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 200;

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRunner runner = new AppRunner();
    /**
     * Filled by onSelection; it starts empty in every test because JUnit builds a new instance per
     * test.
     */
    private final List<ProductSelectionEvent> selections = new ArrayList<>();
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(Uri.parse(app.getString(R.string.url_base)).getPort());
        // Registration relies on the @Subscribe method below; without it, selections would stay
        // empty.
        EventBusProvider.getEventBus().register(this);
    }

    @After
    public void stopServer() {
        runner.destroyAll();
        EventBusProvider.getEventBus().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onSelection(ProductSelectionEvent event) {
        selections.add(event);
    }

    /** A grey camera frame (the Y plane of NV21) showing the code drawn by the writer. */
    private static byte[] frame(Writer writer, BarcodeFormat format, String code) throws Exception {
        // The code is encoded into a 400 by 200 bit matrix in which a set bit marks a dark module.
        BitMatrix matrix = writer.encode(code, format, WIDTH, HEIGHT);
        byte[] frame = new byte[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Row-major luminance: dark modules become 0 and light ones 255, so for example
                // pixel x=3, y=1 lands at index 1·400+3 = 403.
                frame[y * WIDTH + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** The device's part: the preview's surface becomes available once the screen is drawn. */
    private static BarcodeFragment scanner(Activity scan) {
        BarcodeFragment fragment = (BarcodeFragment) ((ScanActivity) scan).getSupportFragmentManager().findFragmentByTag("tag_scanner");
        TextureView preview = (TextureView) ((ViewGroup) fragment.getView()).getChildAt(0);
        // A new SurfaceTexture is set on the preview, and its listener is called directly with the
        // frame size, so the scanner gets a surface to start from.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, WIDTH, HEIGHT);
        return fragment;
    }

    private Activity openScanner() {
        // Granting before the screen starts avoids the permission request, so the scanner fragment
        // can be looked up straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = runner.start(DeepLinks.scanLink(app));
        assertTrue(scan instanceof ScanActivity);
        return scan;
    }

    private Activity scan(BarcodeFragment scanner, String ean13) throws Exception {
        // Each scan draws an EAN-13 code and feeds it as a single preview frame; the activity
        // returned by settle is whatever the result led to.
        scanner.getCameraManager().feedPreviewFrame(frame(new EAN13Writer(), BarcodeFormat.EAN_13, ean13), WIDTH, HEIGHT);
        return runner.settle();
    }

    @Test
    public void aScannedBarcodeOpensItsProduct() throws Exception {
        Activity detail = scan(scanner(openScanner()), "0842150000017");
        assertTrue(detail instanceof PivotProductDetailActivity);
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("Organic Cotton Onesie", "$14.99")));
        assertEquals("842150000017", selections.get(0).label); // a leading 0 reads as UPC-A
        assertTrue(selections.get(0).hasProduct);
    }

    @Test
    public void anUnknownBarcodeShowsNotFoundPostsTheEventAndScansOn() throws Exception {
        Activity scan = openScanner();
        BarcodeFragment scanner = scanner(scan);
        // An unknown code keeps the scan screen up, shows the not-found text and still posts an
        // event with hasProduct false.
        assertTrue(scan(scanner, "0842150999991") instanceof ScanActivity);
        assertTrue(AppRunner.texts(scan).contains(scan.getString(R.string.scan_no_product_found)));
        assertEquals("842150999991", selections.get(0).label);
        assertFalse(selections.get(0).hasProduct);

        // A second of looper time passes before scanning again, so any delay after a miss has run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scan(scanner, "0842150000017") instanceof PivotProductDetailActivity);
    }

    @Test
    public void noLuckOffersTheSearch() {
        Activity scan = openScanner();
        scan.findViewById(R.id.textViewNoLuck).performClick();
        assertTrue(runner.settle() instanceof PivotSearchActivity);
    }

    @Test
    public void theCatalogsScanMenuOpensTheScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity home = runner.start(new Intent(app, GiggleConfigActivity.class));
        shadowOf(home).clickMenuItem(R.id.actionScan);
        assertTrue(runner.settle() instanceof ScanActivity);
    }

    @Test
    public void theOwnRegistrysScanActionOpensTheScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AuthResult credentials = new AuthResult("jane.doe@example.com", "Password1");
        PivotApplication.get().getPrefs().saveCredentials(credentials);
        // The credentials are saved and the login is made directly, so the home screen starts
        // signed in and the registry page can offer the scan action.
        PivotApplication.get().getAuthenticator().login(credentials, null);
        Activity home = runner.start(new Intent(app, GiggleConfigActivity.class));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        runner.settle();
        RecyclerView navigation = (RecyclerView) home.findViewById(R.id.recyclerViewNavigation);
        // The navigation rows are searched by text, and the row reading Baby Registry is clicked.
        for (int i = 0; i < navigation.getChildCount(); i++) {
            if (AppRunner.texts(navigation.getChildAt(i)).contains("Baby Registry")) {
                navigation.getChildAt(i).performClick();
            }
        }
        runner.settle();
        View scanAction = home.findViewById(R.id.registryActionScan);
        assertEquals(View.VISIBLE, scanAction.getVisibility());
        scanAction.performClick();
        assertTrue(runner.settle() instanceof ScanActivity);
    }

    @Test
    public void theScannerAsksForTheCameraStartsOnceGrantedAndClosesWithoutIt() {
        String[] camera = {Manifest.permission.CAMERA};
        ScanActivity granted = (ScanActivity) runner.start(DeepLinks.scanLink(app));
        // Without a granted permission, the screen asks for the camera and holds off on creating
        // the scanner fragment.
        assertEquals(camera[0], shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(granted.getSupportFragmentManager().findFragmentByTag("tag_scanner"));
        // The permission answer is delivered straight to the activity: granting must add the
        // scanner fragment, and denying it on a second screen must finish that screen.
        granted.onRequestPermissionsResult(1337, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        runner.settle();
        assertNotNull(granted.getSupportFragmentManager().findFragmentByTag("tag_scanner"));

        Activity denied = runner.start(DeepLinks.scanLink(app));
        denied.onRequestPermissionsResult(1337, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void aRecreatedScannerStillScansOnlyBarcodes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The activity is set up and then recreated before any scan, so the scanner under test is
        // the one built after recreation.
        Activity scan = Robolectric.buildActivity(ScanActivity.class, DeepLinks.scanLink(app)).setup().recreate().get();
        BarcodeFragment scanner = scanner(scan);
        // A QR code holding the same digits must be ignored, so no selection event may follow it.
        scanner.getCameraManager().feedPreviewFrame(frame(new QRCodeWriter(), BarcodeFormat.QR_CODE, "0842150000017"), WIDTH, HEIGHT);
        runner.settle();
        assertTrue(selections.isEmpty());

        scan(scanner, "0842150000017");
        assertTrue(selections.get(0).hasProduct);
        // This activity was built outside the runner, so the product screen it launched is taken
        // from its shadow and started through the runner to check its type.
        assertTrue(runner.start(shadowOf(scan).getNextStartedActivity()) instanceof PivotProductDetailActivity);
    }
}

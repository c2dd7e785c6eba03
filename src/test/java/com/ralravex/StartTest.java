/*
 * Starts the app in Robolectric and checks which screen it reaches and what that screen shows.
 * Each test gets a new ShopServer listening on the port of the app's url_base, so the app's
 * requests go to it. Screens are started and advanced through AppRunner, and its texts are read
 * the same way. The tests cover a normal start from the launcher, leaving before the config
 * arrives, an out-of-date client, and a failing boot request followed by a retry.
 */
package com.ralravex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ralravex.ui.activity.GiggleConfigActivity;

import io.getpivot.core.ui.activities.DrawerNavigationActivity;
import io.getpivot.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ShopServer server;
    private final AppRunner runner = new AppRunner();

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_base)).getPort());
    }

    @After
    public void stopServer() {
        // Runs after every test, so no activity the runner started outlives the test. They are
        // destroyed while the server is still up, and the server is stopped last.
        runner.destroyAll();
        server.stop();
    }

    private Activity launch() {
        return runner.start(new Intent(RuntimeEnvironment.getApplication(), GiggleConfigActivity.class));
    }

    @Test
    public void launcherOpensHomeWithTheConfigsNavigationAndFirstProducts() {
        Activity home = launch();
        assertTrue(home instanceof DrawerNavigationActivity);
        // containsAll checks that the category, a product name and its price are present, in any
        // order.
        assertTrue(AppRunner.texts(home).containsAll(Arrays.asList("Clothing", "Organic Cotton Onesie", "$14.99")));

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // openDrawer is called without animation, and settle lets pending work run before the
        // drawer list's texts are read.
        runner.settle();
        // assertEquals on the list checks both the count and the order of all eight rows. The
        // first row is "Log in" because nobody is signed in.
        assertEquals(Arrays.asList("Log in", "Shop", "Featured", "Baby Registry", "Our Story", "Size Guide", "Customer Service", "Settings"),
                AppRunner.texts(home.findViewById(R.id.recyclerViewNavigation)));
    }

    @Test
    public void leavingTheLauncherBeforeTheConfigArrivesOpensNothing() {
        ActivityController<GiggleConfigActivity> config;
        // The server answers nothing while the test holds it, so the config is still on its way.
        synchronized (server) {
            config = Robolectric.buildActivity(GiggleConfigActivity.class).setup();
            // The activity goes through pause, stop and destroy while its config request is still
            // outstanding.
            config.pause().stop().destroy();
        }
        // Settling after the lock is released lets the late response reach the destroyed activity.
        runner.settle();
        // A null result means the destroyed activity started no further screen.
        assertNull(shadowOf(config.get()).getNextStartedActivity());
    }

    @Test
    public void anOutOfDateClientGetsTheUpdateDialog() {
        // Sets a minimum version the client is expected to fail, so launch stays on the config
        // screen and shows a dialog instead.
        server.setMinimumVersion(99);
        Activity top = launch();
        assertTrue(top instanceof GiggleConfigActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains(top.getString(R.string.config_update_title)));
    }

    @Test
    public void aFailedConfigShowsTheErrorAndATapRetries() {
        // Makes the boot endpoint answer with status 500, so the config screen shows its error
        // text.
        server.fail("/mobile/api/boot", 500);
        Activity config = launch();
        View error = config.findViewById(R.id.errorText);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Passing 0 lets the path answer normally again, which the retry below needs in order to
        // reach home.
        server.fail("/mobile/api/boot", 0);
        // Tapping the error text retries the config request.
        error.performClick();
        assertTrue(runner.settle() instanceof DrawerNavigationActivity);
    }
}

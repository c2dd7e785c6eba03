/*
 * Shows a settings screen with a toolbar and a switch for push notifications. The switch starts
 * from the allow-push value held in a CredentialStore. Toggling it, either directly or by tapping
 * its row, writes the new value back and posts a ToggleEvent on the event bus. The toolbar menu
 * opens the licenses dialog, and its navigation icon acts like back.
 */
package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import io.getpivot.core.R;
import io.getpivot.core.account.CredentialStore;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.ToggleEvent;
import io.getpivot.core.ui.dialog.LicensesDialog;

/**
 * PivotActivity that provides app settings.
 */
public class SettingsActivity extends PivotActivity {

    /**
     * Created in onCreate before the switch listener is attached, so the listener always has a
     * store to write to.
     */
    private CredentialStore notificationSettings;

    private Toolbar toolbar;
    private SwitchCompat notificationSwitch;

    private final CompoundButton.OnCheckedChangeListener notificationListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Store the new setting and post it on the event bus
            notificationSettings.setAllowPush(isChecked);
            EventBusProvider.getEventBus().post(new ToggleEvent(isChecked));
        }
    };

    /**
     * Flipping the switch here fires notificationListener, so a row tap stores and posts the
     * change just as a direct switch tap does.
     */
    private final View.OnClickListener rowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggle the switch
            notificationSwitch.setChecked(!notificationSwitch.isChecked());
        }
    };

    private final Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            boolean result;
            // Only the licenses item is handled; any other item returns false and is left
            // unhandled here.
            if (menuItem.getItemId() == R.id.actionOpenSourceLicenses) {
                new LicensesDialog(SettingsActivity.this).show();
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_settings);

        notificationSettings = new CredentialStore(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(R.string.title_settings);
        toolbar.inflateMenu(R.menu.pivot_menu_customer_service);
        toolbar.setOnMenuItemClickListener(menuClickListener);

        notificationSwitch = (SwitchCompat) findViewById(R.id.switchNotifications);
        findViewById(R.id.frameLayoutNotificationRoot).setOnClickListener(rowClickListener);

        // The switch is set from storage before its listener is attached, so restoring the saved
        // value neither writes it back nor posts a ToggleEvent.
        refreshSwitch();
        notificationSwitch.setOnCheckedChangeListener(notificationListener);
    }

    private void refreshSwitch() {
        notificationSwitch.setChecked(notificationSettings.getAllowPush());
    }

}

package io.getpivot.push.localytics;

import android.content.Context;
import android.support.annotation.Keep;

import com.localytics.android.Localytics;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.event.ToggleEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registers the device for Localytics push with the GCM sender id, and follows the push switch in
 * the settings (stored by CredentialStore.setAllowPush, posted as a ToggleEvent).
 */
public class LocalyticsPushManager {

    private String senderId;

    public LocalyticsPushManager(Context context, String senderId) {
        this.senderId = senderId;
        applyAllowPush(PivotApplication.get().getPrefs().getAllowPush());
    }

    @Subscribe
    @Keep
    public void onAllowPushToggled(ToggleEvent event) {
        applyAllowPush(event.enabled);
    }

    private void applyAllowPush(boolean allowPush) {
        Localytics.setPushDisabled(!allowPush);
        if (allowPush) {
            Localytics.registerPush(senderId);
        }
    }
}

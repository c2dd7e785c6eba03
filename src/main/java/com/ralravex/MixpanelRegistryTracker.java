/*
 * Sends a Mixpanel "registry.completed_signup" event each time a RegistryChangedEvent is posted,
 * with the registry id when the event carries one.
 */
package com.ralravex;

import android.content.Context;

import com.ralravex.event.RegistryChangedEvent;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MixpanelRegistryTracker {

    protected MixpanelAPI mixpanel;

    public MixpanelRegistryTracker(Context context, String token) {
        // getInstance returns one shared instance per context and token.
        mixpanel = MixpanelAPI.getInstance(context, token);
    }

    @Subscribe
    public void trackRegistryCreated(RegistryChangedEvent event) {
        HashMap<String, Object> props = new HashMap<>();
        if (event.registry != null) {
            props.put("registry_id", event.registry.getId());
        }
        mixpanel.track("registry.completed_signup", new JSONObject(props));
    }
}

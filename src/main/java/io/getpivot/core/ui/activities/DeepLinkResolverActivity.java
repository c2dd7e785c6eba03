/*
 * Forwards a link to whichever activity can view it and closes once another activity accepts it.
 * The link comes from a "deep_link" string extra or from the intent's data, and both the launch
 * intent and later intents go through onNewIntent.
 */
package io.getpivot.core.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.getpivot.core.R;
import timber.log.Timber;

public class DeepLinkResolverActivity extends PivotActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_config);

        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The extra wins over the intent data. With neither present nothing is opened and this
        // activity stays on screen.
        if (intent.hasExtra("deep_link")) {
            String deepLinkString = intent.getStringExtra("deep_link");
            openDeepLink(Uri.parse(deepLinkString));
        } else if (intent.getData() != null) {
            openDeepLink(intent.getData());
        }
    }

    /**
     * Returns true only when startActivity succeeded. If no activity handles the link, the
     * exception is logged, false is returned and this activity stays open.
     */
    protected boolean openDeepLink(Uri deepLink) {
        boolean success = false;
        Intent startActivityIntent = new Intent(Intent.ACTION_VIEW);
        startActivityIntent.setData(deepLink);

        try {
            startActivity(startActivityIntent);
            finish();

            success = true;
        } catch (ActivityNotFoundException e) {
            Timber.e(e.toString());
        }

        return success;
    }
}

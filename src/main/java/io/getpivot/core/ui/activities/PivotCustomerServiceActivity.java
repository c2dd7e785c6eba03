/*
 * Shows the customer service screen with three rows: call, blog and email. Each row launches
 * something outside the app (the dialer, a web page or a mail app) with a target taken from string
 * resources, then posts its own event on the bus: PulseEvent for call, SignalEvent for blog and
 * TriggerEvent for email.
 */
package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.PulseEvent;
import io.getpivot.core.event.SignalEvent;
import io.getpivot.core.event.TriggerEvent;
import io.getpivot.core.util.IntentLauncher;

/***
 *
 * This activity is generally responsible to display the customer service page.
 * @see ContentActivity
 */
public class PivotCustomerServiceActivity extends ContentActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pivot_activity_customer_service);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(R.string.customer_service_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The listeners are fields initialised before onCreate runs, so they exist when attached
        // here.
        findViewById(R.id.layoutCall).setOnClickListener(callClickListener);
        findViewById(R.id.layoutBlog).setOnClickListener(blogClickListener);
        findViewById(R.id.layoutEmail).setOnClickListener(emailClickListener);
    }

    private final View.OnClickListener emailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The recipient comes from the customer_service_email resource; the builder sets no
            // subject or body.
            final IntentLauncher.MailIntents.MailIntentBuilder builder = new IntentLauncher.MailIntents.MailIntentBuilder()
                .withRecipient(getString(R.string.customer_service_email));

            IntentLauncher.startMail(PivotCustomerServiceActivity.this, builder);
            EventBusProvider.getEventBus().post(new TriggerEvent());
        }
    };

    private final View.OnClickListener blogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The blog URL comes from a string resource and is opened through the application hub.
            PivotApplication.get().getHub().openWebUrl(PivotCustomerServiceActivity.this, getString(R.string.blog_url));
            EventBusProvider.getEventBus().post(new SignalEvent());
        }
    };

    private final View.OnClickListener callClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The number comes from a string resource and is handed to the dialer rather than
            // called directly.
            final IntentLauncher.DialerIntents.DialerIntentBuilder builder = new IntentLauncher.DialerIntents.DialerIntentBuilder()
                .withNumber(getString(R.string.customer_service_number));

            IntentLauncher.startDialer(PivotCustomerServiceActivity.this, builder);
            EventBusProvider.getEventBus().post(new PulseEvent());

        }
    };

}

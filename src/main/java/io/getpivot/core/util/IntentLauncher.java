/*
 * Starts dialer, email and browser activities from intents made by small nested builders. Each
 * start catches ActivityNotFoundException and shows a short Toast instead of crashing. Each
 * builder owns one Intent that its setters mutate and build() returns. isPackageInstalled answers
 * separately whether a package is present through PackageManager.
 */
package io.getpivot.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import io.getpivot.core.R;

/**
 * Wraps calls to {@code Context.startActivity} with a {@code Toast} on failure.
 */
public class IntentLauncher {
    /**
     * Does the specified package exist on the device as an installed app?
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // The result starts as true and becomes false only on NameNotFoundException. Any other
        // exception from getPackageInfo propagates to the caller.
        boolean installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * build() is called at launch time, so all setters must run before this call. Only
     * ActivityNotFoundException is caught. Any other failure from startActivity propagates.
     */
    public static void startDialer(Context context, DialerIntents.DialerIntentBuilder builder) {
        try {
            context.startActivity(builder.build());
        } catch (ActivityNotFoundException ev) {
            Toast.makeText(context, R.string.error_no_dialer, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startMail(Context context, MailIntents.MailIntentBuilder builder) {
        try {
            context.startActivity(builder.build());
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.error_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startBrowser(Context context, BrowserIntents.BrowserIntentBuilder builder) {
        try {
            context.startActivity(builder.build());
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.error_no_browser, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds application intents to open email clients.
     */
    public static class MailIntents {
        public static class MailIntentBuilder {

            private Intent intent;

            /**
             * A mailto URI with an empty address makes ACTION_VIEW resolve to email apps.
             * Recipients go in EXTRA_EMAIL rather than in the URI.
             */
            public MailIntentBuilder() {
                intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.fromParts("mailto", "", null);
                intent.setData(data);
            }


            /**
             * A single recipient is wrapped in a one-element array. Calling this again replaces
             * the earlier recipients, because putExtra overwrites the same key.
             */
            public MailIntentBuilder withRecipient(String recipient) {
                return withRecipients(new String[]{recipient});
            }

            public MailIntentBuilder withRecipients(String[] recipients) {
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                return this;
            }

            /**
             * build() returns the same Intent instance every time. Setters called after build()
             * therefore also change intents already handed out.
             */
            public Intent build() {
                return intent;
            }
        }
    }

    /**
     * Builds application intents to open phone dialers.
     */
    public static class DialerIntents {
        public static class DialerIntentBuilder {

            private Intent intent;

            public DialerIntentBuilder() {
                intent = new Intent(Intent.ACTION_DIAL);
            }

            /**
             * The number is appended to "tel:" as given and then parsed. Calling this again
             * replaces the earlier data.
             */
            public DialerIntentBuilder withNumber(String number) {
                intent.setData(Uri.parse("tel:" + number));
                return this;
            }

            public Intent build() {
                return intent;
            }
        }
    }

    /**
     * Builds application intents to open browsers.
     */
    public static class BrowserIntents {
        public static class BrowserIntentBuilder {
            private Intent intent;

            public BrowserIntentBuilder() {
                intent = new Intent(Intent.ACTION_VIEW);
            }

            /**
             * Uri.parse does not validate the string. The parsed URI replaces any earlier data on
             * the intent.
             */
            public BrowserIntentBuilder setUrl(String url) {
                intent.setData(Uri.parse(url));
                return this;
            }

            public Intent build() {
                return intent;
            }
        }
    }
}

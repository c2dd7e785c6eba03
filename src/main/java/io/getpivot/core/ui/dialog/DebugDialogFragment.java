/*
 * Builds a debug dialog with two buttons: one asks the app hub to open the create-registry screen
 * from the hosting activity with request code 111, and the other opens a fixed deep-link test page
 * in a browser.
 */
package io.getpivot.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.util.IntentLauncher;

public class DebugDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The click listeners call getActivity() at click time, so they use whichever activity
        // hosts the fragment when the button is tapped.
        AppCompatDialog dialog = new AppCompatDialog(getActivity());
        dialog.setContentView(R.layout.pivot_dialog_debug);

        dialog.findViewById(R.id.createRegistry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PivotApplication.get().getHub().openCreateRegistry(getActivity(), 111);
            }
        });

        dialog.findViewById(R.id.deeplink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.BrowserIntents.BrowserIntentBuilder builder
                        = new IntentLauncher.BrowserIntents.BrowserIntentBuilder().setUrl("https://files.example/deeplinks.html");
               IntentLauncher.startBrowser(getActivity(), builder);
            }
        });

        return dialog;
    }
}

/*
 * Moves ImageTransaction objects between activities by watching every activity's lifecycle through
 * one app-wide singleton. A new transaction waits in a pending map keyed by the target's simple
 * class name; when an activity of that name is created it moves to the live map and its name is
 * written into the activity's intent, which later callbacks read to find it. Saving state caches
 * the images to disk and puts the transaction in the Bundle; resuming delivers it, loading from
 * disk first if needed; destroying without a prior save removes it and deletes its files.
 */
package com.pelverio.imagetransaction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageTransactionManager {

    public interface TransactionReceiver {
        void onTransactionReceived(ImageTransaction transaction);
    }

    private static boolean debugLogging = false;
    private Context context;
    private HashMap<String, ImageTransaction> liveTransactions = new HashMap<>();
    /**
     * Holds one transaction per target class name, so creating a second for the same target before
     * that activity is created replaces the first.
     */
    private HashMap<String, ImageTransaction> pendingTransactions = new HashMap<>();

    private static ImageTransactionManager instance;

    protected static boolean isDebugLogging() {
        return debugLogging;
    }

    private static void logDebug(String msg) {
        if (isDebugLogging()) {
            Log.d("Image Transaction", msg);
        }
    }

    /**
     * The first call binds the singleton to that activity's Application and registers the
     * lifecycle callbacks; later calls ignore the argument.
     */
    public static ImageTransactionManager getInstance(Activity context) {
        if (instance == null) {
            instance = new ImageTransactionManager(context.getApplication());
        }
        return instance;
    }

    private ImageTransactionManager(Application application) {
        context = application;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Goes through the static instance, which is this same object once getInstance has built it.
     */
    public <T extends Activity> ImageTransaction createTransaction(Activity source, Class<T> target) {
        return instance.createPendingTransaction(source, target);
    }

    /**
     * mkdir just returns false when the folder exists, so every call yields the same folder under
     * the app cache.
     */
    protected static File getCacheDirectory(Context context) {
        File cacheDirectory = new File(context.getCacheDir(), "ImageTransactionCache");
        cacheDirectory.mkdir();
        return cacheDirectory;
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        // Marks the transaction saved, which keeps it alive through a destroy that comes before
        // the next resume, starts writing it to disk once, and puts it in the Bundle where only
        // its names and file map are kept.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            logDebug(activity.getClass().getSimpleName() + " activity save instance state");
            String transactionName = activity.getIntent().getStringExtra("imageTransactionManagerIntentKey0000");
            if (transactionName != null) {
                ImageTransaction transaction = liveTransactions.get(transactionName);
                if (transaction != null) {
                    transaction.setSaved(true);
                    if (!transaction.hasFileMap()) {
                        transaction.cacheToDisk(context);
                    }
                    outState.putSerializable("imageTransactionManagerBundleKey0000", transaction);
                }
            }
        }

        // The created flag makes delivery happen once per creation rather than on every resume;
        // clearing the saved flag lets a later destroy remove the transaction.
        @Override
        public void onActivityResumed(Activity activity) {
            logDebug(activity.getClass().getSimpleName() + " activity was resumed");
            String transactionName = activity.getIntent().getStringExtra("imageTransactionManagerIntentKey0000");
            if (transactionName != null) {
                ImageTransaction transaction = liveTransactions.get(transactionName);
                if (transaction != null) {
                    transaction.setSaved(false);
                }
                if (transaction != null && transaction.isCreated()) {
                    transaction.setCreated(false);
                    if (transaction.hasImageMap()) {
                        logDebug(transaction.getName() + " transaction has images, delivering");
                        deliverTransaction(transaction, activity);
                    } else {
                        logDebug(transaction.getName() + " transaction doesn't have images, loading");
                        // The callback holds the activity weakly and delivers when the disk load
                        // ends.
                        transaction.loadFromDisk(new TransactionCallback(activity));
                    }
                }
            } else {
                logDebug("No transaction name in " + activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            logDebug(activity.getClass().getSimpleName() + " activity was destroyed");
            String transactionName = activity.getIntent().getStringExtra("imageTransactionManagerIntentKey0000");
            if (transactionName != null) {
                ImageTransaction transaction = liveTransactions.get(transactionName);
                // A transaction saved since its last resume survives for the next instance;
                // otherwise its bitmaps and files are dropped.
                if (transaction != null && !transaction.isSaved()) {
                    transaction.setCreated(false);
                    destroyTransaction(transaction);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            logDebug(activity.getClass().getSimpleName() + " activity was created");
            ImageTransaction transaction = null;
            // look the transaction up in the live ones, then the saved state, then the pending ones
            String transactionName = activity.getIntent().getStringExtra("imageTransactionManagerIntentKey0000");
            if (transactionName != null && (transaction = liveTransactions.get(transactionName)) != null) {
                logDebug(transaction.getName() + " loaded from live transactions");
            } else if (savedInstanceState != null && (transaction = (ImageTransaction) savedInstanceState.getSerializable("imageTransactionManagerBundleKey0000")) != null) {
                // The restored copy is re-registered, and its name written back into the intent so
                // that later callbacks of this activity find it.
                liveTransactions.put(transaction.getName(), transaction);
                activity.getIntent().putExtra("imageTransactionManagerIntentKey0000", transaction.getName());
                logDebug(transaction.getName() + " loaded from activity bundle");
            } else {
                transaction = pendingTransactions.get(activity.getClass().getSimpleName());
                if (transaction != null) {
                    logDebug(transaction.getName() + " attached to activity");
                    // Removing by class name works because the pending map is keyed the same way;
                    // the transaction now belongs to this activity.
                    pendingTransactions.remove(transaction.getClassName());
                    liveTransactions.put(transaction.getName(), transaction);
                    activity.getIntent().putExtra("imageTransactionManagerIntentKey0000", transaction.getName());
                }
            }

            // Marks the transaction for delivery on the next resume and starts a load without a
            // callback; a fresh transaction has no file map, so that load yields null and delivers
            // nothing.
            if (transaction != null) {
                transaction.setCreated(true);
                transaction.loadFromDisk();
            }
        }
    };

    private void destroyTransaction(ImageTransaction transaction) {
        logDebug("transaction " + transaction.getName() + " is being removed");
        transaction.destroy();
        liveTransactions.remove(transaction.getName());
    }

    /**
     * Does nothing for a finishing activity; an activity that is handed a transaction without
     * implementing TransactionReceiver gets a RuntimeException.
     */
    private void deliverTransaction(ImageTransaction transaction, Activity activity) {
        if (!activity.isFinishing()) {
            if (activity instanceof TransactionReceiver) {
                logDebug("providing transaction " + transaction.getName() + " to activity");
                ((TransactionReceiver) activity).onTransactionReceived(transaction);
                return;
            }
            throw new RuntimeException("An image transaction was requested to " + activity.getClass().getSimpleName() + ". This activity must implement " + TransactionReceiver.class.getSimpleName() + " to receive it.");
        }
    }

    private <T extends Activity> ImageTransaction createPendingTransaction(Activity activity, Class<T> target) {
        ImageTransaction transaction = new ImageTransaction(activity, target);
        addPendingTransaction(transaction);
        return transaction;
    }

    private void addPendingTransaction(ImageTransaction transaction) {
        pendingTransactions.put(transaction.getClassName(), transaction);
        logDebug("Transaction " + transaction.getName() + " was added to the pending transactions");
    }

    /**
     * The weak reference lets a slow disk load finish without holding on to its activity; if the
     * activity is gone, delivery is dropped.
     */
    protected class TransactionCallback {
        WeakReference<Activity> activityRef;

        private TransactionCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        protected void deliver(ImageTransaction transaction) {
            Activity activity = activityRef.get();
            if (activity != null) {
                deliverTransaction(transaction, activity);
            }
        }
    }
}

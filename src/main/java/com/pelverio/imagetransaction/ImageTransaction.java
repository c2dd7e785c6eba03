/*
 * Carries bitmaps from one activity to another and can park them on disk while the receiver is
 * away. The manager calls cacheToDisk, which plans one cache file per key and starts ImageSaveTask
 * to write PNGs, after which the bitmaps in memory may be dropped; loadFromDisk starts
 * ImageLoadTask to decode those files and hand the map to the stored callback through
 * imageLoadFinished. Only the name, target class name and file map survive Java serialization,
 * since every other field is transient, so a copy restored from a Bundle holds no bitmaps until it
 * loads them.
 */
package com.pelverio.imagetransaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class ImageTransaction implements Serializable {
    private transient ImageTransactionManager.TransactionCallback mTransactionCallback;
    private transient HashMap<String, Bitmap> mImageMap;
    private HashMap<String, File> mFileMap;
    private transient ImageSaveTask mDiskSaver;
    private transient ImageLoadTask mDiskLoader;
    private String mClassName;
    private transient boolean mIsSaved;
    private transient boolean mHasImages;
    private String mName;
    private transient boolean mCreated;

    /**
     * The name joins source and target simple names with the clock, so MainActivity to
     * ViewerActivity at 1234 gives MainActivityTOViewerActivitytransaction1234; it keys the
     * manager's live map and prefixes every cache file.
     */
    protected <T extends Activity> ImageTransaction(Activity activity, Class<T> target) {
        mImageMap = new HashMap<>();
        mIsSaved = false;
        mHasImages = false;
        mCreated = false;
        mName = activity.getClass().getSimpleName() + "TO" + target.getSimpleName() + "transaction" + String.valueOf(System.currentTimeMillis());
        mClassName = target.getSimpleName();
    }

    public boolean isCreated() {
        return mCreated;
    }

    public void setCreated(boolean created) {
        mCreated = created;
    }

    public String getClassName() {
        return mClassName;
    }

    public boolean isSaved() {
        return mIsSaved;
    }

    public void setSaved(boolean saved) {
        mIsSaved = saved;
    }

    /**
     * Compares simple names only, so activities with the same simple name in different packages
     * match.
     */
    public boolean isForActivity(Activity activity) {
        return mClassName.equals(activity.getClass().getSimpleName());
    }

    private Set<Entry<String, Bitmap>> getImageMapSet() {
        return mImageMap.entrySet();
    }

    protected Set<Entry<String, File>> getFileMapSet() {
        return mFileMap.entrySet();
    }

    @Nullable
    public Bitmap getImage(String key) {
        return mImageMap == null ? null : mImageMap.get(key);
    }

    public void putImage(String key, Bitmap image) {
        log("put " + key + " in the transaction");
        mImageMap.put(key, image);
        mHasImages = true;
    }

    /**
     * Each side is divided by the factor and truncated: 1000x750 at 3.0 becomes 333x250, and a
     * factor below 1 enlarges the image.
     */
    public void putScaledImage(String key, Bitmap image, float scaleFactor) {
        putImage(key, Bitmap.createScaledBitmap(image, (int) ((float) image.getWidth() / scaleFactor), (int) ((float) image.getHeight() / scaleFactor), true));
    }

    /**
     * Only the first call, with no file map and no save started, plans files: key "photo" maps to
     * the transaction name plus "photo" in the cache directory. The map is built before the save
     * runs, so a serialized copy already knows where to look; later calls only try to release the
     * bitmaps.
     */
    protected void cacheToDisk(Context appContext) {
        if (mFileMap == null && mDiskSaver == null) {
            File cacheDirectory = ImageTransactionManager.getCacheDirectory(appContext);
            mFileMap = new HashMap<>();
            for (String key : mImageMap.keySet()) {
                String fileName = getName() + key;
                File imageFile = new File(cacheDirectory, fileName);
                mFileMap.put(key, imageFile);
                log(getName() + " preparing cached file of " + key + "     file     " + fileName);
            }
            log(getName() + " is being cached to disk");
            mDiskSaver = new ImageSaveTask(appContext);
            mDiskSaver.execute(this);
        } else {
            clearLoadedImages();
        }
    }

    protected void setCurrent(boolean isCurrent) {
        if (isCurrent) {
            log(getName() + " is now the current transaction");
        } else {
            log(getName() + " is no longer the current transaction");
            // Cancelling the load makes its onPostExecute skip delivery to this transaction.
            if (mDiskLoader != null) {
                mDiskLoader.cancel(true);
            }
        }
    }

    protected void loadFromDisk() {
        loadFromDisk(null);
    }

    /**
     * The callback is stored first, so a load already running delivers to it when it finishes.
     * With images in memory and a callback, delivery is immediate; otherwise a load starts only if
     * none was ever started on this instance, and without a callback one can start even when
     * images are present.
     */
    protected void loadFromDisk(ImageTransactionManager.TransactionCallback callback) {
        mTransactionCallback = callback;
        if (mHasImages && mTransactionCallback != null) {
            log(getName() + " has images, returning");
            mTransactionCallback.deliver(this);
        } else if (mDiskLoader == null) {
            log(getName() + " Is loading from the cache");
            mDiskLoader = new ImageLoadTask();
            mDiskLoader.execute(this);
        }
    }

    protected boolean hasImageMap() {
        return mHasImages;
    }

    public String getName() {
        return mName;
    }

    private void log(String message) {
        if (ImageTransactionManager.isDebugLogging()) {
            Log.d("Image Transaction", message);
        }
    }

    /**
     * Deletes every planned cache file on a background thread, then forgets the file map.
     */
    private void clearCachedFiles() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                log(getName() + " is clearing its cache");
                if (mFileMap != null) {
                    for (File imageFile : mFileMap.values()) {
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                    }
                }
                mFileMap = null;
                return null;
            }
        }.execute();
    }


    /**
     * Bitmaps are dropped at once, while file deletion finishes later in the background.
     */
    public void destroy() {
        mImageMap = null;
        clearCachedFiles();
        log("Transaction " + getName() + " was destroyed");
    }

    protected boolean hasFileMap() {
        return mFileMap != null;
    }

    /**
     * The callback is used once and then cleared; mHasImages is set even if some decoded entries
     * are null.
     */
    protected void imageLoadFinished(HashMap<String, Bitmap> retrievedImages) {
        log(getName() + " finished loading its cached images");
        mHasImages = true;
        mImageMap = retrievedImages;
        if (mTransactionCallback != null) {
            mTransactionCallback.deliver(this);
            mTransactionCallback = null;
        } else {
            log(getName() + " didn't callback because the callback was null");
        }
    }

    /**
     * Bitmaps are released only when the transaction is marked saved and no disk load has ever
     * been started on it; otherwise they stay in memory.
     */
    private void clearLoadedImages() {
        log(getName() + " is clearing loaded images");
        if (mIsSaved && mDiskLoader == null) {
            mImageMap = null;
            mHasImages = false;
        }
    }

    /**
     * Decodes every file in the file map on a background thread; a file that fails to decode still
     * gets its key with a null bitmap, so getImage returns null for it. With no file map the
     * result is null and nothing is delivered.
     */
    private class ImageLoadTask extends AsyncTask<ImageTransaction, ImageTransaction, HashMap<String, Bitmap>> {
        private ImageTransaction transaction;

        public ImageLoadTask() {
            super();
        }

        protected HashMap<String, Bitmap> doInBackground(ImageTransaction... params) {
            return loadImagesFromDisk(params);
        }

        protected HashMap<String, Bitmap> loadImagesFromDisk(ImageTransaction... params) {
            log(getName() + " Starting image loading");
            HashMap<String, Bitmap> results = new HashMap<>();
            transaction = params[0];
            if (transaction.hasFileMap()) {
                log(transaction.getFileMapSet().toString());
                for (Entry<String, File> entry : transaction.getFileMapSet()) {
                    File file = entry.getValue();
                    log("Loading image " + file.getName() + " from the cache");
                    Bitmap returnBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (returnBitmap == null) {
                        log("Image " + file.getName() + " was null when loading from cache :(");
                    }
                    results.put(entry.getKey(), returnBitmap);
                }
            } else {
                results = null;
            }
            return results;
        }

        /**
         * Runs on the main thread; a cancelled load or a null result leaves the transaction
         * untouched.
         */
        protected void onPostExecute(HashMap<String, Bitmap> results) {
            super.onPostExecute(results);
            synchronized (transaction) {
                if (results != null && !isCancelled()) {
                    transaction.imageLoadFinished(results);
                }
            }
        }
    }

    private class ImageSaveTask extends AsyncTask<ImageTransaction, ImageTransaction, HashMap<String, File>> {
        private ImageTransaction currentTransaction;
        private Context appContext;

        public ImageSaveTask(Context context) {
            super();
            appContext = context;
        }

        protected HashMap<String, File> doInBackground(ImageTransaction... params) {
            return saveImagesToDisk(params);
        }

        /**
         * Writes each bitmap to the same name-plus-key file that cacheToDisk planned; an
         * IOException on one image is logged and the others are still written.
         */
        protected HashMap<String, File> saveImagesToDisk(ImageTransaction... params) {
            log(getName() + " Starting async save");
            HashMap<String, File> results = new HashMap<>();
            currentTransaction = params[0];
            File cacheDirectory = ImageTransactionManager.getCacheDirectory(appContext);
            if (currentTransaction.hasImageMap()) {
                for (Entry<String, Bitmap> entry : currentTransaction.getImageMapSet()) {
                    try {
                        String fileName = currentTransaction.getName() + entry.getKey();
                        File imageFile = new File(cacheDirectory, fileName);
                        log("Saving image " + imageFile.getName() + " to the cache");
                        writeBitmapFile(entry.getValue(), imageFile);
                        results.put(entry.getKey(), imageFile);
                    } catch (IOException e) {
                        log(e.toString());
                    }
                }
            } else {
                results = null;
            }
            return results;
        }

        /**
         * createNewFile leaves an existing file in place and the stream then overwrites it;
         * finally closes the stream even when compress throws.
         */
        private void writeBitmapFile(Bitmap image, File imageFile) throws IOException {
            imageFile.createNewFile();
            FileOutputStream ostream = new FileOutputStream(imageFile);
            try {
                image.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            } finally {
                ostream.close();
            }
        }

        /**
         * Once the write ends, the in-memory bitmaps are released if the transaction is still
         * marked saved.
         */
        protected void onPostExecute(HashMap<String, File> results) {
            super.onPostExecute(results);
            clearLoadedImages();
        }
    }
}

/*
 * Reads a raw resource fully into a String, decoding it as UTF-8 in chunks of 1024 chars. A read
 * error is logged and ends the loop, so the caller gets whatever text was read so far, possibly an
 * empty string. A missing resource id fails in openRawResource, which sits outside the try and
 * throws to the caller.
 */
package io.getpivot.core.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import timber.log.Timber;

/**
 * Utility class for reading the contents of application resources.
 */
public class ResourceReader {

    /**
     * Returns string contents of the raw resource.
     */
    public static String readRawResource(Context context, int resId) {
        InputStream inputStream = context.getResources().openRawResource(resId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception ex) {
            Timber.e(ex.toString());
        } finally {
            // Closing the InputStream releases the resource. The wrapping reader reads from this
            // same stream, so it is not closed separately.
            try {
                inputStream.close();
            } catch (Exception xEx) {
                Timber.e(xEx.toString());
            }
        }
        return writer.toString();
    }
}

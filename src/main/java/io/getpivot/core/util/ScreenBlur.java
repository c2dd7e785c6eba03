/*
 * Renders a view into a downscaled ARGB_8888 bitmap, blurs it with NativeStackBlur and optionally
 * tints it with a color. Downscaling by scale cuts the pixel count by scale squared, which makes
 * the blur cheaper. Timing logs go through debug() and appear only when the static flag is on.
 */
package io.getpivot.core.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.commit451.nativestackblur.NativeStackBlur;

import timber.log.Timber;

public class ScreenBlur {
    /**
     * This is false here, so debug() emits nothing and the elapsed-time messages stay silent.
     */
    private static boolean debug = false;

    public static Bitmap captureBlur(Activity activity, float scale, int radius, int scrim) {
        long startTime = System.currentTimeMillis();
        View view = activity.getWindow().getDecorView();
        int barHeight = ActivityUtils.getStatusBarHeight(activity);
        // For example, a 1080x1920 decor view with a 72 px status bar and a scale of 8 gives a
        // height of (1920 - 72) / 8 = 231 and a width of 1080 / 8 = 135.
        int bmpHeight = (int) ((view.getHeight() - barHeight) / scale);
        int bmpWidth = (int) (view.getWidth() / scale);
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.scale(1f / scale, 1f / scale);
        // The translate comes after the scale, so it is in unscaled view pixels. It shifts the
        // status-bar strip above the bitmap's top edge, which keeps that strip out of the capture.
        canvas.translate(0, -barHeight);
        view.draw(canvas);
        Bitmap blurred = NativeStackBlur.process(bmp, radius);
        canvas = new Canvas(blurred);
        // A scrim of 0 skips tinting; otherwise the scrim is drawn over the bitmap returned by
        // NativeStackBlur.process.
        if (scrim != 0) {
            canvas.drawColor(scrim);
        }
        debug("Blur: elapsed " + (System.currentTimeMillis() - startTime));
        return blurred;
    }

    private static void debug(String msg) {
        if (debug) {
            Timber.d(msg);
        }
    }

    public static Bitmap blurActivity(Activity activity, int color) {
        // The tint keeps the color's red, green and blue values and sets alpha to 204 of 255,
        // about 80%. The capture uses a fixed scale of 8 and a blur radius of 10.
        return captureBlur(activity, 8f, 10, Color.argb(204, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static Bitmap blurView(View view, float scale, int radius, int blendColor) {
        Bitmap result = null;

        // A scale of 0 would divide by zero in the size math below, so it is treated as 1, meaning
        // no downscaling.
        if (scale == 0) {
            scale = 1;
        }

        // A view that has not been laid out has a zero width or height. In that case nothing is
        // drawn, and the method returns null.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            long st = System.currentTimeMillis();
            int bmpHeight = (int) (view.getHeight() / scale);
            int bmpWidth = (int) (view.getWidth() / scale);
            Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.scale(1f / scale, 1f / scale);
            view.draw(canvas);
            // Unlike captureBlur, the blend color goes on before the blur.
            if (blendColor != 0) {
                canvas.drawColor(blendColor);
            }
            result = NativeStackBlur.process(bmp, radius);

            long en = System.currentTimeMillis();
            debug("Blur: elapsed " + (en - st));
        }

        return result;
    }
}

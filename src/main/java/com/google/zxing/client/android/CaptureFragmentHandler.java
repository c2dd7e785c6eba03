/*
 * Runs the scan loop on the thread that owns this handler. The constructor starts a DecodeThread
 * and the camera preview, then asks the camera for one preview frame, which goes to the decode
 * thread's handler as R.id.decode. A decode_failed message requests the next frame at once. A
 * decode_succeeded message passes the result to the fragment and stops the loop until
 * restart_preview arrives. The State field decides whether a restart may request a frame, and
 * quitSynchronously sets DONE, stops the camera and ends the decode thread.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.pelverio.barcodescanner.BarcodeFragment;

import java.util.Collection;
import java.util.Map;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureFragmentHandler extends Handler {

    private static final String TAG = CaptureFragmentHandler.class.getSimpleName();

    private final BarcodeFragment fragment;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureFragmentHandler(BarcodeFragment fragment,
                           Collection<BarcodeFormat> decodeFormats,
                           Map<DecodeHintType, ?> baseHints,
                           String characterSet,
                           CameraManager cameraManager) {
        this.fragment = fragment;
        decodeThread = new DecodeThread(fragment, decodeFormats, baseHints, characterSet,
                new ViewfinderResultPointCallback(fragment.getViewfinder()));
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its state check and
        // request the first frame; starting in PREVIEW would skip that request.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        // The preview has to be running before requestPreviewFrame can deliver a frame.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // A restart only has an effect in SUCCESS, so during PREVIEW it is dropped and a second
        // frame request is not queued alongside the one in flight.
        if (message.what == R.id.restart_preview) {
                restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                float scaleFactor = 1.0f;
                // Without a bundle, barcode stays null and scaleFactor stays 1.0.
                if (bundle != null) {
                    byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                    if (compressedBitmap != null) {
                        // The bundle carries the image as compressed bytes; they are decoded here
                        // into a Bitmap.
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                        // Mutable copy:
                        barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    // Bundle.getFloat returns 0.0f when the key is missing, so a bundle without
                    // this key gives a factor of 0 rather than 1.0.
                    scaleFactor = bundle.getFloat("barcode_scaled_factor");
                }
                // message.obj must hold a Result for this cast to succeed.
                fragment.handleDecodeResult((Result) message.obj, barcode, scaleFactor);
        } else if (message.what == R.id.decode_failed) {
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                // The frame is sent to the decode thread's handler, not to this one, so decoding
                // stays off this thread.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        // DONE blocks later restarts, because restartPreviewAndDecode only acts in SUCCESS.
        state = State.DONE;
        cameraManager.stopPreview();
        // The quit message goes to the decode thread's handler, so that thread handles it there.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        // join waits at most 500 ms; if it is interrupted, shutdown goes on without waiting.
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Moves SUCCESS to PREVIEW, requests one frame for the decode thread and redraws the
     * viewfinder; in any other state it does nothing.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            fragment.redrawViewfinder();
        }
    }

}

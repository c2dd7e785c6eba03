// Stand-in for com.google.zxing.client.android.camera.CameraManager (ZXing Android client, not published); the camera is a device: preview frames are fed through feedPreviewFrame.
package com.google.zxing.client.android.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.TextureView;

import java.io.IOException;

/**
 * No device camera is opened, so getCamera() is null. A frame fed while a frame is requested goes
 * to the requester at once; otherwise the last one fed waits for the next request.
 */
public final class CameraManager {

    private boolean open;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public CameraManager(TextureView textureView) {
    }

    public synchronized void openDriver(SurfaceTexture surface) throws IOException {
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        stopPreview();
        open = false;
    }

    public Camera getCamera() {
        return null;
    }

    public synchronized void startPreview() {
        previewing = open;
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewHandler = null;
    }

    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (previewing) {
            previewHandler = handler;
            previewMessage = message;
            deliver();
        }
    }

    /**
     * A preview frame in the camera's NV21 layout (a grey image is its Y plane alone).
     */
    public synchronized void feedPreviewFrame(byte[] data, int width, int height) {
        frame = data;
        frameWidth = width;
        frameHeight = height;
        deliver();
    }

    private void deliver() {
        if (previewHandler != null && frame != null) {
            previewHandler.obtainMessage(previewMessage, frameWidth, frameHeight, frame).sendToTarget();
            previewHandler = null;
            frame = null;
        }
    }
}

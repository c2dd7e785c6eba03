// Stand-in for com.google.zxing.client.android.AmbientLightManager (ZXing Android client, not published); the light sensor and torch are a device.
package com.google.zxing.client.android;

import android.content.Context;

import com.google.zxing.client.android.camera.CameraManager;

public final class AmbientLightManager {

    public AmbientLightManager(Context context) {
    }

    public void start(CameraManager cameraManager) {
    }

    public void stop() {
    }
}

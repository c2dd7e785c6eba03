// Stand-in for com.google.zxing.client.android.ViewfinderView (ZXing Android client, not published): draws the possible result points over the preview.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private CameraManager cameraManager;

    public ViewfinderView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#c0ffbd21"));
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * ZXing's view also darkens the area outside the framing rectangle, draws a laser line and
     * scales points to the frame; this stub only draws the points, unscaled.
     */
    @Override
    public void onDraw(Canvas canvas) {
        List<ResultPoint> points;
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<>();
        }
        for (ResultPoint point : points) {
            canvas.drawCircle(point.getX(), point.getY(), 6.0f, paint);
        }
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }
}

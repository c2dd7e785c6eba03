/*
 * Shows a camera preview in a TextureView with a viewfinder overlay and starts a zxing decode
 * handler on it. onResume builds a fresh CameraManager and opens the camera at once if the surface
 * survived, otherwise it waits for onSurfaceTextureAvailable. initCamera opens the driver, creates
 * the CaptureFragmentHandler with the chosen formats, flushes any held result and scales the
 * preview to fill the view. handleDecodeResult parses a decoded Result, marks its points on the
 * bitmap, hides the viewfinder and hands a ScanResult to the listener. onPause stops the handler
 * and closes the driver.
 */
package com.pelverio.barcodescanner;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.AmbientLightManager;
import com.google.zxing.client.android.CaptureFragmentHandler;
import com.google.zxing.client.android.DecodeFormatManager;
import com.google.zxing.client.android.FinishListener;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.result.ResultHandlerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

// This class uses a TextureView
public final class BarcodeFragment extends Fragment implements TextureView.SurfaceTextureListener {

    private static final String TAG = BarcodeFragment.class.getSimpleName();

    /**
     * Replaced on every onResume, so any code holding an older instance refers to a driver that
     * onPause has closed.
     */
    private CameraManager cameraManager;
    private AmbientLightManager ambientLightManager;
    private InactivityTimer inactivityTimer;
    /**
     * Null whenever the camera is not running. deliverResult and restartPreviewDelayed check it
     * before sending messages.
     */
    private CaptureFragmentHandler handler;
    private ViewfinderView viewfinder;
    private TextureView textureView;
    private Result lastResult;
    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed. onResume reads it to
     * decide whether to open the camera directly or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * Stays null until setDecodeMode is called, and is passed as it stands to the handler.
     */
    private Collection<BarcodeFormat> formats;
    private Map<DecodeHintType,?> decodeHints;
    private String characterSet;

    private ScanResultListener listener;

    public static BarcodeFragment newInstance() {
        return new BarcodeFragment();
    }

    /**
     * Scales both points from decode coordinates into bitmap coordinates, and skips the line when
     * either point is null.
     */
    private static void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, float scaleFactor) {
        if (a != null && b != null) {
            canvas.drawLine(scaleFactor * a.getX(),
                    scaleFactor * a.getY(),
                    scaleFactor * b.getX(),
                    scaleFactor * b.getY(),
                    paint);
        }
    }

    public ViewfinderView getViewfinder() {
        return viewfinder;
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No surface exists yet, so the first onResume registers the texture listener and waits
        // for it.
        hasSurface = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built in code, and every child fills the parent.
        FrameLayout layout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        textureView = new TextureView(getActivity());
        textureView.setLayoutParams(params);

        viewfinder = new ViewfinderView(getActivity());
        viewfinder.setLayoutParams(params);

        // The viewfinder is added after the texture view, so it draws on top of the preview.
        layout.addView(textureView);
        layout.addView(viewfinder);

        // The timer and light manager are created along with the view, so onResume, onPause and
        // onDestroy rely on onCreateView having run first.
        inactivityTimer = new InactivityTimer(getActivity());
        ambientLightManager = new AmbientLightManager(getActivity());

        return layout;
    }
    
    /**
     * Formats reach the decoder only when initCamera creates the handler, so set the mode before
     * the camera starts.
     */
    public void setDecodeMode(Mode m) {
    	// Each Mode maps to one format collection, and a later call replaces the earlier choice.
    	switch(m) {
			case PRODUCT_MODE:
				formats = DecodeFormatManager.PRODUCT_FORMATS;
				break;
			case QR_CODE_MODE:
				formats = DecodeFormatManager.QR_CODE_FORMATS;
				break;
			case DATA_MATRIX_MODE:
				formats = DecodeFormatManager.DATA_MATRIX_FORMATS;
				break;
			case ONE_D_MODE:
				formats = DecodeFormatManager.ONE_D_FORMATS;
				break;
    	}
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new manager each resume because onPause closes the driver. Clearing the handler makes
        // initCamera build one bound to this manager.
        cameraManager = new CameraManager(textureView);

        // The viewfinder must point at the new manager, since the previous one was closed in
        // onPause.
        viewfinder.setCameraManager(cameraManager);

        handler = null;

        // The viewfinder is shown again because showResult hides it after a scan.
        showViewfinder();

        // The surface can be null when hasSurface is false, but it is only used in the hasSurface
        // branch.
        SurfaceTexture surface = textureView.getSurfaceTexture();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surface);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            textureView.setSurfaceTextureListener(this);
        }

        // Started after the manager exists, because it is given this resume's cameraManager.
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();

        characterSet = null;
    }

    @Override
    public void onPause() {
        // The handler is stopped before closeDriver, since it was built around this cameraManager.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        cameraManager.closeDriver();
        // Without a surface, the listener is removed so that a late availability callback cannot
        // open the camera while the fragment is paused.
        if (!hasSurface) {
            textureView.setSurfaceTextureListener(null);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // onPause only pauses the timer; shutting it down is left to onDestroy.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    public void scheduleRestart() {
        // Restarts the preview after 1000 ms.
        restartPreviewDelayed(1000l);
    }

    /**
     * Without a handler the result is held in lastResult. Once a handler exists, any held or new
     * result is sent as decode_succeeded and then cleared; initCamera passes nulls to flush a
     * held one.
     */
    private void deliverResult(final Bitmap barcode, Result result) {
        if (handler == null) {
            lastResult = result;
        } else {
            if (result != null) {
                lastResult = result;
            }
            if (lastResult != null) {
                // The message carries lastResult as its object, with decode_succeeded as its code.
                Message message = Message.obtain(handler, R.id.decode_succeeded, lastResult);
                handler.sendMessage(message);
            }
            // Clearing it ensures a held result is sent only once.
            lastResult = null;
        }
    }

    public void handleDecodeResult(Result result, Bitmap barcode, float scaleFactor) {
        // Counts each scan as activity for the inactivity timer.
        inactivityTimer.onActivity();

        ScanResult scanResult = ResultHandlerFactory.parseResult(result);

        // Points are drawn into the given bitmap in place. A null bitmap skips drawing, but the
        // result is still delivered.
        if (barcode != null) {
            drawResultPoints(barcode, scaleFactor, result);
        }

        showResult(scanResult);
    }

    private void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#c099cc00"));
            // Two points give one line and a stroke width of 4. The four-point UPC_A or EAN_13
            // case sets no width, so it uses Paint's default of 0, a hairline.
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4 &&
                    (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A ||
                            rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Hacky special case -- draw two lines, for the barcode and metadata
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
                drawLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                // Any other count is drawn as separate dots, and a width of 10 keeps them visible.
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    // Example: a scaleFactor of 0.5 places a point at (200, 100) at (100, 50) on
                    // the bitmap.
                    canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                }
            }
        }
    }

    private void showResult(ScanResult result) {
        // The viewfinder stays hidden until onResume or restartPreviewDelayed shows it again.
        viewfinder.setVisibility(View.GONE);
        if (listener != null){
            listener.onScanResult(result);
        }
    }

    private void initCamera(SurfaceTexture surface) {
        if (surface == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // When the camera is already open, this returns before the preview scaling is applied.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surface);
            // onResume clears the handler, so one is created per resume, using the formats set at
            // this point.
            if (handler == null) {
                handler = new CaptureFragmentHandler(this, formats, decodeHints, characterSet, cameraManager);
            }
            // Passing nulls sends any result held while there was no handler.
            deliverResult(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // After either error the method still goes on to the scaling step, which is skipped if
            // getCamera returns null.
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }

        // Scale the view so the preview fills it without being stretched
        Camera c = cameraManager.getCamera();
        if (c != null) {
            Camera.Size size = c.getParameters().getPreviewSize();
            // Height over width of the preview size. Example: a 1280x720 preview gives 0.5625.
            float aspectRatio = size.height / (float) size.width;
            // Each scaled side is the larger of the view side and the size the preview needs. For
            // a 1080x1800 view, sx = max(1080, 1012.5) = 1080 and sy = max(1800, 1920) = 1920.
            float sx = Math.max(textureView.getWidth(), textureView.getHeight() * aspectRatio);
            float sy = Math.max(textureView.getHeight(), textureView.getWidth() / aspectRatio);
            Matrix transformMatrix = new Matrix();
            // Scaling about the view's centre crops the overflow equally on both sides. In the
            // example, y grows by 1920 / 1800, about 1.067, and x stays at 1.
            transformMatrix.postScale(sx / textureView.getWidth(), sy / textureView.getHeight(), textureView.getWidth() / 2, textureView.getHeight() / 2.0f);
            textureView.setTransform(transformMatrix);
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Sorry, the Android camera encountered a problem. You may need to restart the device.");
        builder.setPositiveButton("OK", new FinishListener(getActivity()));
        builder.setOnCancelListener(new FinishListener(getActivity()));
        builder.show();
    }

    public void restartPreviewDelayed(long delayMS) {
        // The restart message is sent only while a handler exists, but the viewfinder is shown
        // either way.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }

        showViewfinder();
    }

    private void showViewfinder() {
        viewfinder.setVisibility(View.VISIBLE);
    }

    public void redrawViewfinder() {
        viewfinder.drawViewfinder();
    }
    
    public void setScanResultListener(ScanResultListener listener) {
    	this.listener = listener;
    }

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// A null surface is only logged here; initCamera then throws.
		if (surface == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first availability callback opens the camera, and onSurfaceTextureDestroyed
        // resets the flag.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surface);
        }
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Clearing the flag makes the next onResume wait for a new surface.
		hasSurface = false;
		// Returning true tells TextureView to release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}

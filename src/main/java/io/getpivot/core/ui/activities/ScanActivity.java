/*
 * Scans one-dimensional barcodes and opens the matching product. onCreate posts a FlareEvent on
 * first creation. On Android M and later it checks the camera permission before adding the scanner
 * fragment, while older versions start the scanner directly. Each scan is looked up through the
 * API manager: success opens product detail and failure shows a snackbar, and both restart the
 * scanner and post a ProductSelectionEvent with the scanned code. The "no luck" text posts a
 * KnockEvent and opens search instead.
 */
package io.getpivot.core.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelverio.barcodescanner.BarcodeFragment;
import com.pelverio.barcodescanner.Mode;
import com.pelverio.barcodescanner.ScanResult;
import com.pelverio.barcodescanner.ScanResultListener;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.FlareEvent;
import io.getpivot.core.event.KnockEvent;
import io.getpivot.core.event.ProductSelectionEvent;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.util.DeepLinks;
import timber.log.Timber;

public class ScanActivity extends ProductActionActivity {

    private BarcodeFragment scannerFragment;
    private TextView noLuckView;
    private View loadingView;
    /**
     * Code from the latest scan, kept so the lookup callback can report it in the selection event.
     */
    private String scannedCode;

    public static Intent createIntent(Context context) {
        return DeepLinks.scanLink(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_scanner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        noLuckView = (TextView) findViewById(R.id.textViewNoLuck);
        noLuckView.setOnClickListener(noLuckClickListener);

        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);

        // Posted only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            EventBusProvider.getEventBus().post(new FlareEvent());
        }

        // Runtime permissions exist only from API 23; below that, camera access comes from the
        // install-time grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraPermission();
        } else {
            startScanner();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanner();
        } else {
            // The answer arrives in onRequestPermissionsResult, which matches on this same request
            // code before starting the scanner.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1337);
        }
    }

    private void startScanner() {
        // Reuses a restored fragment by tag. Decode mode and listener are set every time, because
        // the listener belongs to this activity instance.
        scannerFragment = (BarcodeFragment) getSupportFragmentManager().findFragmentByTag("tag_scanner");
        if (scannerFragment == null) {
            scannerFragment = BarcodeFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayoutScannerFragmentHolder, scannerFragment, "tag_scanner")
                    .commitAllowingStateLoss();
        }
        scannerFragment.setDecodeMode(Mode.ONE_D_MODE);
        scannerFragment.setScanResultListener(scanListener);
    }

    private final View.OnClickListener noLuckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBusProvider.getEventBus().post(new KnockEvent());
            PivotApplication.get().getHub().openSearch(ScanActivity.this, null);
        }
    };

    private final ScanResultListener scanListener = new ScanResultListener() {
        @Override
        public void onScanResult(ScanResult result) {
            scannedCode = result.getRawResult().toString();
            PivotApplication.get().getApiManager().loadProductLookup(scannedCode, productCallback);
            // The loading view is shown once the lookup is dispatched and hidden again in either
            // callback.
            loadingView.setVisibility(View.VISIBLE);
        }
    };

    private final ApiCallback<Product> productCallback = new ApiCallback<Product>() {
        @Override
        public void onCallback(Product product) {
            onProductFound(product);
        }

        public void onProductFound(Product product) {
            loadingView.setVisibility(View.GONE);
            try {
                // A failed restart is only logged, so the product still opens.
                scannerFragment.scheduleRestart();
            } catch (Exception e) {
                Timber.e(e.toString());
            }
            EventBusProvider.getEventBus().post(new ProductSelectionEvent(scannedCode, product));
            PivotApplication.get().getHub().openProductDetail(ScanActivity.this, product, null);
        }

        @Override
        public void onFailure(Exception e) {
            loadingView.setVisibility(View.GONE);
            scannerFragment.scheduleRestart();
            // The event without a product records the code as not found.
            EventBusProvider.getEventBus().post(new ProductSelectionEvent(scannedCode));
            Snackbar.make(getContentView(), R.string.scan_no_product_found, Snackbar.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Without camera permission the scanner cannot run, so a denial closes the screen.
        switch (requestCode) {
            case 1337:
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanner();
                } else {
                    finish();
                }
                break;
        }
    }
}

/*
 * Callback that receives each ScanResult after the viewfinder is hidden.
 */
package com.pelverio.barcodescanner;

public interface ScanResultListener {

	public abstract void onScanResult(ScanResult result);
}

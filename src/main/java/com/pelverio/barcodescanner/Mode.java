/*
 * Decode format groups that setDecodeMode maps to zxing format collections.
 */
package com.pelverio.barcodescanner;

public enum Mode {
	
	PRODUCT_MODE,
	QR_CODE_MODE,
	DATA_MATRIX_MODE,
	ONE_D_MODE;
}

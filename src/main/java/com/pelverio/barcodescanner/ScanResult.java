/*
 * Pairs a raw zxing decode Result with its parsed form. Only the raw result has a getter.
 */
package com.pelverio.barcodescanner;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public class ScanResult {
	
	private Result rawResult;
	private ParsedResult parsedResult;
	
	
	public ScanResult(ParsedResult parsedResult, Result rawResult) {
		this.rawResult = rawResult;
		this.parsedResult = parsedResult;
	}
	
	public Result getRawResult() {
		return rawResult;
	}
}

// Stand-in for com.google.zxing.client.android.result.ResultHandlerFactory (ZXing Android client, not published), answering a ScanResult.
package com.google.zxing.client.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.pelverio.barcodescanner.ScanResult;

public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ScanResult parseResult(Result rawResult) {
        return new ScanResult(ResultParser.parseResult(rawResult), rawResult);
    }
}

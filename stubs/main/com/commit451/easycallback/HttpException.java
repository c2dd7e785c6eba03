// Stand-in for com.commit451.easycallback.HttpException (EasyCallback 2.x, JitPack; not on a served Maven registry).
package com.commit451.easycallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpException extends Exception {

    private final Response response;
    private final ResponseBody errorBody;

    public HttpException(Response response, ResponseBody errorBody) {
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
        this.errorBody = errorBody;
    }

    public Response response() {
        return response;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }
}

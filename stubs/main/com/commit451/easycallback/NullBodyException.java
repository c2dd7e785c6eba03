// Stand-in for com.commit451.easycallback.NullBodyException (EasyCallback 2.x, JitPack; not on a served Maven registry).
package com.commit451.easycallback;

public class NullBodyException extends Exception {

    public NullBodyException() {
        super("Response body was null");
    }
}

// Stand-in for com.commit451.easycallback.EasySuccessCallback (EasyCallback 2.x, JitPack; not on a served Maven registry).
package com.commit451.easycallback;

public abstract class EasySuccessCallback<T> extends EasyCallback<T> {

    @Override
    public void failure(Throwable t) {
    }
}

// Stand-in for com.commit451.easycallback.EasyCallback (EasyCallback 2.x, JitPack; not on a served Maven registry).
package com.commit451.easycallback;

import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EasyCallback<T> implements Callback<T> {

    private boolean allowNullBodies;
    private Response<T> response;

    public abstract void success(@NonNull T response);

    public abstract void failure(Throwable t);

    public EasyCallback<T> allowNullBodies(boolean allowNullBodies) {
        this.allowNullBodies = allowNullBodies;
        return this;
    }

    public Response<T> response() {
        return response;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        this.response = response;
        if (!response.isSuccessful()) {
            failure(new HttpException(response.raw(), response.errorBody()));
        } else if (response.body() == null && !allowNullBodies) {
            failure(new NullBodyException());
        } else {
            success(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        failure(t);
    }
}

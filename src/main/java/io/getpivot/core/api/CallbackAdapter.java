/*
 * Bridges Retrofit's callback to the app's ApiCallback. A response in the 2xx range passes its
 * parsed body to the delegate. A non-success status is wrapped in an HttpException and sent down
 * the same failure path as transport errors.
 */
package io.getpivot.core.api;

import com.commit451.easycallback.HttpException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackAdapter<T> implements Callback<T> {

  private ApiCallback<T> delegate;

  public CallbackAdapter(ApiCallback<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onResponse(Call<T> call, Response<T> response) {
    if (response.isSuccessful()) {

      delegate.onCallback(response.body());

    } else {

      HttpException exception = new HttpException(response.raw(), response.errorBody());
      onFailure(call, exception);

    }
  }

  @Override
  public void onFailure(Call<T> call, Throwable t) {
    // Throwables that are not Exceptions are wrapped, so the delegate only receives Exceptions.
    if (t instanceof Exception) {
      delegate.onFailure((Exception) t);
    } else {
      delegate.onFailure(new RuntimeException(t));
    }
  }
}

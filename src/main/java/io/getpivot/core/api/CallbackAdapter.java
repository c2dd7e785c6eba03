package io.getpivot.core.api;

import a.b_2;
import a.d;
import a.l;

import com.commit451.easycallback.HttpException;

public class CallbackAdapter<T> implements d<T> {

  private ApiCallback<T> delegate;

  public CallbackAdapter(ApiCallback<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  public void a(b_2<T> call, l<T> response) {
    // Responses without success status are turned into an HttpException, so the delegate sees
    // every failure through onFailure.
    if (response.c()) {

      delegate.onCallback(response.d());

    } else {

      HttpException exception = new HttpException(response.a(), response.e());
      a(call, exception);

    }
  }

  @Override
  public void a(b_2<T> call, Throwable t) {
    if (t instanceof Exception) {
      delegate.onFailure((Exception) t);
    } else {
      // Throwables that are not Exceptions, such as Errors, are wrapped to fit
      // onFailure(Exception).
      delegate.onFailure(new RuntimeException(t));
    }
  }
}

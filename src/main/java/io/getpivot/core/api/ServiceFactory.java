/*
 * Builds the Retrofit implementation of PivotService for a base URL and client, and decodes bodies
 * with LoganSquare. In testing mode the callback executor drops every Runnable, so enqueued calls
 * never reach their callbacks.
 */
package io.getpivot.core.api;

import com.github.aurae.retrofit2.LoganSquareConverterFactory;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ServiceFactory {

  public static PivotService createService(String baseUrl, OkHttpClient client) {
    // Uses Retrofit's default callback executor.
    return createService(baseUrl, client, false);
  }

  public static PivotService createService(String baseUrl, OkHttpClient client, boolean testing) {
    Retrofit.Builder builder = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(LoganSquareConverterFactory.create());
    if (testing) {
      builder.callbackExecutor(new Executor() {
        @Override
        public void execute(Runnable command) {
          // Callbacks are discarded.
        }
      });
    }
    Retrofit retrofit = builder.build();
    return retrofit.create(PivotService.class);
  }

}

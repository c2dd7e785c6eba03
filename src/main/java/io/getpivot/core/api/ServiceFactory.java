package io.getpivot.core.api;

import a.m;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class ServiceFactory {

  public static PivotService createService(String baseUrl, OkHttpClient client) {
    // The testing executor is never installed through this overload.
    return createService(baseUrl, client, false);
  }

  public static PivotService createService(String baseUrl, OkHttpClient client, boolean testing) {
    m.a_2 builder = new m.a_2()
        .a(baseUrl)
        .a(client)
        .a(com.a.a.a.a_2.a());
    if (testing) {
      // Only installed when testing is true.
      builder.a(new Executor() {
        @Override
        public void execute(Runnable command) {
          // Callbacks are discarded.
        }
      });
    }
    m retrofit = builder.a();
    return retrofit.a(PivotService.class);
  }

}

/*
 * Builds the single KumaService used for every call, lazily and under a class lock, so concurrent
 * first callers share one instance. App.onCreate must already have run, because the base URL comes
 * from the server_url string resource through App's context.
 */
package com.valtalia.weearn.http;

import com.valtalia.weearn.R;
import com.valtalia.weearn.app.App;
import com.valtalia.weearn.utils.UserUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class KumaHttp {

    private static KumaService sService;

    public static synchronized KumaService getService() {
        if (sService == null) {
            // Every call carries the login token.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The token is read on every request, so a login after the service was built
                    // is still sent; without a login, the header carries an empty string.
                    return chain.proceed(chain.request().newBuilder()
                            .header("maicaitoken", UserUtils.getToken()).build());
                }
            }).build();
            sService = new Retrofit.Builder()
                    .baseUrl(App.getContext().getString(R.string.server_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(KumaService.class);
        }
        return sService;
    }
}

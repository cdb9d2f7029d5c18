package app.di.auth;

import com.google.gson.Gson;
import com.cysazo.data.api.model.ApiResponse;

import app.network.ConnectivityProvider;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ConnectionErrorInterceptor implements Interceptor {
    public ConnectivityProvider connectivityProvider;
    public Gson gson;

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        Intrinsics.checkNotNullParameter(chain, "chain");
        ConnectivityProvider connectivityProvider = this.connectivityProvider;
        if (connectivityProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectivityProvider");
            throw null;
        }

        // Offline: answer locally with a synthetic 999 error instead of hitting the network
        if (!connectivityProvider.isConnected()) {
            Gson gson = this.gson;
            if (gson == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gson");
                throw null;
            }

            String json = gson.toJson(new ApiResponse(999, "Connection Error", null, null, null));
            return new Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .request(chain.request())
                    .code(999)
                    .body(ResponseBody.create((MediaType) null, json))
                    .message("Connection Error")
                    .build();
        } else {
            Response response = chain.proceed(chain.request());
            Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(chain.request())");
            return response;
        }

    }
}

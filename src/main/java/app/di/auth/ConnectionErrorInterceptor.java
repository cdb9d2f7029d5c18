/*
 * Short-circuits HTTP calls while the connectivity check reports no connection. In that case it
 * returns a locally built response with code 999, the message "Connection Error" and a
 * Gson-serialized ApiResponse body, and makes no network call. Otherwise the request proceeds
 * unchanged. Both fields are assigned from outside and must be set before the first request.
 */
package app.di.auth;

import com.google.gson.Gson;
import com.cysazo.data.api.model.ApiResponse;

import connectivity.ConnectivityProvider;
import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ConnectionErrorInterceptor implements Interceptor {
    public ConnectivityProvider connectivityProvider;
    public Gson gson;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;
        String expression;
        Intrinsics.checkNotNullParameter(chain, "chain");

        ConnectivityProvider connectivityProvider = this.connectivityProvider;
        // A missing connectivityProvider throws on every call, while a missing gson throws only
        // when there is no connection.
        if (connectivityProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectivityProvider");
            throw null;
        } else if (!connectivityProvider.isConnected()) {
            Gson gson = this.gson;
            if (gson != null) {
                response = new Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .request(chain.request())
                    .code(999)
                    .body(ResponseBody.create((MediaType) null, gson
                    .toJson(new ApiResponse(999, "Connection Error",
                        null, null, null))))
                    .message("Connection Error").
                    build();
                // Used only as the failure message of the null check below.
                expression = "Builder()\n              …\n                .build()";
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("gson");
                throw null;
            }
        } else {
            response = chain.proceed(chain.request());
            expression = "chain.proceed(chain.request())";
        }

        Intrinsics.checkNotNullExpressionValue(response, expression);
        return response;
    }
}

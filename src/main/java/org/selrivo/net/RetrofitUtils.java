/*
 * Builds Retrofit services and runs their calls asynchronously, handing each outcome to an Android
 * Handler. createApi builds a new OkHttp client and Retrofit instance on every call. It uses
 * NetConfiguration.TIMEOUT in milliseconds for connect, read and write,
 * NetConfiguration.server_api_url as the base and the scalars converter, so Call<String> services
 * such as CallUtils.getAboutUs receive the raw body. Request enqueues the call and passes the
 * result on through sendResult; parsing the content is left to the handler.
 */
package org.selrivo.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitUtils {
    public static <T> T createApi(Context context, Class<T> clazz) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(NetConfiguration.TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(NetConfiguration.TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(NetConfiguration.TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetConfiguration.server_api_url)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    //发送请求，结果以Message(type, state, content)交给handler
    public static void Request(Context context, final int type, Call<String> call, final Handler handler) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a 2xx reply carries its body. A non-2xx status and a transport failure in
                // onFailure both report NET_RESULT_ERROR_SERVER with null content, so receivers
                // cannot tell them apart.
                if (response.isSuccessful()) {
                    sendResult(handler, type, NetConfiguration.NET_RESULT_OK, response.body());
                } else {
                    sendResult(handler, type, NetConfiguration.NET_RESULT_ERROR_SERVER, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                sendResult(handler, type, NetConfiguration.NET_RESULT_ERROR_SERVER, null);
            }
        });
    }

    /**
     * Receivers read the Bundle keys type, state and content. obtainMessage binds the message to
     * this handler, so it is processed on the handler's own looper thread.
     */
    private static void sendResult(Handler handler, int type, int state, String content) {
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putInt("state", state);
        data.putString("content", content);
        Message msg = handler.obtainMessage();
        msg.setData(data);
        handler.sendMessage(msg);
    }
}

/*
 * Retrofit service for the about-us request. getCall sends GET getAboutUs relative to the base
 * URL, with platformId as a query parameter, and yields the raw body as a String.
 */
package org.selrivo.net;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CallUtils {
    //关于我们
    public interface getAboutUs {
        @GET("getAboutUs")
        Call<String> getCall(@Query("platformId") String platformId);
    }
}

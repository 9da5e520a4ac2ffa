/*
 * Declares the HTTP calls that ApiClient makes. Each call takes a full URL through @Url and
 * returns the response body as an RxJava Observable. Four methods send the access_token header
 * value they are given. postMultipart takes a header map instead, and download sends only the URL.
 */
package app.network

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService2 {
    /**
     * The RequestBody is sent exactly as the caller encoded it.
     */
    @POST
    fun postJson(
        @Header("access_token") accessToken: String,
        @Url url: String,
        @Body bodyMap: RequestBody
    ): Observable<ResponseBody>

    /**
     * Each params entry becomes a URL-encoded form field.
     */
    @FormUrlEncoded
    @POST
    fun post(
        @Header("access_token") accessToken: String,
        @Url url: String,
        @FieldMap params: MutableMap<String, String>
    ): Observable<ResponseBody>

    @Multipart
    @POST
    @JvmSuppressWildcards
    fun postMultipart(
        @HeaderMap headerMap: Map<String, String>,
        @Url url: String,
        @PartMap params: Map<String, String>
    ): Observable<ResponseBody>

    @GET
    fun get(
        @Header("access_token") accessToken: String,
        @Url url: String,
        @QueryMap params: MutableMap<String, String>
    ): Observable<ResponseBody>

    @HTTP(hasBody = true, method = "DELETE")
    fun delete(
        @Header("access_token") accessToken: String,
        @Url url: String,
        @Body params: MutableMap<String, String>
    ): Observable<ResponseBody>

    @GET
    @Streaming
    @JvmSuppressWildcards
    fun download(@Url url: String): Observable<ResponseBody>
}

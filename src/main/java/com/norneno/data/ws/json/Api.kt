/*
 * Declares every HTTP endpoint as a Retrofit interface, which ApiProvider turns into a client
 * bound to a base URL and a Gson converter. Each method returns an unexecuted Call, so the caller
 * must execute or enqueue it, and each Call runs only once. Paths are relative and resolve against
 * the base URL. Fixed query parts such as action=... are written in the path, and @Query arguments
 * are appended after them. Each reply is parsed into a BaseResponse subclass.
 */
package com.norneno.data.ws.json

import com.norneno.data.dto.address.Address
import com.norneno.data.ws.event.AboutResponse
import com.norneno.data.ws.event.AddressListResponse
import com.norneno.data.ws.event.AuthSessionResponse
import com.norneno.data.ws.event.BonusListResponse
import com.norneno.data.ws.event.ClientResponse
import com.norneno.data.ws.event.CountryListResponse
import com.norneno.data.ws.event.EmptyResponse
import com.norneno.data.ws.event.FavoriteItemsResponse
import com.norneno.data.ws.event.FavoriteItemsUpdateResponse
import com.norneno.data.ws.event.FeedbackListResponse
import com.norneno.data.ws.event.FeedbackStatusResponse
import com.norneno.data.ws.event.FirmDataResponse
import com.norneno.data.ws.event.MessageSettingsResponse
import com.norneno.data.ws.event.NotificationListResponse
import com.norneno.data.ws.event.OrderFeedbackListResponse
import com.norneno.data.ws.event.OrderHistoryResponse
import com.norneno.data.ws.event.PaymentResponse
import com.norneno.data.ws.event.RegistrationResponse
import com.norneno.data.ws.event.SaleListResponse
import com.norneno.data.ws.event.SettingsResponse
import com.norneno.data.ws.event.TranslationsResponse
import com.norneno.data.ws.event.UnregistrationResponse
import com.norneno.data.ws.event.VersionResponse
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface Api {

    /**
     * Sends a POST with no body; the address to delete travels only as the address_id query
     * parameter.
     */
    @POST("client/address/?action=delete")
    fun deleteAddress(@Query("address_id") addressId: Int): Call<EmptyResponse>

    /**
     * Paged fetch: getOrderHistory(20, null) requests client/history_orders/?limit=20, and later
     * pages pass the last received id.
     */
    @GET("client/history_orders/")
    fun getOrderHistory(@Query("limit") limit : Int, @Query("last_receive_id") last_receive_id : String?): Call<OrderHistoryResponse>

    /**
     * Combines the fixed action=bonuses with limit, an optional cursor and the cached timestamp,
     * so the URL holds four query parameters when the cursor is non-null.
     */
    @GET("client/?action=bonuses")
    fun getBonuses(@Query("limit") limit : Int, @Query("last_receive_id") last_receive_id : String?, @Query("timestamp") cachedTimestamp: Long): Call<BonusListResponse>

    /**
     * feedbackType is sent as the type query parameter, next to the same paging and timestamp
     * parameters used by getBonuses.
     */
    @GET("firm/feedback/")
    fun getFeedback(@Query("limit") limit : Int, @Query("last_receive_id") lastReceiveId : String?, @Query("timestamp") cachedTimestamp: Long, @Query("type") feedbackType: String): Call<FeedbackListResponse>

    @GET("firm/locations/")
    fun getLocations(@Query("timestamp") cachedTimestamp: Long): Call<CountryListResponse>

    /**
     * Branch data is fetched per district_id and parsed into FirmDataResponse.
     */
    @GET("firm/branch/")
    fun getBranch(@Query("timestamp") cachedTimestamp: Long, @Query("district_id") district_id : Int): Call<FirmDataResponse>

    /**
     * Same parameters as the other paged calls, in a different order; Retrofit places them by
     * annotation, not by argument position.
     */
    @GET("firm/notifications/")
    fun getNotifications(@Query("timestamp") cachedTimestamp: Long, @Query("last_receive_id") last_receive_id : String?, @Query("limit") limit : Int): Call<NotificationListResponse>

    /**
     * The Address is serialized into JSON by the Gson converter from ApiProvider.createGson, which
     * applies the adapters registered there.
     */
    @POST("client/address/")
    @Headers("Content-Type: application/json")
    fun addAddress(@Body address: Address): Call<EmptyResponse>

    /**
     * Kotlin fills in the default header value at the call site, so Retrofit receives
     * application/json unless the caller passes another content type; the same pattern appears on
     * every JsonObject-body POST below.
     */
    @POST("firm/order/")
    fun sendOrder(@Body body: JsonObject, @Header("Content-Type") contentType: String = "application/json"): Call<MessageSettingsResponse>

    @GET("application/?action=registration")
    fun getRegistration(@Query("token") token : String): Call<RegistrationResponse>

    /**
     * fileId defaults to "30" when omitted, so most callers need to pass only the timestamp, by
     * name.
     */
    @GET("application/?action=translate")
    fun getTranslations(@Query("file_id") fileId: String = "30", @Query("timestamp") cachedTimestamp: Long): Call<TranslationsResponse>

    @GET("application/?action=version")
    fun getVersion(@Query("current_version_os") os: String, @Query("current_version_app") version: String): Call<VersionResponse>

    /**
     * Sends the feedback text, status and order id as query parameters of a GET, so the text is
     * URL-encoded into the request line.
     */
    @GET("firm/feedback/?action=new")
    fun sendFeedback(@Query("text") feedbackMessage: String, @Query("status") feedbackType: String, @Query("order_id") orderId: String): Call<FeedbackStatusResponse>

    /**
     * Same query parameters as sendFeedback, but sent as a multipart POST.
     */
    @Multipart
    @POST("firm/feedback/?action=new")
    fun sendFeedbackWithFile(@Query("text") feedbackMessage: String, @Query("status") feedbackType: String, @Query("order_id") orderId: String, @Part file: MultipartBody.Part): Call<FeedbackStatusResponse>

    /**
     * Takes no arguments; the request is only the fixed action query.
     */
    @GET("application/?action=unregistration")
    fun getUnregistration(): Call<UnregistrationResponse>

    @GET("firm/special_offers/")
    fun getSpecialOffers(@Query("timestamp") cachedTimestamp: Long): Call<SaleListResponse>

    @GET("firm/about/")
    fun getAbout(@Query("timestamp") cachedTimestamp: Long, @Query("district_id") district_id : Int): Call<AboutResponse>

    /**
     * Payment submission; the reply's PaymentResponse.paymentId throws if the server returns no
     * data object.
     */
    @POST("payment/")
    fun sendWebOrder(@Body body: JsonObject, @Header("Content-Type") contentType: String = "application/json"): Call<PaymentResponse>

    /**
     * Has no trailing slash, unlike updateFavoriteItems, so the two calls resolve to different
     * path strings.
     */
    @GET("client/favorite_items")
    fun getFavoriteItems(): Call<FavoriteItemsResponse>

    @GET("firm/feedback/?action=orders")
    fun getFeedbackOrders(): Call<OrderFeedbackListResponse>

    @GET("application/?action=settings")
    fun getSettings(@Query("timestamp") cachedTimestamp: Long): Call<SettingsResponse>

    @GET("client/addresses/")
    fun getAddresses(@Query("timestamp") cachedTimestamp: Long, @Query("city_id") city_id : Int): Call<AddressListResponse>

    /**
     * Shares the client/ POST path with updateClient; the two differ only in the JSON body and the
     * parsed response type.
     */
    @POST("client/")
    fun signIn(@Body body: JsonObject, @Header("Content-Type") contentType: String = "application/json"): Call<AuthSessionResponse>

    /**
     * Uses the same query-action style as getClientInfo, but as a POST with no body.
     */
    @POST("client/?action=sign_out")
    fun signOut(): Call<ClientResponse>

    @GET("client/?action=info")
    fun getClientInfo(@Query("timestamp") cachedTimestamp: Long): Call<ClientResponse>

    @POST("client/")
    fun updateClient(@Body body: JsonObject, @Header("Content-Type") contentType: String = "application/json"): Call<ClientResponse>

    /**
     * Posts to client/favorite_items/ with a trailing slash, while getFavoriteItems reads from the
     * path without one.
     */
    @POST("client/favorite_items/")
    fun updateFavoriteItems(@Body body: JsonObject, @Header("Content-Type") contentType: String = "application/json"): Call<FavoriteItemsUpdateResponse>
}

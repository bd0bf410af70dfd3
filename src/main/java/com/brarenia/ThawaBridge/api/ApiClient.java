/*
 * Builds a Retrofit client over OkHttp with Gson conversion, declares the server endpoints, and
 * runs calls asynchronously. execute enqueues a call and hands its outcome, together with a
 * caller-chosen tag, to the ApiCallback given to the constructor, so one callback can serve many
 * requests and tell them apart. Network failures become user-facing messages looked up through the
 * stored Context. Every HTTP response, whatever its status, goes to onResponse.
 */
package com.brarenia.ThawaBridge.api;

import android.content.Context;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.user.UserResponse;
import com.brarenia.ThawaBridge.models.auth.FacebookLogin;
import com.brarenia.ThawaBridge.models.block.BlockResponse;
import com.brarenia.ThawaBridge.models.branch.BranchContext;
import com.brarenia.ThawaBridge.models.menu.MenuResponse;
import com.brarenia.ThawaBridge.orderhistory.OrderHistoryRequest;
import com.brarenia.ThawaBridge.models.orders.OrderList;
import com.brarenia.ThawaBridge.models.placedorder.OrderResponse;
import com.brarenia.ThawaBridge.rating.DishRatingRequest;
import com.brarenia.ThawaBridge.models.order.OrderRequest;
import com.brarenia.ThawaBridge.reservation.ReserveTablesRequest;
import com.brarenia.ThawaBridge.reservationresult.ReserveTablesResponse;
import com.brarenia.ThawaBridge.models.restaurant.RestaurantResponse;
import com.brarenia.ThawaBridge.models.route.RouteResponse;
import com.brarenia.ThawaBridge.models.status.StatusResponse;
import com.brarenia.ThawaBridge.towns.TownListResponse;
import com.brarenia.ThawaBridge.models.registration.UserRegistration;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ApiClient {

  /**
   * Its base URL is copied from AppConfig.baseUrl when the constructor runs, so later changes to
   * that static do not reach this instance.
   */
  public Retrofit retrofit;

  ApiCallback callback;
  Context context;

  /**
   * GET endpoints send their argument as a query parameter, and POST endpoints send the object as
   * a JSON body serialized by Gson. Paths are relative and resolve against the base URL.
   */
  public interface ApiService {
    @GET("GetTownsByCityId/")
    public Call<TownListResponse> getTownsByCityId(@Query("cityid") int cityId);

    @GET("GetTownBlocksByTownId/")
    public Call<BlockResponse> getTownBlocks(@Query("townId") Integer townId);

    @GET("MobileGetOrderTracking/")
    public Call<RouteResponse> getOrderTracking(@Query("order_id") int orderId);
    @POST("MobileSaveFBIdDeviceId")
    public Call<UserResponse> registerUser(@Body UserRegistration userRegistration);

    @POST("MobileAppMainData")
    public Call<RestaurantResponse> getAppMainData(@Body FacebookLogin facebookLogin);

    @POST("MobileOrderHistory")
    public Call<OrderList> getOrderHistory(@Body OrderHistoryRequest request);

    @POST("GetCategoriesByBranchId")
    public Call<MenuResponse> getCategories(@Body BranchContext branchContext);

    @POST("MobilePlaceOrder")
    public Call<OrderResponse> placeOrder(@Body OrderRequest request);

    @POST("MobileRateDish")
    public Call<StatusResponse> rateDish(@Body DishRatingRequest request);

    @POST("MobileReserveTables")
    public Call<ReserveTablesResponse> reserveTables(@Body ReserveTablesRequest request);
  }

  public ApiClient(Context context, ApiCallback callback) {
    this.callback = callback;
    this.context = context;
    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
    // Both limits are 60 seconds, and a stall past either one normally reaches onFailure as a
    // SocketTimeoutException.
    okBuilder.connectTimeout(60, TimeUnit.SECONDS);
    okBuilder.readTimeout(60, TimeUnit.SECONDS);
    okBuilder.addInterceptor(new Interceptor() {
      @Override
      public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        // Passes each request on unchanged
        okhttp3.Response response = chain.proceed(
                chain.request()
                        .newBuilder()
                        .build());
        return response;
      }
    });
    retrofit = new Retrofit.Builder()
            .baseUrl(AppConfig.baseUrl)
            .client(okBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
  }

  /**
   * Enqueues the call so it runs off the calling thread. A Retrofit Call can be enqueued only
   * once, so each use needs a fresh or cloned call. The tag is handed back untouched with the
   * response.
   */
  public void execute(Call call, String tag) {
    call.enqueue(new Callback() {

      @Override
      public void onResponse(Call call, Response response) {
        // Retrofit reports non-2xx statuses here too, so the callback has to check
        // response.isSuccessful() or the body itself.
        callback.onResponse(call, response, tag);
      }
      @Override
      public void onFailure(Call call, Throwable t) {
        String message = "";
        // Both specific exceptions are IOException subclasses, so they must be tested before the
        // IOException branch or they would never get their localized messages.
        if (t instanceof NoRouteToHostException) {
          message = context.getString(R.string.server_unreachable);
          callback.onError(message);
        } else if (t instanceof SocketTimeoutException) {
          message = context.getString(R.string.timed_out);
          callback.onError(message);
        } else if (t instanceof IOException) {
          // Other I/O errors and any other throwable pass the raw exception message, which can be
          // null.
          callback.onError(t.getMessage());
        } else {
          callback.onError(t.getMessage());
        }
      }
    });
  }
}

/*
 * Shows one order passed in as the Serializable "orderData" intent extra. Its header fields fill
 * the text views, and its detail lines fill a list through OrderDetailAdapter. rateDish, which is
 * public so other classes can call it, sends a DishRatingRequest through ApiClient tagged "rate".
 * onResponse then toasts whether the rating succeeded, and onError shows failures as alerts.
 */
package com.brarenia.ThawaBridge.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.adapters.OrderDetailAdapter;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.orders.Order;
import com.brarenia.ThawaBridge.rating.DishRatingRequest;
import com.brarenia.ThawaBridge.models.status.StatusResponse;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity implements ApiCallback {

    OrderDetailAdapter itemsAdapter;
    /**
     * Read from the intent in onCreate and used at once, so the extra must be present.
     */
    Order order;

    RecyclerView itemsRecyclerView;
    LinearLayoutManager layoutManager;
    TextView orderNoText, orderStatusText, amountText, orderDateText, totalText, subTotalText, discountText;
    StatusResponse rateResponse;
    DishRatingRequest rateRequest;
    private ProgressDialog progressDialog;
    private ApiClient apiClient;

    @Override
    public void onResponse(Call call, Response response, String type) {
        if (response != null && response.code() == 200) {
            progressDialog.dismiss();
            if (type.equalsIgnoreCase("rate")) {
                rateResponse = (StatusResponse) response.body();
                Log.e("Morgan", new Gson().toJson(rateResponse));
                // A 200 response can still report failure through getSuccess, and the toast text
                // follows that flag.
                Toast.makeText(OrderDetailActivity.this, rateResponse.getSuccess() ? "Dish Rate SuccessFully" : "Failed To Rate Dish", Toast.LENGTH_SHORT).show();
            }
        } else if (response != null) {
            // The dialog is dismissed only if it exists and is showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // The error body is parsed as JSON, and its "message" field is shown whatever the
                // "status" field holds.
                ResponseBody errorBody = response.errorBody();
                JSONObject json = new JSONObject(errorBody.string());
                if (json.optString("status").equals("403")) {
                    AppConfig.showAlert(OrderDetailActivity.this, json.optString("message"));
                } else {
                    AppConfig.showAlert(OrderDetailActivity.this, json.optString("message"));
                }
            } catch (IOException e) {
                // handle failure to read error
                e.printStackTrace();
            } catch (JSONException e) {
                // Reached when the error body is not valid JSON.
                AppConfig.showAlert(OrderDetailActivity.this, "Oops! API returned invalid response. Try again later.");
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the request it is given, not the rateRequest field. It shows the dialog and executes
     * with the tag "rate" that onResponse checks for.
     */
    public void rateDish(DishRatingRequest rateRequest) {
        progressDialog.show();
        Call<StatusResponse> call = apiClient.retrofit.create(ApiClient.ApiService.class).rateDish(rateRequest);
        apiClient.execute(call, "rate");
    }

    @Override
    public void onError(String t) {
        // ApiClient's failure path: clears the dialog if it is showing and shows the failure text.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppConfig.showAlert(OrderDetailActivity.this, t);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        getSupportActionBar().setTitle("Order Detail");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rateRequest = new DishRatingRequest();
        progressDialog = new ProgressDialog(OrderDetailActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        apiClient = new ApiClient(this, this);
        // The Order comes in as a Serializable extra, and getOrderDetail supplies the adapter's
        // rows.
        order = (Order) getIntent().getSerializableExtra("orderData");
        itemsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(OrderDetailActivity.this);
        itemsAdapter = new OrderDetailAdapter(OrderDetailActivity.this, order.getOrderDetail());
        itemsRecyclerView.setLayoutManager(layoutManager);
        itemsRecyclerView.setHasFixedSize(false);
        itemsRecyclerView.setAdapter(itemsAdapter);
        orderNoText = findViewById(R.id.order_no);
        orderStatusText = findViewById(R.id.order_status);
        orderDateText = findViewById(R.id.order_date);
        amountText = findViewById(R.id.text_amount);
        discountText = findViewById(R.id.discount);
        subTotalText = findViewById(R.id.subTotal);
        totalText = findViewById(R.id.total);
        // Everything in this block shares one catch, so the first exception stops the rest. For
        // example, a null daily order id throws at toString, and the status, date and totals keep
        // their layout text.
        try {
            orderNoText.setText("Order No: " + order.getDailyOrderId().toString());
            orderStatusText.setText(order.getStatus());
            // Keeps the text before the first "T", so "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD".
            // With no "T", indexOf gives -1 and substring throws, which lands in the catch.
            orderDateText.setText(order.getOrderDate().substring(0, order.getOrderDate().indexOf("T")) != null ? order.getOrderDate().substring(0, order.getOrderDate().indexOf("T")).toString() : "Date");
            // The total and subtotal are shown with AppConfig.currency appended.
            totalText.setText(order.getTotal().toString() + " " + AppConfig.currency);
            subTotalText.setText(order.getSubTotal().toString() + " " + AppConfig.currency);
            // A null tax or discount amount shows the placeholder label instead of a number.
            amountText.setText(order.getTaxAmount() != null ? order.getTaxAmount().toString() : "Tax");
            discountText.setText(order.getDiscountAmount() != null ? order.getDiscountAmount().toString() : "DisCount");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }


    }


}

/*
 * Fetches the signed-in user's orders for one branch and lists them. onCreate builds an
 * OrderHistoryRequest from the branch_id resource and the user id held by SessionManager, then
 * calls fetchOrderHistory. That call executes through ApiClient with the tag "getOrderHistory". On
 * a 200, onResponse binds an OrderHistoryAdapter, or swaps the list for a message view when no
 * orders come back.
 */
package com.brarenia.ThawaBridge.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.adapters.OrderHistoryAdapter;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.orderhistory.OrderHistoryRequest;
import com.brarenia.ThawaBridge.models.orders.OrderList;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends AppCompatActivity implements ApiCallback {

    RecyclerView historyRecyclerView;
    /**
     * Built in onCreate before fetchOrderHistory reads it, so that call must come after this field
     * is set.
     */
    OrderHistoryRequest historyRequest;
    OrderList historyResponse;
    LinearLayoutManager layoutManager;
    OrderHistoryAdapter historyAdapter;
    private ProgressDialog progressDialog;
    private ApiClient apiClient;

    @Override
    public void onResponse(Call call, Response response, String type) {
        if (response != null && response.code() == 200) {
            // Dismissed before the tag check, so any 200 clears the dialog.
            progressDialog.dismiss();
            if (type.equalsIgnoreCase("getOrderHistory")) {
                historyResponse = (OrderList) response.body();
                Log.e("Casey", new Gson().toJson(historyResponse));
                // The adapter receives the whole OrderList response.
                historyAdapter = new OrderHistoryAdapter(OrderHistoryActivity.this, historyResponse);
                historyRecyclerView.setAdapter(historyAdapter);
                // With zero orders, the empty list is hidden and the messege view is shown in its
                // place.
                if (historyResponse.getOrders().size() < 1) {
                    historyRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.messege).setVisibility(View.VISIBLE);
                }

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
                    AppConfig.showAlert(OrderHistoryActivity.this, json.optString("message"));
                } else {
                    AppConfig.showAlert(OrderHistoryActivity.this, json.optString("message"));
                }
            } catch (IOException e) {
                // handle failure to read error
                e.printStackTrace();
            } catch (JSONException e) {
                // Reached when the error body is not valid JSON.
                AppConfig.showAlert(OrderHistoryActivity.this, "Oops! API returned invalid response. Try again later.");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(String t) {
        // ApiClient's failure path: clears the dialog if it is showing and shows the failure text.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppConfig.showAlert(OrderHistoryActivity.this, t);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Logs the request as JSON, shows the dialog, and executes getOrderHistory with the tag
     * onResponse matches.
     */
    void fetchOrderHistory() {
        Log.e("data", new Gson().toJson(historyRequest));
        progressDialog.show();
        Call<OrderList> call = apiClient.retrofit.create(ApiClient.ApiService.class).getOrderHistory(historyRequest);
        apiClient.execute(call, "getOrderHistory");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        getSupportActionBar().setTitle("Order History");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        historyRecyclerView = (RecyclerView) findViewById(R.id.order_history_recycler);
        layoutManager = new LinearLayoutManager(OrderHistoryActivity.this);
        historyRecyclerView.setHasFixedSize(false);
        historyRecyclerView.setLayoutManager(layoutManager);
        progressDialog = new ProgressDialog(OrderHistoryActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        historyRequest = new OrderHistoryRequest();
        // branch_id is parsed with Integer.parseInt, so the resource must hold a decimal integer.
        historyRequest.setBranchId(Integer.parseInt(getResources().getString(R.string.branch_id)));
        // The user id is read from SessionManager, the same store LoginActivity's saveLogin writes
        // after a successful login.
        historyRequest.setUserId(SessionManager.getInstance(OrderHistoryActivity.this).getUserId());
        apiClient = new ApiClient(this, this);
        // Called last, so the request, dialog and ApiClient all exist before the call is made.
        fetchOrderHistory();

    }

}

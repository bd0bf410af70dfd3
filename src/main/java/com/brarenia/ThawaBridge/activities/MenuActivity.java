/*
 * Loads the menu categories for one branch from the backend and lists them, with a cart badge
 * showing the number of cart items. onCreate builds a BranchContext from the app_id and branch_id
 * resources with user id 0, then calls loadCategories. ApiClient reports the result to onResponse
 * under the tag "getCategoriesByBranchId", and onResponse binds the categories to a
 * CategoryAdapter. onResume observes the CartViewModel's cart items to keep the badge current.
 * Both the cart icon and the cart options item open CartActivity.
 */
package com.brarenia.ThawaBridge.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.adapters.CategoryAdapter;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.branch.BranchContext;
import com.brarenia.ThawaBridge.models.menu.MenuResponse;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.brarenia.ThawaBridge.viewmodel.CartViewModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity implements ApiCallback
{
    BranchContext categoriesRequest;
    /**
     * Static and public, so the last menu loaded stays reachable from other classes after this
     * activity ends. Each successful load replaces it.
     */
    public static MenuResponse categoriesResponse;
    CategoryAdapter categoriesAdapter;
    LinearLayoutManager layoutManager;
    CartViewModel cartViewModel;
    TextView cartCountText;
    RelativeLayout cartIconLayout;
    LinearLayout backLayout;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private ApiClient apiClient;

    /**
     * Shows the dialog and executes a getCategories call tagged "getCategoriesByBranchId", the tag
     * onResponse checks for.
     */
    private void loadCategories(BranchContext branchContext)
    {
        progressDialog.show();
        Call<MenuResponse> call = apiClient.retrofit.create(ApiClient.ApiService.class).getCategories(branchContext);
        apiClient.execute(call, "getCategoriesByBranchId");
    }

    @Override
    public void onResponse(Call call, Response response, String type)
    {
        if (response != null && response.code() == 200)
        {
            // Dismissed before the tag check, so any 200 clears the dialog.
            progressDialog.dismiss();
            if (type.equalsIgnoreCase("getCategoriesByBranchId"))
            {
                categoriesResponse = (MenuResponse) response.body();
                // A new adapter is built on each successful load, replacing the previous one on
                // the list.
                categoriesAdapter = new CategoryAdapter(this, categoriesResponse.getCategories());
                recyclerView.setAdapter(categoriesAdapter);
                Log.e("Morgan", new Gson().toJson(categoriesResponse));
            }
        } else if (response != null)
        {
            // The dialog is dismissed only if it exists and is showing.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            try
            {
                // The error body is parsed as JSON, and its "message" field is shown whatever the
                // "status" field holds.
                ResponseBody errorBody = response.errorBody();
                JSONObject json = new JSONObject(errorBody.string());
                if (json.optString("status").equals("403"))
                {
                    AppConfig.showAlert(MenuActivity.this, json.optString("message"));
                } else
                {
                    AppConfig.showAlert(MenuActivity.this, json.optString("message"));
                }
            } catch (IOException e)
            {
                // handle failure to read error
                e.printStackTrace();
            } catch (JSONException e)
            {
                // Reached when the error body is not valid JSON.
                AppConfig.showAlert(MenuActivity.this, "Oops! API returned invalid response. Try again later.");
                e.printStackTrace();
            }
        }

    }
    /**
     * ApiClient's failure path: clears the dialog if it is showing and shows the failure text as
     * an alert.
     */
    @Override
    public void onError(String t)
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        AppConfig.showAlert(MenuActivity.this, t);
    }


    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The action bar is hidden. Navigation uses the layout's own back_layout and cart icon
        // instead.
        getSupportActionBar().hide();
        categoriesRequest = new BranchContext();
        cartCountText = (TextView) findViewById(R.id.text_count);
        cartIconLayout = (RelativeLayout) findViewById(R.id.check_cart_icon);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize(false) lets the list's size change with its content.
        recyclerView.setHasFixedSize(false);
        progressDialog = new ProgressDialog(MenuActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiClient = new ApiClient(this, this);
        // app_id and branch_id are parsed with Integer.parseInt, so both resources must hold
        // decimal integers.
        categoriesRequest.setAppId(Integer.parseInt(getResources().getString(R.string.app_id)));
        // The user id is fixed at 0 rather than taken from the session.
        categoriesRequest.setUserId(0);
        categoriesRequest.setBranchId(Integer.parseInt(getResources().getString(R.string.branch_id)));
        cartIconLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the same CartActivity as the action_cart options item.
                Intent cart = new Intent(MenuActivity.this, CartActivity.class);
                startActivity(cart);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // Finishes the activity, returning to whatever screen opened it.
               MenuActivity.this.finish();
            }
        });

        loadCategories(categoriesRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // to set items in custom menu
        getMenuInflater().inflate(R.menu.cart_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // handle button activities
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_cart)
        {

            Intent cart = new Intent(MenuActivity.this, CartActivity.class);
            startActivity(cart);

            return true;
        }
        // Items other than action_cart fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume()
    {
        // ViewModelProviders.of(this) gives the same CartViewModel for this activity on every
        // resume while the activity lives.
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        // The observer of the last resume is dropped, so only one updates the badge.
        cartViewModel.getCartItems().removeObservers(this);
        cartViewModel.getCartItems().observe(this, new Observer<List<CartItem>>()
        {
            @Override
            public void onChanged(List<CartItem> carts)
            {
                // The badge shows how many CartItem entries the list holds, and it updates each
                // time the observed data changes.
                cartCountText.setText(String.valueOf(carts.size()));
            }
        });

        super.onResume();
    }
}

/*
 * Lists dishes in a single-column grid and keeps a cart-count badge current. onCreate stores the
 * chosen category index in the static selectedCategory, attaches a DishAdapter built with this
 * activity, and wires the back and cart-icon taps. Each onResume attaches one observer to
 * CartViewModel's cart list so the badge shows the number of rows. addToCart hands a CartItem to
 * DishCartTask, which inserts or updates it off the main thread and shows a toast when done.
 */
package com.brarenia.ThawaBridge.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.adapters.DishAdapter;
import com.brarenia.ThawaBridge.roomPersistance.AddToCartDataBase;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.brarenia.ThawaBridge.roomPersistance.MenuItemDao;
import com.brarenia.ThawaBridge.viewmodel.CartViewModel;

import java.util.List;

public class DishesActivity extends AppCompatActivity {
    /**
     * Being static, it outlives this instance and can be read without a reference to the activity.
     * It holds the last "SelectedIndexOfCategory" extra.
     */
    public static int selectedCategory;
    GridLayoutManager layoutManager;
    DishAdapter adapter;
    TextView cartCountView;
    RelativeLayout cartIconLayout;
    LinearLayout backLayout;
    CartViewModel cartViewModel;
    private RecyclerView dishesRecyclerView;

    private AddToCartDataBase cartDatabase;
    private MenuItemDao cartDao;

    /**
     * A fresh task is made per call because an AsyncTask can run only once.
     */
    public void addToCart(CartItem cartItem) {
        DishCartTask addToCart = new DishCartTask(cartDao);
        addToCart.execute(cartItem);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes_activityt);
        // The action bar is hidden; the layout's own back and cart views take its place.
        getSupportActionBar().hide();
        cartCountView = findViewById(R.id.text_count);
        cartIconLayout = findViewById(R.id.check_cart_icon);
        backLayout = findViewById(R.id.back_layout);
        cartDatabase = AddToCartDataBase.getInstance(this);
        cartDao = cartDatabase.getMenuItemDao();
        // Defaults to index 0 when the extra is missing.
        selectedCategory = getIntent().getIntExtra("SelectedIndexOfCategory", 0);
        adapter = new DishAdapter(this);
        dishesRecyclerView = findViewById(R.id.recyclerview_dishes);
        // A span count of 1 lays the grid out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        dishesRecyclerView.setLayoutManager(layoutManager);
        // Not fixed size, so RecyclerView re-measures itself when the adapter contents change.
        dishesRecyclerView.setHasFixedSize(false);
        dishesRecyclerView.setAdapter(adapter);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish ends this screen and returns to whatever started it.
                finish();
            }
        });
        cartIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DishesActivity.this, CartActivity.class));
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.cart_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The cart action opens CartActivity; other items fall through to the default handling.
        if (item.getItemId() == R.id.action_cart) {

            startActivity(new Intent(this, CartActivity.class));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // ViewModelProviders returns the same CartViewModel for this activity on each resume, so
        // the cart list is not reloaded from scratch.
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        // The observer of the last resume is dropped, so only one updates the badge.
        cartViewModel.getCartItems().removeObservers(this);
        cartViewModel.getCartItems().observe(this, new Observer<List<CartItem>>() {
            @Override
            public void onChanged(List<CartItem> cartItems) {
                // The badge counts cart rows, not summed quantities: two rows with quantities 3
                // and 1 show 2.
                cartCountView.setText(String.valueOf(cartItems.size()));
            }
        });
        super.onResume();
    }

    // Inserts the item into the cart, or updates it when the dish is already there.
    private class DishCartTask extends AsyncTask<CartItem, Void, Void> {
        MenuItemDao dao;

        public DishCartTask(MenuItemDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(CartItem... cartItems) {
            return saveCartItem(cartItems);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showSuccess(aVoid);
        }

        /**
         * Called from doInBackground, so the lookup and write run off the main thread. Only
         * cartItems[0] is used: an existing row with the same id is updated, otherwise the item is
         * inserted.
         */
        protected Void saveCartItem(CartItem... cartItems) {
            if (dao.getItemById(cartItems[0].getId()).size() > 0) {
                dao.update(cartItems[0]);
                Log.e("updat", "data Updated successfully");
            } else {
                dao.insert(cartItems[0]);
                Log.e("insert", "data Inserted successfully");
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute, after the background write has finished.
         */
        protected void showSuccess(Void vv) {
            super.onPostExecute(vv);
            Toast.makeText(getApplicationContext(), "Dish Added In Cart Successfully", Toast.LENGTH_SHORT).show();
        }
    }
}

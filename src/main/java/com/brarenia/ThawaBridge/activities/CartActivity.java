/*
 * Lists the cart rows held in the local Room database, keeps a subtotal and a tax-inclusive total,
 * and hands both to the checkout screen. Each emission of the CartViewModel cart list rebuilds the
 * adapter and recomputes the totals from that same list, so the totals match the list on screen.
 * Quantity changes and removals are written through the DAO in AsyncTasks off the main thread.
 * Checkout opens only when a user id is stored and the subtotal is not zero.
 */
package com.brarenia.ThawaBridge.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.adapters.CartAdapter;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.roomPersistance.AddToCartDataBase;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.brarenia.ThawaBridge.roomPersistance.MenuItemDao;
import com.brarenia.ThawaBridge.viewmodel.CartViewModel;

import java.util.List;

public class CartActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CartViewModel cartViewModel;
    Button checkOutButton;
    TextView subTotalText,totalWithTaxText;
    /**
     * Subtotal before tax. The checkout button reads it to detect an empty cart and sends it on as
     * the "total" extra.
     */
    double cartTotal=0;
    /**
     * Set only by updateTotals and forwarded to checkout unchanged.
     */
    double totalWithTax=0.0,taxAmount=0.0;
    CartAdapter cartAdapter;
    private AddToCartDataBase database;
    private MenuItemDao cartDao;
    /**
     * Persists the item's current quantity through UpdateItemTask, off the main thread.
     */
    public void updateItem(CartItem cartItem) {
        new UpdateItemTask(cartDao).execute(cartItem);
    }

    /**
     * Recomputes the totals from the whole list. The reset to 0 keeps repeated emissions from
     * adding up. Example: price "12.75" at quantity 2 adds 25.5.
     */
    void updateTotals(List<CartItem> cartItems){
        cartTotal = 0;
        for(int i =0;i<cartItems.size();i++){
            Log.e("ZorvanP",cartItems.get(i).getPrice().toString());
            // Prices are stored as text and parsed on every pass, so a price that is not a plain
            // number throws NumberFormatException here on the main thread.
            cartTotal = cartTotal +(cartItems.get(i).getQuantity() * Double.parseDouble(cartItems.get(i).getPrice().trim()));
        }
        // AppConfig.taxPercent is a percent: a subtotal of 1000 with 16 gives tax
        // 160.0 and a total of 1160.0.
        taxAmount = cartTotal * (AppConfig.taxPercent/100.0);
        totalWithTax = cartTotal + taxAmount;

        // AppConfig.currency is appended after each amount.
        subTotalText.setText("Sub Total: "+cartTotal+" "+AppConfig.currency);
        // The subtotal prints as a raw double, while the taxed total is rounded to two decimals,
        // e.g. 1160.0 prints as "1160.00".
        totalWithTaxText.setText("Total("+AppConfig.taxPercent+"% tax): "+ String.format("%.2f",totalWithTax)+" "+AppConfig.currency);
    }

    /**
     * Deletes the row through RemoveItemTask on a background thread.
     */
    public void removeItem(CartItem cartItem) {
        new RemoveItemTask(cartDao).execute(cartItem);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        getSupportActionBar().setTitle("Cart Items");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        subTotalText = findViewById(R.id.total_amount);
        totalWithTaxText = findViewById(R.id.total_amount_with_tex);
        checkOutButton = findViewById(R.id.check_out);
        database = AddToCartDataBase.getInstance(this);
        cartDao = database.getMenuItemDao();
        recyclerView = findViewById(R.id.recycler_view);
        // A grid of one column, so items stack vertically like a plain list.
        layoutManager = new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        // Every emitted list gets a new adapter, and the totals are recomputed from that same
        // list.
        cartViewModel.getCartItems().observe(this, new Observer<List<CartItem>>() {
            @Override
            public void onChanged(List<CartItem> cartItems) {
                Log.e("size",String.valueOf(cartItems.size()));
                cartAdapter = new CartAdapter(CartActivity.this,cartItems);
                recyclerView.setAdapter(cartAdapter);
                updateTotals(cartItems);
            }
        });

        checkOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored user id the login screen opens instead of checkout, with "from"
                // set to "cart".
                if(SessionManager.getInstance(CartActivity.this).getUserId()==null)
                {
                    Toast.makeText(CartActivity.this,"Kindly First Login To CheckOut",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CartActivity.this,LoginActivity.class).putExtra("from", "cart"));
                }else {
                   // An empty cart has a subtotal of 0.
                   if(cartTotal==0){
                       Toast.makeText(CartActivity.this,"There Is No Item In the Cart for CheckOut",Toast.LENGTH_SHORT).show();
                   }else {
                       Intent intent = new Intent(CartActivity.this, CheckOutActivity.class);
                       // CheckOutActivity reads these keys back under the same spellings. Changing
                       // one side alone makes the other side read 0.0.
                       intent.putExtra("totalWithTex",totalWithTax);
                       intent.putExtra("texAmount",taxAmount);
                       intent.putExtra("total",cartTotal);
                       startActivity(intent);
                   }
                }
            }
        });
    }

    private class UpdateItemTask extends AsyncTask<CartItem, Void, Void> {


        MenuItemDao dao;

        public UpdateItemTask(MenuItemDao dao){
            this.dao=dao;
        }
        @Override
        protected Void doInBackground(CartItem... cartItems) {
            // The row id is kept as a string and parsed to int here, so a non-numeric id throws
            // inside the background task.
            dao.updateQuantity(cartItems[0].getQuantity(),Integer.parseInt(cartItems[0].getId()));
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private class RemoveItemTask extends AsyncTask<CartItem, Void, Void> {

        MenuItemDao dao;

        public RemoveItemTask(MenuItemDao dao){
            this.dao=dao;
        }
        @Override
        protected Void doInBackground(CartItem... cartItems) {
            // Deletes using the item object that was passed to removeItem.
            dao.delete(cartItems[0]);
            return null;
        }
    }
}

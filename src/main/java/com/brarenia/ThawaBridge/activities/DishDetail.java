/*
 * Shows one dish passed in the launching Intent and lets the user pick a quantity and save it to
 * the local cart database. onCreate reads the dish and a starting quantity from the Intent, finds
 * the views and routes the increment, decrement and add-to-cart clicks to onClick, which keeps
 * quantity and the count label in step. Saving goes through AddToCartTask, which does the
 * insert-or-update on a background thread and then shows a toast on the main thread. bindDish
 * needs the views found first, so onCreate calls it last.
 */
package com.brarenia.ThawaBridge.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.restaurant.Dish;
import com.brarenia.ThawaBridge.roomPersistance.AddToCartDataBase;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.brarenia.ThawaBridge.roomPersistance.MenuItemDao;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class DishDetail extends AppCompatActivity implements View.OnClickListener {

    ImageView dishImage, incrementButton, decrementButton;
    TextView dishNameView, priceView, ingredientsView, countView;
    Button addToCartButton;
    Dish dish;
    RatingBar ratingBar;
    /**
     * Starts from the Intent's "quantity" extra, or 0 when that extra is absent; add-to-cart saves
     * only while it is above 0.
     */
    int quantity = 0;
    private AddToCartDataBase cartDatabase;
    private MenuItemDao cartDao;

    /**
     * Fills the views from the dish. The image is loaded only when it has a path, which is
     * prefixed with AppConfig.adminBaseUrl, with a placeholder shown while loading. The rating is
     * truncated to a whole number, so 4.7 shows as 4.
     */
    void bindDish(Dish dish) {
        if (dish.getImage() != null) {
            Picasso.get().load(AppConfig.adminBaseUrl + dish.getImage()).placeholder(R.drawable.image1).into(dishImage);
        }
        dishNameView.setText(dish.getName());
        priceView.setText(dish.getPrice() + " " + AppConfig.currency);
        // With no ingredients the label shows the fixed word; otherwise it shows the ingredient
        // object's toString.
        ingredientsView.setText(dish.getIngredient() == null ? "Ingredients" : dish.getIngredient().toString());
        ratingBar.setRating(dish.getRating().getRating().intValue());
    }

    /**
     * A new task is built on each call because an AsyncTask instance can be executed only once.
     */
    public void addToCart(CartItem cartItem) {
        DishDetail.AddToCartTask addToCart = new AddToCartTask(cartDao);
        addToCart.execute(cartItem);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like Back and returns to whatever screen started this one.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.increment:
                // The first increment from 0 enables the add button and gives it the primary
                // colour.
                if (quantity == 0) {
                    addToCartButton.setEnabled(true);
                    addToCartButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                quantity++;
                countView.setText(Integer.toString(quantity));
                break;
            case R.id.decrement:
                // Decrement acts only above 1, so this button never takes the count below 1, and a
                // count of 0 stays 0.
                if (quantity > 1) {
                    quantity--;
                    countView.setText(Integer.toString(quantity));

                    if (quantity == 0) {
                        addToCartButton.setEnabled(false);
                        addToCartButton.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                break;
            case R.id.add_to_cart:

                if (quantity > 0) {
                    // The cart row is keyed by the dish id as a string and carries the quantity,
                    // the price as a string and the whole dish as Gson JSON.
                    addToCart(new CartItem(dish.getId().toString(), quantity, dish.getPrice().toString(), new Gson().toJson(dish)));
                } else
                    Toast.makeText(this, "Kindly Selelct Quantity", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_detail);
        getSupportActionBar().setTitle("Dish Detail");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launcher must supply this extra, because bindDish dereferences the dish without a
        // null check.
        dish = (Dish) getIntent().getSerializableExtra("dishDetail");
        quantity = getIntent().getIntExtra("quantity", 0);
        cartDatabase = AddToCartDataBase.getInstance(this);
        cartDao = cartDatabase.getMenuItemDao();
        dishImage = (ImageView) findViewById(R.id.dish_image);
        dishNameView = (TextView) findViewById(R.id.dish_name);
        priceView = (TextView) findViewById(R.id.price);
        ingredientsView = (TextView) findViewById(R.id.ingrediants);
        countView = (TextView) findViewById(R.id.count);
        incrementButton = (ImageView) findViewById(R.id.increment);
        decrementButton = (ImageView) findViewById(R.id.decrement);
        addToCartButton = (Button) findViewById(R.id.add_to_cart);
        ratingBar = findViewById(R.id.rating);
        // Shows the starting quantity before any click.
        countView.setText(String.valueOf(quantity));
        incrementButton.setOnClickListener(this);
        decrementButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
        bindDish(dish);
    }

    // Inserts the item into the cart, or updates it when the dish is already there.
    private class AddToCartTask extends AsyncTask<CartItem, Void, Void> {
        MenuItemDao dao;

        public AddToCartTask(MenuItemDao dao) {
            this.dao = dao;
        }

        /**
         * Runs on the background thread through doInBackground. Only the first item of the varargs
         * is used: if any row already has its id it is updated, otherwise it is inserted.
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
         * Called from onPostExecute, so the toast is shown on the main thread once the save has
         * finished.
         */
        protected void showSuccess(Void vv) {
            super.onPostExecute(vv);
            Toast.makeText(getApplicationContext(), "Successfully Add In Cart", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(CartItem... cartItems) {
            return saveCartItem(cartItems);
        }

        @Override
        protected void onPostExecute(Void vv) {
            showSuccess(vv);
        }


    }

}

/*
 * Renders dish rows with an image, rating, price and a per-row quantity counter. The counter lives
 * only in the row's TextView: increment, decrement, add-to-cart and open-detail all parse it back
 * from the text, and every bind resets it to 1. Add-to-cart builds a CartItem from the dish id,
 * the count, the price text and the dish serialized with Gson, and passes it to
 * DishesActivity.addToCart, so the context must be a DishesActivity. Tapping the row opens
 * DishDetail with the dish and the current count.
 */
package com.brarenia.ThawaBridge.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.DishDetail;
import com.brarenia.ThawaBridge.activities.DishesActivity;
import com.brarenia.ThawaBridge.activities.MenuActivity;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.restaurant.Dish;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

/**
 * Lists the dishes of one category, read from the static MenuActivity.categoriesResponse at index
 * DishesActivity.selectedCategory. Both must be set before this adapter is attached, and a change
 * to either needs a notify call to redraw.
 */
public class DishAdapter extends RecyclerView.Adapter<DishAdapter.DishViewHolder> {

    /**
     * Used to start DishDetail and to reach DishesActivity.addToCart through a cast.
     */
    Context context;

    public DishAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Row count follows the same static lookup as bindItem, so both see the same category.
        return MenuActivity.categoriesResponse.getCategories().get(DishesActivity.selectedCategory).getItems().size();
    }

    @Override
    public DishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(DishViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }


    /*  View Holder  */
    class DishViewHolder extends RecyclerView.ViewHolder{

        ImageView dishImage;
        RatingBar ratingBar;
        TextView dishName;
        TextView dishPrice;
        TextView countText;
        ImageView incrementButton;
        ImageView decrementButton;
        CardView addToCartCard;
        public DishViewHolder(View itemView) {
            super(itemView);
            dishImage = (ImageView)itemView.findViewById(R.id.dish_image);
            ratingBar = (RatingBar)itemView.findViewById(R.id.rating);
            dishName = (TextView)itemView.findViewById(R.id.dish_name);
            dishPrice = (TextView)itemView.findViewById(R.id.dish_price);
            countText = (TextView)itemView.findViewById(R.id.count);
            incrementButton = (ImageView)itemView.findViewById(R.id.increment);
            decrementButton = (ImageView)itemView.findViewById(R.id.decrement);
            addToCartCard = (CardView)itemView.findViewById(R.id.addcart);
        }
    }

    public void bindItem(final DishViewHolder holder, final int position){
        // dish holds the entry at this position for the add-to-cart listener. The text lines below
        // reach the same entry through the full static path, so what is shown matches what gets
        // added.
        final Dish dish = MenuActivity.categoriesResponse.getCategories().get(DishesActivity.selectedCategory).getItems().get(position);
        holder.dishName.setText(MenuActivity.categoriesResponse.getCategories().get(DishesActivity.selectedCategory).getItems().get(position).getName().toString());
        // The price text is the dish price, a space and AppConfig.currency.
        holder.dishPrice.setText(MenuActivity.categoriesResponse.getCategories().get(DishesActivity.selectedCategory).getItems().get(position).getPrice().toString()+" "+ AppConfig.currency);
        holder.ratingBar.setRating(MenuActivity.categoriesResponse.getCategories().get(DishesActivity.selectedCategory).getItems().get(position).getRating().getRating());
        // A reused row starts again from a count of 1.
        holder.countText.setText("1");

        // The image URL is AppConfig.adminBaseUrl joined directly to the dish's image path, with
        // no separator added. image1 is shown while the image loads.
        Picasso.get()
                .load(AppConfig.adminBaseUrl+MenuActivity.categoriesResponse.getCategories().get(DishesActivity.selectedCategory).getItems().get(position).getImage())
                .placeholder(R.drawable.image1)
                .into(holder.dishImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goingIntent = new Intent(context,DishDetail.class);
                // The dish is cast to Serializable for the extra, so the cast throws
                // ClassCastException if the Dish object does not implement it.
                goingIntent.putExtra("dishDetail",(Serializable) MenuActivity.categoriesResponse.getCategories().get(DishesActivity.selectedCategory).getItems().get(position));
                // The count is read from the row at tap time. For example, two increments after a
                // bind send a quantity of 3.
                goingIntent.putExtra("quantity",Integer.parseInt(holder.countText.getText().toString()));
                context.startActivity(goingIntent);
            }
        });

        holder.addToCartCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter text is parsed again here, and only a count above zero builds and
                // sends a CartItem.
                if(Integer.parseInt(holder.countText.getText().toString()) >0){
                    ((DishesActivity)context).addToCart(new CartItem(dish.getId().toString(),Integer.parseInt(holder.countText.getText().toString()),dish.getPrice().toString(),new Gson().toJson(dish)));
                }
            }
        });

        holder.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit; each tap adds one to the number currently shown.
                holder.countText.setText(String.valueOf(Integer.parseInt(holder.countText.getText().toString())+1));
            }
        });
        holder.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter stops at 1: a tap at "1" leaves it unchanged, and a tap at "2" shows
                // "1".
                if(Integer.parseInt(holder.countText.getText().toString()) > 1) {
                    holder.countText.setText(String.valueOf(Integer.parseInt(holder.countText.getText().toString()) - 1));
                }
            }
        });
    }

    public DishViewHolder createHolder(ViewGroup parent, int viewType) {
        // This adapter inflates dish_single_item_layout, which must contain every view id looked
        // up in DishViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dish_single_item_layout,parent,false);
        return new DishViewHolder(view);
    }

}

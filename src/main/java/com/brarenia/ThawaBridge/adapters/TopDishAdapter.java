/*
 * Shows a list of top dishes given as Dish objects, with the name, numeric rating, price and an
 * image. Picasso loads the image from AppConfig.adminBaseUrl joined to the dish's image path.
 * Tapping a row opens DishDetail with the dish and a fixed quantity of 1. These are the same two
 * extras DishAdapter sends, but here there is no per-row counter.
 */
package com.brarenia.ThawaBridge.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.DishDetail;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.restaurant.Dish;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopDishAdapter extends RecyclerView.Adapter<TopDishAdapter.TopDishViewHolder> {

    Context context;
    /**
     * Held by reference; bindItem and the click handler index into it by position.
     */
    List<Dish> topDishes;

    public TopDishAdapter(Context context, List<Dish> topDishes) {
        this.context = context;
        this.topDishes = topDishes;
    }

    @Override
    public int getItemCount() {
        return topDishes.size();
    }

    @Override
    public TopDishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(TopDishViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }

    class TopDishViewHolder extends RecyclerView.ViewHolder{

        TextView dishName;
        TextView rating;
        TextView price;
        ImageView imageView;
        public TopDishViewHolder(View itemView) {
            super(itemView);
            dishName = (TextView)itemView.findViewById(R.id.dish_name);
            rating = (TextView)itemView.findViewById(R.id.rating);
            price = (TextView)itemView.findViewById(R.id.price);
            imageView = (ImageView)itemView.findViewById(R.id.image_view);
        }
    }

    public void bindItem(TopDishViewHolder holder,final int position){

        holder.dishName.setText(topDishes.get(position).getName());
        // The float rating is shown as plain text. For example, 4.5 shows "4.5".
        holder.rating.setText(String.valueOf(topDishes.get(position).getRating().getRating()));
        holder.price.setText(topDishes.get(position).getPrice().toString()+" "+ AppConfig.currency);

        // image1 is shown while the image loads.
        Picasso.get()
                .load(AppConfig.adminBaseUrl+topDishes.get(position).getImage())
                .placeholder(R.drawable.image1)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context,DishDetail.class);
                // The dish is passed without a cast, so the putExtra overload is chosen from
                // Dish's declared type.
                mIntent.putExtra("dishDetail",topDishes.get(position));
                // The quantity is always 1 here, because these rows have no counter to read.
                mIntent.putExtra("quantity",1);
                context.startActivity(mIntent);
            }
        });

    }

    public TopDishViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflates top_dishes_single_item, which must contain the four ids looked up in
        // TopDishViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_dishes_single_item,parent,false);
        return new TopDishViewHolder(view);
    }


}

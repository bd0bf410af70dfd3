/*
 * Lists the items of one order with their name, price, quantity and current star rating. A dish
 * can be rated from a dialog opened by the "rate now" text, or by touching the RatingBar. Both
 * paths build a new DishRatingRequest from the session's user id, the item's id and the stars.
 * They write the stars back into the item's rating object and pass the request to
 * OrderDetailActivity.rateDish, so the context must be that activity. All binding runs inside one
 * try block, so a failure such as a null rating object is only logged and leaves the row partly
 * bound.
 */
package com.brarenia.ThawaBridge.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.DialogHelper;
import com.brarenia.ThawaBridge.activities.OrderDetailActivity;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.models.orders.OrderItem;
import com.brarenia.ThawaBridge.rating.DishRatingRequest;

import java.util.List;

import ratingdialog.view.RatingDialog;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {
    Context context;
    List<OrderItem> details;
    /**
     * This field is replaced by a new request on every rating from either path, so it holds only
     * the most recent one.
     */
    DishRatingRequest rateRequest;
    public OrderDetailAdapter(Context context, List<OrderItem> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }

    class OrderDetailViewHolder extends RecyclerView.ViewHolder{

        TextView dishName;
        TextView price;
        TextView quantity;
        TextView rateNowText;
        RatingBar ratingBar;
        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            dishName = (TextView)itemView.findViewById(R.id.dish_name);
            price = (TextView)itemView.findViewById(R.id.price);
            quantity = (TextView)itemView.findViewById(R.id.quantity);
            rateNowText = (TextView)itemView.findViewById(R.id.rate_now_text);
            ratingBar = (RatingBar)itemView.findViewById(R.id.myRatingBar);
        }
    }

    public void bindItem(final OrderDetailViewHolder holder, final int position){
        try {
            // A null field shows a fixed label instead. For example, a null price shows "Price".
            holder.dishName.setText(details.get(position).getMenuName() != null? details.get(position).getMenuName():"Dish Name");
            holder.price.setText(details.get(position).getPrice()!=null? details.get(position).getPrice().toString():"Price");
            holder.quantity.setText(details.get(position).getQuantity() != null? details.get(position).getQuantity().toString():"Quantity");
            // getRating must not return null here; if it does, the exception skips both listeners
            // and lands in the catch below.
            holder.ratingBar.setRating(details.get(position).getRating().getRating());


            holder.rateNowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context is cast to Activity to host the dialog, so this adapter needs an
                    // activity context.
                    DialogHelper.showRatingDialog((Activity)context, context.getResources().getColor(R.color.colorPrimary),
                    Color.WHITE, new RatingDialog.OnRatingSelectedListener() {
                                @Override
                                public void onRatingSelected(int star) {
                                rateRequest = new DishRatingRequest();
                                // The bar is set in code here, so its change listener receives
                                // fromUser false and does not send a second request.
                                holder.ratingBar.setRating(star);
                                rateRequest.setUserId(SessionManager.getInstance(context).getUserId());
                                rateRequest.setDishId(details.get(position).getId().toString());
                                rateRequest.setRating(star);
                                // Stores the new stars in the item, so a later rebind of this row
                                // shows the chosen rating instead of the old one.
                                details.get(position).getRating().setRating(star);
                                ((OrderDetailActivity)context).rateDish(rateRequest);
                                 Toast.makeText(context, "Rating: " + star + " Stars", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

            // On a recycled holder, the listener from the previous bind is still attached at this
            // point. The fromUser check keeps this set from sending a request for the old
            // position.
            holder.ratingBar.setRating(details.get(position).getRating().getRating());
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only the user's own touch sends from here; the dialog sends its own stars.
                    if (!fromUser) return;
                    rateRequest = new DishRatingRequest();
                    holder.ratingBar.setRating(rating);
                    rateRequest.setUserId(SessionManager.getInstance(context).getUserId());
                    rateRequest.setDishId(details.get(position).getId().toString());
                    // The float rating is cut down to an int. For example, 3.5 stars is sent and
                    // stored as 3.
                    rateRequest.setRating((int)rating);
                    details.get(position).getRating().setRating((int)rating);
                    ((OrderDetailActivity)context).rateDish(rateRequest);
                }
            });

        }catch (Exception ex){

            Log.e("error",ex.getMessage());
        }

    }

    public OrderDetailViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflates order_detail_single_item, which must hold the ids looked up in
        // OrderDetailViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_single_item,parent,false);
        return new OrderDetailViewHolder(view);
    }

}

/*
 * Shows the cart as rows built from a list of CartItem. Each CartItem carries its menu item as a
 * JSON string, which is parsed back into a MenuItem on every bind to get the name and unit price.
 * The plus and minus buttons change the quantity on the shared list in place and report each
 * change to the hosting CartActivity. The adapter therefore needs a CartActivity as its context,
 * or the cast throws on the first tap.
 */
package com.brarenia.ThawaBridge.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.CartActivity;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.menu.MenuItem;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.google.gson.Gson;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    Context context;
    /**
     * The list is kept by reference, and the click handlers change and remove its entries, so the
     * caller that passed it sees the same edits.
     */
    List<CartItem> items;


    public CartAdapter(Context context, List<CartItem> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getItemCount() {
        Log.e("DARVEL",String.valueOf(items.size()));
        return items.size();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(CartViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }

    /*ViewHolder*/

    class CartViewHolder extends RecyclerView.ViewHolder{

        TextView dishName;
        TextView totalPrice;
        TextView itemCount;
        ImageView incrementButton;
        ImageView decrementButton;

        /**
         * Looks up the row's views once when the row is inflated, so bindItem can reuse them when
         * this holder is recycled for another position.
         */
        public CartViewHolder(View itemView) {
            super(itemView);

            dishName = (TextView)itemView.findViewById(R.id.dish_name);
            totalPrice = (TextView)itemView.findViewById(R.id.total_price);
            itemCount = (TextView)itemView.findViewById(R.id.item_count);
            incrementButton = (ImageView)itemView.findViewById(R.id.increment);
            decrementButton = (ImageView)itemView.findViewById(R.id.decrementBtn);
        }
    }


    public void bindItem(CartViewHolder holder, final int position){
        Log.e("DarvelQ",items.get(position).getQuantity().toString());
        // The MenuItem is rebuilt from the CartItem's JSON text with a fresh Gson instance on
        // every bind, not cached between binds.
        MenuItem item = new Gson().fromJson(items.get(position).getObject(),MenuItem.class);
        holder.dishName.setText(item.getItemName());
        // The line total is quantity times unit price, followed by AppConfig.currency.
        // For example, 3 and 250 show "750.0 PKR".
        holder.totalPrice.setText(String.valueOf(items.get(position).getQuantity() * item.getPrice())+" "+ AppConfig.currency);
        // The count comes straight from the CartItem, so it matches the quantity used in the line
        // total above.
        holder.itemCount.setText(items.get(position).getQuantity().toString());
        holder.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the quantity on the CartItem object itself, then passes that same object
                // to the activity, so the list and the activity hold one updated value.
                items.get(position).setQuantity(items.get(position).getQuantity()+1);
                ((CartActivity)context).updateItem(items.get(position));
                notifyDataSetChanged();
            }
        });
        holder.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above 1 the quantity steps down by one; at 1 the tap removes the item instead of
                // showing 0. For example, 2 becomes 1 and stays listed, and 1 is removed.
                if(items.get(position).getQuantity()>1) {
                    items.get(position).setQuantity(items.get(position).getQuantity() - 1);
                    ((CartActivity)context).updateItem(items.get(position));
                }
                else {
                    ((CartActivity)context).removeItem(items.get(position));
                    // The activity is told first, while items.get(position) still returns this
                    // item; removing it from the list afterwards shifts every later row up by one
                    // index.
                    items.remove(position);
                }
                // Rebinding all visible rows gives every listener its new position after a
                // removal, and redraws the changed count and line total.
                notifyDataSetChanged();
            }
        });
    }

    public CartViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_cart_list_layout,parent,false);
        return new CartViewHolder(view);
    }


}

/*
 * Shows Town names in a list and, on a tap, hands the tapped Town object to the hosting
 * CheckOutActivity through onTownSelected. The click handler casts the context, so it must be a
 * CheckOutActivity, or the first tap throws ClassCastException.
 */
package com.brarenia.ThawaBridge.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.CheckOutActivity;
import com.brarenia.ThawaBridge.towns.Town;

import java.util.List;

public class CheckoutTownAdapter extends RecyclerView.Adapter<CheckoutTownAdapter.CheckoutTownViewHolder> {

    Context context;
    /**
     * Held by reference; the adapter only reads it and sends the chosen Town back to the activity.
     */
    List<Town> towns;


    public CheckoutTownAdapter(Context context, List<Town> towns) {
        this.context = context;
        this.towns = towns;
    }

    @Override
    public int getItemCount() {
        return towns.size();
    }

    @Override
    public CheckoutTownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(CheckoutTownViewHolder townViewHolder, int position) {
        bindItem(townViewHolder,position);
    }

    class CheckoutTownViewHolder extends RecyclerView.ViewHolder {

        TextView townName;
        public CheckoutTownViewHolder(View itemView) {
            super(itemView);
            townName = (TextView) itemView.findViewById(R.id.town_name);
        }
    }

    /**
     * Sets the town name and registers a tap listener that captures this row's position. After a
     * rebind, the listener is replaced with the new position.
     */
    public void bindItem(CheckoutTownViewHolder holder,final int position){

        holder.townName.setText(towns.get(position).getTownName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckOutActivity)(context)).onTownSelected(towns.get(position));
            }
        });
    }

    public CheckoutTownViewHolder createHolder(ViewGroup parent, int viewType){
        // This uses the same town_single_item layout as TownAdapter, so both lists need a TextView
        // with id town_name.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.town_single_item,parent,false);
        return new CheckoutTownViewHolder(view);
    }


}

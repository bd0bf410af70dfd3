/*
 * Lists Block entries by their block name. On a tap, the tapped Block is handed to
 * CheckOutActivity.onBlockSelected, so the context must be a CheckOutActivity. It shares the
 * town_single_item layout and view id with CheckoutTownAdapter.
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
import com.brarenia.ThawaBridge.models.block.Block;

import java.util.List;

public class TownAdapter extends RecyclerView.Adapter<TownAdapter.TownViewHolder> {

    Context context;
    /**
     * The field holds Block objects, not Town objects, and is kept by reference.
     */
    List<Block> towns;


    public TownAdapter(Context context, List<Block> towns) {
        this.context = context;
        this.towns = towns;
    }

    @Override
    public int getItemCount() {
        return towns.size();
    }

    @Override
    public TownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(TownViewHolder townViewHolder, int position) {
        bindItem(townViewHolder,position);
    }

    class TownViewHolder extends RecyclerView.ViewHolder {

        TextView townName;
        public TownViewHolder(View itemView) {
            super(itemView);
            townName = (TextView) itemView.findViewById(R.id.town_name);
        }
    }

    public void bindItem(TownViewHolder holder,final int position){

        // toString is called on the block name, so a null name throws while the row is bound.
        holder.townName.setText(towns.get(position).getBlockName().toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckOutActivity)(context)).onBlockSelected(towns.get(position));
            }
        });
    }

    /**
     * Inflated with the parent's context; RecyclerView attaches the row later.
     */
    public TownViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.town_single_item,parent,false);
        return new TownViewHolder(view);
    }


}

/*
 * Lists menu category names. Tapping a row opens DishesActivity and passes the row's index as the
 * "SelectedIndexOfCategory" extra. The receiver gets a position, not the category object, so the
 * index means something only against a category list in the same order as the one this adapter was
 * given.
 */
package com.brarenia.ThawaBridge.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.DishesActivity;
import com.brarenia.ThawaBridge.models.menu.MenuCategory;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context context;
    /**
     * Held by reference, so the caller's list and this adapter always hold the same entries.
     */
    List<MenuCategory> categories;
    public CategoryAdapter(Context context, List<MenuCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }

    /*ViewHolder*/
    public class CategoryViewHolder extends RecyclerView.ViewHolder{

        public TextView categoryName;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView)itemView.findViewById(R.id.category_Name);
        }
    }

    public void bindItem(CategoryViewHolder holder, final int position) {
        // toString is called on the category name, so a null name throws while the row is bound.
        holder.categoryName.setText(categories.get(position).getCategoryName().toString());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is sent. If the list changes without a notify
                // call, a stale row would send an outdated index.
                context.startActivity(new Intent(context,DishesActivity.class).putExtra("SelectedIndexOfCategory",position));
            }
        });
    }

    public CategoryViewHolder createHolder(ViewGroup parent,int viewType){
        // The row is inflated with the parent's context and attached later by RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_menu_category_layout,parent,false);
        return new CategoryViewHolder(view);
    }
}

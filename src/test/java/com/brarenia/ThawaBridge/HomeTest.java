package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.activities.DishDetail;
import com.brarenia.ThawaBridge.activities.HomeActivity;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithRestaurantAndTopDishes() {
        HomeActivity home = launch(HomeActivity.class);
        TextView name = home.findViewById(R.id.restaurent_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Thawa Bridge", name.getText().toString());
        assertEquals("Free Delivery", ((TextView) home.findViewById(R.id.delivery_type)).getText().toString());
        assertEquals("Min.Order: PKR 500.0", ((TextView) home.findViewById(R.id.minimum_order)).getText().toString());
        RecyclerView dishes = home.findViewById(R.id.top_dish_recycler);
        waitFor(() -> dishes.getChildCount() > 0);
        dishes.getChildAt(0).performClick();
        DishDetail detail = follow(DishDetail.class);
        assertEquals("1", ((TextView) detail.findViewById(R.id.count)).getText().toString());
    }
}

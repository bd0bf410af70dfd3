package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.activities.DishDetail;
import com.brarenia.ThawaBridge.activities.HomeActivity;

import org.junit.Test;

import java.util.TimeZone;

public class HomeTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithRestaurantAndTopDishes() {
        TimeZone host = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        HomeActivity home = launch(HomeActivity.class);
        TextView name = home.findViewById(R.id.restaurent_name);
        try {
            waitFor(() -> name.getText().length() > 0);
        } finally {
            TimeZone.setDefault(host);
        }
        // The server gives the hours in UTC; the screen shows them in the device's zone.
        assertEquals("11:00 AM to 11:00 PM", ((TextView) home.findViewById(R.id.timing)).getText().toString());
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

/*
 * Launches home with the device zone set to Karachi, checks the restaurant details and opening
 * hours shown from the server's reply, and opens the first top dish to check that its detail
 * starts at a count of 1.
 */
package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.activities.DishDetail;
import com.brarenia.ThawaBridge.activities.HomeActivity;

import org.junit.Test;

import java.util.TimeZone;

public class HomeTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithRestaurantAndTopDishes() {
        TimeZone host = TimeZone.getDefault();
        // The zone is changed only while home loads and is put back in the finally block, so later
        // tests run in the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        HomeActivity home;
        try {
            home = loadedHome();
        } finally {
            TimeZone.setDefault(host);
        }
        // The server gives the hours in UTC; the screen shows them in the device's zone.
        assertEquals("11:00 AM to 11:00 PM", text(home, R.id.timing));
        assertEquals("Thawa Bridge", text(home, R.id.restaurent_name));
        assertEquals("Free Delivery", text(home, R.id.delivery_type));
        assertEquals("Min.Order: PKR 500.0", text(home, R.id.minimum_order));
        RecyclerView dishes = home.findViewById(R.id.top_dish_recycler);
        // Dishes arrive after the restaurant data, so the test waits for rows before clicking.
        waitFor(() -> dishes.getChildCount() > 0);
        dishes.getChildAt(0).performClick();
        DishDetail detail = follow(DishDetail.class);
        assertEquals("1", text(detail, R.id.count));
    }
}

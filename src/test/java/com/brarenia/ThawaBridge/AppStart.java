/*
 * Launches the app through its launcher intent and waits until the top dish list has rows. It then
 * prints the server address, the restaurant header texts and each dish row, and draws the whole
 * window into a PNG file.
 */
package com.brarenia.ThawaBridge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app from SplashActivity against the server stand-in, prints
 * what the home screen shows and writes its picture to target/home.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView dishes = home.findViewById(R.id.top_dish_recycler);
        // Waits on child views rather than on data, since rows exist only once the adapter has
        // bound the reply. It throws an AssertionError after ten seconds.
        waitFor(() -> dishes.getChildCount() > 0);
        System.out.println("Server: " + server.baseUrl());
        for (int id : new int[] {R.id.restaurent_name, R.id.timing, R.id.delivery_type, R.id.minimum_order}) {
            System.out.println(((TextView) home.findViewById(id)).getText());
        }
        System.out.println("Top dishes:");
        for (int i = 0; i < dishes.getChildCount(); i++) {
            View row = dishes.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.dish_name)).getText()
                    + ", " + ((TextView) row.findViewById(R.id.price)).getText()
                    + ", rating " + ((TextView) row.findViewById(R.id.rating)).getText());
        }
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode lets draw
        // produce actual pixels under Robolectric.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so the file lands in the working directory's target folder. That folder
        // must already exist, or FileOutputStream throws.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}

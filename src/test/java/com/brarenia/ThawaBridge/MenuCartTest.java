/*
 * Covers browsing from menu to dishes to dish detail, adding to the Room-backed cart, and the cart
 * screen's totals and checkout rules. Quantities stored in the cart are read back off the main
 * thread and polled until they match, because writes finish asynchronously. The 16% tax is checked
 * in worked totals, and one test closes the database and clears its singleton to show the cart
 * survives a restart. Server refusals and an unreachable server are checked through the menu
 * screen's alert.
 */
package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.activities.CartActivity;
import com.brarenia.ThawaBridge.activities.CheckOutActivity;
import com.brarenia.ThawaBridge.activities.DishDetail;
import com.brarenia.ThawaBridge.activities.DishesActivity;
import com.brarenia.ThawaBridge.activities.HomeActivity;
import com.brarenia.ThawaBridge.activities.LoginActivity;
import com.brarenia.ThawaBridge.activities.MenuActivity;
import com.brarenia.ThawaBridge.roomPersistance.AddToCartDataBase;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MenuCartTest extends AppTestBase {

    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Lists fill asynchronously; callers get the list only once it has at least one row.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Home, menu button, the menu's category row at index. */
    private DishesActivity dishes(int category) {
        loadedHome().findViewById(R.id.menu_button).performClick();
        rows(follow(MenuActivity.class), R.id.recycler_view).getChildAt(category).performClick();
        return follow(DishesActivity.class);
    }

    /** The stored cart row of the dish, read off the main thread as Room requires. */
    private Integer stored(String id) throws Exception {
        List<CartItem> found = Executors.newSingleThreadExecutor().submit(
                () -> AddToCartDataBase.getInstance(app).getMenuItemDao().getItemById(id)).get();
        // Returns null when the dish has no cart row, otherwise that row's quantity.
        return found.isEmpty() ? null : found.get(0).getQuantity();
    }

    private Integer waitStored(String id, Integer quantity) throws Exception {
        // Polls for up to ten seconds, letting the main looper run and sleeping 20 ms between
        // reads; it returns the last read so a timeout shows the actual value in the caller's
        // assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!Objects.equals(stored(id), quantity) && System.currentTimeMillis() < end) {
            waitFor(() -> true);
            Thread.sleep(20);
        }
        return stored(id);
    }

    @Test
    public void menuListsCategoriesAndOpensOne() {
        loadedHome().findViewById(R.id.menu_button).performClick();
        RecyclerView list = rows(follow(MenuActivity.class), R.id.recycler_view);
        // The menu has three categories; the second one, index 1, lists the karahi dishes.
        assertEquals(3, list.getChildCount());
        assertEquals("BBQ", text(list.getChildAt(0), R.id.category_Name));
        assertEquals("Drinks", text(list.getChildAt(2), R.id.category_Name));
        list.getChildAt(1).performClick();
        DishesActivity dishes = follow(DishesActivity.class);
        assertEquals(1, dishes.getIntent().getIntExtra("SelectedIndexOfCategory", -1));
        RecyclerView dishRows = rows(dishes, R.id.recyclerview_dishes);
        assertEquals("Chicken Karahi", text(dishRows.getChildAt(0), R.id.dish_name));
        assertEquals("Mutton Karahi", text(dishRows.getChildAt(1), R.id.dish_name));
    }

    @Test
    public void dishesCountAddUpdateAndOpenDetail() throws Exception {
        DishesActivity dishes = dishes(0);
        View row = rows(dishes, R.id.recyclerview_dishes).getChildAt(0);
        assertEquals("450.0 PKR", text(row, R.id.dish_price));
        // Decrementing at 1 leaves the count at 1, so the quantity never falls below one here.
        row.findViewById(R.id.decrement).performClick();
        assertEquals("1", text(row, R.id.count));
        row.findViewById(R.id.increment).performClick();
        row.findViewById(R.id.increment).performClick();
        row.findViewById(R.id.addcart).performClick();
        assertEquals(Integer.valueOf(3), waitStored("11", 3));
        row.findViewById(R.id.decrement).performClick();
        // Adding again with count 2 replaces the stored quantity of 3 with 2; it does not add to
        // it.
        row.findViewById(R.id.addcart).performClick();
        assertEquals(Integer.valueOf(2), waitStored("11", 2));
        // The badge shows 1 because a single dish has one cart row, whatever its quantity.
        waitFor(() -> text(dishes, R.id.text_count).equals("1"));
        row.performClick();
        assertEquals(2, follow(DishDetail.class).getIntent().getIntExtra("quantity", -1));

        // The row, reused for another dish as scrolling does, starts that dish again at 1.
        RecyclerView list = dishes.findViewById(R.id.recyclerview_dishes);
        // Binding row 0's holder to position 1 copies what scrolling does; the count must reset to
        // 1 and not carry over the earlier 2.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("Seekh Kabab", text(row, R.id.dish_name));
        assertEquals("1", text(row, R.id.count));
    }

    @Test
    public void dishDetailShowsDishAndAddsToCart() throws Exception {
        DishesActivity dishes = dishes(0);
        rows(dishes, R.id.recyclerview_dishes).getChildAt(0).performClick();
        // Peeks at the detail intent before follow consumes it, so the same intent can be reused
        // below.
        Intent built = shadowOf(app).peekNextStartedActivity();
        DishDetail detail = follow(DishDetail.class);
        assertEquals("Chicken Tikka", text(detail, R.id.dish_name));
        assertEquals("450.0 PKR", text(detail, R.id.price));
        assertEquals("Chicken, yoghurt, red chilli, lemon", text(detail, R.id.ingrediants));
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rating)).getRating(), 0f);
        detail.findViewById(R.id.decrement).performClick();
        assertEquals("1", text(detail, R.id.count));
        detail.findViewById(R.id.increment).performClick();
        assertEquals("2", text(detail, R.id.count));
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals(Integer.valueOf(2), waitStored("11", 2));

        // The app's own intent with the extra's default quantity 0: nothing is stored.
        DishDetail zero = Robolectric.buildActivity(DishDetail.class,
                new Intent(built).putExtra("quantity", 0)).setup().get();
        // With a quantity extra of 0 the count shows 0, and adding is refused with a toast while
        // the stored 2 stays unchanged.
        assertEquals("0", text(zero, R.id.count));
        zero.findViewById(R.id.add_to_cart).performClick();
        assertEquals("Kindly Selelct Quantity", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(2), stored("11"));
    }

    @Test
    public void cartSurvivesRestartShowsTotalsAndChecksOut() throws Exception {
        View row = rows(dishes(0), R.id.recyclerview_dishes).getChildAt(0);
        row.findViewById(R.id.increment).performClick();
        row.findViewById(R.id.addcart).performClick();
        waitStored("11", 2);
        // Closing the database and clearing the singleton's INSTANCE field forces the next
        // getInstance to reopen it from storage, as a restart would.
        AddToCartDataBase.getInstance(app).close();
        resetStatic(AddToCartDataBase.class, "INSTANCE");

        HomeActivity home = loadedHome();
        waitFor(() -> text(home, R.id.text_count).equals("1"));
        home.findViewById(R.id.fab).performClick();
        CartActivity cart = follow(CartActivity.class);
        View line = rows(cart, R.id.recycler_view).getChildAt(0);
        assertEquals("Chicken Tikka", text(line, R.id.dish_name));
        assertEquals("900.0 PKR", text(line, R.id.total_price));
        assertEquals("2", text(line, R.id.item_count));
        assertEquals("Sub Total: 900.0 PKR", text(cart, R.id.total_amount));
        // Two at 450 make 900; 16% tax adds 144, so the total is 1044.00.
        assertEquals("Total(16.0% tax): 1044.00 PKR", text(cart, R.id.total_amount_with_tex));
        line.findViewById(R.id.increment).performClick();
        assertEquals(Integer.valueOf(3), waitStored("11", 3));
        // A third item gives 3 × 450 = 1350.
        waitFor(() -> text(cart, R.id.total_amount).equals("Sub Total: 1350.0 PKR"));

        cart.findViewById(R.id.check_out).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Checking out while signed out opens login with "from" set to "cart".
        assertEquals("cart", login.getStringExtra("from"));
        signIn();
        cart.findViewById(R.id.check_out).performClick();
        Intent checkout = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(1350.0, checkout.getDoubleExtra("total", 0), 1e-9);
        assertEquals(216.0, checkout.getDoubleExtra("texAmount", 0), 1e-9);
        // Checkout gets 1350, tax 1350 × 0.16 = 216 and 1566 in all as double extras.
        assertEquals(1566.0, checkout.getDoubleExtra("totalWithTex", 0), 1e-9);
    }

    @Test
    public void cartTotalsKeepTheFractionsOfPrices() throws Exception {
        inCart(new CartItem("40", 2, "12.75", "{\"name\":\"Tea\",\"price\":12.75}"));
        signIn();
        loadedHome().findViewById(R.id.fab).performClick();
        CartActivity cart = follow(CartActivity.class);
        waitFor(() -> text(cart, R.id.total_amount).equals("Sub Total: 25.5 PKR"));
        // 2 × 12.75 = 25.5, and 25.5 × 1.16 = 29.58, so no fraction is lost along the way.
        assertEquals("Total(16.0% tax): 29.58 PKR", text(cart, R.id.total_amount_with_tex));
        cart.findViewById(R.id.check_out).performClick();
        assertEquals(25.5, shadowOf(app).getNextStartedActivity().getDoubleExtra("total", 0), 1e-9);
    }

    @Test
    public void cartDecrementRemovesAtOneThenRefusesEmptyCheckout() throws Exception {
        // Category index 2, row 1, is dish 32; two are stored before the cart opens.
        View row = rows(dishes(2), R.id.recyclerview_dishes).getChildAt(1);
        row.findViewById(R.id.increment).performClick();
        row.findViewById(R.id.addcart).performClick();
        waitStored("32", 2);
        signIn();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView list = rows(cart, R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.decrementBtn).performClick();
        assertEquals(Integer.valueOf(1), waitStored("32", 1));
        waitFor(() -> text(list.getChildAt(0), R.id.item_count).equals("1"));
        list.getChildAt(0).findViewById(R.id.decrementBtn).performClick();
        // Decrementing at 1 deletes the cart row, so the lookup finds nothing and gives null.
        assertNull(waitStored("32", null));
        waitFor(() -> list.getChildCount() == 0 && text(cart, R.id.total_amount).startsWith("Sub Total: 0"));
        cart.findViewById(R.id.check_out).performClick();
        // An empty cart refuses checkout with a toast and starts no screen.
        assertEquals("There Is No Item In the Cart for CheckOut", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private String menuAlert() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        String shown = alert();
        // Finishing the menu screen lets the next call build a fresh one that makes its own
        // request.
        menu.finish();
        return shown;
    }

    @Test
    public void menuShowsServerErrorsAndUnreachableServer() throws Exception {
        HttpServer failing = refusing(403, "Refused 403");
        assertEquals("Refused 403", menuAlert());
        failing.stop(0);
        failing = refusing(404, "Refused 404");
        assertEquals("Refused 404", menuAlert());
        failing.stop(0);
        // Stopped: nothing listens on its port any more.
        String shown = menuAlert();
        assertTrue(shown, shown.startsWith("Failed to connect to"));
    }
}

/*
 * Tests order history, order detail with dish ratings, and order tracking against orders placed
 * straight through the app's API client. order() builds a request from (dish, quantity, price)
 * triples with 16% tax, and the server's order count it returns is then used as that order's
 * number for setOrderStatus. The list helpers scroll rows into view before using them, and tap()
 * rates a dish by touching its RatingBar the way a finger would. Tracking tests clear the map and
 * advance the main looper's clock, which shows the screen polls and then stops when it is
 * destroyed.
 */
package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.activities.HomeActivity;
import com.brarenia.ThawaBridge.activities.OrderDetailActivity;
import com.brarenia.ThawaBridge.activities.OrderHistoryActivity;
import com.brarenia.ThawaBridge.activities.TrackOrder;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.DirectionsParser;
import com.brarenia.ThawaBridge.models.order.CustomerInfo;
import com.brarenia.ThawaBridge.models.order.OrderItemRequest;
import com.brarenia.ThawaBridge.models.order.OrderRequest;
import com.brarenia.ThawaBridge.models.orders.Order;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ratingdialog.view.RatingDialog;

public class OrdersTest extends AppTestBase {

    /**
     * The branch's coordinates, expected as the tracking route's start point and its first marker.
     */
    private static final double SHOP_LAT = 31.5204, SHOP_LNG = 74.3587;
    /** signIn()'s user on a fresh server. */
    private static final String USER = "1";

    private HomeActivity signedInHome() {
        signIn();
        return loadedHome();
    }

    /** Places an order with the app's ApiService and models; items are (dish, quantity, price) triples. */
    private int order(double lat, double lng, int... items) throws Exception {
        OrderRequest request = new OrderRequest();
        request.setAppId("1");
        request.setBranchId("1");
        request.setOrderTypeId("3");
        request.setUserId(USER);
        List<OrderItemRequest> lines = new ArrayList<>();
        int sub = 0;
        // (13, 1, 520) gives sub 520, tax 83.2 and total round(603.2) = 603; (12, 2, 380) gives
        // sub 760 and total 882.
        for (int i = 0; i < items.length; i += 3) {
            OrderItemRequest line = new OrderItemRequest();
            line.setItemId(String.valueOf(items[i]));
            line.setQuantity(String.valueOf(items[i + 1]));
            line.setPrice(String.valueOf(items[i + 2]));
            lines.add(line);
            sub += items[i + 1] * items[i + 2];
        }
        request.setOrderDetails(lines);
        request.setSubTotal(sub);
        request.setTaxAmount(sub * 0.16);
        // The total is a whole number, rounded half up from the sub total plus tax.
        request.setTotal((int) Math.round(sub * 1.16));
        CustomerInfo to = new CustomerInfo();
        to.setLatitude(lat);
        to.setLongitude(lng);
        request.setDeliveryDetails(to);
        assertEquals(200, new ApiClient(app, null).retrofit.create(ApiClient.ApiService.class).placeOrder(request).execute().code());
        // On a fresh server the count equals the new order's number, which callers pass to
        // setOrderStatus.
        return server.orders().size();
    }

    /** Opens order history from the drawer and waits for its reply. */
    private OrderHistoryActivity history(HomeActivity home) {
        drawerItem(home, R.id.nav_order_history);
        OrderHistoryActivity history = follow(OrderHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.order_history_recycler);
        // The adapter is set only once the history reply has been handled.
        waitFor(() -> list.getAdapter() != null);
        return history;
    }

    private static View row(Activity history, int i) {
        return item(history.findViewById(R.id.order_history_recycler), i);
    }

    /** Scrolls the list to the item, as the user would on a small screen, and gives its view. */
    private static View item(RecyclerView list, int i) {
        // Rows far down the list have no view until they are scrolled into view and laid out, so
        // the wait lasts until the holder exists.
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static RatingBar bar(View item) {
        return item.findViewById(R.id.myRatingBar);
    }

    /** Taps the row's bar on the given star, as the user does. */
    private static void tap(View item, int stars) {
        RatingBar bar = bar(item);
        // Aims at the middle of the chosen star: with 500 px inside the padding, 5 stars and stars
        // = 4, x is 3.5/5 × 500 = 350 px past the left padding.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static boolean at(LatLng p, double lat, double lng) {
        // A tolerance of 1e-6 degrees absorbs floating error in positions that passed through JSON
        // and the map.
        return Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lng) < 1e-6;
    }

    @Test
    public void historyListsOrdersOpensDetailsAndTracksOnlyOrdersOnTheWay() throws Exception {
        HomeActivity home = signedInHome();
        OrderHistoryActivity empty = history(home);
        // With no orders, the message shows and the list is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.messege).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.order_history_recycler).getVisibility());

        order(31.5089, 74.3445, 13, 1, 520);
        int onWay = order(31.5176, 74.3486, 12, 2, 380);
        server.setOrderStatus(onWay, 6, "On The Way");
        OrderHistoryActivity history = history(home);
        View newest = row(history, 0);
        // The newest order comes first; 760 plus 16% tax is 881.6, shown as 882.
        assertEquals("Order No: 2", text(newest, R.id.order_no));
        assertEquals("882 PKR", text(newest, R.id.price));
        assertEquals(server.orders().get(1).get("order_date").getAsString().split("T")[0], text(newest, R.id.order_date));
        assertEquals("On The Way", text(newest, R.id.order_status));
        View pending = row(history, 1);
        assertEquals("Pending", text(pending, R.id.order_status));
        // Only orders on the way show a track button.
        assertEquals(View.GONE, pending.findViewById(R.id.track_order_button).getVisibility());

        pending.findViewById(R.id.detail_order_button).performClick();
        assertEquals("603 PKR", text(follow(OrderDetailActivity.class).getWindow().getDecorView(), R.id.total));
        View track = newest.findViewById(R.id.track_order_button);
        assertEquals(View.VISIBLE, track.getVisibility());
        track.performClick();
        GoogleMap map = mapOf(follow(TrackOrder.class));
        assertTrue(map.getMarkers().stream().anyMatch(m -> at(m.getPosition(), 31.5176, 74.3486)));
    }

    @Test
    public void detailShowsOrderAndRatesDishesByDialogAndBar() throws Exception {
        HomeActivity home = signedInHome();
        order(31.5176, 74.3486, 11, 2, 450, 21, 1, 1100);
        row(history(home), 0).findViewById(R.id.detail_order_button).performClick();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Order No: 1", text(screen, R.id.order_no));
        assertEquals("Pending", text(screen, R.id.order_status));
        assertEquals(server.orders().get(0).get("order_date").getAsString().split("T")[0], text(screen, R.id.order_date));
        assertEquals("2320 PKR", text(screen, R.id.total));
        assertEquals("2000 PKR", text(screen, R.id.subTotal));
        // Two at 450 plus one at 1100 make 2000; tax 320.0 gives 2320.
        assertEquals("320.0", text(screen, R.id.text_amount));
        assertEquals("0.0", text(screen, R.id.discount));
        RecyclerView items = detail.findViewById(R.id.recycler_view);
        View tikka = item(items, 0);
        assertEquals("Chicken Tikka", text(tikka, R.id.dish_name));
        assertEquals("450.0", text(tikka, R.id.price));
        assertEquals("2", text(tikka, R.id.quantity));
        assertEquals(0f, bar(tikka).getRating(), 0f);

        ShadowToast.reset();
        tikka.findViewById(R.id.rate_now_text).performClick();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        dialog.getRatingBar().setRating(3);
        dialog.getSubmitButton().performClick();
        waitFor(() -> "Dish Rate SuccessFully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(3), server.rating(USER, "11"));
        tap(item(items, 1), 4);
        // Three toasts are expected: the dialog's own rating toast, then one server reply for each
        // of the two ratings.
        waitFor(() -> ShadowToast.shownToastCount() >= 3 && Integer.valueOf(4).equals(server.rating(USER, "21")));
        // Waits a moment longer so that a duplicate send would have time to add a fourth toast.
        settle();
        // Each rating is sent once: the dialog's "Rating: 3 Stars", then one reply for each.
        assertEquals(3, ShadowToast.shownToastCount());

        row(history(home), 0).findViewById(R.id.detail_order_button).performClick();
        RecyclerView again = follow(OrderDetailActivity.class).findViewById(R.id.recycler_view);
        // Reopening the detail reads the stored ratings back onto each row's bar.
        assertEquals(3f, bar(item(again, 0)).getRating(), 0f);
        assertEquals(4f, bar(item(again, 1)).getRating(), 0f);
    }

    @Test
    public void ratingADishNoLongerOnTheMenuShowsFailure() {
        signIn();
        // Dish 99 is not on the server's menu, so rating it fails and nothing is stored.
        Order old = new Gson().fromJson("{daily_order_id:1,total:1,sub_total:1,tax_amount:0,discount_amount:0,order_date:'2019-03-01T18:30',"
                + "status:'Delivered',order_detail:[{id:99,menu_name:'Old Dish',price:1,quantity:1,rating:{rating:0}}]}", Order.class);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("orderData", old)).setup().get();
        tap(item(detail.findViewById(R.id.recycler_view), 0), 5);
        waitFor(() -> "Failed To Rate Dish".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.rating(USER, "99"));
    }

    @Test
    public void trackOrderMarksBothEndsDrawsRouteAndPollsEveryTenSeconds() throws Exception {
        HomeActivity home = signedInHome();
        int id = order(31.5089, 74.3445, 12, 1, 380);
        server.setOrderStatus(id, 6, "On The Way");
        row(history(home), 0).findViewById(R.id.track_order_button).performClick();
        ActivityController<TrackOrder> screen = started(TrackOrder.class);
        GoogleMap map = mapOf(screen.get());
        // The tracking reply's markers carry no title (the first map-ready marker is titled).
        waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().get(0).getTitle() == null
                && !map.getPolylines().isEmpty());
        assertTrue(at(map.getMarkers().get(0).getPosition(), SHOP_LAT, SHOP_LNG));
        assertTrue(at(map.getMarkers().get(1).getPosition(), 31.5089, 74.3445));
        // The camera centres halfway between the ends: (31.5204 + 31.5089) / 2 = 31.51465 and
        // (74.3587 + 74.3445) / 2 = 74.3516.
        assertTrue(at(map.getCameraPosition().target, (SHOP_LAT + 31.5089) / 2, (SHOP_LNG + 74.3445) / 2));
        List<LatLng> route = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
        assertTrue(at(route.get(0), SHOP_LAT, SHOP_LNG));
        assertTrue(at(route.get(route.size() - 1), 31.5089, 74.3445));

        // Clearing the map and advancing ten seconds shows that the markers and route come back
        // from a new poll.
        map.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> map.getMarkers().size() == 2 && !map.getPolylines().isEmpty());
        assertTrue(at(map.getMarkers().get(1).getPosition(), 31.5089, 74.3445));

        // Leaving the screen ends the polling.
        screen.pause().stop().destroy();
        // Lets replies already under way land before the map is cleared, so only a later poll
        // could redraw it.
        settle();
        map.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        // An empty map after ten more seconds means destroying the screen stopped the polling.
        assertTrue(map.getMarkers().isEmpty());
    }

    /** Lets replies already under way arrive. */
    private static void settle() {
        // Runs waitFor until 300 ms of wall-clock time have passed.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void rowsReusedWhileScrollingKeepTheirOwnTrackButtonAndStars() throws Exception {
        HomeActivity home = signedInHome();
        for (int i = 0; i < 6; i++) {
            order(31.5089, 74.3445, 12, 1, 380);
        }
        // Seven orders in all; the newest has six dishes and is the only one on the way.
        int dishes = order(31.5089, 74.3445, 11, 1, 450, 12, 1, 380, 13, 1, 520, 21, 1, 1100, 22, 1, 1800, 31, 1, 250);
        server.setOrderStatus(dishes, 6, "On The Way");
        OrderHistoryActivity history = history(home);
        // Rows 1 to 6 reuse views as the list scrolls; none of them may keep the track button of
        // row 0.
        for (int i = 1; i < 7; i++) {
            assertEquals("row " + i, View.GONE, row(history, i).findViewById(R.id.track_order_button).getVisibility());
        }
        row(history, 0).findViewById(R.id.detail_order_button).performClick();
        RecyclerView items = follow(OrderDetailActivity.class).findViewById(R.id.recycler_view);
        tap(item(items, 0), 3);
        waitFor(() -> Integer.valueOf(3).equals(server.rating(USER, "11")));
        // Scrolling through every item recycles the first holder before the last dish is rated.
        for (int i = 1; i < 6; i++) {
            item(items, i);
        }
        tap(item(items, 5), 2);
        waitFor(() -> Integer.valueOf(2).equals(server.rating(USER, "31")));
        // Rating dish 31 leaves dish 11's 3 stars alone, both on the server and on its bar.
        assertEquals(Integer.valueOf(3), server.rating(USER, "11"));
        assertEquals(3f, bar(item(items, 0)).getRating(), 0f);
    }

    @Test
    public void directionsParserDecodesGoogleEncodedPolyline() throws Exception {
        JSONObject reply = new JSONObject("{routes:[{legs:[{steps:[{distance:{text:'5 km'},duration:{text:'9 mins'},"
                + "polyline:{points:'_p~iF~ps|U_ulLnnqC_mqNvxq`@'}}]}]}]}");
        // The reply has one route with one leg and one step; parse gives a list of routes, each a
        // list of point maps.
        List<HashMap<String, String>> points = new DirectionsParser().parse(reply).get(0);
        String[][] expected = {{"38.5", "-120.2"}, {"40.7", "-120.95"}, {"43.252", "-126.453"}};
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], points.get(i).get("lat"));
            assertEquals(expected[i][1], points.get(i).get("lng"));
            // Every decoded point also carries its step's distance text.
            assertEquals("5 km", points.get(i).get("distance"));
        }
    }
}

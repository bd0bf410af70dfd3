/*
 * Drives the sign-in and checkout screens end to end against the test server, with Robolectric
 * running the activities and a shadow Geocoder that names every point by its own coordinates, so
 * address text can be checked exactly. Each test starts from home or from an activity it builds
 * itself, moves on by clicking, and picks up the screens that get started. Results are checked on
 * screen, in toasts and alerts, in the stored session and in the orders the server recorded. The
 * tests share the SessionManager singleton, AppConfig's static fields and the account set on
 * LoginManager, so the steps inside a test depend on their order.
 */
package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.activities.CartActivity;
import com.brarenia.ThawaBridge.activities.CheckOutActivity;
import com.brarenia.ThawaBridge.activities.DishDetail;
import com.brarenia.ThawaBridge.activities.HomeActivity;
import com.brarenia.ThawaBridge.activities.LocationSelectionActivity;
import com.brarenia.ThawaBridge.activities.LoginActivity;
import com.brarenia.ThawaBridge.activities.OrderHistoryActivity;
import com.brarenia.ThawaBridge.activities.TableReservationActivity;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers HostGeocoder for every test in the class, so each Geocoder lookup the screens make is
 * answered by it.
 */
@Config(shadows = CheckoutLoginTest.HostGeocoder.class)
public class CheckoutLoginTest extends AppTestBase {

    /** The host's reverse geocoder: one address line naming the point asked about. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, String.format(Locale.US, "Street at %.4f,%.4f", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    @Test
    public void checkoutFromHomePlacesOrderClearsCartAndReturnsHome() {
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView top = home.findViewById(R.id.top_dish_recycler);
        // The top dishes arrive asynchronously, so the test waits for at least one row before it
        // clicks the first.
        waitFor(() -> top.getChildCount() > 0);
        top.getChildAt(0).performClick();
        follow(DishDetail.class).findViewById(R.id.add_to_cart).performClick();
        waitFor(() -> "Successfully Add In Cart".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in after the dish is added means the cart's checkout button opens checkout
        // instead of login.
        signIn();
        home.findViewById(R.id.fab).performClick();
        CartActivity cart = follow(CartActivity.class);
        // One dish at 380 with the default quantity of 1 gives this sub total.
        waitFor(() -> text(cart, R.id.total_amount).startsWith("Sub Total: 380"));
        cart.findViewById(R.id.check_out).performClick();
        // Keeps the controller rather than only the activity, so the screen can be paused and
        // resumed later on.
        ActivityController<CheckOutActivity> controller = started(CheckOutActivity.class);
        CheckOutActivity checkout = controller.get();
        // The name fields come filled from the signed-in session.
        assertEquals("Zara", text(checkout, R.id.first_name_edit_text));
        assertEquals("Qureshi", text(checkout, R.id.last_name_edit_text));

        // The month index counts from zero, so 2 is March, and the field shows day/month/two-digit
        // year: "03/03/90".
        pickDate(checkout, R.id.dob, 1990, 2, 3);
        assertEquals("03/03/90", text(checkout, R.id.dob));
        EditText phone = checkout.findViewById(R.id.phone_no);
        phone.setText("03001234567");
        checkout.findViewById(R.id.order).performClick();
        // The phone number is valid at this point, so the refusal comes from the town and block
        // that are still missing.
        assertEquals("Kindly Select Town And Block", ShadowToast.getTextOfLatestToast());

        checkout.findViewById(R.id.select_town).performClick();
        RecyclerView towns = shownList();
        // The town list holds one town, and the block list holds two blocks of that town; the
        // first block chosen later goes out as id 1841 beside town 184.
        assertEquals(1, towns.getChildCount());
        assertEquals("Gulberg", text(towns.getChildAt(0), R.id.town_name));
        towns.getChildAt(0).performClick();
        checkout.findViewById(R.id.select_block).performClick();
        RecyclerView blocks = shownList();
        assertEquals(2, blocks.getChildCount());
        blocks.getChildAt(0).performClick();
        assertEquals("Gulberg II", text(checkout, R.id.select_block));

        checkout.findViewById(R.id.address).performClick();
        LocationSelectionActivity location = follow(LocationSelectionActivity.class);
        waitFor(() -> text(location, R.id.addres_textview).length() > 0);
        location.findViewById(R.id.confirm).performClick();
        // Pausing and resuming takes checkout through the steps it would go through on returning
        // from the location screen; the next line checks that the confirmed address has reached
        // the field.
        controller.pause().resume();
        assertEquals("Street at 31.5176,74.3486\n", text(checkout, R.id.address));

        // Text that is not a number is refused with an error on the phone field, not with a toast.
        phone.setText("call me");
        checkout.findViewById(R.id.order).performClick();
        assertEquals("Kindly Enter Mobile Number", phone.getError().toString());
        phone.setText("03001234567");
        ((EditText) checkout.findViewById(R.id.email)).setText("zara@qureshi.pk");
        checkout.findViewById(R.id.order).performClick();
        // A placed order finishes checkout; the toast is read only after that.
        waitFor(checkout::isFinishing);
        assertEquals("Your Order Placed successfully", ShadowToast.getTextOfLatestToast());

        List<JsonObject> orders = server.orders();
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("[{\"id\":12,\"menu_name\":\"Seekh Kabab\",\"price\":380.0,\"quantity\":1}]",
                order.getAsJsonArray("order_detail").toString());
        // Sub total 380 at 16% tax gives 60.8 tax and 440.8 in all, which the order carries as the
        // whole number 441.
        assertEquals(441, order.get("total").getAsInt());
        assertEquals(380, order.get("sub_total").getAsInt());
        assertEquals(60.8, order.get("tax_amount").getAsDouble(), 1e-6);
        assertEquals(16.0, order.get("tax_percent").getAsDouble(), 1e-6);
        JsonObject delivery = order.getAsJsonObject("delivery_details");
        String[] expected = {"town_id", "184", "town_block_id", "1841", "latitude", "31.5176", "longitude", "74.3486",
                "first_name", "Zara", "last_name", "Qureshi", "date_of_birth", "03/03/90", "mobile_no", "03001234567",
                "email", "zara@qureshi.pk", "address", "Street at 31.5176,74.3486\n"};
        // The array holds key/value pairs; each key is also the failure message, so a mismatch
        // names the delivery field.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], delivery.get(expected[i]).getAsString());
        }

        HomeActivity back = follow(HomeActivity.class);
        // Home shows a cart badge of 0 once the placed order has emptied the cart.
        waitFor(() -> "0".equals(text(back, R.id.text_count)));
        // The session saved from the second registration carries the email the order gave the server.
        assertEquals("zara@qureshi.pk", header(back, R.id.email_header));
    }

    @Test
    public void locationScreenShowsAddressUnderMapCentreAndConfirmKeepsIt() {
        // The screen is built with the start point as extras, as checkout would pass it; the
        // camera has to begin there.
        LocationSelectionActivity screen = Robolectric.buildActivity(LocationSelectionActivity.class,
                new Intent(app, LocationSelectionActivity.class).putExtra("latitude", 31.5089).putExtra("longitude", 74.3445))
                .setup().get();
        waitFor(() -> text(screen, R.id.addres_textview).length() > 0);
        assertEquals("Street at 31.5089,74.3445\n", text(screen, R.id.addres_textview));
        GoogleMap map = mapOf(screen);
        assertEquals(31.5089, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(74.3445, map.getCameraPosition().target.longitude, 1e-9);
        // Moving the camera makes the screen look up the address at the new centre,
        // 31.5200,74.3500.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(31.52, 74.35)));
        waitFor(() -> text(screen, R.id.addres_textview).startsWith("Street at 31.5200,74.3500"));
        // Clearing the shared field first proves that confirm is what writes the address shown
        // under the map.
        AppConfig.selectedAddress = "";
        screen.findViewById(R.id.confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Street at 31.5200,74.3500\n", AppConfig.selectedAddress);
    }

    @Test
    public void loginFromHomeRegistersSavesSessionAndReturnsHome() {
        HomeActivity home = launch(HomeActivity.class);
        // Sets the account the login flow reads when the button is pressed.
        LoginManager.getInstance().setAccount("fb-200", "First", "Last", "first@example.com");
        shadowOf(home).clickMenuItem(R.id.action_login);
        LoginActivity login = follow(LoginActivity.class);
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        // On a fresh server the first registration gets user id 1.
        assertEquals("1", SessionManager.getInstance(app).getUserId());
        HomeActivity back = follow(HomeActivity.class);
        assertEquals("First Last", header(back, R.id.name_header));
        assertEquals("first@example.com", header(back, R.id.email_header));
    }

    @Test
    public void loginContinuesToTheScreenNamedByFrom() {
        LoginManager.getInstance().setAccount("fb-300", "First", "Last", "first@example.com");
        // Each case pairs a "from" value with the screen expected next; "cart" expects nothing
        // started, because login only finishes and returns to the cart.
        String[][] cases = {{"cart", null}, {"orderHistory", OrderHistoryActivity.class.getName()},
                {"tableReservation", TableReservationActivity.class.getName()}};
        for (String[] c : cases) {
            LoginActivity login = login(c[0]);
            login.findViewById(R.id.login_button).performClick();
            waitFor(login::isFinishing);
            Intent next = shadowOf(app).getNextStartedActivity();
            // The "from" value is the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void loginWithoutAccountSendsNothingAndRefusalShowsServerMessage() throws Exception {
        // With no account at all, login sends nothing; idling the looper lets any queued work run
        // before the checks.
        LoginManager.getInstance().setAccount(null, null, null, null);
        LoginActivity login = login("home");
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SessionManager.getInstance(app).getUserId());
        assertFalse(login.isFinishing());

        // An account without an id is the one registration the server refuses (403).
        LoginManager.getInstance().setAccount("", "No", "Id", "noid@example.com");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Facebook id is missing", alert());
        assertNull(SessionManager.getInstance(app).getUserId());
        assertFalse(login.isFinishing());

        // A profile without the email, declined by the user, is not sent and the user is told.
        LoginManager.getInstance().setAccount("fb-401", "No", "Email", null);
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Kindly Allow Email Access To Login", alert());
        assertNull(SessionManager.getInstance(app).getUserId());

        // Neither attempt stored a user: the first real registration gets id 1.
        LoginManager.getInstance().setAccount("fb-400", "First", "Last", "first@example.com");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertEquals("1", SessionManager.getInstance(app).getUserId());

        // Any other refusal is shown too.
        HttpServer missing = refusing(404, "No such app");
        login("home").findViewById(R.id.login_button).performClick();
        assertEquals("No such app", alert());
        missing.stop(0);
    }

    @Test
    public void checkoutShowsAnyRefusal() throws Exception {
        // The cart row is stored directly, so the cart opens with one 380 item and no browsing is
        // needed.
        inCart(new CartItem("12", 1, "380", "{\"name\":\"Seekh Kabab\",\"price\":380}"));
        signIn();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> text(cart, R.id.total_amount).startsWith("Sub Total: 380"));
        cart.findViewById(R.id.check_out).performClick();
        // Refusal begins only after checkout has opened, so it is the town request that gets
        // refused.
        HttpServer missing = refusing(404, "No such city");
        started(CheckOutActivity.class).get().findViewById(R.id.select_town).performClick();
        assertEquals("No such city", alert());
        missing.stop(0);
    }

    @Test
    public void repliesOnOneClientComeBackUnderTheirOwnTags() {
        // Two requests under way on one client, as checkout's towns and blocks can be.
        List<String> replies = new ArrayList<>();
        // The callback records each reply as tag:body type, which ties every reply to the request
        // that carried the tag.
        ApiClient client = new ApiClient(app, new ApiCallback() {
            public void onResponse(Call call, Response response, String tag) {
                replies.add(tag + ":" + response.body().getClass().getSimpleName());
            }

            public void onError(String message) {
            }
        });
        ApiClient.ApiService api = client.retrofit.create(ApiClient.ApiService.class);
        client.execute(api.getTownsByCityId(7), "towns");
        client.execute(api.getTownBlocks(184), "blocks");
        waitFor(() -> replies.size() == 2);
        // containsAll is used because the two replies may come back in either order.
        assertTrue(replies.toString(), replies.containsAll(Arrays.asList("towns:TownListResponse", "blocks:BlockResponse")));
    }

    private LoginActivity login(String from) {
        // Builds the login screen directly with the "from" extra that the app's callers put on the
        // intent.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("from", from)).setup().get();
    }

    /** The list of the town or block dialog once it shows with its rows. */
    private static RecyclerView shownList() {
        // The town and block dialogs both use the towns_recycler list; the wait lasts until the
        // newest dialog shows and its list has rows.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            RecyclerView list = d == null ? null : d.findViewById(R.id.towns_recycler);
            return list != null && d.isShowing() && list.getChildCount() > 0;
        });
        return ShadowDialog.getLatestDialog().findViewById(R.id.towns_recycler);
    }

    /** A field of the drawer header. */
    private static String header(HomeActivity home, int id) {
        // Reads a field of the navigation drawer's first header view.
        return ((TextView) ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id)).getText().toString();
    }
}

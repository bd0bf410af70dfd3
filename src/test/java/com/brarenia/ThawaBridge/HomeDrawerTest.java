/*
 * Checks the home screen's toolbar options, drawer items and buttons, both signed out and signed
 * in. Every action is checked by the intent it starts, taken one at a time from Robolectric's
 * queue of started activities, or by the screen that follows. Signed-out items send the user to
 * login with a "from" extra that names where to go afterwards. The last test points home at a
 * server that refuses or does not answer and checks the alert.
 */
package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brarenia.ThawaBridge.activities.CartActivity;
import com.brarenia.ThawaBridge.activities.HomeActivity;
import com.brarenia.ThawaBridge.activities.LoginActivity;
import com.brarenia.ThawaBridge.activities.OrderHistoryActivity;
import com.brarenia.ThawaBridge.activities.TableReservationActivity;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;


import org.junit.Test;

public class HomeDrawerTest extends AppTestBase {

    private static Toolbar toolbar(HomeActivity home) {
        // The toolbar's menu is filled after launch, so this waits until the login item exists
        // before anyone uses the menu.
        waitFor(() -> ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_login) != null);
        return home.findViewById(R.id.toolbar);
    }

    private static void option(HomeActivity home, int id) {
        // Runs the option as though it were picked from the toolbar menu.
        toolbar(home).getMenu().performIdentifierAction(id, 0);
    }

    private Intent next() {
        // Removes and returns the next started intent, or null if none is queued, so each call
        // checks a new start.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertLoginFrom(String from) {
        Intent login = next();
        // A signed-out action must open login and pass "from" so login knows which screen to
        // continue to.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(from, login.getStringExtra("from"));
    }

    @Test
    public void drawerOptionsCartButtonAndBadge() throws Exception {
        HomeActivity home = loadedHome();
        drawerItem(home, R.id.rate_us);
        // Rate us opens a view intent and not a screen of the app.
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        home.findViewById(R.id.fab).performClick();
        follow(CartActivity.class);
        inCart(new CartItem("1", 2, "100", "{\"name\":\"Tea\",\"price\":100}"),
                new CartItem("2", 1, "50", "{\"name\":\"Nan\",\"price\":50}"));
        TextView badge = home.findViewById(R.id.text_count);
        // The badge counts cart rows, not quantities: two rows with quantities 2 and 1 show "2".
        waitFor(() -> badge.getText().toString().equals("2"));
    }

    @Test
    public void signedOutItemsAskForLoginThenReservationOpens() {
        HomeActivity home = loadedHome();
        assertEquals("Login", toolbar(home).getMenu().findItem(R.id.action_login).getTitle().toString());
        drawerItem(home, R.id.nav_order_history);
        assertLoginFrom("orderHistory");
        drawerItem(home, R.id.nav_reserve_table);
        assertLoginFrom("tableReservation");
        option(home, R.id.action_login);
        assertLoginFrom("home");

        home.findViewById(R.id.reserve_table_button).performClick();
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("tableReservation", login.getIntent().getStringExtra("from"));
        LoginManager.getInstance().setAccount("fb-7", "Bo", "Ng", "bo@example.com");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        // After login, the "tableReservation" origin continues to the reservation screen.
        follow(TableReservationActivity.class);
    }

    @Test
    public void signedInItemsOpenTheirScreensAndLogoutClearsSession() {
        signIn();
        HomeActivity home = loadedHome();
        assertEquals("LogOut", toolbar(home).getMenu().findItem(R.id.action_login).getTitle().toString());
        drawerItem(home, R.id.nav_order_history);
        follow(OrderHistoryActivity.class);
        drawerItem(home, R.id.nav_reserve_table);
        follow(TableReservationActivity.class);

        // The same toolbar item reads "LogOut" when signed in; using it clears the session and
        // restarts home as a guest.
        option(home, R.id.action_login);
        assertNull(SessionManager.getInstance(app).getUserId());
        assertTrue(home.isFinishing());
        HomeActivity guest = follow(HomeActivity.class);
        assertEquals("Login", toolbar(guest).getMenu().findItem(R.id.action_login).getTitle().toString());
    }

    @Test
    public void callStartsOnlyWithCallPermission() {
        HomeActivity home = loadedHome();
        drawerItem(home, R.id.nav_call_now);
        home.findViewById(R.id.call_button).performClick();
        // Without CALL_PHONE granted, neither the drawer item nor the call button starts anything.
        assertNull(next());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        String tel = "tel:" + app.getString(R.string.restaurant_contact_number);
        drawerItem(home, R.id.nav_call_now);
        home.findViewById(R.id.call_button).performClick();
        // After the permission is granted, two call intents are expected, each dialling the
        // restaurant number as a tel: URI.
        for (int i = 0; i < 2; i++) {
            Intent call = next();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(tel, call.getDataString());
        }
    }

    /** Launches home against a server answering status (0: none listening); gives the alert's text. */
    private String alertAfterLaunch(int status, String message) throws Exception {
        HttpServer http = refusing(status, message);
        // Status 0 stops the server before launch, so nothing is listening; otherwise it is
        // stopped only after the alert has been read.
        if (status == 0) {
            http.stop(0);
        }
        HomeActivity home = launch(HomeActivity.class);
        String shown = alert();
        if (status != 0) {
            http.stop(0);
        }
        option(home, R.id.action_location);
        // A failed main-data load leaves no branch location, so the location option starts
        // nothing.
        assertNull(next());
        return shown;
    }

    @Test
    public void mainDataErrorsShowTheirMessageAndLeaveNoLocation() throws Exception {
        AppConfig.latitude = 0;
        AppConfig.longitude = 0;
        assertEquals("Unknown branch 1", alertAfterLaunch(403, "Unknown branch 1"));
        assertEquals("No such branch", alertAfterLaunch(404, "No such branch"));
        String unreachable = alertAfterLaunch(0, "");
        assertEquals("Failed to connect to /" + AppConfig.baseUrl.split("/")[2], unreachable);
    }
}

package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.brarenia.ThawaBridge.activities.HomeActivity;
import com.brarenia.ThawaBridge.activities.LoginActivity;
import com.brarenia.ThawaBridge.activities.SplashActivity;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.roomPersistance.AddToCartDataBase;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import restaurantserver.RestaurantServer;

/**
 * Runs the app as its launcher does, against the server stand-in on loopback: each test gets a
 * fresh server, settings pointed at it, and the app's singletons reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected RestaurantServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = RestaurantServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.adminBaseUrl = server.adminBaseUrl();
        AppConfig.directionsBaseUrl = server.directionsBaseUrl();
        resetStatic(SessionManager.class, "instance");
        resetStatic(AddToCartDataBase.class, "INSTANCE");
        resetStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        LoginManager.getInstance().setAccount(null, null, null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brarenia.ThawaBridge.com.squareup.picasso");
    }

    @After
    public void stopServer() throws Exception {
        AddToCartDataBase database = AddToCartDataBase.getInstance(app);
        database.close();
        resetStatic(AddToCartDataBase.class, "INSTANCE");
        server.stop();
    }

    protected static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Pumps the main looper until the condition holds, as replies and LiveData arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches SplashActivity with the launcher's intent and follows it to the screen it opens. */
    protected <T extends Activity> T launch(Class<T> expected) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        return follow(expected);
    }

    /** Builds the activity that the app last started, after checking that it is the expected one. */
    protected <T extends Activity> T follow(Class<T> expected) {
        return started(expected).get();
    }

    /** The same, giving the controller that pauses and ends the activity. */
    protected <T extends Activity> ActivityController<T> started(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The launcher's home screen once the restaurant's reply has filled it. */
    protected HomeActivity loadedHome() {
        HomeActivity home = launch(HomeActivity.class);
        waitFor(() -> text(home, R.id.restaurent_name).length() > 0);
        return home;
    }

    /** Opens the drawer and picks the item, as the user would. */
    protected static void drawerItem(HomeActivity home, int id) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** Taps the view that opens a date picker, sets the date (month from 0) and confirms it. */
    protected static void pickDate(Activity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map of the screen's R.id.map fragment, once the screen's own onMapReady has run. */
    protected static GoogleMap mapOf(FragmentActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Signs in through the login screen with a Facebook account set on the stand-in. */
    protected void signIn() {
        LoginManager.getInstance().setAccount("fb-100", "Zara", "Qureshi", "zara@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("from", "cart")).setup().get();
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
    }

    /** Stores the rows in the cart off the main thread, as Room requires. */
    protected void inCart(CartItem... items) throws InterruptedException {
        Thread insert = new Thread(() -> {
            for (CartItem item : items) {
                AddToCartDataBase.getInstance(app).getMenuItemDao().insert(item);
            }
        });
        insert.start();
        insert.join();
    }

    /** A server that answers every request with the given code and {"status","message"}; the app is pointed at it. */
    protected static HttpServer refusing(int code, String message) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = ("{\"status\":\"" + code + "\",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        AppConfig.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        return http;
    }

    /** The message of the alert the app shows next; the user closes it. */
    protected static String alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.dismiss();
        return text(alert.getWindow().getDecorView(), android.R.id.message);
    }

    /** The text a view under the root shows. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}

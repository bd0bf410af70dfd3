/*
 * Drives the app's screens under Robolectric to check table reservation, the two map screens and
 * push notifications from the user's action to the visible result. Each test builds or follows
 * activities and acts on their views and dialogs. It then checks what the reservation server
 * stored, the latest toast or dialog, the map's markers and camera, or the posted notification.
 * The form tests use openForm, pickTime and fill to put a form in a known state before submit is
 * clicked.
 */
package com.brarenia.ThawaBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.brarenia.ThawaBridge.activities.HomeActivity;
import com.brarenia.ThawaBridge.activities.MapActivity;
import com.brarenia.ThawaBridge.activities.MapsActivityTest;
import com.brarenia.ThawaBridge.activities.SplashActivity;
import com.brarenia.ThawaBridge.activities.TableReservationActivity;
import com.brarenia.ThawaBridge.fcm.MyFirebaseMessagingService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReservationMapsPushTest extends AppTestBase {

    @Test
    public void reservationFromHomeIsStoredAndClosesTheScreen() {
        signIn();
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.reserve_table_button).performClick();
        TableReservationActivity form = follow(TableReservationActivity.class);
        // Date picker months count from zero, so month 2 passed here is stored as month 3.
        pickDate(form, R.id.reservation_text, 2030, 2, 7);
        pickTime(form, R.id.from_text, 19, 5);
        pickTime(form, R.id.to_text, 21, 30);
        form.findViewById(R.id.dinner).performClick();
        fill(form, "4", "ann@example.com", "0300 1234567");
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("Table Reserve successFully", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.reservations().get(0);
        // Parts are not zero-padded. Year 2030, month 2+1 and day 7 give 2030-3-7, and 19:05
        // becomes 19:5 below.
        assertEquals("2030-3-7", stored.get("reserve_date").getAsString());
        assertEquals("19:5", stored.get("from_time").getAsString());
        assertEquals("21:30", stored.get("to_time").getAsString());
        // The dinner option clicked before submit is what the server receives as slot 2.
        assertEquals(2, stored.get("time_slot").getAsInt());
        assertEquals(4, stored.get("total_seats").getAsInt());
        // The name always comes from fill, which sets it to the same value for every form.
        assertEquals("Ann Lee", stored.get("name").getAsString());
        assertEquals("ann@example.com", stored.get("email").getAsString());
        assertEquals("0300 1234567", stored.get("phone_num").getAsString());
        assertEquals("1", stored.get("user_id").getAsString());
    }

    @Test
    public void badSeatsEmailContactOrDateSendNothingAndServerErrorIsShown() throws Exception {
        signIn();
        // Row i breaks only the field at fields[i], so each pass expects that field's error and
        // none on the other two.
        String[][] cases = {{"0", "ann@example.com", "0300 1234567"},
                {"4", "ann@example", "0300 1234567"}, {"4", "ann@example.com", "call me"}};
        int[] fields = {R.id.number_seat, R.id.email, R.id.contact_number};
        String[] errors = {"Kindly Enter Number Of Seats", "Kindly Enter Email Address", "Kindly enter Contact Number"};
        for (int i = 0; i < cases.length; i++) {
            // openForm picks no date, so each form in this loop also lacks one; the checks cover
            // only the field errors and the missing request.
            TableReservationActivity form = openForm();
            fill(form, cases[i][0], cases[i][1], cases[i][2]);
            form.findViewById(R.id.submit).performClick();
            for (int f = 0; f < fields.length; f++) {
                CharSequence error = ((TextView) form.findViewById(fields[f])).getError();
                if (f == i) {
                    assertEquals(errors[f], String.valueOf(error));
                } else {
                    assertNull(error);
                }
            }
            // A ProgressDialog would mean a request had started, which must not happen when
            // validation fails.
            assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        }
        TableReservationActivity form = openForm();
        fill(form, "4", "ann@example.com", "0300 1234567");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Kindly Select Booking Date", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Neither the field failures nor the missing date may have stored anything.
        assertTrue(server.reservations().isEmpty());

        // With refusing(404, "Refused") in place, a fully valid form must still fail: the error
        // toast appears and the activity does not finish.
        HttpServer failing = refusing(404, "Refused");
        form = openForm();
        pickDate(form, R.id.reservation_text, 2030, 2, 7);
        fill(form, "4", "ann@example.com", "0300 1234567");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> "There Is an Error In Table Reservation".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Stopping with zero delay closes the HttpServer at once so it cannot affect later tests.
        failing.stop(0);
    }

    @Test
    public void locationItemShowsRestaurantOnMap() {
        HomeActivity home = loadedHome();
        shadowOf(home).clickMenuItem(R.id.action_location);
        GoogleMap map = mapOf(follow(MapActivity.class));
        Marker marker = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(home.getString(R.string.app_name), marker.getTitle());
        // The resource strings are parsed as doubles, so a non-numeric value would throw here
        // rather than fail an assert.
        LatLng restaurant = new LatLng(Double.parseDouble(home.getString(R.string.restaurant_lat)),
                Double.parseDouble(home.getString(R.string.restaurant_lang)));
        assertAt(restaurant, marker.getPosition());
        assertAt(restaurant, map.getCameraPosition().target);
    }

    @Test
    public void sampleMapShowsSydney() {
        // The activity is set up directly. Its one marker and the camera centre are both expected
        // at -34, 151.
        GoogleMap map = mapOf(Robolectric.buildActivity(MapsActivityTest.class).setup().get());
        Marker marker = map.getMarkers().get(0);
        assertEquals("Marker in Sydney", marker.getTitle());
        assertAt(new LatLng(-34, 151), marker.getPosition());
        assertAt(new LatLng(-34, 151), map.getCameraPosition().target);
    }

    @Test
    public void pushMessageNotifiesAndOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data-only message: the title and body keys are all the service gets to build the
        // notification from.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("title", "Order ready")
                .addData("body", "Your order is on its way").build());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("fcm", shown.getChannelId());
        assertEquals("Order ready", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your order is on its way", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the Intent wrapped by the notification's PendingIntent, so
        // tapping is checked without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Starting the splash screen with that exact intent must lead on to HomeActivity, or
        // follow fails.
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        follow(HomeActivity.class);
    }

    /**
     * Gives a fresh form with 12:00 to 14:00 already picked, so time is never what a validation
     * test trips on.
     */
    private TableReservationActivity openForm() {
        TableReservationActivity form = Robolectric.buildActivity(TableReservationActivity.class).setup().get();
        // The layout ids are clicked here rather than the text ids used elsewhere; both must open
        // the time picker.
        pickTime(form, R.id.from_time_layout, 12, 0);
        pickTime(form, R.id.to_time_layout, 14, 0);
        return form;
    }

    /**
     * Clicks the view, takes the newest dialog as a TimePickerDialog, sets the time and presses
     * OK. This fails with a ClassCastException if the click opened some other dialog.
     */
    private static void pickTime(Activity form, int id, int hour, int minute) {
        form.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK press queued on the main looper, so the form shows the picked time
        // before the caller reads or submits it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the four text fields directly. Name is fixed, and an empty string for any argument
     * leaves that field blank.
     */
    private static void fill(Activity form, String seats, String email, String contact) {
        ((TextView) form.findViewById(R.id.name)).setText("Ann Lee");
        ((TextView) form.findViewById(R.id.number_seat)).setText(seats);
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.contact_number)).setText(contact);
    }

    /**
     * Compares each coordinate within 1e-9, since positions built from parsed or stored doubles
     * may differ in the last bits.
     */
    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }
}

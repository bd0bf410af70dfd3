/*
 * Holds process-wide static settings and session values that other code reads and writes directly,
 * plus a helper for a simple modal alert.
 */
package com.brarenia.ThawaBridge.appstate;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brarenia.ThawaBridge.models.user.UserResponse;

public class AppConfig {

  public static String baseUrl = "https://api.ordering.example/api/";
  public static String adminBaseUrl = "https://admin.ordering.example/Temp/";
  public static String directionsBaseUrl = "https://maps.googleapis.com/maps/api/directions/";
  /**
   * These are mutable statics shared across the app with no synchronization. SessionManager fills
   * userName, userEmail and userInfo when it reads preferences.
   */
  public static double latitude;
  public static double longitude;
  public static String trackedOrderId = "";
  public static String selectedAddress = "";
  public static double taxPercent;
  public static double deliveryLatitude;
  public static String branchName = "";
  public static double deliveryLongitude;
  public static String userName = "";
  public static String userEmail = "";
  public static UserResponse userInfo;
  public static Integer cartCount = 0;
  public static String currency = "";

  /**
   * Does nothing for a null context. The dialog can't be dismissed by the back button or an
   * outside tap, only by its Ok button. Call it on the UI thread with a context that can show
   * windows.
   */
  public static void showAlert(Context context, String value) {
    if(context == null) {
        return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("Alert");
    builder.setMessage(value).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }


}

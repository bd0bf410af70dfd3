/*
 * Persists the logged-in user in one private SharedPreferences file, storing the UserResponse as
 * Gson JSON beside the id, name, email and push-messaging id. A single instance is shared. The
 * reading methods also copy values into AppConfig statics, so calling loadUser or getUserId
 * refreshes that global state as a side effect.
 */
package com.brarenia.ThawaBridge.appstate;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarenia.ThawaBridge.models.user.UserResponse;
import com.google.gson.Gson;

public class SessionManager {

  private static Context appContext;
  private static SessionManager instance;

  private SessionManager(Context context) {
    this.appContext = context;
  }

  /**
   * Only the first caller's context is kept, and contexts passed later are ignored, so it should
   * be a long-lived context such as the application context.
   */
  public static synchronized SessionManager getInstance(Context context) {
    if (instance == null) {
      instance = new SessionManager(context);
    }
    return instance;
  }

  /**
   * Writes the saved name and email, or the placeholder defaults, into AppConfig, then decodes the
   * stored user JSON.
   */
  public UserResponse loadUser() {
    SharedPreferences preferences = appContext.getSharedPreferences("loginSharedPref1", appContext.MODE_PRIVATE);

    Gson gson = new Gson();
    String json = preferences.getString("user_info", "");
    AppConfig.userName = preferences.getString("user_name", "Name");
    AppConfig.userEmail = preferences.getString("user_email", "email@email.com");
    UserResponse userInfo = gson.fromJson(json, UserResponse.class);
    return userInfo;
  }

  public void saveFcmId(String fcmId) {
    SharedPreferences preferences = appContext.getSharedPreferences("loginSharedPref1", appContext.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("fcm_id", fcmId);
    editor.apply();
  }
  /**
   * Writes all four values in one edit. apply persists asynchronously, so the result is true
   * whether or not the disk write later succeeds.
   */
  public boolean saveLogin(String userId, UserResponse userInfo, String name, String email) {
    SharedPreferences preferences = appContext.getSharedPreferences("loginSharedPref1", appContext.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    Gson gson = new Gson();
    String json = gson.toJson(userInfo);
    editor.putString("user_id", userId);
    editor.putString("user_info", json);
    editor.putString("user_name", name);
    editor.putString("user_email", email);
    editor.apply();
    return true;
  }

  public String getUserId() {
    SharedPreferences preferences = appContext.getSharedPreferences("loginSharedPref1", Context.MODE_PRIVATE);
    Gson gson = new Gson();
    String json = preferences.getString("user_info", "");
    // Refreshes AppConfig.userInfo from the stored JSON before returning the id, which is null
    // when none was saved.
    AppConfig.userInfo = gson.fromJson(json, UserResponse.class);
    String userId = preferences.getString("user_id", null);
    return userId;
  }

  public void clearSession() {
    SharedPreferences preferences = appContext.getSharedPreferences("loginSharedPref1", appContext.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    // Putting null removes the key, while the name, email and push id stay after logout.
    editor.putString("user_id", null);
    editor.putString("user_info", null);
    editor.apply();
  }

  public String getFcmId() {
    SharedPreferences preferences = appContext.getSharedPreferences("loginSharedPref1", Context.MODE_PRIVATE);
    String fcmId = preferences.getString("fcm_id", null);
    return fcmId;
  }


}

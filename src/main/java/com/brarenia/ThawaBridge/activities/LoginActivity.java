/*
 * Signs the user in with Facebook and then registers that user with the app's backend. The
 * LoginButton reports to a CallbackManager created in onCreate, and onActivityResult forwards
 * results to that manager so the button's callback can run. On success, a Graph "me" request
 * fetches the name and email, which fill a UserRegistration that performLogin sends through
 * ApiClient with the tag "login". The result arrives in onResponse or onError. On a 200 it saves
 * the session through SessionManager, opens the screen named by the "from" intent extra, and
 * finishes.
 */
package com.brarenia.ThawaBridge.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Response;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.models.registration.UserRegistration;
import com.brarenia.ThawaBridge.models.user.UserResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallback so the ApiClient built with this activity can report call results here.
 * The tag given to execute comes back as the type argument of onResponse.
 */
public class LoginActivity extends AppCompatActivity implements ApiCallback
{

    /**
     * The login button callback and onActivityResult use the same manager. It is replaced on
     * every onCreate.
     */
    public CallbackManager callbackManager;
    LoginButton loginButton;
    /**
     * Kept as a field so the Graph callback, which runs later, can read the Facebook user id from
     * the access token.
     */
    LoginResult loginResult;
    UserResponse loginResponse;
    /**
     * Created once in onCreate and filled field by field in the Graph callback just before
     * performLogin sends it.
     */
    UserRegistration loginRequest;
    /**
     * Set in the Graph callback and passed, together with userName, to SessionManager.saveLogin
     * when the backend answers 200.
     */
    String email;
    String userName;
    String pushToken;
    private Bundle requestParams;
    /**
     * Non-cancelable, shown for the backend call and dismissed on each outcome path.
     */
    private ProgressDialog progressDialog;
    private ApiClient apiClient;

    /**
     * Builds a registerUser call and executes it with the tag "login", which onResponse matches
     * case-insensitively.
     */
    private void performLogin(UserRegistration userRegistration)
    {
        progressDialog.show();
        Call<UserResponse> call = apiClient.retrofit.create(ApiClient.ApiService.class).registerUser(userRegistration);
        apiClient.execute(call, "login");
    }

    @Override
    public void onResponse(Call call, Response response, String type)
    {
        // Only 200 goes down the success path. Any other code shows the server's message.
        if (response != null && response.code() == 200)
        {
            // Dismissed before the type check, so a 200 with any tag clears the dialog.
            progressDialog.dismiss();
            if (type.equalsIgnoreCase("login"))
            {
                loginResponse = (UserResponse) response.body();
                Log.e("Morgan", new Gson().toJson(loginResponse));
                // The backend user id, turned into a string, is saved as the session's id along
                // with the full response and the name and email taken from Facebook.
                SessionManager.getInstance(LoginActivity.this).saveLogin(loginResponse.getUser().getUserId().toString(), loginResponse, userName, email);
                // Continue to the screen the login was started from

                String direction = getIntent().getStringExtra("from");
                // The "from" extra picks the next screen. "orderHistory" and "tableReservation"
                // open those activities, "cart" opens nothing, and any other value goes to
                // HomeActivity.
                switch (direction)
                {
                    // No new screen is started, so the finish() below returns to the activity
                    // underneath.
                    case "cart":
                    break;
                    case "orderHistory":
                    {
                        Intent listIntent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                        startActivity(listIntent);
                    }
                    break;

                    case "tableReservation":
                    {
                        Intent listIntent = new Intent(getApplicationContext(), TableReservationActivity.class);
                        startActivity(listIntent);
                    }
                    break;

                    default:
                    {
                        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                        // With CLEAR_TOP, if HomeActivity is already in the task, the activities
                        // above it are removed instead of a second copy being stacked.
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);
                    }
                    break;
                }
                // Runs for every route, so the login screen does not stay in the back stack after
                // a successful login.
                finish();
            }

       } else if (response != null)
       {
            // The dialog is dismissed only if it exists and is showing.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            try
            {
                // The error body is parsed as JSON, and its "message" field is shown whatever the
                // "status" field holds.
                ResponseBody errorBody = response.errorBody();
                JSONObject json = new JSONObject(errorBody.string());
                if (json.optString("status").equals("403"))
                {
                    AppConfig.showAlert(LoginActivity.this, json.optString("message"));
                } else
                {
                    AppConfig.showAlert(LoginActivity.this, json.optString("message"));
                }
            } catch (IOException e)
            {
                // handle failure to read error
                e.printStackTrace();
            } catch (JSONException e)
            {
                // Reached when the error body is not valid JSON.
                AppConfig.showAlert(LoginActivity.this, "Oops! API returned invalid response. Try again later.");
                e.printStackTrace();
            }
       }

    }
    /**
     * Called when ApiClient reports a failure as text. The dialog is cleared if it is showing, and
     * the text is shown as an alert.
     */
    @Override
    public void onError(String t)
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
                progressDialog.dismiss();
        }
        AppConfig.showAlert(LoginActivity.this, t);
    }

    /**
     * Makes the action bar's up arrow behave like the back button.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwarding the result to the manager is what lets the LoginButton's registered callback
        // run after the Facebook login screen returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialised before the callback manager is created and the button's callback is
        // registered below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        loginRequest = new UserRegistration();
        // The activity is passed as both the context and the ApiCallback that receives results.
        apiClient = new ApiClient(this, this);

        // Log the key hash of the app's signatures
        try
        {
            // For each signing certificate, a SHA digest of its bytes is Base64-encoded with flags
            // 0 (Base64.DEFAULT) and logged.
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                MessageDigest MsgDigest = MessageDigest.getInstance("SHA");
                MsgDigest.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(MsgDigest.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e)
        {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e)
        {
            // Any other failure is only logged, and the Facebook setup below still runs.
            Log.e("exception", e.toString());
        }

        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // "email" is requested because onCompleted reads it with getString. If the field is
        // absent, that throws JSONException, no login request is sent and an alert says so.
        loginButton.setPermissions(Arrays.asList("public_profile", "email"));

        // onSuccess does not call the backend directly. It first runs a Graph request, and the
        // backend call happens in that request's callback.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(final LoginResult loginResult)
            {
                Log.e("userId", loginResult.getAccessToken().getUserId());
                Log.e("user", new Gson().toJson(loginResult));
                // The push token is read here, then saved to the session and sent as the device id
                // in the Graph callback.
                pushToken = FirebaseInstanceId.getInstance().getToken();
                // String.valueOf lets a null token be logged as text.
                Log.e("pushToken", String.valueOf(pushToken));
                // Stored on the activity because the Graph callback reads it through
                // LoginActivity.this.
                LoginActivity.this.loginResult = loginResult;
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response)
                            {
                                Log.e("response", response.toString());
                                try
                                {
                                    // getString throws JSONException for a missing field, so a
                                    // missing first or last name also ends in the email alert, and
                                    // no request is sent.
                                    userName = object.getString("first_name").toString() + " " + object.getString("last_name").toString();
                                    email = object.getString("email");
                                    // app_id is parsed with Integer.parseInt, so the resource must
                                    // hold a decimal integer.
                                    loginRequest.setAppId(Integer.parseInt(getResources().getString(R.string.app_id)));
                                    loginRequest.setName(userName); // first name + last name
                                    loginRequest.setFbId(LoginActivity.this.loginResult.getAccessToken().getUserId());
                                    // The token is saved to the session before the backend call,
                                    // so it is stored even if that call fails.
                                    SessionManager.getInstance(LoginActivity.this).saveFcmId(pushToken);
                                    loginRequest.setDeviceId(pushToken);
                                    Log.e("Morgan", new Gson().toJson(loginRequest));
                                    performLogin(loginRequest);
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    AppConfig.showAlert(LoginActivity.this, "Kindly Allow Email Access To Login");
                                }
                            }
                        });

                requestParams = new Bundle();
                // Several fields are requested, but onCompleted reads only first_name, last_name
                // and email.
                requestParams.putString("fields", "id, first_name, last_name, email, gender,picture.type(large), birthday, location");
                request.setParameters(requestParams);
                // Runs asynchronously. onCompleted above receives the result later.
                request.executeAsync();
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(FacebookException exception)
            {
                // Facebook errors are logged and toasted. No progress dialog is involved, because
                // none has been shown yet.
                Log.e("error", exception.getMessage().toString());
                Toast.makeText(LoginActivity.this, exception.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}

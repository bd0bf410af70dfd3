/*
 * Main screen: it hosts HomeFragment, a navigation drawer, a cart button and an options menu whose
 * login item follows the session. The drawer's order-history and table-reservation entries check
 * SessionManager for a user id and send signed-out users to LoginActivity with a "from" extra
 * naming the target. Other entries open a web page or place a phone call once the CALL_PHONE
 * permission is held. The drawer header shows the stored user's details when signed in. Each
 * onResume rebuilds the options menu and attaches one observer that keeps the cart badge equal to
 * the number of cart rows.
 */
package com.brarenia.ThawaBridge.activities;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.login.LoginManager;
import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.fragments.HomeFragment;
import com.brarenia.ThawaBridge.models.user.UserResponse;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.brarenia.ThawaBridge.viewmodel.CartViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    View headerView;
    TextView nameHeaderView;
    TextView emailHeaderView;
    ImageView profileImageView;
    TextView cartCountView;
    CartViewModel cartViewModel;

    /**
     * Every branch falls through to closing the drawer and returning true, so the item is always
     * treated as handled; nav_home does nothing beyond that.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {

        } else if (id == R.id.nav_order_history) {
            Intent i = null;

            // A non-null user id is the signed-in test used everywhere in this activity.
            if (SessionManager.getInstance(this).getUserId() != null) {

                i = new Intent(this, OrderHistoryActivity.class);
            } else {
                // The "from" extra carries the screen that was asked for, here "orderHistory".
                i = new Intent(this, LoginActivity.class).putExtra("from", "orderHistory");
            }

            startActivity(i);

        } else if (id == R.id.nav_reserve_table) {
            Intent i = null;

            if (SessionManager.getInstance(this).getUserId() != null) {

                i = new Intent(this, TableReservationActivity.class);
            } else {
                i = new Intent(this, LoginActivity.class).putExtra("from", "tableReservation");
            }

            startActivity(i);


        } else if (id == R.id.rate_us) {
            // ACTION_VIEW with a web URI needs an app that can open it; when none is installed,
            // startActivity throws ActivityNotFoundException, which becomes a long toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=example+restaurant+reviews"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (id == R.id.nav_call_now) {

            // Permissions.check requests CALL_PHONE when needed and calls onGranted once it is
            // held; only onGranted is overridden here.
            Permissions.check(this, Manifest.permission.CALL_PHONE, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    // ACTION_CALL dials at once without the dialer's confirmation, which is why
                    // the permission is required; the number comes from the
                    // restaurant_contact_number string resource.
                    final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.restaurant_contact_number)));

                    // Re-checks the permission just before placing the call and returns without
                    // calling if it is not granted.
                    if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            });
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Fills the header only when signed in; otherwise the views keep whatever they already show.
     * The picture URL uses the stored user's Facebook id, while name and email come from the
     * AppConfig statics rather than from the loaded user.
     */
    void loadUserProfile() {
        if (SessionManager.getInstance(this).getUserId() != null) {
            UserResponse user = SessionManager.getInstance(this).loadUser();

            Picasso.get().load("https://graph.facebook.com/" + user.getUser().getFbId() + "/picture?type=large").into(profileImageView);

            nameHeaderView.setText(AppConfig.userName);
            emailHeaderView.setText(AppConfig.userEmail);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        cartCountView = findViewById(R.id.text_count);
        // The fragment goes through the framework FragmentManager, not the support one, and
        // replaces whatever content_home holds.
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_home, fragment);
        fragmentTransaction.commit();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, CartActivity.class));
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The first header view holds the name, email and picture views, and they must be found
        // before loadUserProfile runs.
        headerView = navigationView.getHeaderView(0);

        nameHeaderView = headerView.findViewById(R.id.name_header);
        emailHeaderView = headerView.findViewById(R.id.email_header);
        profileImageView = headerView.findViewById(R.id.user_profile);
        loadUserProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (SessionManager.getInstance(this).getUserId() != null) {
            // Signed-in users get home_logout and others get home; onPrepareOptionsMenu then sets
            // the login item's title.
            getMenuInflater().inflate(R.menu.home_logout, menu);

        } else
            getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_location) {

            // The map opens only when both coordinates are non-zero; if either is zero nothing
            // opens, but the tap still counts as handled.
            if (AppConfig.latitude != 0 && AppConfig.longitude != 0)
                startActivity(new Intent(this, MapActivity.class));

            return true;
        } else if (item.getItemId() == R.id.action_login) {

            // Logout signs out of the Facebook login and clears the session, then starts
            // HomeActivity again with CLEAR_TOP and finishes this instance, so the menu and header
            // are built afresh for a signed-out user.
            if (SessionManager.getInstance(this).getUserId() != null) {
                LoginManager.getInstance().logOut();
                SessionManager.getInstance(this).clearSession();
                loadUserProfile();
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else
                startActivity(new Intent(this, LoginActivity.class).putExtra("from", "home"));

            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both menus must define action_login, because findItem's result is used without a null
        // check.
        MenuItem item = menu.findItem(R.id.action_login);
        if (SessionManager.getInstance(this).getUserId() != null) {
            item.setTitle("LogOut");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Invalidating makes the menu be rebuilt, so returning after login switches to the logout
        // menu and title.
        invalidateOptionsMenu();
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        // The observer of the last resume is dropped, so only one updates the badge.
        cartViewModel.getCartItems().removeObservers(this);
        cartViewModel.getCartItems().observe(this, new Observer<List<CartItem>>() {
            @Override
            public void onChanged(List<CartItem> cartItems) {
                cartCountView.setText(String.valueOf(cartItems.size()));
            }
        });
        super.onResume();
    }


}

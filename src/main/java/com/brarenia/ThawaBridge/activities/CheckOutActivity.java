/*
 * Collects delivery details for the current cart, places the order and then refreshes the user's
 * session. The totals arrive as intent extras from the cart screen, and the cart rows come from
 * the observed CartViewModel list. Every network call goes through ApiClient with a tag ("towns",
 * "blocks", "order" or "login"), and onResponse branches on that tag, so a request and its handler
 * are linked only by the string. The flow runs town selection, then block selection, then
 * validateForm and buildOrder. A successful order clears the cart and sends a "login" call, whose
 * reply is saved before the screen returns home.
 */
package com.brarenia.ThawaBridge.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.adapters.CheckoutTownAdapter;
import com.brarenia.ThawaBridge.adapters.TownAdapter;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.models.user.UserResponse;
import com.brarenia.ThawaBridge.models.block.Block;
import com.brarenia.ThawaBridge.models.block.BlockResponse;
import com.brarenia.ThawaBridge.models.order.CustomerInfo;
import com.brarenia.ThawaBridge.models.order.OrderItemRequest;
import com.brarenia.ThawaBridge.models.order.OrderRequest;
import com.brarenia.ThawaBridge.models.placedorder.OrderResponse;
import com.brarenia.ThawaBridge.models.registration.UserRegistration;
import com.brarenia.ThawaBridge.towns.Town;
import com.brarenia.ThawaBridge.towns.TownListResponse;
import com.brarenia.ThawaBridge.roomPersistance.AddToCartDataBase;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.brarenia.ThawaBridge.roomPersistance.MenuItemDao;
import com.brarenia.ThawaBridge.viewmodel.CartViewModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as ApiClient's callback: the client is built with this activity during setup, and each
 * tagged reply or failure comes back through onResponse or onError.
 */
public class CheckOutActivity extends AppCompatActivity implements ApiCallback {
    RecyclerView townRecycler,blockRecycler;
    double totalAmount=0;
    double totalWithTax=0.0,taxAmount=0.0;
    LinearLayoutManager townLayoutManager,blockLayoutManager;
    CheckoutTownAdapter townAdapter;
    TownAdapter blockAdapter;
    EditText firstNameEdit,lastNameEdit,addressEdit,phoneEdit,emailEdit,instructionsEdit;
    RadioGroup genderGroup;
    TownListResponse townsResponse;
    UserResponse loginResponse;
    Dialog townDialog,blockDialog;
    Button selectTownButton, orderButton,selectBlockButton;
    TextView dobText;
    CartViewModel cartViewModel;
    List<CartItem> cartItems;
    OrderRequest orderRequest;
    /**
     * Starts at the current date, so the picker opens on today until a date is chosen. After that,
     * the same instance keeps the last choice.
     */
    final Calendar dobCalendar = Calendar.getInstance();
    private ProgressDialog progressDialog;
    private ApiClient apiClient;
    Town selectedTown;
    Block selectedBlock;
    BlockResponse blocksResponse;
    OrderResponse orderResponse;
    private AddToCartDataBase database;
    private MenuItemDao cartDao;

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Both DatePicker and Calendar count months from zero, so the month passes through
            // unchanged.
            dobCalendar.set(Calendar.YEAR, year);
            dobCalendar.set(Calendar.MONTH, monthOfYear);
            dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDobLabel();
        }
    };
    /**
     * Sends the registration under the "login" tag. Its reply saves the session and closes this
     * screen.
     */
    private void sendLogin(UserRegistration userRegistration){
        progressDialog.show();
        apiClient.execute(apiClient.retrofit.create(ApiClient.ApiService.class).registerUser(userRegistration), "login");
    }
    /**
     * Deletes the cart rows on a background thread, and the caller does not wait for it to finish.
     */
    public void clearCart(){
        new ClearCartTask(cartDao).execute();
    }

    private void updateDobLabel() {
        // Uses the US locale with a two-digit year: 5 March 2001 becomes "03/05/01". This text is
        // what buildOrder sends as the date of birth.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dobText.setText(sdf.format(dobCalendar.getTime()));
    }


    @Override
    public void onResponse(Call call, Response response, String api) {
        // Only code 200 counts as success. Each call carries a single tag, so at most one branch
        // below runs.
        if (response != null && response.code() == 200) {
            // Dismissed before the branch runs. The "order" branch shows it again through
            // sendLogin.
            progressDialog.dismiss();
            if(api.equalsIgnoreCase("towns")){
                List<Town> finalTowns = new ArrayList<>();
                // Only towns with these ids are offered for delivery
                List<Integer> selectedTownIds = Arrays.asList(184);
                townsResponse = (TownListResponse) response.body();
                Log.e("Zorvan",new Gson().toJson(townsResponse));
                // Keeps only towns whose id appears in selectedTownIds. If none match, the dialog
                // opens with an empty list.
                for(int i=0;i<townsResponse.getTowns().size();i++){
                    if(selectedTownIds.indexOf(townsResponse.getTowns().get(i).getTownId())>-1){
                        finalTowns.add(townsResponse.getTowns().get(i));
                    }
                }
                // The filtered list replaces the response's own list, so later reads of
                // townsResponse see only the offered towns.
                townsResponse.setTowns(finalTowns);
                townAdapter = new CheckoutTownAdapter(this,townsResponse.getTowns());
                townRecycler.setAdapter(townAdapter);
                // The town dialog cannot be cancelled, so it closes only through onTownSelected.
                townDialog.show();
            }
            if(api.equalsIgnoreCase("blocks")){
                blocksResponse = (BlockResponse) response.body();
                Log.e("Zorvan",new Gson().toJson(blocksResponse));
                // Blocks reuse TownAdapter. Unlike the town dialog, the block dialog can be
                // dismissed without making a choice.
                blockAdapter = new TownAdapter(this,blocksResponse.getBlocks());
                blockRecycler.setAdapter(blockAdapter);
                blockDialog.show();
            }
            if(api.equalsIgnoreCase("order")){
                orderResponse = (OrderResponse) response.body();
                Log.e("Zorvan",new Gson().toJson(orderResponse));
                clearCart();
                // The re-registration is built from the user saved in SessionManager, the app id
                // resource (which must parse as an int) and the stored FCM id.
                UserResponse userResponse =SessionManager.getInstance(this).loadUser();
                UserRegistration userRegistration = new UserRegistration();
                userRegistration.setName(userResponse.getUser().getName());
                userRegistration.setAppId(Integer.parseInt(getResources().getString(R.string.app_id)));
                userRegistration.setDeviceId(SessionManager.getInstance(this).getFcmId());
                userRegistration.setFbId(userResponse.getUser().getFbId());
                // Runs right after clearCart starts, without waiting for the delete to finish.
                sendLogin(userRegistration);
            }
            if(api.equalsIgnoreCase("login")){
                loginResponse = (UserResponse) response.body();
                Log.e("Zorvan",new Gson().toJson(loginResponse));
                // Overwrites the stored session with the server's reply, keyed by its user id as a
                // string.
                SessionManager.getInstance(this).saveLogin(loginResponse.getUser().getUserId().toString(),loginResponse,loginResponse.getUser().getName(),loginResponse.getUser().getEmail());
                Toast.makeText(this,"Your Order Placed successfully",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // With CLEAR_TOP, if a HomeActivity is already in the task, the activities above
                // it are closed. finish also removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        } else if (response != null) {
            // Checks isShowing because the dialog may already be gone.
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            try {
                ResponseBody errorBody = response.errorBody();
                // The error body is read as a JSON object and its "message" field is shown; a
                // missing field gives an empty string. An IOException while reading is only
                // printed, and no alert appears.
                JSONObject error = new JSONObject(errorBody.string());
                String message = error.optString("status").equals("403")?error.optString("message"):error.optString("message");
                AppConfig.showAlert(this, message);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                AppConfig.showAlert(this, "Oops! API returned invalid response. Try again later.");
                e.printStackTrace();
            }
        }
    }
    /**
     * Stores the block's latitude and longitude in AppConfig.deliveryLatitude and
     * AppConfig.deliveryLongitude, which buildOrder later sends. A block with a
     * null latitude leaves the earlier values in place.
     */
    public void onBlockSelected(Block block){
        // The block name becomes the button label. selectedBlock later supplies the block id to
        // buildOrder and makes the address screen open on the block's point.
        selectBlockButton.setText(block.getBlockName());
        selectedBlock = block;
        if(block.getLatitude()!=null){
            AppConfig.deliveryLatitude = Double.parseDouble(block.getLatitude());
            AppConfig.deliveryLongitude = Double.parseDouble(block.getLongitude());
        }
        blockDialog.dismiss();
    }
    /**
     * Tagged "order". A 200 reply starts clearing the cart and the re-login.
     */
    void sendOrder(OrderRequest orderRequest){
        progressDialog.show();
        apiClient.execute(apiClient.retrofit.create(ApiClient.ApiService.class).placeOrder(orderRequest), "order");
    }
    /**
     * Stores the town that requestBlocks queries and buildOrder sends.
     */
    public void onTownSelected(Town town){
        selectTownButton.setText(town.getTownName());
        selectedTown =town;
        townDialog.dismiss();
    }

    @Override
    public void onError(String message) {
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        AppConfig.showAlert(this, message);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    void validateForm(){
        // Every check runs even after one fails, so all problems are flagged in one pass.
        boolean validate = true;
        // The address is judged by AppConfig.selectedAddress, which the location screen sets, not
        // by the field's text.
        if(AppConfig.selectedAddress==null) {
            addressEdit.setError("Kindly Enter Address");
            validate = false;
        }
        // The whole text must match Android's Patterns.PHONE, so an empty field fails.
        if(phoneEdit.getText()==null || !Patterns.PHONE.matcher(phoneEdit.getText()).matches()) {
            phoneEdit.setError("Kindly Enter Mobile Number");
            validate = false;
        }
        // Stays empty until a date is picked, because only updateDobLabel sets this label.
        if(dobText.getText()==null || dobText.getText().length()==0) {
            dobText.setError("Kindly Enter Date Of Birth");
            validate = false;
        }
        if(selectedTown==null || selectedBlock==null) {
            Toast.makeText(this,"Kindly Select Town And Block",Toast.LENGTH_SHORT).show();
            validate = false;
        }
        if(validate) {
            // Without a stored user id the login screen opens instead, with "from" set to "cart",
            // and no order is sent.
            if (SessionManager.getInstance(this).getUserId() != null) {
                buildOrder();
            }else{
                startActivity(new Intent(CheckOutActivity.this,LoginActivity.class).putExtra("from", "cart"));
            }
        }
    }
    void buildOrder(){
        // The observer set up in onCreate fills cartItems. Each row becomes one order line
        // carrying its id, its quantity as text, its price text and an empty add-on list.
        List<OrderItemRequest> orderDetails = new ArrayList<>();
        for(int i=0;i<cartItems.size();i++){
            OrderItemRequest item = new OrderItemRequest();
            List<Object> addOns = new ArrayList<>();
            item.setItemId(cartItems.get(i).getId());
            item.setQuantity(cartItems.get(i).getQuantity().toString());
            item.setPrice(cartItems.get(i).getPrice());
            item.setAddOns(addOns);
            orderDetails.add(item);
        }
        // The branch and app ids come from string resources and are sent as text here, while the
        // re-login parses the app id as an int.
        orderRequest.setBranchId(getResources().getString(R.string.branch_id));
        orderRequest.setAppId(getResources().getString(R.string.app_id));
        orderRequest.setOrderTypeId("3");
        orderRequest.setOrderDetails(orderDetails);
        // The total sent is the taxed total rounded to a whole number, e.g. 1175.85 becomes 1176,
        // and so is the subtotal, while the tax amount keeps its decimals.
        orderRequest.setTotal((int)Math.round(totalWithTax));
        orderRequest.setSubTotal((int)Math.round(totalAmount));
        // The tax amount and percent are sent unrounded, next to the rounded totals.
        orderRequest.setTaxAmount(taxAmount);
        orderRequest.setTaxPercent(AppConfig.taxPercent);
        orderRequest.setFbId(SessionManager.getInstance(this).loadUser().getUser().getFbId());
        orderRequest.setUserId(SessionManager.getInstance(this).getUserId());
        CustomerInfo info = new CustomerInfo();
        // Both selections are non-null here because validateForm checked them.
        info.setTownId(selectedTown.getTownId());
        info.setTownBlockId(selectedBlock.getBlockId().toString());
        info.setDateOfBirth(dobText.getText().toString());
        // Uses the point stored by onBlockSelected, or whatever AppConfig held before if the block
        // had no latitude.
        info.setLatitude(AppConfig.deliveryLatitude);
        info.setLongitude(AppConfig.deliveryLongitude);
        // If no radio button is checked, the id matches no case and gender is left unset.
        switch (genderGroup.getCheckedRadioButtonId()) {
            case R.id.male:
                info.setGender("male");
                break;
            case R.id.female:
                info.setGender("female");
                break;
        }
        // The name is split at its first space: "Ann Lee" gives "Ann" and "Lee".
        // A name without a space is all first name, with an empty last name.
        info.setFirstName(AppConfig.userInfo.getUser().getName().split(" ", 2)[0]);
        info.setLastName(AppConfig.userInfo.getUser().getName().indexOf(" ") < 0 ? "" : AppConfig.userInfo.getUser().getName().substring(AppConfig.userInfo.getUser().getName().indexOf(" ") + 1));
        // Email, phone, address and instructions are taken from the fields as typed. The address
        // field mirrors AppConfig.selectedAddress after each onResume.
        info.setEmail(emailEdit.getText().toString());
        info.setMobileNo(phoneEdit.getText().toString());
        info.setAddress(addressEdit.getText().toString());
        info.setInstructions(instructionsEdit.getText().toString());
        orderRequest.setDeliveryDetails(info);
        Log.e("Quillet",new Gson().toJson(orderRequest));
        sendOrder(orderRequest);
    }
    void requestTowns(){
        progressDialog.show();
        apiClient.execute(apiClient.retrofit.create(ApiClient.ApiService.class).getTownsByCityId(7), "towns");
    }

    void requestBlocks(){
        progressDialog.show();
        // selectedTown is non-null here, because the block button calls this only after a town is
        // chosen.
        apiClient.execute(apiClient.retrofit.create(ApiClient.ApiService.class).getTownBlocks(selectedTown.getTownId()), "blocks");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        getSupportActionBar().setTitle("Check Out");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = AddToCartDataBase.getInstance(this);
        cartDao = database.getMenuItemDao();
        // The keys match the extras CartActivity sets, and a missing extra reads as 0.0.
        totalAmount = getIntent().getDoubleExtra("total",0.0);
        totalWithTax = getIntent().getDoubleExtra("totalWithTex",0.0);
        taxAmount = getIntent().getDoubleExtra("texAmount",0.0);
        orderRequest = new OrderRequest();
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        // Keeps cartItems current for buildOrder. It stays null until the first emission arrives.
        cartViewModel.getCartItems().observe(this, new Observer<List<CartItem>>() {
            @Override
            public void onChanged(List<CartItem> items) {
                Log.e("size",String.valueOf(items.size()));
                cartItems = items;
            }
        });

        // Both dialogs inflate the same town_layout and find their list under the same id.
        townDialog = new Dialog(this);
        townDialog.setTitle("Kindly Select Town");
        townDialog.setContentView(R.layout.town_layout);
        townDialog.setCancelable(false);
        townRecycler = townDialog.findViewById(R.id.towns_recycler);
        townLayoutManager = new LinearLayoutManager(this);
        townRecycler.setLayoutManager(townLayoutManager);
        townRecycler.setHasFixedSize(false);

        blockDialog = new Dialog(this);
        blockDialog.setTitle("Kindly Select Blocks");
        blockDialog.setContentView(R.layout.town_layout);
        blockDialog.setCancelable(true);
        blockRecycler = blockDialog.findViewById(R.id.towns_recycler);
        blockLayoutManager = new LinearLayoutManager(this);
        blockRecycler.setLayoutManager(blockLayoutManager);
        blockRecycler.setHasFixedSize(false);

        genderGroup = findViewById(R.id.gender);
        firstNameEdit = findViewById(R.id.first_name_edit_text);
        lastNameEdit = findViewById(R.id.last_name_edit_text);
        addressEdit = findViewById(R.id.address);
        phoneEdit = findViewById(R.id.phone_no);
        emailEdit = findViewById(R.id.email);
        dobText = findViewById(R.id.dob);
        instructionsEdit = findViewById(R.id.instructions);
        selectTownButton = findViewById(R.id.select_town);
        selectBlockButton = findViewById(R.id.select_block);
        orderButton = findViewById(R.id.order);
        // Prefills the name fields with the same split that buildOrder uses, so a name with no
        // space leaves the last-name field empty.
        firstNameEdit.setText(AppConfig.userInfo.getUser().getName().split(" ", 2)[0]);
        lastNameEdit.setText(AppConfig.userInfo.getUser().getName().indexOf(" ") < 0 ? "" : AppConfig.userInfo.getUser().getName().substring(AppConfig.userInfo.getUser().getName().indexOf(" ") + 1));
        selectTownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTowns();
            }
        });

        selectBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks are fetched per town, so a town must be chosen first.
                if(selectedTown!=null){
                    requestBlocks();
                }else {
                    Toast.makeText(CheckOutActivity.this,"Plz Select Town First then Select Block",Toast.LENGTH_SHORT).show();
                }
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });
        // Created here, after the listeners are attached; onCreate finishes before any click is
        // delivered, so it exists before any request can show it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        townsResponse = new TownListResponse();
        // The activity is both the context and the callback for every request this client
        // executes.
        apiClient = new ApiClient(this,this);
        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on dobCalendar's date, and the chosen date is written back through
                // dateSetListener.
                new DatePickerDialog(CheckOutActivity.this, dateSetListener, dobCalendar
                        .get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH),
                        dobCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The address comes from the location screen, opened on the chosen block's point once one
        // is picked, else on the restaurant's.
        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CheckOutActivity.this, LocationSelectionActivity.class)
                        .putExtra("latitude", selectedBlock != null ? AppConfig.deliveryLatitude : AppConfig.latitude)
                        .putExtra("longitude", selectedBlock != null ? AppConfig.deliveryLongitude : AppConfig.longitude));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the address field reflects AppConfig.selectedAddress
        // whenever the screen returns.
        addressEdit.setText(AppConfig.selectedAddress!=null && !AppConfig.selectedAddress.equalsIgnoreCase("") ? AppConfig.selectedAddress:"");
    }

    /**
     * Holds its own DAO reference and runs the DAO's deleteAll off the main thread.
     */
    private class ClearCartTask extends AsyncTask<Void, Void, Void> {

        MenuItemDao cartDao;

        public ClearCartTask(MenuItemDao cartDao){
            this.cartDao=cartDao;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            cartDao.deleteAll();
            return null;
        }
    }
}

/*
 * Collects a table booking through a form. The date and time pickers write the shared fields
 * bookingDate, fromTime and toTime, radio buttons choose lunch or dinner, and text fields hold the
 * name, seats, email and phone. On submit, submitReservation checks every input and marks each bad
 * one; only when all pass does it build a ReserveTablesRequest and hand it to sendReservation.
 * That call shows a progress dialog and runs the request through ApiClient with the tag
 * "reserveTable". The result returns to onResponse or onError through the ApiCallback interface,
 * and a 200 reply closes the screen.
 */
package com.brarenia.ThawaBridge.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Response;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.reservation.ReserveTablesRequest;
import com.brarenia.ThawaBridge.reservationresult.ReserveTablesResponse;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Acts as its own ApiCallback: the ApiClient built in onCreate receives this activity, so request
 * results arrive in onResponse and onError below.
 */
public class TableReservationActivity extends AppCompatActivity implements ApiCallback {
    LinearLayout dateLayout, fromTimeLayout, toTimeLayout;
    TextView reservationText, fromText, toText, nameField, seatsField, emailField, contactField;
    DatePickerDialog datePickerDialog;
    RadioGroup timeSlotGroup;
   Dialog timeSlotDialog;
    Button submitButton;
    /**
     * Holds Calendar.toString() of the picked date; it is only logged and is never put into the
     * request.
     */
    String calendarText;
    /**
     * 0 means no slot chosen, 1 is lunch and 2 is dinner, matching the switch at the start of
     * submitReservation; submit shows the slot dialog while it is still 0.
     */
    int slotType=0;
    /**
     * Written by the time pickers as hour:minute with no zero padding, so 9 hours 5 minutes
     * becomes "9:5"; null means no time has been picked yet, which submit rejects.
     */
    String fromTime=null, toTime=null;
    /**
     * Set true at the start of each submit and cleared by any failed check; it is read once, at
     * the end of submitReservation.
     */
    boolean valid=true;
    /**
     * Starts as an empty response from onCreate and is replaced by the parsed body of a successful
     * reply.
     */
    ReserveTablesResponse reservation;
    final Calendar calendar = Calendar.getInstance();
    /**
     * Empty until a date is picked; the date listeners then store year-month-day with the picker's
     * zero-based month plus one and no zero padding, so a picked month index of 0 is written as 1.
     */
    String bookingDate="";

    private ProgressDialog progressDialog;
    private ApiClient requestManager;
    /**
     * Runs every check even after one fails, so all bad fields show their errors on the same tap;
     * a request is built and sent only when none of the checks failed.
     */
    private void submitReservation()
    {
        // every submit is validated from scratch
        valid=true;
        // slotType is taken from whichever radio button is checked at submit;
        // with neither checked it stays 0.
        switch (timeSlotGroup.getCheckedRadioButtonId())
        {
            case R.id.lunch:
                slotType=1;
                break;
            case R.id.dinner:
                slotType=2;
                break;
        }
        if(fromTime==null)
        {
            fromText.setError("Kindly Select From Time");
            valid=false;
        }
        if(toTime==null)
        {
            toText.setError("Kindly Select To Time");
            valid=false;
        }
        if (slotType==0)
        {
            timeSlotDialog.show();
            valid=false;
        }
        if(nameField.getText()==null || nameField.getText().length()==0)
        {
            nameField.setError("Kindly Enter Name");
            valid=false;
        }
        // The seats text must be non-empty and parse to a number above zero, so "0" or "-2" is
        // rejected with the same error as an empty field.
        if(seatsField.getText().toString()==null || seatsField.getText().toString().isEmpty() || Integer.parseInt(seatsField.getText().toString())<=0)
        {
            seatsField.setError("Kindly Enter Number Of Seats");
            valid=false;
        }

        // Checked with isValidEmail below; an empty address does not match that pattern, so it
        // needs no separate empty check.
        if(emailField.getText().toString()==null || !isValidEmail(emailField.getText().toString()))
        {
            emailField.setError("Kindly Enter Email Address");
            valid=false;
        }

        // Uses the platform Patterns.PHONE expression, which must match the whole text and not
        // just part of it.
        if(contactField.getText().toString()==null || !Patterns.PHONE.matcher(contactField.getText()).matches())
        {
            contactField.setError("Kindly enter Contact Number");
            valid=false;
        }

        // The date has no input view that can show an error, so a missing date is reported with a
        // toast instead.
        if(bookingDate=="" || bookingDate==null)
        {
            Toast.makeText(this,"Kindly Select Booking Date",Toast.LENGTH_SHORT).show();
            valid=false;
        }

        if(valid)
        {
            // Values are read from the fields again here; the seats text is parsed a second time
            // and is now known to be a positive number.
            ReserveTablesRequest reqData=new ReserveTablesRequest();

            // The branch id comes from a string resource rather than from user input or the
            // session.
            reqData.setBranchId(getResources().getString(R.string.restaurant_id));
            reqData.setUserId(SessionManager.getInstance(this).getUserId());
            reqData.setName(nameField.getText().toString());
            reqData.setEmail(emailField.getText().toString());
            reqData.setPhone(contactField.getText().toString());
            reqData.setReserveDate(bookingDate);
            reqData.setTotalSeats(Integer.parseInt(seatsField.getText().toString()));
            // Only 1 or 2 can reach this point, because a slotType of 0 fails the slot check
            // above.
            reqData.setTimeSlot(slotType);
            reqData.setFromTime(fromTime);
            reqData.setToTime(toTime);

            sendReservation(reqData);
        }
    }

    /**
     * ApiClient calls this for each finished call with the tag given to execute; this screen sends
     * only the "reserveTable" tag.
     */
    @Override
    public void onResponse(retrofit2.Call call, Response response, String tag) {
        // A null reply or any code but 200 ends here; a reply with another code dismisses the
        // progress dialog and shows a message.
        if (response == null || response.code() != 200) {
            if(response!=null)
            {
                progressDialog.dismiss();
                Toast.makeText(this,"There Is an Error In Table Reservation",Toast.LENGTH_SHORT).show();

            }

            return;
        }

        // On success the parsed body is kept and logged as JSON, and finish() returns the user to
        // the previous screen.
        if(tag.equalsIgnoreCase("reserveTable")){
            progressDialog.dismiss();
            reservation = (ReserveTablesResponse) response.body();
            Log.e("Rowan", new com.google.gson.Gson().toJson(reservation));
            Toast.makeText(this,"Table Reserve successFully",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    void sendReservation(ReserveTablesRequest requestData) {
        // The dialog is not cancelable, so it stays up until onResponse or onError dismisses it.
        progressDialog.show();
        retrofit2.Call call = requestManager.retrofit.create(ApiClient.ApiService.class).reserveTables(requestData);
        requestManager.execute(call, "reserveTable");
    }


    @Override
    public void onError(String error) {
        // Dismisses only a dialog that is showing, then shows the error text in an alert built by
        // AppConfig.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        AppConfig.showAlert(this, error);
    }

    //function call to validate email address
    public boolean isValidEmail(String target) {
        // The pattern needs a local part of letters, digits, underscores and hyphens, with single
        // dots only between groups, then @, then dot-separated labels of letters or digits ending
        // in a label of two or more letters; a domain with no dot, or whose last label is one
        // letter or contains a digit, fails. The pattern is compiled again on each call.
        Pattern EMAIL_ADDRESS_PATTERN = Pattern
                .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return EMAIL_ADDRESS_PATTERN.matcher(target).matches();
    }
    /**
     * The up arrow enabled in onCreate acts like the back button and leaves the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finds the views, then builds the progress dialog, the ApiClient and the slot dialog, and
     * only then attaches the listeners; submit relies on all of these existing before the first
     * tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_reservation);
        getSupportActionBar().setTitle("Table Reservation");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reservation=new ReserveTablesResponse();

        dateLayout = findViewById(R.id.reservation_date_layout);
        fromTimeLayout = findViewById(R.id.from_time_layout);
        toTimeLayout = findViewById(R.id.to_time_layout);
        reservationText = findViewById(R.id.reservation_text);
        fromText = findViewById(R.id.from_text);
        toText = findViewById(R.id.to_text);
        timeSlotGroup =findViewById(R.id.time_slot);
        submitButton = findViewById(R.id.submit);
        nameField=findViewById(R.id.name);
        seatsField=findViewById(R.id.number_seat);
        contactField=findViewById(R.id.contact_number);
        emailField=findViewById(R.id.email);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        requestManager=new ApiClient(this,this);

        // A separate dialog with the time_slot layout; its selection is not read back into
        // timeSlotGroup in this class.
        timeSlotDialog = new Dialog(TableReservationActivity.this);
        timeSlotDialog.setTitle("Select Time Slot");
        timeSlotDialog.setContentView(R.layout.time_slot);
        // Cancelable, so the user can close it; it is shown by submit when no slot is set.
        timeSlotDialog.setCancelable(true);


        // Tapping the date text or its surrounding layout opens an equivalent date picker, and
        // both listeners write bookingDate the same way.
        reservationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();


                // The picker opens on today's date, taken from a fresh Calendar at each tap.
                datePickerDialog = new DatePickerDialog(TableReservationActivity.this,new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, day);
                        calendarText = c.toString();
                        // The picker's month is zero-based, so one is added before it is joined
                        // with hyphens.
                        bookingDate=String.valueOf(year)+"-"+String.valueOf(month+1)+"-"+String.valueOf(day);

                        Log.e("data",String.valueOf(year)+String.valueOf(month+1)+String.valueOf(day));
                        reservationText.setText(bookingDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // The from label and the from layout each open a 24-hour picker that starts at the current
        // time; choosing a time fills fromTime and the label together.
        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;

                mTimePicker = new TimePickerDialog(TableReservationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        fromTime=selectedHour+":"+selectedMinute;
                        fromText.setText(selectedHour+":"+selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select From Time ");
                mTimePicker.show();
            }
        });
        // Mirrors the from-time listener for toTime; the two times are not compared, so the to
        // time may be earlier than the from time.
        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;

                mTimePicker = new TimePickerDialog(TableReservationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        toTime=selectedHour+":"+selectedMinute;

                        toText.setText(selectedHour+":"+selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select To Time ");
                mTimePicker.show();
            }
        });
        // Same picker as the from label's listener, so tapping anywhere on the row sets fromTime.
        fromTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;

                mTimePicker = new TimePickerDialog(TableReservationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        fromTime=selectedHour+":"+selectedMinute;
                        fromText.setText(selectedHour+":"+selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select From Time ");
                mTimePicker.show();
            }
        });
        // Same picker as the to label's listener, so tapping anywhere on the row sets toTime.
        toTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;

                mTimePicker = new TimePickerDialog(TableReservationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        toTime=selectedHour+":"+selectedMinute;

                        toText.setText(selectedHour+":"+selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select To Time ");
                mTimePicker.show();
            }
        });
        // Same date picker as the reservation text's, except that it logs calendarText rather than
        // the raw numbers.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();


                datePickerDialog = new DatePickerDialog(TableReservationActivity.this,new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, day);
                        calendarText = c.toString();
                        bookingDate=String.valueOf(year)+"-"+String.valueOf(month+1)+"-"+String.valueOf(day);

                        Log.e("data",calendarText.toString());
                        reservationText.setText(bookingDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // All validation and sending goes through submitReservation; the button adds no checks of
        // its own.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitReservation();
            }
        });


    }


}

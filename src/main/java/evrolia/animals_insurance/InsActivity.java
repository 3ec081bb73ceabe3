/*
 * Runs a screen for filing animal insurance claims and, for some users, registering a farmer's
 * animal. onCreate reads the user's district, mandal, designation and name from the local
 * database, then wires the widgets. A claim runs in three steps: check the tag number with the
 * server, take a photo, then submit it with the current coordinates. Registration fills a form
 * from spinners backed by local master tables. Server replies come back through Success and Fail,
 * which dispatch on the method name. Location arrives asynchronously: takePhoto builds a Google
 * API client, and onConnected leads through checkPermissions and getMyLocation to location
 * updates. Those updates fill Latitude and Longitude, which the camera waits for.
 */
package evrolia.animals_insurance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evrolia.animals_insurance.database.DBAdapter;
import evrolia.animals_insurance.server.RequestServer;
import evrolia.animals_insurance.server.ServerResponseListener;
import evrolia.animals_insurance.server.WebserviceCall;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for server replies, spinner selections, Google API connection events
 * and fused location updates, so all of these callbacks share the fields below.
 */
public class InsActivity extends AppCompatActivity implements ServerResponseListener,
        AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Static and shared with the static loadSpinnerData, which replaces it with a fresh adapter on
     * every call. Other methods open and close whichever instance is current around each query.
     */
    static DBAdapter db;
    /**
     * Request code passed to the camera intent and matched in onActivityResult to pick up the
     * captured thumbnail.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * dist_ID and mandal_id come from the user's row in onCreate and filter the village queries.
     * villageId is set only when a village is chosen and is sent with registration.
     */
    String dist_ID, Username, mandal_id, villageId;
    String Designation_ID;
    ImageView img_farmer_details_reg, img_farmer_details_notreg;
    Bitmap photo;
    TextInputEditText Tag_no_checkdetails, Tag_no_reg, farmer_name_reg, farmer_aadhar_reg;
    LinearLayout reg_ll, check_ll, farmer_img_notReg_ll;
    Button check_details, submit_reg, edit_btn, submit_claim_details_btn;
    /**
     * Base64 PNG of the captured photo for the claim (notreg) and registration (reg) forms. An
     * empty string means no photo yet, and both submit handlers refuse to send in that case.
     */
    String Photodata_notreg = "", Photodata_reg = "";
    Spinner village_sp, animal_sp, breed_sp;
    LocationManager locationManager;
    TextView notReg_tv;
    private GoogleApiClient googleApiClient;
    private Location mylocation;
    /**
     * Latitude starts empty and Longitude starts null, and onLocationChanged sets both together.
     * takePhoto treats an empty Latitude as no fix, so a photo, and therefore a submitted claim,
     * can exist only after both hold values.
     */
    String Latitude = "", Longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ins);

        db = new DBAdapter(InsActivity.this);
        // If createDataBase throws IOException, the trace is printed and the activity still goes
        // on to open and query the database.
        try {
            db.createDataBase();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
            db.close();
        }
        db.close();
        db.open();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Four single-value lookups on the logged-in user's row, keyed by HomeData.UserID. The
        // connection is closed right after, so later queries reopen it themselves.
        dist_ID = db.getSingleValue("select DistrictID from Department_User_Registration where UserID='" + HomeData.UserID + "'");
        mandal_id = db.getSingleValue("select MandalID from Department_User_Registration where UserID='" + HomeData.UserID + "'");
        Designation_ID = db.getSingleValue("select Designation from Department_User_Registration where UserID='" + HomeData.UserID + "'");
        Username = db.getSingleValue("select EmployeeName from Department_User_Registration where UserID='" + HomeData.UserID + "'");
        db.close();

        ((TextView) findViewById(R.id.userName_tv)).setText("Welcome to : " + Username);

        // Used by setUpGClient to check whether the GPS provider is enabled.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        reg_ll = findViewById(R.id.reg_ll);
        check_ll = findViewById(R.id.check_ll);
        farmer_img_notReg_ll = findViewById(R.id.farmer_img_notReg_ll);
        img_farmer_details_reg = findViewById(R.id.img_farmer_details_reg);
        img_farmer_details_notreg = findViewById(R.id.img_farmer_details_notreg);
        Tag_no_checkdetails = findViewById(R.id.Tag_no_checkdetails);
        Tag_no_reg = findViewById(R.id.Tag_no_reg);
        farmer_name_reg = findViewById(R.id.farmer_name_reg);
        farmer_aadhar_reg = findViewById(R.id.farmer_aadhar_reg);
        village_sp = findViewById(R.id.village_sp);
        animal_sp = findViewById(R.id.animal_sp);
        breed_sp = findViewById(R.id.breed_sp);
        check_details = findViewById(R.id.check_details);
        submit_reg = findViewById(R.id.submit_reg);
        edit_btn = findViewById(R.id.edit_btn);
        submit_claim_details_btn = findViewById(R.id.submit_details_btn);
        farmer_name_reg.addTextChangedListener(new CustomTextWatcher(farmer_name_reg));
        notReg_tv = findViewById(R.id.notReg_tv);
        notReg_tv.setPaintFlags(notReg_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Any edit to the tag number voids an earlier validation. It shows the check button again,
        // hides the photo section and drops the claim photo, so a photo taken under one tag is
        // never sent with another.
        Tag_no_checkdetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                check_details.setVisibility(View.VISIBLE);
                farmer_img_notReg_ll.setVisibility(View.GONE);
                img_farmer_details_notreg.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture));
                img_farmer_details_notreg.setTag("");
                Photodata_notreg = "";


            }
        });

        animal_sp.setOnItemSelectedListener(this);
        breed_sp.setOnItemSelectedListener(this);
        village_sp.setOnItemSelectedListener(this);


        // Only designation values "6" and "7" see the link that opens the registration form.
        if (Designation_ID.equalsIgnoreCase("6") || Designation_ID.equalsIgnoreCase("7")) {
            notReg_tv.setVisibility(View.VISIBLE);
        } else {
            notReg_tv.setVisibility(View.GONE);
        }

        img_farmer_details_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });

        // Re-enables the tag field that a successful ValidateTagNumber disabled. The next
        // keystroke then fires the watcher above and resets the claim step.
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tag_no_checkdetails.requestFocus();
                Tag_no_checkdetails.setEnabled(true);
            }
        });

        // An empty tag only shows an error. Otherwise ValidateTagNumber is sent, and the reply
        // arrives in Success or Fail.
        check_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Tag_no_checkdetails.getText().toString().equalsIgnoreCase("")) {
                    Tag_no_checkdetails.setError("Enter Tag No.");
                    Tag_no_checkdetails.requestFocus();
                } else {
                    RequestServer request = new RequestServer(InsActivity.this);
                    request.addParam("VersionID", HomeData.sAppVersion);
                    request.addParam("userId", HomeData.UserID);
                    request.addParam("TAGNumber", Tag_no_checkdetails.getText().toString());
                    request.ProccessRequest(InsActivity.this, "ValidateTagNumber");
                }
            }
        });

        /*insurance claim details*/
        submit_claim_details_btn.setOnClickListener(new View.OnClickListener() {
            // Needs a tag and a claim photo. The coordinates sent are the last values stored by
            // onLocationChanged, which must exist because the camera could not open without them.
            @Override
            public void onClick(View view) {
                if (Tag_no_checkdetails.getText().toString().equalsIgnoreCase("")) {
                    Tag_no_checkdetails.setError("Enter Tag No.");
                    Tag_no_checkdetails.requestFocus();
                } else if (Photodata_notreg.equalsIgnoreCase("")) {

                    Toast toast = Toast.makeText(InsActivity.this, "Capture Animal Photo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    RequestServer request = new RequestServer(InsActivity.this);
                    request.addParam("VersionID", HomeData.sAppVersion);
                    request.addParam("UserId", HomeData.UserID);
                    request.addParam("TAGNo", Tag_no_checkdetails.getText().toString());
                    request.addParam("Latitude", Latitude);
                    request.addParam("Longitude", Longitude);
                    request.addParam("Image", Photodata_notreg);
                    request.addParam("SystemIP", HomeData.sDeviceId);

                    request.ProccessRequest(InsActivity.this, "AnimalInsurance_Claim");
                }
            }
        });

        // Switches from claim mode to registration mode and fills the animal spinner and the
        // village spinner. The village list is limited to the user's district and mandal.
        notReg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionBar("Animal Registration");
                reg_ll.setVisibility(View.VISIBLE);
                check_ll.setVisibility(View.GONE);
                notReg_tv.setVisibility(View.GONE);
                loadSpinnerData(InsActivity.this, "select distinct Animal_Name from Master_Animal_Breed order by Animal_Name", animal_sp);
                loadSpinnerData(InsActivity.this, "select distinct VillageName from Master_Village where DistrctID='" + dist_ID + "'  and MandalID='" + mandal_id + "'  order by VillageName", village_sp);

            }
        });

        /*farmer registration*/
        submit_reg.setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order and stop at the first failure: tag, name, Aadhaar
            // present, Aadhaar valid, then village, animal and breed, then photo. A spinner at
            // position 0 counts as nothing chosen.
            @Override
            public void onClick(View view) {

                final String far_adhar = farmer_aadhar_reg.getText().toString().trim();
                // Strips the dashes added by the Aadhaar watcher, e.g. "1234-5678-9012" becomes
                // "123456789012" before validation and sending.
                String far_adhar1 = far_adhar.replace("-", "");

                if (!Tag_no_reg.getText().toString().equalsIgnoreCase("") && !Tag_no_reg.getText().toString().equalsIgnoreCase(null)) {
                    if (!farmer_name_reg.getText().toString().equalsIgnoreCase("") && !farmer_name_reg.getText().toString().equalsIgnoreCase(null)) {

                        if (!farmer_aadhar_reg.getText().toString().equalsIgnoreCase("") && !farmer_aadhar_reg.getText().toString().equalsIgnoreCase(null)) {
                            if (validateAadharNumber(far_adhar1) == false) {
                                farmer_aadhar_reg.requestFocus();
                                farmer_aadhar_reg.setError("Enter Valid Aadhar No.");

                            } else if (village_sp.getSelectedItemPosition() == 0) {

                                village_sp.requestFocusFromTouch();
                            } else if (animal_sp.getSelectedItemPosition() == 0) {
                                animal_sp.requestFocusFromTouch();
                            } else if (breed_sp.getSelectedItemPosition() == 0) {
                                breed_sp.requestFocusFromTouch();
                            } else if (Photodata_reg.equalsIgnoreCase("")) {
                                Toast toast = Toast.makeText(InsActivity.this, "Capture Animal Photo", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                RequestServer request = new RequestServer(InsActivity.this);
                                request.addParam("VersionID", HomeData.sAppVersion);
                                request.addParam("UserId", HomeData.UserID);
                                request.addParam("FarmerAadharNo", far_adhar1);
                                request.addParam("FarmerName", farmer_name_reg.getText().toString());
                                request.addParam("villageId", villageId);
                                request.addParam("TAGNo", Tag_no_reg.getText().toString().trim());
                                // animal_ID is sent as both AnimalID and SpeciesID. Both IDs were
                                // looked up in onItemSelected.
                                request.addParam("AnimalID", animal_ID);
                                request.addParam("AnimalbreedID", breed_ID);
                                request.addParam("SpeciesID", animal_ID);
                                request.addParam("Image", Photodata_reg);
                                request.ProccessRequest(InsActivity.this, "AnimalInsurance_FarmerRegistration");
                            }
                        } else {
                            farmer_aadhar_reg.setError("Please Enter  Aafhar Number");
                            farmer_aadhar_reg.requestFocus();
                        }
                    } else {
                        farmer_name_reg.setError("Please Enter  Farmer Name");
                        farmer_name_reg.requestFocus();
                    }
                } else {
                    Tag_no_reg.setError("Please Enter  TAG Number");
                    Tag_no_reg.requestFocus();
                }

            }
        });

        img_farmer_details_notreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });

        // Formats the Aadhaar field as groups of four digits joined by dashes while the user
        // types.
        farmer_aadhar_reg.addTextChangedListener(new TextWatcher() {
            private final char space = '-';

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // drop separators that are not at a group boundary, then insert one after every 4 digits
                int pos = 0;
                while (pos < s.length()) {
                    // Removes a dash unless it sits at a group boundary (index 4, 9, …) and is not
                    // the last character. So deleting back to "1234-" leaves "1234", and a stray
                    // dash typed at index 2 disappears.
                    if (space == s.charAt(pos) && (((pos + 1) % 5) != 0 || pos + 1 == s.length())) {
                        s.delete(pos, pos + 1);
                    } else {
                        pos++;
                    }
                }
                // Puts a dash before the digit at index 4, 9, and so on. Typing the fifth digit of
                // "12345" gives "1234-5". Editing s re-enters this watcher, but the nested pass
                // finds the text already formatted and changes nothing.
                for (int i = 4; i < s.length(); i += 5) {
                    final char c = s.charAt(i);
                    if ("0123456789".indexOf(c) >= 0) {
                        s.insert(i, "-");
                    }
                }

                String aadhar = farmer_aadhar_reg.getText().toString();
                // Fourteen characters means twelve digits plus two dashes. Only a complete number
                // is validated while typing, so partial input shows no error.
                if (aadhar.length() == 14) {
                    aadhar = aadhar.replace("-", "");
                    if (!validateAadharNumber(aadhar)) {
                        farmer_aadhar_reg.setError("Enter Valid Aadhaar No.");
                        farmer_aadhar_reg.requestFocus();
                    }
                }
            }

        });


    }

    /**
     * Returns the screen to claim mode and empties both forms and both photos. It reloads the
     * animal and village spinners and detaches the breed spinner, because breeds depend on the
     * animal chosen.
     */
    private void clearData() {
        reg_ll.setVisibility(View.GONE);
        check_ll.setVisibility(View.VISIBLE);
        notReg_tv.setVisibility(View.VISIBLE);

        Tag_no_reg.setText("");
        farmer_name_reg.setText("");
        farmer_aadhar_reg.setText("");
        img_farmer_details_reg.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture));
        img_farmer_details_reg.setTag("");

        img_farmer_details_notreg.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture));
        img_farmer_details_notreg.setTag("");
        Photodata_notreg = "";
        Photodata_reg = "";

        loadSpinnerData(InsActivity.this, "select distinct Animal_Name from Master_Animal_Breed order by Animal_Name", animal_sp);
        loadSpinnerData(InsActivity.this, "select distinct VillageName from Master_Village where DistrctID='" + dist_ID + "'  and MandalID='" + mandal_id + "'  order by VillageName", village_sp);
        breed_sp.setAdapter(null);
    }

    public void setActionBar(String heading) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(heading);
        actionBar.show();
    }
    /**
     * Only a string of exactly twelve digits reaches VerhoeffAlgorithm.validateVerhoeff, whose
     * result becomes the answer. "1234 5678 9012" with spaces fails the pattern first and returns
     * false.
     */
    public static boolean validateAadharNumber(String aadharNumber) {
        Pattern aadharPattern = Pattern.compile("\\d{12}");
        boolean isValidAadhar = aadharPattern.matcher(aadharNumber).matches();
        if (isValidAadhar) {
            isValidAadhar = VerhoeffAlgorithm.validateVerhoeff(aadharNumber);
        }
        return isValidAadhar;
    }
    /**
     * Opens the camera only once a location fix is stored. With no fix (Latitude empty, or both
     * values "0.0") it shows a toast and returns, so the user must tap again after
     * onLocationChanged has run.
     */
    private void takePhoto() {
        setUpGClient(); //setup GClient and get location.
        if ((Latitude.equalsIgnoreCase("0.0") && Longitude.equalsIgnoreCase("0.0")) || (Latitude.isEmpty())) {
            setUpGClient(); //setup GClient and get location.
            Toast toast = Toast.makeText(this, "Device Location not ready,plz wait for gps connection ",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Log.d("lat and long ", Latitude + Longitude);
            Toast.makeText(this, Latitude + "--" + Longitude, Toast.LENGTH_LONG).show();

            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }

    }

    private synchronized void setUpGClient() { //start Connection for GoogleAPI(for Fusedlocation)
        // A new client is built and connected only when the GPS provider is off or no latitude has
        // arrived yet, after the previous one is released. When GPS is on and a fix exists, no
        // reconnection happens.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || Latitude == null || Latitude.isEmpty()) {
            stopGClient();
            // This activity receives the connection callbacks, so a successful connect continues
            // in onConnected.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
            googleApiClient.connect();
        }
    }

    private void stopGClient() { //remove location updates and disconnect the current client
        if (googleApiClient != null) {
            // removeLocationUpdates runs only on a connected client. A client whose connection
            // never completed is simply disconnected.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and drops the client so no callbacks reach the activity after it
        // is gone.
        stopGClient();
        super.onDestroy();
    }

    /**
     * Sends the photo to whichever form is showing: the registration form when reg_ll is visible,
     * otherwise the claim form. Each photo string is cleared first. If reading or encoding the
     * bitmap throws, the exception is caught and the photo stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                if (reg_ll.getVisibility() == View.VISIBLE) {
                    Photodata_reg = "";
                    ByteArrayOutputStream out1 = new ByteArrayOutputStream();
                    // The camera intent was started without an output URI, and with no output URI
                    // the camera returns a small bitmap in the "data" extra. That bitmap is what
                    // gets shown and encoded.
                    photo = (Bitmap) data.getExtras().get("data");
                    img_farmer_details_reg.setImageBitmap(photo);
                    // PNG is lossless, so the quality value has no effect. The bytes are Base64
                    // encoded for the request parameter.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, out1);
                    Photodata_reg = Base64.encodeToString(out1.toByteArray(), Base64.DEFAULT);
                } else if (reg_ll.getVisibility() == View.GONE) {
                    Photodata_notreg = "";
                    ByteArrayOutputStream out1 = new ByteArrayOutputStream();
                    photo = (Bitmap) data.getExtras().get("data");
                    img_farmer_details_notreg.setImageBitmap(photo);
                    photo.compress(Bitmap.CompressFormat.PNG, 100, out1);
                    Photodata_notreg = Base64.encodeToString(out1.toByteArray(), Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // In registration mode, back returns to claim mode with both forms cleared. In claim mode
        // it offers to log out.
        if (reg_ll.getVisibility() == View.VISIBLE) {
            reg_ll.setVisibility(View.GONE);
            check_ll.setVisibility(View.VISIBLE);
            notReg_tv.setVisibility(View.VISIBLE);
            farmer_img_notReg_ll.setVisibility(View.GONE);
            clearData();
            setActionBar("Animal Insurance Claim");
        } else {
            logoutFunction();
        }

    }

    @SuppressLint("NewApi")
    private void logoutFunction() {

        // The dialog cannot be cancelled, so the user must pick Yes or No. Yes starts MainActivity
        // and finishAffinity closes the activities of this task.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(InsActivity.this);
        builder1.setCancelable(false);
        builder1.setTitle("Information");
        builder1.setMessage("Do you want to Logout?");
        builder1.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent i = new Intent(InsActivity.this, MainActivity.class);
                        startActivity(i);
                        InsActivity.this.finish();
                        finishAffinity();
                    }
                });

        builder1.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Static so it can fill any spinner from any context. It runs the query through a new
     * DBAdapter stored in the shared db field and shows one row per string. An exception is caught
     * and printed, and the spinner keeps its old adapter.
     */
    public static void loadSpinnerData(Context context, String sp_data, Spinner spin) {

        try {
            db = new DBAdapter(context);
            db.open();
            // Spinner Drop down elements
            ArrayList<String> lables = db.getSpinnerData(sp_data);

            db.close();

            // Creating adapter for spinner
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lables);

            // attaching data adapter to spinner
            spin.setAdapter(spinnerArrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a custom dialog with the message and an animated OK button. The type string decides
     * what OK does after the dialog closes.
     */
    public void AlertDialogs(String title, String msg, final String type) {

        final Dialog dialog = new Dialog(InsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.exitdialog_animation1;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCancelable(false);
        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

        TextView msgTv = dialog.findViewById(R.id.message_textView);
        msgTv.setText(msg);
        Button yes = dialog.findViewById(R.id.ok_button);
        yes.startAnimation(shake);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "AnimalInsurance_Claim" restarts this activity and finishes the current one,
                // giving a fresh screen after a successful submit.
                if (type.equalsIgnoreCase("AnimalInsurance_Claim")) {
                    startActivity(new Intent(InsActivity.this, InsActivity.class));
                    InsActivity.this.finish();
                } else if (type.equalsIgnoreCase("update")) {
                    try {
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        if (!dialog.isShowing())
            dialog.show();

    }





    @Override
    public void Success(String response, String methodName) {
        // After registration, the dialog's OK restarts the screen, and clearData resets the form
        // right away.
        if (methodName.equalsIgnoreCase("AnimalInsurance_FarmerRegistration")) {
            AlertDialogs("Information !", "Succesfully Sumbitted", "AnimalInsurance_Claim");
            clearData();
        }
        // A valid tag locks the tag field, shows the edit button and the photo section, and hides
        // the check button, which moves the claim to its photo step.
        if (methodName.equalsIgnoreCase("ValidateTagNumber")) {

            edit_btn.setVisibility(View.VISIBLE);
            farmer_img_notReg_ll.setVisibility(View.VISIBLE);
            img_farmer_details_notreg.setEnabled(true);
            check_details.setVisibility(View.GONE);
            Tag_no_checkdetails.setEnabled(false);

        }
        if (methodName.equalsIgnoreCase("AnimalInsurance_Claim")) {
            AlertDialogs("Information !", "Succesfully Sumbitted", "AnimalInsurance_Claim");
        }
    }

    @Override
    public void Fail(String response, String methodName) {
        if (methodName.equalsIgnoreCase("AnimalInsurance_FarmerRegistration")) {
            AlertDialogs("Information !", WebserviceCall.Error, "AnimalInsurance_FarmerRegistration");
        }
        if (methodName.equalsIgnoreCase("ValidateTagNumber")) {
            AlertDialogs("Information !", WebserviceCall.Error, "");
            Tag_no_checkdetails.requestFocus();
        }
        if (methodName.equalsIgnoreCase("AnimalInsurance_Claim")) {
            AlertDialogs("Information !", WebserviceCall.Error, "");
        }
    }

    @Override
    public void NetworkNotAvail() {

    }

    @Override
    public void AppUpdate() {
        AlertDialogs("Information", "Please Updarte to Latest Version", "Update");
    }

    /**
     * Set by onItemSelected and sent with registration. The breed query also filters on animal_ID.
     */
    String animal_ID, breed_ID;

    /**
     * One handler serves all three spinners and switches on the spinner's view ID. A selection at
     * position 0 is ignored, so the stored IDs keep their earlier values.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d("spinner", "onItemSelected: " + view.getId());

        switch (adapterView.getId()) {
            case R.id.village_sp:
                if (village_sp.getSelectedItemPosition() != 0) {
                    db.open();
                    villageId = db.getSingleValue("select distinct VillageID from Master_Village where DistrctID='" + dist_ID + "'  and MandalID='" + mandal_id + "'  and VillageName='" + village_sp.getSelectedItem() + "'");
                    db.close();
                }
                break;
            case R.id.animal_sp:

                if (animal_sp.getSelectedItemPosition() != 0) {
                    db.open();
                    animal_ID = db.getSingleValue("select distinct Animal_ID from Master_Animal_Breed where Animal_Name='" + animal_sp.getSelectedItem() + "'");
                    db.close();
                    // Choosing an animal reloads the breed spinner with that animal's breeds, so a
                    // breed must be picked again.
                    loadSpinnerData(InsActivity.this, "select distinct Breed_Name from Master_Animal_Breed where Animal_ID='" + animal_ID + "' order by Breed_Name", breed_sp);
                }
                break;
            case R.id.breed_sp:

                if (breed_sp.getSelectedItemPosition() != 0) {
                    db.open();
                    breed_ID = db.getSingleValue("select distinct Breed_ID from Master_Animal_Breed where Animal_ID='" + animal_ID + "' and  Breed_Name='" + breed_sp.getSelectedItem() + "'");
                    db.close();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Request code passed to requestPermissions in checkPermissions.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;


    /**
     * Request code passed to startResolutionForResult when the location settings need changing.
     */
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * Without fine location permission, it asks for it and stops. With permission, it goes
     * straight to getMyLocation. Nothing in this class continues after the permission answer, so
     * the next connection made through setUpGClient reaches getMyLocation instead.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            getMyLocation();
        }
    }
    /**
     * Does nothing unless the client is connected and permission is granted. It requests
     * high-accuracy updates every 3000 ms and asks the settings API whether the device settings
     * meet that request.
     */
    private void getMyLocation() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                int permissionLocation = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                    // The last known location is kept only in mylocation. Latitude and Longitude
                    // are set only in onLocationChanged, so takePhoto waits for the first update.
                    mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);
                    // Makes the settings check return a status that can be resolved whenever
                    // location is not on the needed setting, which the RESOLUTION_REQUIRED case
                    // below handles.
                    builder.setAlwaysShow(true);
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    int permissionLocation = ContextCompat.checkSelfPermission(InsActivity.this,
                                            Manifest.permission.ACCESS_FINE_LOCATION);
                                    if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                                        mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                    }
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Shows the system prompt to turn on location. A
                                        // SendIntentException is swallowed, and no prompt appears.
                                        status.startResolutionForResult(InsActivity.this, REQUEST_CHECK_SETTINGS_GPS);
                                    } catch (IntentSender.SendIntentException e) {
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix as strings, e.g. latitude 17.385 becomes "17.385". Once Latitude is
        // non-empty, setUpGClient stops rebuilding the client while GPS is enabled.
        mylocation = location;
        if (mylocation != null) {
            Latitude = Double.toString(mylocation.getLatitude());
            Longitude = Double.toString(mylocation.getLongitude());
        }
    }

}

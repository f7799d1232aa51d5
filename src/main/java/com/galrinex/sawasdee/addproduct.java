/*
 * Lets a signed-in user create one product for their group and then attach a location and a
 * picture to it. On creation it downloads the taken product IDs and the group's types, units and
 * currencies, one after another and blocking. It then copies them into lists, picks the next free
 * ID and fills three spinners. Pressing OK checks the name against the server and posts the
 * product with Volley; on success it reveals the detail section, so location and image are added
 * under that same ID. Types and units can be added or deleted in place, and each success recreates
 * the activity to reload the lists. Leaving wipes the local product table, refills it from the
 * server and returns to the product screen.
 */
package com.galrinex.sawasdee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LocationListener so that checkLocation can register the activity itself for location
 * updates. Only onLocationChanged does any work, and onDestroy unregisters the listener.
 */
public class addproduct extends AppCompatActivity implements LocationListener {

    String TAG = "swd";
    private String strUserGroup, strUserName, strUserEmail;
    /**
     * Read from the launching intent by getExtraValue and handed back unchanged to the product
     * screen by intToProduct.
     */
    String cusName, cusID;
    /**
     * Local table helper that synchronizeJsonToPro refills with one addValuesToPro call per
     * downloaded product.
     */
    private ProductTABLE objProductTABLE;
    /**
     * Endpoint for creating the product itself; the other endpoints are written inline in the
     * methods that post to them.
     */
    private static final String UPLOADADDCUS_URL = "http://backend.example/swd/upload_addnewproduct.php";
    /**
     * Form-field names for the Volley POST bodies built in the getParams overrides. The receiving
     * side matches these exact strings, so renaming one changes which field the server gets.
     */
    public static final String KEY_USER_GROUP = "postUserGroup";
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_PRODUCT_ID = "postProductID";
    public static final String KEY_PRODUCT_NAME = "postProductName";
    public static final String KEY_PRODUCT_TYPE_ID = "postProductTypeID";
    public static final String KEY_PRODUCT_TYPE = "postProductType";
    public static final String KEY_PRODUCT_UNIT_ID = "postProductUnitID";
    public static final String KEY_PRODUCT_UNIT = "postProductUnit";
    public static final String KEY_PRODUCT_PRICE = "postProductPrice";
    public static final String KEY_CURRENCY_ID = "postCurrencyID";
    public static final String KEY_CURRENCY = "postCurrency";
    public static final String KEY_PRO_TYPE = "postProType";
    public static final String KEY_PRO_UNIT = "postProUnit";
    public static final String KEY_UPLOAD_DATE = "postUploadDate";
    public static final String KEY_LAT = "postLat";
    public static final String KEY_LNG = "postLng";
    /**
     * Holds the same string as KEY_PRODUCT_ID, so the location upload carries the product ID under
     * the field name the product upload uses.
     */
    public static final String KEY_LATLNG_CUSTOMER_ID = "postProductID";
    /**
     * Shared by every blocking download in this class; each download overwrites it with its own
     * connection.
     */
    HttpURLConnection urlConnection = null;

    LinearLayout okBtn, exitBtn, addLayout;
    ImageView imgProductImage;
    TextView tvProductID;
    EditText edtProductName, edtProductPrice, edtLat, edtLng;
    /**
     * Set by checkDupProduct. It is true whenever the server's reply was anything other than the
     * literal text null, and btnOK_click refuses to upload while it is true.
     */
    boolean checkProductName;
    Spinner spnProductType, spnProductUnit, spnCurrency;
    /**
     * strProductType, strProductUnit, strCurrency and strProductPrice are read in btnOK_click.
     * strProType and strProUnit hold text typed into the add dialogs, and proTypeTxt and
     * proUnitTxt hold the spinner text chosen for deletion.
     */
    String strProductName, strCurrency, strProductType, strProductUnit, strProductPrice, strProType,
            proTypeTxt, strProUnit, proUnitTxt;
    String strLat, strLng; // coordinates to upload
    // empty until a download fills them, so a failed one leaves empty choices
    String[] arrProductID = new String[0], arrProductTypeID = new String[0], arrProductType = new String[0],
            arrProductUnitID = new String[0], arrProductUnit = new String[0], arrCurrencyID = new String[0], arrCurrency = new String[0];
    /**
     * Filled from the arrays by setUpArray, which drops null and empty entries. The spinners show
     * these lists while their listeners index the ID arrays, so a spinner position matches an
     * array index only as long as nothing before it was dropped.
     */
    ArrayList<String> pro_idList = new ArrayList<String>();
    ArrayList<String> product_typeIDList = new ArrayList<String>();
    ArrayList<String> product_typeList = new ArrayList<String>();
    ArrayList<String> product_unitIDList = new ArrayList<String>();
    ArrayList<String> product_unitList = new ArrayList<String>();
    ArrayList<String> currencyIDList = new ArrayList<String>();
    ArrayList<String> currencyList = new ArrayList<String>();

    /**
     * Produces zero-padded year-month-day text. The date object is made once with the activity, so
     * the shown date and the date sent with a location are those of opening the screen, not of
     * pressing a button.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date();

    /**
     * The *_pos fields hold the selected spinner text, and proTypeID, proUnitID and currencyID
     * hold the ID at the same index. newProID is the product ID used by every upload and passed to
     * the map and camera screens.
     */
    String protype_pos, prounit_pos, currency_pos, newProID, proTypeID, proUnitID, currencyID;

    // GPS
    LocationManager locationmanager;
    /**
     * checkGPSstatus is 1 after checkLocation found a last known fix and 0 when it found none.
     * select_pos is the choice made in the location dialog, and mapOptionSelect tells uploadLatLng
     * whether to read the typed fields or the stored coordinates.
     */
    int checkGPSstatus, select_pos, mapOptionSelect;
    /**
     * Rewritten by every onLocationChanged call, both the immediate one checkLocation makes with
     * the cached fix and the periodic updates it registers.
     */
    String latLng, newLat, newLng; // keep when tracking is on

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addproduct);
        getSupportActionBar().hide();

        okBtn = (LinearLayout) findViewById(R.id.okLayout);
        exitBtn = (LinearLayout) findViewById(R.id.exitLayout);
        // The Exit button and the detail section start hidden. uploadProduct's success handler
        // swaps them in, so location and image actions become reachable only once the product
        // exists on the server.
        exitBtn.setVisibility(View.GONE);
        addLayout = (LinearLayout) findViewById(R.id.detailLayout3);
        addLayout.setVisibility(View.GONE);

        objProductTABLE = new ProductTABLE(this);

        // Must run before anything reads cusName or cusID, and needs the launching intent to carry
        // extras, since getExtras() is dereferenced directly.
        getExtraValue();

        // Each of these four calls reads from the network synchronously on the UI thread and fills
        // one or two arrays. All of them must finish before setUpArray copies those arrays into
        // the spinner lists.
        getProductBlankID();
        getProductType();
        getProductUnit();
        getCurrency();

        // The adapters created below wrap the lists filled here, so this call has to come before
        // them. search_available_pro_id also scans pro_idList, which is only filled here.
        setUpArray();

        search_available_pro_id(); // find the first free product id

        tvProductID = (TextView) findViewById(R.id.productID);
        // newProID stays null when no IDs were downloaded, because search_available_pro_id assigns
        // it only inside its loop.
        tvProductID.setText(newProID);

        TextView t = (TextView) findViewById(R.id.addProductDate);
        t.setText(dateFormat.format(date));

        // product type
        Spinner spinner = (Spinner) findViewById(R.id.productType);
        // The adapter wraps product_typeList itself, so entries appear in download order with the
        // placeholder from getProductType first.
        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.drop_down_list, R.id.txt_drop_down,product_typeList);
        adapter.setDropDownViewResource(R.layout.drop_down_list);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder, whose ID is "0", and delProductType refuses to
                // delete that ID. With types A and B downloaded, choosing B gives position 2, name
                // B and arrProductTypeID[2].
                protype_pos = product_typeList.get(position);
                proTypeID = arrProductTypeID[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // product unit
        Spinner spinner2 = (Spinner) findViewById(R.id.productUnit);
        ArrayAdapter adapter2 = new ArrayAdapter(this, R.layout.drop_down_list, R.id.txt_drop_down, product_unitList);
        adapter2.setDropDownViewResource(R.layout.drop_down_list);
        spinner2.setAdapter(adapter2);

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Unit name and ID are taken at the same index. An ID of "0" marks the
                // placeholder, which delProductUnit will not delete.
                prounit_pos = product_unitList.get(position);
                proUnitID = arrProductUnitID[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // currency
        Spinner spinner3 = (Spinner) findViewById(R.id.currency);
        ArrayAdapter adapter3 = new ArrayAdapter(this, R.layout.drop_down_list, R.id.txt_drop_down, currencyList);
        adapter3.setDropDownViewResource(R.layout.drop_down_list);
        spinner3.setAdapter(adapter3);

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The currency reaches uploadProduct twice: as text through the spinner's selected
                // item, and as currencyID from this index.
                currency_pos = currencyList.get(i);
                currencyID = arrCurrencyID[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Takes a View so it can serve as a click handler; all choosing and uploading happens in the
     * dialog it opens.
     */
    public void add_productLocation(View v) {
        Log.d(TAG, "add_productLocation");
        mapOptionDialoque();
    }

    /**
     * Passed to MapsActivity only as the "request_code" extra. The map is started with
     * startActivity, so no result comes back to this activity.
     */
    final int PRODUCT_REQUEST = 110521;
    public void mapOptionDialoque() {
        // Reset on each opening, so pressing OK without picking an option matches neither branch
        // and does nothing.
        select_pos = -1;
        CharSequence[] option = new CharSequence[]{
                getString(R.string.type_gps_number), getString(R.string.add_gps_pin)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.s_logo_dialog);
        builder.setTitle(getString(R.string.add_new_gps));
        // A checked item of -1 means no option is preselected; the click only records the index
        // until OK is pressed.
        builder.setSingleChoiceItems(option, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                select_pos = i;
            }
        });
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        /* Adding a marker has 2 options
                            0. Type in latitude and longitude.
                            1. Pin the current location on the map.
                         */
                        if(select_pos==0){
                            mapOptionSelect = 0;
                            latlngDialog();

                        }else if(select_pos==1){
                            // checkLocation sets checkGPSstatus only on the path that reads a last
                            // known location. On the permission and provider paths it leaves the
                            // value from the previous attempt.
                            checkLocation();
                            if(checkGPSstatus!=0) {
                                mapOptionSelect = 1;
                                // The map opens first, then the last known fix copied by
                                // onLocationChanged is uploaded at once. The product therefore has
                                // a location even if the pin is never moved, and the toast asks
                                // the user to adjust it on the map.
                                intentToMap();
                                strLat = newLat;
                                strLng = newLng;
                                uploadLatLng();
                                Toast.makeText(getApplicationContext(), getString(R.string.move_gps_pin), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
        builder.show();
    }

    public void uploadLatLng(){ // mapOptionSelect = 0 is add marker by enter the latlng or changing
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String latLng;
        // With mapOptionSelect 0 the coordinates come from the edit texts that latlngDialog
        // assigned before calling here. Otherwise strLat and strLng must already be set, as
        // mapOptionDialoque does from newLat and newLng.
        if(mapOptionSelect == 0) {
            strLat = edtLat.getText().toString();
            strLng = edtLng.getText().toString();
        }
        // Comma-joined text used only in the success toast; this local hides the latLng field. A
        // latitude of 1.5 and a longitude of 2.25 give "1.5,2.25".
        latLng = strLat+","+strLng;
        // Values are copied into finals because getParams runs later, when Volley sends the
        // request. The body therefore reflects the state at this call, not the state at send time.
        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postUserEmail = memberInfo.getMemberEmail();
        final String postProductID = newProID;
        final String postUploadDate = dateFormat.format(date);
        final String postLat = strLat;
        final String postLng = strLng;
        final String strLatLng = latLng;

        Log.d(TAG, "postUserGroup: "+postUserGroup);
        Log.d(TAG, "strUserEmail: "+postUserEmail);
        Log.d(TAG, "newProID: "+newProID);
        Log.d(TAG, "strLat: "+strLat);
        Log.d(TAG, "strLng: "+strLng);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/swd/upload_product_location.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is the literal body "Uploaded" after trimming whitespace. Any
                        // other text is treated as failure and shown with the body appended.
                        if(response.toString().trim().equals("Uploaded")){
                            Toast.makeText(addproduct.this, getString(R.string.location_marker)+":"+strLatLng, Toast.LENGTH_LONG).show();

                        }else{
                            Toast.makeText(addproduct.this, getString(R.string.fail)+":"+response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(addproduct.this, getString(R.string.fail)+":"+error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            // Volley sends this map as the form-encoded POST body. Group, email, product ID, date
            // and both coordinates are all included.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_GROUP,postUserGroup);
                params.put(KEY_USER_EMAIL,postUserEmail);
                params.put(KEY_LATLNG_CUSTOMER_ID,postProductID);
                params.put(KEY_UPLOAD_DATE,postUploadDate);
                params.put(KEY_LAT,postLat);
                params.put(KEY_LNG,postLng);
                return params;
            }
        };
        // Only queues the request; the listeners above run after this method has returned, once
        // the server answers or the request fails.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Hands the map screen the group, email, product ID and the latLng text from the latest
     * location update. latLng is still null if onLocationChanged has never run.
     */
    private void intentToMap(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("strUserGroup", memberInfo.getMemberGroupID());
        intent.putExtra("strUserEmail", memberInfo.getMemberEmail());
        intent.putExtra("productID", newProID);
        intent.putExtra("latLng", latLng);
        intent.putExtra("request_code", PRODUCT_REQUEST);
        startActivity(intent);
    }
    /**
     * Shows a full-width dialog for typing coordinates by hand. Its save button both assigns the
     * fields uploadLatLng reads and triggers the upload.
     */
    public void latlngDialog() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.latlng_dialog);
        dialog.setTitle(getString(R.string.location_marker));

        final Button saveLatLng = (Button) dialog.findViewById(R.id.saveLatLng);
        saveLatLng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up from the dialog's own view rather than the activity, then stored in
                // the fields that uploadLatLng reads when mapOptionSelect is 0.
                edtLat = (EditText) dialog.findViewById(R.id.edtLatitude);
                edtLng = (EditText) dialog.findViewById(R.id.edtLongitude);
                // Only emptiness is checked here; the text reaches uploadLatLng as typed. The
                // dialog is dismissed on both branches, so an empty field means starting over from
                // the option dialog.
                if(edtLat.getText().toString().length()>0 && edtLng.getText().toString().length()>0) {
                    dialog.dismiss();
                    uploadLatLng();
                }else{
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_field), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts from the dialog window's current attributes so only the size changes: full width,
        // with height fitted to content. The attributes are applied after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }
    /**
     * Reads a one-off cached fix and starts periodic updates. Both deliver through
     * onLocationChanged, which is what fills newLat, newLng and latLng.
     */
    public void checkLocation(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        locationmanager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Passing false lets getBestProvider choose among all providers, including disabled ones.
        String provider = locationmanager.getBestProvider(criteria, false);
        boolean provider_status = provider!=null;
        try{
            if((provider_status & !provider.equals(""))) {

                // Continues only if fine or coarse location is granted. Without either it shows a
                // toast and requests nothing.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Error permission of using location", Toast.LENGTH_SHORT).show();
                } else {
                    Location location = locationmanager.getLastKnownLocation(provider);
                    // Updates arrive at this activity's onLocationChanged every 2000 ms or after 1
                    // m of movement, until onDestroy removes them.
                    locationmanager.requestLocationUpdates(provider, 2000, 1, this);

                    try{
                        // A cached fix is applied immediately, so newLat and newLng are ready
                        // before mapOptionDialoque reads them. With no fix, status 0 keeps that
                        // dialog from opening the map, and the user is offered the location
                        // settings.
                        if (location != null) {
                            checkGPSstatus = 1;
                            onLocationChanged(location);
                        }else {
                            Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_not_found),Toast.LENGTH_LONG).show();
                            checkGPSstatus = 0;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setIcon(R.drawable.s_logo_dialog);
                            builder.setTitle(getString(R.string.gps_setting));
                            builder.setMessage(getString(R.string.turn_gps_on));
                            builder.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the system screen for location sources through
                                            // its action string.
                                            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                            startActivity(intent);
                                        }
                                    });
                            builder.show();
                        }
                    }catch (Exception e){
                        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"ERROR location==> "+e.toString());
                    }
                }
            } else{
                Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"provider != null");
                Toast.makeText(getApplicationContext(), "GPS failed", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"ERROR GPS==> "+e.toString());
            Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_not_found),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the customer name from "Name" and the ID from "CusID". intToProduct later sends them
     * back under "Name" and "cusID".
     */
    private void getExtraValue(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        cusName = this.getIntent().getExtras().getString("Name");
        cusID = this.getIntent().getExtras().getString("CusID");
        Log.d(TAG, "cusID " + cusID);
    }

    public void btnOK_click(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        edtProductName = (EditText)findViewById(R.id.addProductName);
        strProductName = edtProductName.getText().toString();
        // An empty name stops here before any network work. The later length check repeats the
        // same test after the fields are reread.
        if(strProductName.equals("")){
            Toast.makeText(getApplicationContext(), getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks on the network and sets checkProductName. Any reply other than the text null,
        // including what is left after a failed download, counts as a duplicate and stops the
        // upload.
        checkDupProduct();
        if(checkProductName) {
            Toast.makeText(getApplicationContext(), getString(R.string.duplicate_item), Toast.LENGTH_SHORT).show();
            return;
        }

        tvProductID = (TextView) findViewById(R.id.productID);
        // The ID is reread from the view that onCreate filled from search_available_pro_id, not
        // recomputed.
        newProID  = tvProductID.getText().toString();

        edtProductName = (EditText)findViewById(R.id.addProductName);
        strProductName = edtProductName.getText().toString();

        spnProductType = (Spinner)findViewById(R.id.productType);
        // The spinners supply display text here. The matching IDs already sit in proTypeID,
        // proUnitID and currencyID from their selection listeners.
        strProductType = spnProductType.getSelectedItem().toString();

        spnProductUnit = (Spinner)findViewById(R.id.productUnit);
        strProductUnit = spnProductUnit.getSelectedItem().toString();

        spnCurrency = (Spinner)findViewById(R.id.currency);
        strCurrency = spnCurrency.getSelectedItem().toString();

        edtProductPrice = (EditText)findViewById(R.id.productPrice);
        // The price is passed on as raw text with no parsing, so its format is whatever was typed.
        strProductPrice = edtProductPrice.getText().toString();

        if(strProductName.length() < 1){
            new MyAlertDialog().errorDialog(this, "ERR - INPUT", getString(R.string.field_cannot_empty));
        }else{
            uploadProduct();
        }
    }
    /**
     * Posts the product with both the names and the IDs of its type, unit and currency. The values
     * are copied into finals so the body matches the moment of the tap.
     */
    private void uploadProduct(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postProductID = newProID;
        final String postProductName = strProductName;
        final String postProductTypeID = proTypeID;
        final String postProductType = strProductType;
        final String postProductUnitID = proUnitID;
        final String postProductUnit = strProductUnit;
        final String postProductPrice = strProductPrice;
        final String postCurrencyID = currencyID;
        final String postCurrency = strCurrency;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADADDCUS_URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On "Uploaded" the name field is locked and OK is replaced by Exit, so
                        // this screen cannot post the same product twice, and the detail section
                        // for location and image appears.
                        if(response.toString().trim().equals("Uploaded")){
                            Toast.makeText(addproduct.this, getString(R.string.add_new_product_title)+":"+strProductName, Toast.LENGTH_SHORT).show();

                            edtProductName.setEnabled(false);
                            addLayout.setVisibility(View.VISIBLE);
                            okBtn.setVisibility(View.GONE);
                            exitBtn.setVisibility(View.VISIBLE);

                        }else{
                            Toast.makeText(addproduct.this, getString(R.string.fail)+":"+response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(addproduct.this, getString(R.string.fail)+":"+error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_GROUP,postUserGroup);
                params.put(KEY_PRODUCT_ID,postProductID);
                params.put(KEY_PRODUCT_NAME,postProductName);
                params.put(KEY_PRODUCT_TYPE_ID,postProductTypeID);
                params.put(KEY_PRODUCT_TYPE,postProductType);
                params.put(KEY_PRODUCT_UNIT_ID,postProductUnitID);
                params.put(KEY_PRODUCT_UNIT,postProductUnit);
                params.put(KEY_PRODUCT_PRICE,postProductPrice);
                params.put(KEY_CURRENCY_ID,postCurrencyID);
                params.put(KEY_CURRENCY,postCurrency);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Exit and the back button both end in deleteAllData, which also navigates away.
     */
    public void btnExit_click(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        deleteAllData();
    }
    /**
     * Clears productTABLE before synchronizeJsonToPro refills it, so the table is rebuilt from the
     * fresh download. The product screen is only opened after both steps.
     */
    private void deleteAllData(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        SQLiteDatabase myDB = openOrCreateDatabase("MyDatabase.db",
                MODE_PRIVATE, null);
        // A null where clause deletes every row of the table.
        myDB.delete("productTABLE", null, null);
        synchronizeJsonToPro();
        intToProduct();
    }
    /**
     * Returns to Product with the member details and the customer values read at start. finish()
     * removes this screen, and FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation.
     */
    private void intToProduct(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Log.d(TAG, "cusID " + cusID);
        Intent intent = new Intent(this, Product.class);
        intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("UserEmail", memberInfo.memberEmail);
        intent.putExtra("Name",cusName);
        intent.putExtra("cusID",cusID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
    /**
     * Downloads the group's whole product list and adds each entry to the local table through
     * objProductTABLE.
     */
    private void synchronizeJsonToPro() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String jsonResult = "";

        // Permits every operation on the current thread, which the synchronous HttpURLConnection
        // read below needs because callers run on the UI thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // ========== Connect ===============

        InputStream is = null;
        final String urlString = "http://backend.example/swd/product_json.php?groupID="+memberInfo.memberGroupID;

        // ========== Download JSON ===============

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
        }

        // ========== Create Json from input stream ===============

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, which keeps the JSON intact since line breaks
            // carry no meaning in it.
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            is.close();
            jsonResult = sb.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
        }

        // ========== up value to database ===============

        try {
            JSONArray jsonArray = new JSONArray(jsonResult);
            // Each element needs all four keys, because getString throws on a missing one. That
            // stops the loop, but rows already added stay in the table.
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String productib = jsonObject.getString("product_id");
                String productname = jsonObject.getString("product_name");
                String productprice = jsonObject.getString("product_price");
                String product_unit = jsonObject.getString("product_unit");
                objProductTABLE.addValuesToPro(productib,productname,productprice,product_unit);
            }
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> " + e.toString());
        }
    }
    /**
     * Fills arrProductID with the product IDs the server reports as taken; search_available_pro_id
     * later looks for a gap after one of them.
     */
    private void getProductBlankID(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String jsonResult = "";

        // ========== Connect ===============

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        final String urlString = "http://backend.example/swd/get_product_blank_id.php";
        // ========== Download JSON ===============
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
        }

        // ========== Create Json from input stream ===============

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            is.close();
            jsonResult = sb.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
        }

        String null_value = "null";
        // The literal text null is the server's marker for no rows. It yields zero IDs, so
        // search_available_pro_id leaves newProID unset.
        if (jsonResult.equals(null_value)) {
            arrProductID = new String[0];
        }else{
            try {
                JSONArray jsonArray = new JSONArray(jsonResult);
                // Allocated before the loop, so a parse error partway leaves trailing nulls, which
                // setUpArray skips.
                arrProductID = new String [jsonArray.length()];
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    arrProductID[i] = jsonObject.getString("product_id");

                }
            }catch (Exception e){
                Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> " + e.toString());
            }
        }
    }

    /**
     * Builds the type name and ID arrays with a placeholder at index 0, whose ID is "0", ahead of
     * the downloaded types.
     */
    private void getProductType(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String jsonResult = "";

        // ========== Connect ===============

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        final String urlString = "http://backend.example/swd/get_product_type.php?groupID="+memberInfo.memberGroupID;
        // ========== Download JSON ===============
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
        }

        // ========== Create Json from input stream ===============

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            is.close();
            jsonResult = sb.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
        }

        String null_value = "null";
        try {
            if (jsonResult.equals(null_value)) {
                // With no types on the server the arrays hold only the placeholder. The spinner
                // still has one entry, and its "0" ID blocks deletion.
                arrProductTypeID = new String[1];
                arrProductType = new String[1];
                arrProductTypeID[0] = "0";
                arrProductType[0] = getString(R.string.product_type);
            }else{
                JSONArray jsonArray = new JSONArray(jsonResult);
                // One extra slot is made for the placeholder, so downloaded element i lands at
                // index i+1. For example, two types give arrays of length 3, with elements 0 and 1
                // at indexes 1 and 2.
                arrProductTypeID = new String[jsonArray.length()+1];
                arrProductType = new String [jsonArray.length()+1];
                arrProductTypeID[0] = "0";
                arrProductType[0] = getString(R.string.product_type);
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    arrProductTypeID[i+1] = jsonObject.getString("product_type_id");
                    arrProductType[i+1] = jsonObject.getString("product_type_name");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> " + e.toString());
        }
    }

    /**
     * Same layout as getProductType, for units: placeholder "0" at index 0, then element i at
     * index i+1, read from product_unit_id and product_unit_name.
     */
    private void getProductUnit(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String jsonResult = "";

        // ========== Connect ===============

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        final String urlString = "http://backend.example/swd/get_product_unit.php?groupID="+memberInfo.memberGroupID;
        // ========== Download JSON ===============

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
        }

        // ========== Create Json from input stream ===============

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            is.close();
            jsonResult = sb.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
        }

        String null_value = "null";
        try {
            if (jsonResult.equals(null_value)) {
                arrProductUnitID = new String[1];
                arrProductUnit = new String[1];
                arrProductUnitID[0] = "0";
                arrProductUnit[0] = getString(R.string.unit);
            }else{
                JSONArray jsonArray = new JSONArray(jsonResult);
                // One unit from the server gives arrays of length 2: the placeholder at 0 and the
                // unit at 1.
                arrProductUnitID = new String[jsonArray.length()+1];
                arrProductUnit = new String [jsonArray.length()+1];
                arrProductUnitID[0] = "0";
                arrProductUnit[0] = getString(R.string.unit);
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    arrProductUnitID[i+1] = jsonObject.getString("product_unit_id");
                    arrProductUnit[i+1] = jsonObject.getString("product_unit_name");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> " + e.toString());
        }
    }

    /**
     * Same layout again for currencies, read from the currencyID and currency keys. The spinner's
     * placeholder ID "0" is what uploadProduct sends if no other currency is chosen.
     */
    private void getCurrency(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String jsonResult = "";

        // ========== Connect ===============

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        final String urlString = "http://backend.example/swd/get_currency.php?groupID";
        // ========== Download JSON ===============
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
        }

        // ========== Create Json from input stream ===============

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            is.close();
            jsonResult = sb.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
        }

        String null_value = "null";
        try {
            if (jsonResult.equals(null_value)) {
                arrCurrencyID = new String[1];
                arrCurrency = new String[1];
                arrCurrencyID[0] = "0";
                arrCurrency[0] = getString(R.string.currency);
            }else{
                JSONArray jsonArray = new JSONArray(jsonResult);
                arrCurrencyID = new String[jsonArray.length()+1];
                arrCurrency = new String [jsonArray.length()+1];
                arrCurrencyID[0] = "0";
                arrCurrency[0] = getString(R.string.currency);
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    arrCurrencyID[i+1] = jsonObject.getString("currencyID");
                    arrCurrency[i+1] = jsonObject.getString("currency");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> " + e.toString());
        }
    }

    /**
     * Checks the typed name without uploading anything. The "available" toast comes from inside
     * checkDupProduct, so only the duplicate case is reported here.
     */
    public void clk_btnSearchProduct(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        edtProductName = (EditText)findViewById(R.id.addProductName);
        strProductName = edtProductName.getText().toString();
        if(strProductName.equals("")){
            Toast.makeText(getApplicationContext(), getString(R.string.empty_field), Toast.LENGTH_SHORT).show();
        }else{
            checkDupProduct();
            if(checkProductName){
                Toast.makeText(getApplicationContext(), getString(R.string.duplicate_item), Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void checkDupProduct(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String jsonResult = "";

        // ========== Connect ===============

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        // The name is percent-encoded so spaces, ampersands and other reserved characters stay
        // inside the productName parameter.
        final String urlString = "http://backend.example/swd/check_duplicate_product.php?groupID="+
                memberInfo.getMemberGroupID()+ "&&productName=" + Uri.encode(strProductName);
        // ========== Download JSON ===============
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
        }

        // ========== Create Json from input stream ===============

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            is.close();
            jsonResult = sb.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
        }

        try {
            String null_value = "null";
            // Only the exact text null means the name is free. Any other body, even an empty one
            // from a failed read, sets the flag to true.
            if(jsonResult.equals(null_value)){
                checkProductName = false;
                Toast.makeText(getApplicationContext(), getString(R.string.this_name_is_available), Toast.LENGTH_SHORT).show();
            }else{
                checkProductName = true;
            }

        }catch (Exception e){
            checkProductName = false;
            Toast.makeText(getApplicationContext(), getString(R.string.this_name_is_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends to the lists without clearing them first. This is consistent because it runs once
     * per instance from onCreate, and recreate() builds a fresh instance with new empty lists.
     */
    public void setUpArray(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Null and empty entries are skipped in every loop. Nulls come from arrays left partly
        // filled by a failed parse.
        for (String value:arrProductID) {
            if(value != null){
                if(value.length() > 0){
                    pro_idList.add(value);
                }
            }
        }
        for (String value:arrProductTypeID) {
            if(value != null){
                if(value.length() > 0){
                    product_typeIDList.add(value);
                }
            }
        }
        for (String value:arrProductType) {
            if(value != null){
                if(value.length() > 0){
                    product_typeList.add(value);
                }
            }
        }
        for (String value:arrProductUnitID) {
            if(value != null){
                if(value.length() > 0){
                    product_unitIDList.add(value);
                }
            }
        }
        for (String value:arrProductUnit) {
            if(value != null){
                if(value.length() > 0){
                    product_unitList.add(value);
                }
            }
        }
        for (String value:arrCurrencyID) {
            if(value != null){
                if(value.length() > 0){
                    currencyIDList.add(value);
                }
            }
        }
        for (String value:arrCurrency) {
            if(value != null){
                if(value.length() > 0){
                    currencyList.add(value);
                }
            }
        }
    }
    /**
     * Scans in download order and takes the first ID whose successor is missing. ["1","2","3","7"]
     * gives "4"; ["5","1"] gives "6" because 5 is checked first. An ID that is not a whole number
     * makes Long.valueOf throw NumberFormatException.
     */
    public void search_available_pro_id(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        for (int i = 0; i < pro_idList.size(); i++) {
            Long aRowID;
            String insertRecord = pro_idList.get(i);
            aRowID = Long.valueOf(insertRecord) + 1l;
            if (!(pro_idList.contains(String.valueOf(aRowID)))) {
                newProID = String.valueOf(aRowID); // first id whose successor is not taken
                break;
            }
        }
    }

    /**
     * Asks for a new type name in a text dialog. Only a name that is neither empty nor already
     * present is posted.
     */
    public void addProductType(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.product_type));
        builder.setIcon(R.drawable.s_logo_dialog);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                strProType = input.getText().toString();
                // The duplicate test is exact and case-sensitive against the downloaded names,
                // including the placeholder text at index 0. The empty test runs after it.
                if (Arrays.asList(arrProductType).contains(strProType)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.this_name_is_not_available),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (strProType.length() < 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.field_cannot_empty),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        uploadProductType();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Posts the group and the new type name. A trimmed "Uploaded" reply triggers recreate().
     */
    private void uploadProductType(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postProType = strProType;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/swd/upload_producttype.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.toString().trim().equals("Uploaded")){
                            Toast.makeText(addproduct.this, getString(R.string.upload_completed)+":"+postProType, Toast.LENGTH_LONG).show();
                            // recreate() rebuilds the activity, so onCreate downloads the types
                            // again and the new one appears in the spinner.
                            recreate();
                        }else{
                            Toast.makeText(addproduct.this, getString(R.string.fail_to_upload)+":"+response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(addproduct.this, getString(R.string.fail)+":"+error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_GROUP,postUserGroup);
                params.put(KEY_PRO_TYPE,postProType);
                return params;            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Confirms deletion of the selected type. The placeholder, whose ID is "0", is refused before
     * any dialog opens.
     */
    public void delProductType(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Log.d(TAG, "proTypeID " + proTypeID);
        Spinner spinner = (Spinner) findViewById(R.id.productType);
        proTypeTxt = spinner.getSelectedItem().toString();
        // proTypeID comes from the spinner listener, so the check relies on it having fired for
        // the current selection.
        if(proTypeID.equals("0")){
            Toast.makeText(getApplicationContext(), getString(R.string.select_for_delete), Toast.LENGTH_SHORT).show();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.product_type_delete));
            builder.setIcon(R.drawable.s_logo_dialog);
            builder.setMessage(getString(R.string.ok_to_confirm) + ":" + proTypeTxt);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteProType();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }
    /**
     * Sends the selected type's display text under KEY_PRO_TYPE, the same field the add request
     * uses; the endpoint alone tells the two apart. The literal reply "Deleted" counts as success
     * and reloads the screen.
     */
    private void deleteProType(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        proTypeID = protype_pos;
        Spinner spinner = (Spinner) findViewById(R.id.productType);
        proTypeTxt = spinner.getSelectedItem().toString();
        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postProType = proTypeTxt;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/swd/delete_producttype.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.toString().trim().equals("Deleted")){
                            Toast.makeText(addproduct.this, getString(R.string.complete_remove)+":"+postProType, Toast.LENGTH_LONG).show();
                            recreate();
                        }else{
                            Toast.makeText(addproduct.this, getString(R.string.fail)+":"+response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(addproduct.this, getString(R.string.fail)+":"+error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_GROUP,postUserGroup);
                params.put(KEY_PRO_TYPE,postProType);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Mirrors addProductType for units: a text dialog, then posting only a name that is neither a
     * duplicate nor empty.
     */
    public void addProductUnit(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.add_new_item));
        builder.setIcon(R.drawable.s_logo_dialog);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                strProUnit = input.getText().toString();
                // Checked exactly against arrProductUnit, placeholder included, before the
                // emptiness test.
                if (Arrays.asList(arrProductUnit).contains(strProUnit)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.duplicate_item),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (strProUnit.length() < 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.field_cannot_empty),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        uploadProductUnit();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Posts the group and the new unit name. A trimmed "Uploaded" reply recreates the activity so
     * the unit list is downloaded again.
     */
    private void uploadProductUnit(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postProUnit = strProUnit;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/swd/upload_productunit.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.toString().trim().equals("Uploaded")){
                            Toast.makeText(addproduct.this, getString(R.string.upload_completed)+":"+postProUnit, Toast.LENGTH_LONG).show();
                            recreate();
                        }else{
                            Toast.makeText(addproduct.this, getString(R.string.fail_to_upload)+":"+response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(addproduct.this, getString(R.string.fail_to_upload)+":"+error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_GROUP,postUserGroup);
                params.put(KEY_PRO_UNIT,postProUnit);
                return params;            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Confirms deletion of the selected unit, refusing the placeholder whose proUnitID is "0".
     */
    public void delProductUnit(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Log.d(TAG, "delet");
        Spinner spinner = (Spinner) findViewById(R.id.productUnit);
        proUnitTxt = spinner.getSelectedItem().toString();
        if(proUnitID.equals("0")){
            Toast.makeText(getApplicationContext(), getString(R.string.select_for_delete), Toast.LENGTH_SHORT).show();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.delete_item));
            builder.setIcon(R.drawable.s_logo_dialog);
            builder.setMessage(getString(R.string.ok_to_confirm)+":" + proUnitTxt);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteProUnit();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }
    /**
     * Sends the selected unit's display text under KEY_PRO_UNIT. The literal reply "Deleted"
     * counts as success and triggers recreate() to reload the list.
     */
    private void deleteProUnit(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        proUnitID = prounit_pos;
        Spinner spinner = (Spinner) findViewById(R.id.productUnit);
        proUnitTxt = spinner.getSelectedItem().toString();
        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postProUnit = proUnitTxt;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/swd/delete_productunit.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.toString().trim().equals("Deleted")){
                            Toast.makeText(addproduct.this, getString(R.string.complete_remove)+":"+postProUnit, Toast.LENGTH_LONG).show();
                            recreate();
                        }else{
                            Toast.makeText(addproduct.this, getString(R.string.fail)+":"+response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(addproduct.this, getString(R.string.fail)+":"+error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_GROUP,postUserGroup);
                params.put(KEY_PRO_UNIT,postProUnit);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Opens the camera screen with newProID as the picture name and "product" as uriStatus. The
     * button is reachable only after the product upload has revealed the detail section.
     */
    public void addProductImage(View v){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Intent intent = new Intent(this, camera.class);
        intent.putExtra("strUserEmail", memberInfo.getMemberEmail());
        intent.putExtra("productPictureName", newProID);
        intent.putExtra("uriStatus", "product");
        startActivity(intent);
    }

    /**
     * super.onBackPressed() starts finishing this activity first. deleteAllData then still
     * rebuilds the local table and starts Product before its own finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteAllData();
    }
    /**
     * Stores the fix as strings in three forms. Latitude 1.5 and longitude 2.25 give newLat "1.5",
     * newLng "2.25" and latLng "1.5,2.25".
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        newLat = String.valueOf(lat);
        newLng = String.valueOf(lng);
        latLng = String.valueOf(lat)+","+String.valueOf(lng);
    }
    @Override
    public void onProviderEnabled(String s) {

    }
    @Override
    public void onProviderDisabled(String s) {

    }
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Stops the updates registered in checkLocation so they no longer reach a destroyed activity.
     * The null check covers screens where checkLocation never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationmanager != null) {
            locationmanager.removeUpdates(this);
        }
    }
}

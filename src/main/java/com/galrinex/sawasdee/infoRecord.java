/*
 * Lets a member record water readings and production quantities and post them to a server. On
 * creation it binds the views, wires four save buttons and fetches the product list for the
 * member's group. That reply fills four parallel lists and the spinner, and a spinner selection
 * copies the chosen product into fields that the production upload reads later. Each upload takes
 * a snapshot of its form and of the member identity held in memberInfo, sends them as a form POST,
 * and clears its inputs only when the reply is exactly "Uploaded".
 */
package com.galrinex.sawasdee;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class infoRecord extends AppCompatActivity {

    /**
     * The three reading inputs of each water form are posted together by that form's own save
     * button.
     */
    EditText freshWaterPhRecord;
    EditText freshWaterChlorineRecord;
    EditText freshWaterTdsRecord;
    EditText coarseWaterPhRecord;
    EditText coarseWaterChlorineRecord;
    EditText coarseWaterTdsRecord;
    EditText roWaterPhRecord;
    EditText roWaterChlorineRecord;
    EditText roWaterTdsRecord;
    /**
     * The typed amount for the selected product; the unit beside it is display-only and is set
     * from the product list.
     */
    EditText productionQty;
    TextView productionUnit;
    Spinner productList;

    Button btnSavefreshwater;
    Button btnSavecoarsewater;
    Button btnSaverowater;
    Button btnSaveproduction;

    /**
     * Log tag shared by every log line in this screen.
     */
    String TAG = "swd";
    String userGroup;
    String userName;
    String userEmail;

    /**
     * Parallel lists in which index i of each describes the same product, so a spinner position
     * indexes all of them at once. They stay null until a product download succeeds.
     */
    ArrayList<String> arrayListProductID;
    ArrayList<String> arrayListProductName;
    ArrayList<String> arrayListProductPrice;
    ArrayList<String> arrayListProductUnit;

    /**
     * The chosen product, copied from the lists by the spinner listener. These values are null
     * until the first selection event, and uploadProduction sends whatever they hold at click
     * time.
     */
    String strProductionID;
    String strProductionName;
    String strProductionUnit;
    String strProductionQty;
    /**
     * Fixed labels sent as the water-type value with each reading, so the three water forms are
     * told apart in the posted data.
     */
    String strFreshWater = "Fresh Water";
    String strCoarseWater = "Coarse Water";
    String strROWater = "RO Water";

    /**
     * One endpoint per form. Each one receives a form-encoded POST, and its text reply is compared
     * with "Uploaded".
     */
    private static final String UPLOADFRESHWATER_URL = "https://water-records.example/app/upload_freshwaterinfo.php";
    private static final String UPLOADCOARSEWATER_URL = "https://water-records.example/app/upload_coarsewaterinfo.php";
    private static final String UPLOADROWATER_URL = "https://water-records.example/app/upload_rowaterinfo.php";
    private static final String UPLOADPRODUCTION_URL = "https://water-records.example/app/upload_production.php";
    /*//Kevs for fresh water======================================================================*/
    public static final String KEY_FRESH_WATER = "postFreshWater";
    /**
     * These constants become the form field names in each POST body. Renaming one changes what the
     * server receives.
     */
    public static final String KEY_FRESH_WATER_PH = "postFreshWaterPhRecord";
    public static final String KEY_FRESH_WATER_CHLORINE = "postFreshWaterChlorineRecord";
    public static final String KEY_FRESH_WATER_TDS = "postFreshWaterTdsRecord";
    /*//Kevs for coarse water==================================================================*/
    public static final String KEY_COARSE_WATER = "postCoarseWater";
    public static final String KEY_COARSE_WATER_PH = "postCoarseWaterPhRecord";
    public static final String KEY_COARSE_WATER_CHLORINE = "postCoarseWaterChlorineRecord";
    public static final String KEY_COARSE_WATER_TDS = "postCoarseWaterTdsRecord";
    /*//Kevs for RO water======================================================================*/
    public static final String KEY_RO_WATER = "postROWater";
    public static final String KEY_RO_WATER_PH = "postROWaterPhRecord";
    public static final String KEY_RO_WATER_CHLORINE = "postROWaterChlorineRecord";
    public static final String KEY_RO_WATER_TDS = "postROWaterTdsRecord";
    /*//Kevs for production======================================================================*/
    public static final String KEY_MEMBER_ID = "postMemberID";
    /**
     * Identity keys shared by all four uploads. They are filled from memberInfo, not from the
     * intent extras.
     */
    public static final String KEY_USER_GROUP = "postUserGroup";
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_PRODUCT_ID = "postProductID";
    public static final String KEY_PRODUCT_NAME = "postProductName";
    public static final String KEY_PRODUCT_QTY = "postProductQty";
    public static final String KEY_PRODUCT_UNIT = "postProductUnit";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_record);

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        getSupportActionBar().hide();

        // This runs before any view is bound. getIntent().getExtras() is null when the activity
        // was started without extras, and the first call then throws.
        getExtras();

        // The view ids must match activity_info_record. The RO chlorine and TDS inputs use ids
        // without "Water" in them.
        btnSavefreshwater = (Button) findViewById(R.id.save_freshWater);
        freshWaterPhRecord = (EditText) findViewById(R.id.freshWaterPhRecord);
        freshWaterChlorineRecord = (EditText) findViewById(R.id.freshWaterChlorineRecord);
        freshWaterTdsRecord = (EditText) findViewById(R.id.freshWaterTdsRecord);

        btnSavecoarsewater = (Button) findViewById(R.id.save_coarseWater);
        coarseWaterPhRecord = (EditText) findViewById(R.id.coarseWaterPhRecord);
        coarseWaterChlorineRecord = (EditText) findViewById(R.id.coarseWaterChlorineRecord);
        coarseWaterTdsRecord = (EditText) findViewById(R.id.coarseWaterTdsRecord);

        btnSaverowater = (Button) findViewById(R.id.btn_saveROWater);
        roWaterPhRecord = (EditText) findViewById(R.id.roWaterPhRecord);
        roWaterChlorineRecord = (EditText) findViewById(R.id.roChlorineRecord);
        roWaterTdsRecord = (EditText) findViewById(R.id.roTdsRecord);

        btnSaveproduction = (Button) findViewById(R.id.btn_saveProduction);
        productList = (Spinner) findViewById(R.id.productList);
        productionQty = (EditText) findViewById(R.id.productionQty);
        productionUnit = (TextView) findViewById(R.id.productionUnit);

        // The water forms are sent as typed, so an empty field goes out as an empty string. Only
        // the production form checks for an empty value.
        btnSavefreshwater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFreshwaterData();
            }
        });

        btnSavecoarsewater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadCoarsewaterData();
            }
        });

        btnSaverowater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadROwaterData();
            }
        });

        btnSaveproduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty quantity moves focus to the field, shows a toast, and sends nothing.
                // Text such as "0" still passes, because only emptiness is checked.
                if(TextUtils.isEmpty(productionQty.getText().toString())){
                    productionQty.requestFocus();
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_field), Toast.LENGTH_LONG).show();

                }else{
                    uploadProduction();
                }
            }
        });

        // Started last so the spinner and unit views it fills are already bound. Its reply arrives
        // later on the UI thread.
        downloadProductData();
    }

    /**
     * Copies three extras from the launching intent into fields and logs them.
     */
    public void getExtras(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        userGroup = getIntent().getExtras().getString("strUserGroup");
        userName = getIntent().getExtras().getString("UserName");
        userEmail = getIntent().getExtras().getString("strUserEmail");

        Log.d(TAG,"userGroup: " + userGroup);
        Log.d(TAG,"userName: " + userName);
        Log.d(TAG,"userEmail: " + userEmail);
    }

    /**
     * Posts the three fresh-water readings together with the member identity. The values are
     * copied into final locals at click time, so edits made while the request is in flight do not
     * change what is sent. getParams builds the body from these copies when Volley sends the
     * request.
     */
    private void uploadFreshwaterData(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // The identity is read from the static memberInfo holder, so it must have been set earlier
        // in the app before this screen uploads anything.
        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postUserEmail = memberInfo.getMemberEmail();
        final String postMemberID = memberInfo.getMemberID();
        final String postFreshWater = strFreshWater;
        final String postFreshWaterPhRecord = freshWaterPhRecord.getText().toString();
        final String postFreshWaterChlorineRecord = freshWaterChlorineRecord.getText().toString();
        final String postFreshWaterTdsRecord = freshWaterTdsRecord.getText().toString();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADFRESHWATER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply must equal "Uploaded" after trimming. "Uploaded\n" succeeds, while
                // "uploaded" or "Uploaded!" gets the failure toast, which shows the raw reply.
                if (response.toString().trim().equals("Uploaded")){
                    Toast.makeText(infoRecord.this, getString(R.string.upload_completed), Toast.LENGTH_LONG).show();
                    // The fields are cleared only on success, so after a failed send the user can
                    // press save again without retyping.
                    freshWaterPhRecord.getText().clear();
                    freshWaterChlorineRecord.getText().clear();
                    freshWaterTdsRecord.getText().clear();
                }else{

                    Toast.makeText(infoRecord.this, getString(R.string.fail_to_upload) + response, Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses arrive here instead of onResponse. The
                // inputs keep their values.
                Toast.makeText(infoRecord.this, getString(R.string.fail) + error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_MEMBER_ID, postMemberID);
                params.put(KEY_FRESH_WATER, postFreshWater);
                params.put(KEY_FRESH_WATER_PH, postFreshWaterPhRecord);
                params.put(KEY_FRESH_WATER_CHLORINE, postFreshWaterChlorineRecord);
                params.put(KEY_FRESH_WATER_TDS, postFreshWaterTdsRecord);

                return params;
            }
        };

        // Queued through RequestHandler. This method returns before the reply arrives, and the
        // reply comes back through the listeners above.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Follows the same flow as uploadFreshwaterData but uses the coarse-water inputs, endpoint and
     * keys. A change to the reply format has to be made in all four uploads.
     */
    private void uploadCoarsewaterData(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postUserEmail = memberInfo.getMemberEmail();
        final String postMemberID = memberInfo.getMemberID();
        final String postCoarseWater = strCoarseWater;
        final String postCoarseWaterPhRecord = coarseWaterPhRecord.getText().toString();
        final String postCoarseWaterChlorineRecord = coarseWaterChlorineRecord.getText().toString();
        final String postCoarseWaterTdsRecord = coarseWaterTdsRecord.getText().toString();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADCOARSEWATER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Uses the same exact "Uploaded" match. On success only the three coarse-water
                // inputs are cleared.
                if (response.toString().trim().equals("Uploaded")){
                    Toast.makeText(infoRecord.this, getString(R.string.upload_completed), Toast.LENGTH_LONG).show();
                    coarseWaterPhRecord.getText().clear();
                    coarseWaterChlorineRecord.getText().clear();
                    coarseWaterTdsRecord.getText().clear();
                }else{

                    Toast.makeText(infoRecord.this, getString(R.string.fail_to_upload) + response, Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(infoRecord.this, getString(R.string.fail) + error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_MEMBER_ID, postMemberID);
                // Sends the "Coarse Water" label under its own key, alongside the three readings.
                params.put(KEY_COARSE_WATER, postCoarseWater);
                params.put(KEY_COARSE_WATER_PH, postCoarseWaterPhRecord);
                params.put(KEY_COARSE_WATER_CHLORINE, postCoarseWaterChlorineRecord);
                params.put(KEY_COARSE_WATER_TDS, postCoarseWaterTdsRecord);

                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * The same flow for RO water. It reads the chlorine and TDS inputs bound to the ids
     * roChlorineRecord and roTdsRecord.
     */
    private void uploadROwaterData(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postUserEmail = memberInfo.getMemberEmail();
        final String postMemberID = memberInfo.getMemberID();
        final String postROWater = strROWater;
        final String postROWaterPhRecord = roWaterPhRecord.getText().toString();
        final String postROWaterChlorineRecord = roWaterChlorineRecord.getText().toString();
        final String postROWaterTdsRecord = roWaterTdsRecord.getText().toString();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADROWATER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success only the RO inputs are cleared. The other forms on the screen keep
                // what was typed.
                if (response.toString().trim().equals("Uploaded")){
                    Toast.makeText(infoRecord.this, getString(R.string.upload_completed), Toast.LENGTH_LONG).show();
                    roWaterPhRecord.getText().clear();
                    roWaterChlorineRecord.getText().clear();
                    roWaterTdsRecord.getText().clear();
                }else{

                    Toast.makeText(infoRecord.this, getString(R.string.fail_to_upload) + response, Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(infoRecord.this, getString(R.string.fail) + error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_MEMBER_ID, postMemberID);
                params.put(KEY_RO_WATER, postROWater);
                params.put(KEY_RO_WATER_PH, postROWaterPhRecord);
                params.put(KEY_RO_WATER_CHLORINE, postROWaterChlorineRecord);
                params.put(KEY_RO_WATER_TDS, postROWaterTdsRecord);

                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the selected product and the typed quantity. The product id, name and unit come from
     * the fields set by the spinner listener, not from the spinner itself, so they reflect the
     * last selection event.
     */
    private void uploadProduction(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        final String postUserGroup = memberInfo.getMemberGroupID();
        final String postUserEmail = memberInfo.getMemberEmail();
        final String postMemberID = memberInfo.getMemberID();
        // These are null if no selection event has fired yet, for example when the product
        // download failed.
        final String postProductionID = strProductionID;
        final String postProductionName = strProductionName;
        final String postProductionQty = productionQty.getText().toString();
        final String postProductionUnit = strProductionUnit;

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADPRODUCTION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.toString().trim().equals("Uploaded")){
                    Toast.makeText(infoRecord.this, getString(R.string.upload_completed), Toast.LENGTH_LONG).show();
                    // Only the quantity is cleared. The spinner keeps its product, so recording
                    // the same product again needs only a new number.
                    productionQty.getText().clear();
                }else{

                    Toast.makeText(infoRecord.this, getString(R.string.fail_to_upload) + response, Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(infoRecord.this, getString(R.string.fail) + error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_MEMBER_ID, postMemberID);
                // The product price list is never posted; only the id, name, quantity and unit are
                // sent.
                params.put(KEY_PRODUCT_ID, postProductionID);
                params.put(KEY_PRODUCT_NAME, postProductionName);
                params.put(KEY_PRODUCT_QTY, postProductionQty);
                params.put(KEY_PRODUCT_UNIT, postProductionUnit);

                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Binds the spinner to the product-name list and installs the selection listener. The listener
     * reads the lists through the fields at selection time, so every list must keep the same order
     * as the names shown.
     */
    private void productList(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrayListProductName);
        productList.setAdapter(adapter);

        productList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner position equals the list index because the adapter is built from
                // arrayListProductName. For example, choosing the third entry shows and copies
                // element 2 of each list.
                productionUnit.setText(arrayListProductUnit.get(position));

                strProductionID = arrayListProductID.get(position);
                strProductionName = arrayListProductName.get(position);
                strProductionUnit = arrayListProductUnit.get(position);
                strProductionQty = productionQty.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the products of the member's group with a GET and fills the lists and the spinner.
     * It creates its own Volley queue for this request instead of using RequestHandler.
     */
    public void downloadProductData(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        RequestQueue requestQueue  =  Volley.newRequestQueue(this);
        // The group id is appended raw after this base. Group "12" gives a groupID query value of
        // 12, and a null group id gives the text "null".
        String SERVER_KEY = "http://water-records.example/app/product_json.php?groupID=";
        final String postGroupID = memberInfo.getMemberGroupID();
        String URL = SERVER_KEY+postGroupID;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The lists are replaced on every reply rather than cleared, so products from an
                // earlier reply never mix with new ones.
                arrayListProductID = new ArrayList<>();
                arrayListProductName = new ArrayList<>();
                arrayListProductPrice = new ArrayList<>();
                arrayListProductUnit = new ArrayList<>();

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element must be an object with product_id, product_name, product_price
                    // and product_unit. getString throws when one is missing, which jumps to the
                    // catch and skips the final spinner binding.
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objProduct = jsonArray.getJSONObject(i);
                            arrayListProductID.add(objProduct.getString("product_id"));
                            arrayListProductName.add(objProduct.getString("product_name"));
                            arrayListProductPrice.add(objProduct.getString("product_price"));
                            arrayListProductUnit.add(objProduct.getString("product_unit"));

                            if (i > 0) {
                                productList();
                            }
                        }

                        productList();

                    } else {
                        // An empty array "[]" ends here. The new lists stay empty and the spinner
                        // is not rebound.
                        Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e) {
                    // Malformed JSON is only printed to the log; the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged. The spinner stays unfilled, and the production fields stay null
                // until a later successful download.
                Log.d(TAG,"Customer data has not been downloaded!");
            }
        });

        requestQueue.add(stringRequest);
    }


}

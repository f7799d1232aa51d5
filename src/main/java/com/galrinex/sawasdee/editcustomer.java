/*
 * Shows one customer's record for editing and posts the changes back to a PHP backend. Opening the
 * screen starts a background task that only enqueues a Volley GET for the customer. Its reply
 * fills the text fields and starts lookups for agents, customer types, routes and provinces; each
 * lookup rebuilds its spinner when it arrives. Province and district choices chain further lookups
 * for districts and subdistricts. Spinner listeners keep the chosen ids in shared string fields,
 * which uploadAddCus later validates and posts, while a separate path lets the user type or fetch
 * GPS coordinates and upload them for the same customer.
 */
package com.galrinex.sawasdee;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener itself, so checkLocation registers this activity for location
 * updates and onDestroy must unregister it. Dropdown data is kept in pairs of parallel lists in
 * which the name list carries a prompt at index 0 and the matching id list does not.
 */
public class editcustomer extends AppCompatActivity  implements LocationListener {

    TextView addCusName;

    /**
     * Target of the update post; it is returned through uploadUrl so a subclass can send the same
     * form elsewhere.
     */
    private static final String UPLOADADDCUS_URL = "http://backend.example/swd/update_customer.php";
    /**
     * These constants are the POST parameter names the backend scripts read, so changing a value
     * changes the request itself, not just this class.
     */
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_USER_GROUP = "postUserGroup";

    public static final String KEY_USER_CUSEMAIL = "postCustomerEmail";
    public static final String KEY_USER_CUSID = "postCustomerID";
    public static final String KEY_USER_CUSNAME = "postCustomerName";
    public static final String KEY_USER_CUSSURNAME = "postCustomerSurname";
    public static final String KEY_USER_CUSPHONE = "postCustomerPhone";
    public static final String KEY_USER_CUSSTATUS = "postCustomerStatus";
    public static final String KEY_USER_CUSAGENTID = "postCusAgentId";
    public static final String KEY_USER_CUSAGENTNAME = "postCusAgentName";


    public static final String KEY_USER_CUSTYPEID = "postCusTypeID";
    public static final String KEY_USER_CUSTYPETXT = "postCusTypeTxt";
    public static final String KEY_USER_CUSTYPE = "postCusType";

    public static final String KEY_USER_CUSADD1TXT = "postCusAdd1Txt";

    public static final String KEY_USER_ROUTENAME = "postRouteName";
    public static final String KEY_USER_CUSADD2ID = "postCusAdd2ID";
    public static final String KEY_USER_CUSADD2TXT = "postCusAdd2Txt";

    public static final String KEY_USER_CUSADD3ID = "postCusAdd3ID";
    public static final String KEY_USER_CUSADD3TXT = "postCusAdd3Txt";

    public static final String KEY_USER_CUSADD4ID = "postCusAdd4ID";
    public static final String KEY_USER_CUSADD4TXT = "postCusAdd4Txt";

    public static final String KEY_USER_CUSADD5ID = "postCusAdd5ID";
    public static final String KEY_USER_CUSADD5TXT = "postCusAdd5Txt";

    /**
     * Has the same value as KEY_USER_CUSID, so the coordinate post and the update post send the
     * customer id under one parameter name.
     */
    public static final String KEY_LATLNG_CUSTOMER_ID = "postCustomerID";
    public static final String KEY_UPLOAD_DATE = "postUploadDate";
    public static final String KEY_LAT = "postLat";
    public static final String KEY_LNG = "postLng";
    /**
     * Target of the coordinate post in uploadLatLng, whose success reply must be exactly the text
     * Uploaded.
     */
    private static final String UPLOADLATLNG_URL = "http://backend.example/swd/upload_latlng.php";

    // Declare Variable
    String  strCusStatus,customerName,customerSurname,customerPhone,customerEmail,customerPictureName,customerID,
            cusTypeID,cusTypeTxt,cusAdd1Txt,cusAdd2ID,cusAdd2Txt,cusAdd3ID,cusAdd3Txt,cusAdd4ID,cusAdd4Txt,
            cusAdd5ID,cusAdd5Txt,cusAgentID,cusAgentTxt,
            cusStatus,
            strCusName,strCusSurname,strCusPhone,strCusEmail,
            strCusAdd1, strCusAdd2, strCusAdd3, strCusAdd4, strCusAdd5,strCusAgentName,strCusAgentId,strCusType,strCusTypeId,
            newLat, newLng;
    /**
     * Saved route name from the record's cus_add5 field; it starts as an empty string so the route
     * spinner's restore lookup has a non-null value before the record arrives.
     */
    private String strCusRoute = "";
    HttpURLConnection urlConnection = null;
    /**
     * Each id list runs parallel to its name list, offset by one: spinner position p maps to id
     * index p-1, because only the name list holds the prompt. The download methods replace these
     * lists with new instances instead of filling them in place, which is why each spinner is
     * rebuilt after its download.
     */
    ArrayList <String> cus_type_idList = new ArrayList<String>();
    ArrayList <String> cus_typeList = new ArrayList<String>();
    ArrayList <String> cus_idList = new ArrayList<String>();
    ArrayList <String> route_idList = new ArrayList<String>();
    ArrayList <String> route_nameList = new ArrayList<String>();
    // Declare Province
    ArrayList <String> province_idList = new ArrayList<String>();
    ArrayList <String> province_nameList = new ArrayList<String>();
    // Declare District
    ArrayList <String> district_idList = new ArrayList<String>();
    ArrayList <String> district_nameList = new ArrayList<String>();
    // Declare Subdistrict
    ArrayList <String> subdistrict_idList = new ArrayList<String>();
    ArrayList <String> subdistrict_nameList = new ArrayList<String>();
    // Declare Agent
    ArrayList <String> agent_nameList = new ArrayList<String>();
    ArrayList <String> agent_idList = new ArrayList<String>();
    /**
     * The format and the Date are both fixed when the activity object is built, so the date label
     * and every coordinate upload use that one moment, written as year-month-day digits.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date();
    /**
     * Local customer store that synchronizeJsonToCus writes rows into.
     */
    private CusTABLE objCusTABLE;
    private String strCusID,strUserName,strUserEmail, strUserGroup;
    private String[] arr_cusID,arr_custype,arr_custype_id,arr_routeName,arr_routeID,
            arr_provinceName,arr_provinceID, arr_districtName,arr_districtID, arr_subdistrictName,arr_subdistrictID;
    LinearLayout addLayout;
    LocationManager locationmanager;
    EditText edtCusName, edtCusPhone,addCusPhone, edtCusEmail,addCusEmail,addCusSurname,edtCusAdd1Txt,edtCusTypeID,
            edtCusTypeTxt,edtCusAdd2ID,edtCusAdd2Txt,edtCusAdd3ID,edtCusAdd3Txt,edtCusAdd4ID,edtCusAdd4Txt,edtCusAdd5ID,edtCusAdd5Txt,edtLat,edtLng,edtCusSurname;
    LinearLayout okBtn,exitBtn;
    String  latLng,str_newID,str_newName;
    String custype_pos, agent_pos, province_pos,district_pos,subdistrict_pos,cusroute_pos,strLat,strLng;
    RelativeLayout pic_location;
    Spinner cus_typeDropDown, route_nameDropDown, province_nameDropDown, district_nameDropDown, subdistrict_nameDropDown,agentDropDown,cusAdd4,cusAdd5;
    Button btnCusStatus, btnOk;
    String TAG = "swd";
    TextView txt2;
    /**
     * Counts selection events per spinner. Province and district compare their counters to 0 so
     * that a default is applied only on the first event, which is the one a spinner fires for its
     * initial selection after an adapter is attached.
     */
    int  select_pos, mapOptionSelect, agentNoSelect =0, cusTypeNoSelect =  0 ,cusRouteNoSelect = 0, cusProvinceNoSelect = 0, cusDistrictNoSelect = 0, cusSubdistrictNoSelect = 0, checkGPSstatus;
    private String newCusID;
    /**
     * Source of memberGroupID, which the agent, type and route lookups send as their id and the
     * update post sends as the user group.
     */
    memberInfo memberInfo = new memberInfo();
    /**
     * Keeps its default false in this class, so every OK click goes on to uploadAddCus, which does
     * its own checks.
     */
    boolean checkCusName;



    /**
     * Binds the views, reads the caller's extras and starts two downloads in parallel: the
     * customer task and an early route list. The intent must carry extras, because getExtras() is
     * dereferenced without a check. cusID names the customer both for the record download and for
     * coordinate uploads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcustomer);
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        getSupportActionBar().hide();
        edtCusName = (EditText) findViewById(R.id.edtCusName);
        edtCusSurname = (EditText) findViewById(R.id.edtCusLname);
        edtCusPhone = (EditText) findViewById(R.id.edtCusPhone);
        edtCusEmail = (EditText) findViewById(R.id.edtCusEmail);
        edtCusAdd1Txt = (EditText) findViewById(R.id.edtCusAdd1);

        route_nameDropDown = (Spinner) findViewById(R.id.addCusAdd2);
        province_nameDropDown = (Spinner) findViewById(R.id.addCusAdd3);
        district_nameDropDown = (Spinner) findViewById(R.id.addCusAdd4);
        subdistrict_nameDropDown = (Spinner) findViewById(R.id.addCusAdd5);
        // These look up the same view ids as the district and subdistrict spinners, so they refer
        // to those same Spinner objects.
        cusAdd4 = (Spinner) findViewById(R.id.addCusAdd4);
        cusAdd5 = (Spinner) findViewById(R.id.addCusAdd5);
        agentDropDown = (Spinner) findViewById(R.id.spnAgent);

        cus_typeDropDown = (Spinner) findViewById(R.id.addCusType);


        btnCusStatus = (Button) findViewById(R.id.tvCus_status);
        okBtn = (LinearLayout) findViewById(R.id.okLayout);
        exitBtn = (LinearLayout) findViewById(R.id.exitLayout);
        str_newID = getIntent().getExtras().getString("cusID");
        str_newName = getIntent().getExtras().getString("cusName");
        strUserGroup = getIntent().getExtras().getString("UserGroup");
        strUserName = getIntent().getExtras().getString("UserName");
        strUserEmail = getIntent().getExtras().getString("UserEmail");
        addCusPhone = (EditText) findViewById(R.id.addCusPhone);
        addCusEmail = (EditText) findViewById(R.id.addCusEmail);
        txt2 =(TextView) findViewById(R.id.txt2);
        addLayout = (LinearLayout) findViewById(R.id.addLayout);
        objCusTABLE = new CusTABLE(this);
        // Returns at once, because the task only queues the record request. The reply is delivered
        // later on the main thread, after onCreate has finished.
        new downloadData().execute();
        // Routes are fetched here and again by downloadCusInfo once the record arrives; each reply
        // rebuilds the route spinner.
        getCusRoute();
        pic_location = (RelativeLayout) findViewById(R.id.pic_locationLayout);
        addCusName = (TextView) findViewById(R.id.addCusName);

        // Today's date as year-month-day text, taken from the Date field created with the
        // activity.
        String compare_date = dateFormat.format(date);
        TextView addCusDate = (TextView) findViewById(R.id.addCusDate);
        addCusDate.setText(compare_date);
        TextView txtCusID = (TextView) findViewById(R.id.addCusID);
        txtCusID.setText(str_newID);
        // The customer id doubles as the picture name handed to the camera screen and as the id
        // sent with coordinate uploads.
        customerPictureName = txtCusID.getText().toString();
        customerID = txtCusID.getText().toString();

        // Toggles only when strCusStatus is exactly 1 or 0; before the record arrives it is null
        // and clicks do nothing. The label set here is what uploadAddCus reads back, so the Active
        // text and the posted status must stay in step.
        btnCusStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if("1".equals(strCusStatus)){
                    strCusStatus = "0";
                    btnCusStatus.setText("Inactive");
                    btnCusStatus.setTextColor(Color.GRAY);
                }else if("0".equals(strCusStatus)){
                    strCusStatus = "1";
                    btnCusStatus.setText("Active");
                    btnCusStatus.setTextColor(Color.BLUE);
                }
                Log.d(TAG, "strCusStatus1:" +strCusStatus);
            }
        });//end btnCusStatus

    }//END OnCREATE

    /**
     * Builds a fresh adapter over whatever list agent_nameList points at right now. getAgentInfo
     * swaps in a new list object, and an adapter built earlier keeps the old one, so this must be
     * called again after each download, as getAgentInfo does.
     */
    public void agentSpinner() {
// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(editcustomer.this,
                R.layout.drop_down_list,R.id.txt_drop_down, agent_nameList);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.drop_down_list);

        // attaching data adapter to spinner
        agentDropDown.setAdapter(dataAdapter);

        agentDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            // Example: with the prompt and three agents in the list, picking position 2 stores
            // agent_idList.get(1), the second agent's memberID, in agent_pos. uploadAddCus posts
            // agent_pos and refuses to upload while it is empty.
            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view,
                                       int position, long id) {
                // Position 0 is the prompt entry; fall back to the customer's saved agent
                if(position == 0){
                    try{
                        // The saved agent is found by name, so an agent missing from the list
                        // gives indexOf -1; any exception from setSelection is only logged.
                        agentDropDown.setSelection(agent_nameList.indexOf(strCusAgentName));
                    }catch(Exception e){
                        Log.d(TAG, e.toString());
                    }
                }else{
                    // On selecting a spinner item
                    agent_pos = agent_idList.get(position-1);
                }
                agentNoSelect +=1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Same pattern as agentSpinner, over the customer type lists. The initial event at position 0
     * restores the saved type by its name in strCusType, and a real choice stores the type id in
     * custype_pos for uploadAddCus.
     */
    private void cusTypeSpinner(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(editcustomer.this,
                R.layout.drop_down_list,R.id.txt_drop_down, cus_typeList);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.drop_down_list);

        // attaching data adapter to spinner
        cus_typeDropDown.setAdapter(dataAdapter);

        cus_typeDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // On selecting a spinner item
                if(position == 0){
                    try{
                        cus_typeDropDown.setSelection(cus_typeList.indexOf(strCusType));
                    }catch(Exception e){
                        Log.d(TAG, e.toString());
                    }
                }else {
                    // Position p maps to cus_type_idList index p-1, so position 1 gives the first
                    // type id.
                    custype_pos = cus_type_idList.get(position-1);
                }
                cusTypeNoSelect +=1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Route version of the same pattern. The restore looks up strCusRoute, which holds the
     * record's cus_add5 field, and a real choice stores the route id in cusroute_pos, which is
     * posted as the add5 id.
     */
    private void cusRouteSpinner(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(editcustomer.this,
                R.layout.drop_down_list,R.id.txt_drop_down, route_nameList);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.drop_down_list);
        // attaching data adapter to spinner
        route_nameDropDown.setAdapter(dataAdapter);

        route_nameDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // On selecting a spinner item
                if(position == 0){
                    try{
                        route_nameDropDown.setSelection(route_nameList.indexOf(strCusRoute));
                    }catch(Exception e){
                        Log.d(TAG, e.toString());
                    }
                }else {
                    // An out-of-range index here is logged rather than thrown out of the listener,
                    // leaving cusroute_pos unchanged.
                    try {
                        cusroute_pos = String.valueOf(route_idList.get(position - 1));
                        Log.d(TAG, "cusroute_pos: " + cusroute_pos);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
                cusRouteNoSelect +=1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Province version of the pattern. Unlike the agent, type and route spinners, a real choice
     * here also starts the district download for the chosen province, so the district spinner
     * follows the province.
     */
    private void cusProvinceSpinner(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(editcustomer.this,
                R.layout.drop_down_list,R.id.txt_drop_down, province_nameList);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.drop_down_list);
        // attaching data adapter to spinner
        province_nameDropDown.setAdapter(dataAdapter);
        province_nameDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // On selecting a spinner item
                if(position == 0){
                    try{
                        // Restores the saved province by the name from the record's cus_add2
                        // field.
                        province_nameDropDown.setSelection(province_nameList.indexOf(strCusAdd2));
                    }catch(Exception e){
                        Log.d(TAG, e.toString());
                    }
                }else{
                    try {
                        // province_pos must be set before getDistrict runs, because getDistrict
                        // reads it to build the district query.
                        province_pos = String.valueOf(province_idList.get(position-1));
                        getDistrict();
                    }catch (Exception e){
                        // If the id lookup throws, districts are still fetched, using whatever
                        // province_pos held before.
                        getDistrict();
                        Log.d(TAG, e.toString());
                    }
                }
                // Customer without a province gets the default province
                if(TextUtils.isEmpty(strCusAdd2) && cusProvinceNoSelect == 0){
                    // Applies only on the first selection event. It sets the id string to 46 and
                    // moves the spinner to position 46; the selection event that move produces
                    // goes through the branch above, which sets province_pos from the id list and
                    // fetches that province's districts.
                    province_pos = "46";
                    province_nameDropDown.setSelection(46);
                }
                cusProvinceNoSelect +=1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Rebuilt by getDistrict each time a province's districts arrive. It restores the saved
     * district by the name in strCusAdd3, and on a real choice it stores district_pos and fetches
     * that district's subdistricts.
     */
    public void cusDistrictSpinner() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(editcustomer.this,
                R.layout.drop_down_list, R.id.txt_drop_down, district_nameList);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.drop_down_list);
        // attaching data adapter to spinner
        district_nameDropDown.setAdapter(dataAdapter);
        district_nameDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // On selecting a spinner item
                if(position == 0){
                    try {
                        district_nameDropDown.setSelection(district_nameList.indexOf(strCusAdd3));
                    }catch(Exception e){
                        // A failed restore falls back to the prompt at position 0.
                        district_nameDropDown.setSelection(0);
                        Log.d(TAG, e.toString());
                    }
                }else {
                    try {
                        district_pos = String.valueOf(district_idList.get(position - 1));
                        getSubdistrict();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
                // Customer without a district gets the default district
                if(TextUtils.isEmpty(strCusAdd3) && cusDistrictNoSelect == 0){
                    // Default for a customer with no saved district, applied on the first event
                    // only. The spinner position comes from the id's place in the list: if 677 is
                    // the fifth id, indexOf gives 4 and the spinner moves to 5; if it is absent,
                    // indexOf gives -1 and the spinner stays on the prompt at 0. Subdistricts are
                    // fetched for 677 either way.
                    district_pos = "677";
                    district_nameDropDown.setSelection(district_idList.indexOf(district_pos)+1);
                    getSubdistrict();
                }
                cusDistrictNoSelect +=1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Last link in the province, district and subdistrict chain. It restores the saved subdistrict
     * by the name in strCusAdd4 and stores the chosen id in subdistrict_pos, which uploadAddCus
     * posts as the add4 id and requires; no further download follows.
     */
    public void cusSubdistrictSpinner() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(editcustomer.this,
                R.layout.drop_down_list, R.id.txt_drop_down, subdistrict_nameList);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.drop_down_list);
        // attaching data adapter to spinner
        subdistrict_nameDropDown.setAdapter(dataAdapter);
        subdistrict_nameDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // On selecting a spinner item
                if(position == 0){
                    try {
                        subdistrict_nameDropDown.setSelection(subdistrict_nameList.indexOf(strCusAdd4));
                    }catch(Exception e){
                        subdistrict_nameDropDown.setSelection(0);
                        Log.d(TAG, e.toString());
                    }
                }else {
                    try {
                        subdistrict_pos = String.valueOf(subdistrict_idList.get(position - 1));
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
                cusDistrictNoSelect +=1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Takes a View, the shape of a layout click handler. Like btnExit_click, it leaves for the
     * order screen without saving.
     */
    public void topBarClicked(View view){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        deleteAllData();
    }

    /**
     * Reads cusID from the extras into strCusID, the id that downloadCusInfo queries and
     * uploadAddCus posts. downloadData calls it before downloadCusInfo, and that order matters
     * because the request URL is built from strCusID.
     */
    private void getExtraIntent(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        strCusID = getIntent().getExtras().getString("cusID");
        Log.d(TAG, "strCusID: " + strCusID);
    }

    /**
     * Fetches the customer record by strCusID and uses only the first element of the returned JSON
     * array. Each getString throws if its key is missing, so one absent field stops the rest from
     * being read and leaves every text field unfilled; the exception is only printed. After
     * filling the form, it starts the four lookup downloads and builds three spinners over the
     * lists as they stand.
     */
    public void downloadCusInfo(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        RequestQueue queue01 = Volley.newRequestQueue(this);
        String url = "http://backend.example/swd/edit_customer.php?cusID="+strCusID;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // response
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() >0){
                                JSONObject zeroObj = jsonArray.getJSONObject(0);
                                strCusName = zeroObj.getString("cus_fname");
                                strCusSurname = zeroObj.getString("cus_lname");

                                strCusEmail = zeroObj.getString("cus_email");

                                strCusTypeId = zeroObj.getString("cus_typeID");
                                strCusType  = zeroObj.getString("cus_type");

                                strCusAdd1 = zeroObj.getString("cus_add1");
                                strCusAdd2 = zeroObj.getString("cus_add2");
                                strCusAdd3 = zeroObj.getString("cus_add3");
                                strCusAdd4 = zeroObj.getString("cus_add4");
                                strCusPhone = zeroObj.getString("cus_phone");
                                strCusRoute = zeroObj.getString("cus_add5");
                                strCusAgentId = zeroObj.getString("agent_id");
                                strCusAgentName = zeroObj.getString("agent_name");
                                strCusStatus = zeroObj.getString("cus_status");


                                edtCusName.setText(strCusName);
                                edtCusSurname.setText(strCusSurname);
                                edtCusPhone.setText(strCusPhone);
                                edtCusEmail.setText(strCusEmail);
                                edtCusAdd1Txt.setText(strCusAdd1);

                                getAgentInfo();
                                getCusType();
                                getCusRoute();
                                getProvince();


                                // These run before the lookups above have replied, so they first
                                // show the lists held at this moment: empty, or routes if the
                                // early fetch from onCreate has already arrived. Each lookup reply
                                // calls its spinner method again with fresh data.
                                agentSpinner();
                                cusTypeSpinner();
                                cusRouteSpinner();

                                // Any status other than 1, including an empty string, shows
                                // Inactive.
                                if(strCusStatus.equals("1")){
                                    btnCusStatus.setText("Active");
                                    btnCusStatus.setTextColor(Color.BLUE);
                                }else{
                                    btnCusStatus.setText("Inactive");
                                    btnCusStatus.setTextColor(Color.GRAY);
                                }

                            }else{
                                Toast.makeText(getApplicationContext(), "No customer data", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Customer data has not been downloaded!");
                    }
                }
        );
        queue01.add(stringRequest);
    }

    /**
     * Click handler for the OK control. checkCusName keeps its default false in this class, so
     * every click runs uploadAddCus.
     */
    public void btnOK_click(View v){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        if(checkCusName == false){
            uploadAddCus();
        }

    }//end btnOK

    /**
     * Leaves for the order screen. After a successful save, this control is shown in place of OK.
     */
    public void btnExit_click(View v){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        deleteAllData();
    }//end btnExit

    /**
     * Reads the form, applies defaults for a missing province or district id, checks that every
     * required value is present, then posts the update; any failed check returns before a request
     * is made. Values are copied into final locals because getParams runs later, when Volley
     * builds the request body, and it must see the values as they were at submission.
     */
    private void uploadAddCus() {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        customerName = edtCusName.getText().toString();

        // An empty first name stops the upload and moves focus to that field without showing a
        // message.
        if (TextUtils.isEmpty(customerName)) {
            edtCusName.requestFocus();
            return;
        }

        Log.d(TAG, "customerName:" + customerName);

        customerSurname = edtCusSurname.getText().toString();
        Log.d(TAG, "customerSurname:" + customerSurname);

        // Status comes from the button label, which the onCreate toggle and the record download
        // set from strCusStatus.
        if(btnCusStatus.getText().toString().equals("Active")) {
            cusStatus = "1";
        }else{
            cusStatus = "0";
        }
        Log.d(TAG, "cusStatus:" + cusStatus);


        customerPhone = edtCusPhone.getText().toString();
        Log.d(TAG, "customerPhone:" + customerPhone);


        customerEmail = edtCusEmail.getText().toString();
        Log.d(TAG, "customerEmail:" + customerEmail);

        cusTypeID = custype_pos;
        Log.d(TAG, "cusTypeID:" + cusTypeID);

        // On position 0 the selected item is the prompt text, so this text check alone passes
        // without a real choice; it is the empty custype_pos that catches an unchosen type.
        cusTypeTxt = cus_typeDropDown.getSelectedItem().toString();
        Log.d(TAG, "cusTypeTxt:" + cusTypeTxt);

        if(TextUtils.isEmpty(cusTypeID) || TextUtils.isEmpty(cusTypeTxt)){
            Toast.makeText(getApplicationContext(), getString(R.string.customer_type), Toast.LENGTH_SHORT).show();
            return;
        }

        cusAdd1Txt = edtCusAdd1Txt.getText().toString();
        Log.d(TAG, "cusAdd1Txt:" + cusAdd1Txt);

        // A missing province id falls back to 46, the same id the province spinner uses as its
        // default.
        if(TextUtils.isEmpty(province_pos)){
            cusAdd2ID = "46";
        }else{
            cusAdd2ID = province_pos;
        }
        Log.d(TAG, "cusAdd2ID:" + cusAdd2ID);

        cusAdd2Txt = province_nameDropDown.getSelectedItem().toString();
        Log.d(TAG, "cusAdd2Txt:" + cusAdd2Txt);

        // A missing district id falls back to 677, matching the district spinner's default.
        if(TextUtils.isEmpty(district_pos)){
            cusAdd3ID = "677";
        }else{
            cusAdd3ID = district_pos;
        }
        Log.d(TAG, "cusAdd3ID:" + cusAdd3ID);

        // An empty district label becomes null, which the required check below then rejects.
        if(TextUtils.isEmpty(district_nameDropDown.getSelectedItem().toString())){
            Log.d(TAG, "1");
            cusAdd3Txt  = null;
        }else{
            Log.d(TAG, "2");
            cusAdd3Txt = district_nameDropDown.getSelectedItem().toString();
        }
        Log.d(TAG, "cusAdd3Txt:" + cusAdd3Txt);

        cusAdd4ID = subdistrict_pos;
        Log.d(TAG, "cusAdd4ID:" + cusAdd4ID);

        cusAdd4Txt = subdistrict_nameDropDown.getSelectedItem().toString();
        Log.d(TAG, "cusAdd4Txt:" + cusAdd4Txt);

        cusAdd5ID = cusroute_pos;
        Log.d(TAG, "cusAdd5ID:" + cusAdd5ID);

        cusAdd5Txt = route_nameDropDown.getSelectedItem().toString();
        Log.d(TAG, "cusAdd5Txt:" + cusAdd5Txt);

        cusAgentID = agent_pos;
        Log.d(TAG, "cusAgentID:" + cusAgentID);

        // Every address id and label, the route and the agent must be present. The customer type
        // was checked above, while phone, email, surname and the first address line may be empty.
        // One toast covers all of these fields.
        if(TextUtils.isEmpty(cusAdd2ID) || TextUtils.isEmpty(cusAdd2Txt) || TextUtils.isEmpty(cusAdd3ID) || TextUtils.isEmpty(cusAdd3Txt) || TextUtils.isEmpty(cusAdd4ID) || TextUtils.isEmpty(cusAdd4Txt) || TextUtils.isEmpty(cusAdd5ID) || TextUtils.isEmpty(cusAdd5Txt) || TextUtils.isEmpty(agent_pos)){
            Toast.makeText(getApplicationContext(), getString(R.string.info_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // The group posted here comes from memberInfo, whereas uploadLatLng posts the group passed
        // in the intent.
        final String postUserGroup = memberInfo.memberGroupID;
        final String postCustomerID = strCusID;
        final String  postCustomerName = customerName;
        final String  postCustomerSurname = customerSurname;
        final String  postCustomerStatus = cusStatus;
        final String  postCustomerPhone = customerPhone;
        final String  postCustomerEmail = customerEmail;
        final String  postCusTypeID = cusTypeID;
        final String  postCusTypeTxt = cusTypeTxt;
        final String  postCusAdd1Txt = cusAdd1Txt;
        final String  postCusAdd2ID = cusAdd2ID;
        final String  postCusAdd2Txt = cusAdd2Txt;
        final String  postCusAdd3ID = cusAdd3ID;
        final String  postCusAdd3Txt = cusAdd3Txt;
        final String  postCusAdd4ID = cusAdd4ID;
        final String  postCusAdd4Txt = cusAdd4Txt;
        final String  postCusAdd5ID = cusAdd5ID;
        final String  postCusAdd5Txt = cusAdd5Txt;
        final String  postCusAgentId = cusAgentID;

        Log.d(TAG, "1");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, uploadUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "2");
                        // Success means the trimmed body matches savedAnswer exactly; any other
                        // text is shown in the failure toast. On success the OK control is hidden
                        // and the exit control shown, so the screen cannot submit again.
                        if (response.toString().trim().equals(savedAnswer())) {
                            Toast.makeText(editcustomer.this, getString(R.string.upload_completed) + (strCusID == null ? "" : ":" + strCusID), Toast.LENGTH_LONG).show();
                            okBtn.setVisibility(View.GONE);
                            exitBtn.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(editcustomer.this, getString(R.string.fail) + ":" + response, Toast.LENGTH_LONG).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "3");
                        Toast.makeText(editcustomer.this, getString(R.string.fail) + ":" + error.toString(), Toast.LENGTH_LONG).show();
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_GROUP, postUserGroup);
                // When the customer id is null it is left out of the parameters rather than posted
                // as a null value.
                if (postCustomerID != null) {
                    params.put(KEY_USER_CUSID, postCustomerID);
                }
                params.put(KEY_USER_CUSNAME, postCustomerName);
                params.put(KEY_USER_CUSSURNAME, postCustomerSurname);
                params.put(KEY_USER_CUSSTATUS, postCustomerStatus);
                params.put(KEY_USER_CUSPHONE, postCustomerPhone);
                params.put(KEY_USER_CUSEMAIL, postCustomerEmail);
                params.put(KEY_USER_CUSTYPEID,postCusTypeID);
                params.put(KEY_USER_CUSTYPETXT,postCusTypeTxt);
                params.put(KEY_USER_CUSADD1TXT,postCusAdd1Txt);
                params.put(KEY_USER_CUSADD2ID,postCusAdd2ID);
                params.put(KEY_USER_CUSADD2TXT,postCusAdd2Txt);
                params.put(KEY_USER_CUSADD3ID,postCusAdd3ID);
                params.put(KEY_USER_CUSADD3TXT,postCusAdd3Txt);
                params.put(KEY_USER_CUSADD4ID,postCusAdd4ID);
                params.put(KEY_USER_CUSADD4TXT,postCusAdd4Txt);
                params.put(KEY_USER_CUSADD5ID,postCusAdd5ID);
                params.put(KEY_USER_CUSADD5TXT,postCusAdd5Txt);
                params.put(KEY_USER_CUSAGENTID,postCusAgentId);

                return params;
            }
        };

        // Queued on the shared RequestHandler queue, whereas each GET download creates its own
        // Volley queue.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    // Where the form goes and what the backend answers when it is stored; addcustomer posts a new one
    protected String uploadUrl() {
        return UPLOADADDCUS_URL;
    }

    /**
     * The exact reply text that counts as a successful save; it is compared after trimming
     * whitespace.
     */
    protected String savedAnswer() {
        return "Updated";
    }

    /**
     * Click handler for the location control. It opens the choice between typing coordinates and
     * using the current GPS fix.
     */
    public void add_cusLocation(View v) {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        mapOptionDialoque();
    }//end add_cusLocation

    /**
     * Resets select_pos to -1 so no option starts checked; pressing OK without choosing does
     * nothing. Option 0 opens the manual entry dialog. Option 1 reads the last known fix and, only
     * when one was found, opens the map, copies the fix into strLat and strLng, and uploads it at
     * once.
     */
    public void mapOptionDialoque() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        select_pos =-1;
        CharSequence[] strMapOption = {getString(R.string.type_gps_number), getString(R.string.add_gps_pin)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.s_logo_dialog);
        builder.setTitle(getString(R.string.add_new_gps));
        builder.setSingleChoiceItems(strMapOption, select_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                select_pos =which;
            }//end onClick
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(select_pos == 0){
                    // mapOptionSelect tells uploadLatLng where to read coordinates: 0 means the
                    // dialog's text fields, 1 means the strLat and strLng copied from the GPS fix.
                    mapOptionSelect = 0;
                    latlngDialog();
                }else if(select_pos == 1){
                    checkLocation();
                    // checkLocation sets checkGPSstatus to 1 or 0 only when it gets as far as
                    // reading a location; on its early returns the field keeps its previous value.
                    if(checkGPSstatus !=0){
                        mapOptionSelect = 1;
                        intentToMap();
                        // newLat and newLng were written by onLocationChanged during checkLocation
                        // above. The map screen has not run yet at this point, because
                        // startActivity only schedules it, so this upload sends the fix read just
                        // now.
                        strLat = newLat;
                        strLng = newLng;
                        uploadLatLng();
                        Toast.makeText(getApplicationContext(), getString(R.string.move_gps_pin), Toast.LENGTH_LONG).show();
                    }
                }
            }//end onClick
        });
        builder.show();
    }

    /**
     * Click handler that opens the camera screen for this customer.
     */
    public void add_cusPicture(View v){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        intentToCamera();
    }//end add_cusPicture


    /**
     * Returns to the order screen with the user's identity. NEW_TASK combined with CLEAR_TASK
     * empties the current task first, so this editor and every screen beneath it are finished and
     * back does not return here.
     */
    private void intentToOrder() {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        Intent i = new Intent(this, OrderActivity.class);
        i.putExtra("UserGroup", strUserGroup);
        i.putExtra("UserName", strUserName);
        i.putExtra("UserEmail", strUserEmail);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Passes the customer id and the latLng text written by onLocationChanged. The extra keys
     * differ from the ones this activity reads from its own intent, so they must match whatever
     * MapsActivity reads.
     */
    private void intentToMap() {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        Intent itn = new Intent(this, MapsActivity.class);
        itn.putExtra("strUserGroup", strUserGroup);
        itn.putExtra("UserName", strUserName);
        itn.putExtra("strUserEmail", strUserEmail);
        itn.putExtra("customerID", customerID);
        itn.putExtra("latLng", latLng);
        startActivity(itn);
    }

    /**
     * Hands over the customer id as the picture name and marks the request as a customer picture
     * through uriStatus.
     */
    public void intentToCamera(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        Intent i = new Intent(this, camera.class);
        i.putExtra("strUserGroup", strUserGroup);
        i.putExtra("strUserEmail", strUserEmail);
        i.putExtra("productPictureName", customerPictureName);
        i.putExtra("uriStatus", "customer");
        startActivity(i);
    }

    /**
     * Downloads the agents for memberInfo.memberGroupID, replaces both agent lists with new ones
     * (prompt first in the name list) and rebuilds the spinner. An empty array keeps the old lists
     * and only shows a toast; a parse error is only printed.
     */
    public void getAgentInfo() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        RequestQueue queue01 = Volley.newRequestQueue(this);
        String url = "http://backend.example/swd/get_agent_info.php?id=" + memberInfo.memberGroupID;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() >0){

                                // These are new list instances, so the adapter already on the
                                // spinner keeps its old data until agentSpinner attaches a new
                                // adapter.
                                agent_nameList= new ArrayList<>();
                                agent_nameList.clear();
                                agent_idList = new ArrayList<>();
                                agent_idList.clear();

                                // The prompt goes into the name list only, which is what makes
                                // position p map to id index p-1.
                                agent_nameList.add(getString(R.string.sel_agent));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    agent_idList.add(obj.getString("memberID"));
                                    agent_nameList.add(obj.getString("agent_name"));

                                }//END FOR

                                agentSpinner();

                            }else{
                                Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Customer data has not been downloaded!");
                    }
                }
        );
        queue01.add(stringRequest);
    }

    /**
     * Same download shape as getAgentInfo, for customer types keyed by the member group id, ending
     * in cusTypeSpinner.
     */
    public void getCusType(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        RequestQueue queue01 = Volley.newRequestQueue(this);

        String url = "http://backend.example/swd/get_cus_type.php?id=" + memberInfo.memberGroupID;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() >0 ){

                                cus_typeList = new ArrayList<>();
                                cus_typeList.clear();
                                cus_type_idList = new ArrayList<>();
                                cus_type_idList.clear();

                                cus_typeList.add(getString(R.string.sel_cus_type));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    cus_type_idList.add(obj.getString("cus_type_id"));
                                    cus_typeList.add(obj.getString("cus_type_name"));

                                }//END FOR

                                cusTypeSpinner();

                            }else{
                                Toast.makeText(getApplicationContext(), "Data not found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Customer data has not been downloaded!");
                    }
                }
        );
        queue01.add(stringRequest);
    }

    /**
     * Route list download for the member group. It is called both from onCreate and after the
     * record loads, and whichever reply arrives last leaves its lists on the spinner.
     */
    public void getCusRoute(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());

        RequestQueue queue01 = Volley.newRequestQueue(this);

        String url = "http://backend.example/swd/get_cus_route.php?id=" + memberInfo.memberGroupID;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // response
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() >0){

                                route_nameList = new ArrayList<>();
                                route_nameList.clear();
                                route_idList = new ArrayList<>();
                                route_idList.clear();

                                route_nameList.add(getString(R.string.sel_cus_route));

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    route_idList.add(obj.getString("id"));
                                    route_nameList.add(obj.getString("routeName"));

                                }// end for loop

                                cusRouteSpinner();

                            }else{
                                Toast.makeText(getApplicationContext(), "Data not found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Customer data has not been downloaded!");
                    }
                }
        );
        queue01.add(stringRequest);
    }

    /**
     * Downloads the full province list with no group filter and rebuilds the province spinner,
     * whose selection events start the district download.
     */
    public void getProvince(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        RequestQueue queue01 = Volley.newRequestQueue(this);

        String url = "http://backend.example/swd/get_province.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // response
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() >0){

                                province_nameList= new ArrayList<>();
                                province_nameList.clear();
                                province_idList = new ArrayList<>();
                                province_idList.clear();

                                province_nameList.add(getString(R.string.sel_province));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    province_idList.add(obj.getString("PROVINCE_ID"));
                                    province_nameList.add(obj.getString("PROVINCE_NAME"));

                                }//END FOR

                                cusProvinceSpinner();

                            }else{
                                Toast.makeText(getApplicationContext(), "Data not found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Province data has not been downloaded!");
                    }
                }
        );
        queue01.add(stringRequest);
    }

    /**
     * Fetches the districts of the province in province_pos. A null province_pos is concatenated
     * as the text null in the query.
     */
    public void getDistrict(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        RequestQueue queue01 = Volley.newRequestQueue(this);

        String url = "http://backend.example/swd/get_district.php?id=" + province_pos;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // response
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() >0){

                                district_nameList = new ArrayList<>();
                                district_nameList.clear();
                                district_idList = new ArrayList<>();
                                district_idList.clear();

                                district_nameList.add(getString(R.string.sel_district));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    district_idList.add(obj.getString("AMPHUR_ID"));
                                    district_nameList.add(obj.getString("AMPHUR_NAME"));

                                }// end for loop

                                cusDistrictSpinner();

                            }else{
                                Toast.makeText(getApplicationContext(), "Data not found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "District data has not been downloaded!");
                    }
                }
        );
        queue01.add(stringRequest);
    }

    /**
     * Fetches subdistricts for district_pos and rebuilds the subdistrict spinner. Both the
     * district listener and the district default call it, so it can run more than once per load.
     */
    public void getSubdistrict(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        Log.d(TAG, "district_pos: "+district_pos);
        RequestQueue queue01 = Volley.newRequestQueue(this);

        String url = "http://backend.example/swd/get_subdistrict.php?id=" + district_pos;
        Log.d(TAG, "1.1");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            Log.d(TAG, "1");
                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() >0){

                                subdistrict_nameList = new ArrayList<>();
                                subdistrict_nameList.clear();
                                subdistrict_idList = new ArrayList<>();
                                subdistrict_idList.clear();

                                subdistrict_nameList.add(getString(R.string.sel_sub_district));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    subdistrict_idList.add(obj.getString("DISTRICT_ID"));
                                    subdistrict_nameList.add(obj.getString("DISTRICT_NAME"));

                                }// end for

                                Log.d(TAG, "2");
                                cusSubdistrictSpinner();


                            }else{
                                Toast.makeText(getApplicationContext(), "Data not found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Log.d(TAG, "2.1");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Subdistrict data has not been downloaded!");
                    }
                }
        );
        queue01.add(stringRequest);
    }

    /**
     * Picks the best provider (enabled or not, since the second argument is false), checks
     * location permission, reads the last known fix, and also registers for updates every 2000 ms
     * or 1 metre. A fix sets checkGPSstatus to 1 and is passed through onLocationChanged; no fix
     * sets it to 0 and offers the system location settings.
     */
    public void checkLocation(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        locationmanager= (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = locationmanager.getBestProvider(criteria, false);

        try {
            // A null provider makes the equals call below throw, which the outer catch turns into
            // the signal-not-found toast; an empty provider name takes the GPS failed branch
            // instead.
            boolean enabled = provider != null;
            enabled &= !provider.equals("");
            if (enabled){
                // Either fine or coarse permission is enough. With neither, the method returns
                // after a toast without requesting permission and without changing checkGPSstatus.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Error permission of using location", Toast.LENGTH_SHORT).show();
                    return;
                }
                Location location = locationmanager.getLastKnownLocation(provider);
                // Registers this activity, so later fixes keep rewriting newLat, newLng and latLng
                // until onDestroy removes it.
                locationmanager.requestLocationUpdates(provider, 2000, 1, this);
                try {
                    if (location != null){
                        checkGPSstatus =1;
                        onLocationChanged(location);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
                        checkGPSstatus =0;
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(editcustomer.this);
                        alertDialogBuilder.setIcon(R.drawable.s_logo_dialog);
                        alertDialogBuilder.setTitle("GPS SETTING");
                        alertDialogBuilder.setMessage(getString(R.string.turn_gps_on));
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Opens the system location settings. checkGPSstatus stays 0 until
                                // checkLocation runs again, so the map option must be chosen again
                                // afterwards.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }});
                        alertDialogBuilder.show();
                    }
                } catch (Exception e){
                    Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName() +"ERROR location==> "+e.toString());
                }
            }else{
                Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName() +"provider != null");
                Toast.makeText(getApplicationContext(), "GPS failed", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName() +"ERROR GPS==> "+e.toString());
            Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the fix as text in three fields. For latitude 12.5 and longitude 99.25, newLat is
     * 12.5, newLng is 99.25 and latLng is 12.5,99.25, the form passed to the map screen.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        double  lat = location.getLatitude();
        double  lng = location.getLongitude();
        newLat = String.valueOf(lat);
        newLng = String.valueOf(lng);
        latLng = String.valueOf(lat) + "," + String.valueOf(lng);
    }

    /**
     * Opens the system location settings whenever the registered provider is turned off.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }//end onStatusChanged

    /**
     * Manual coordinate entry. The save button looks up the two fields from the dialog into edtLat
     * and edtLng, which uploadLatLng reads when mapOptionSelect is 0; both must be non-empty, and
     * the dialog closes either way. The window is widened to full width after it is shown.
     */
    public void latlngDialog(){
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.latlng_dialog);
        dialog.setTitle(getString(R.string.location_marker));
        Button saveLatLng = (Button) dialog.findViewById(R.id.saveLatLng);
        saveLatLng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtLat = (EditText) dialog.findViewById(R.id.edtLatitude);
                edtLng = (EditText) dialog.findViewById(R.id.edtLongitude);
                // Only emptiness is checked; the text is posted as typed, without being parsed as
                // numbers.
                if(edtLat.getText().toString().length() >0 && edtLng.getText().toString().length() >0){
                    dialog.dismiss();
                    uploadLatLng();
                }else{
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_field), Toast.LENGTH_SHORT).show();
                }
            }//end onClick
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }//end latlngDialog

    /**
     * Posts one coordinate pair for customerID together with the date fixed when this activity was
     * created. In manual mode the pair is read from the dialog fields; otherwise it comes from
     * strLat and strLng set by the GPS path. In manual mode, latlngDialog must already have set
     * edtLat and edtLng.
     */
    public void uploadLatLng() {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        if(mapOptionSelect == 0){
            strLat = edtLat.getText().toString();
            strLng = edtLng.getText().toString();
        }
        // Used only in the success toast, for example 12.5,99.25.
        final String  strLatLng = strLat+","+strLng;
        final String postUserGroup = strUserGroup;
        final String postUserEmail = strUserEmail;
        final String postCustomerID = customerID;
        final String postUploadDate = dateFormat.format(date);
        final String postLat = strLat;
        final String postLng = strLng;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADLATLNG_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success requires the trimmed body to be exactly Uploaded; any other
                        // reply is shown in the failure toast.
                        if (response.toString().trim().equals("Uploaded")) {
                            Toast.makeText(editcustomer.this, getString(R.string.location_marker) + ":" + strLatLng, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(editcustomer.this, getString(R.string.fail) + ":" + response, Toast.LENGTH_LONG).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(editcustomer.this, getString(R.string.fail) + ":" + error.toString(), Toast.LENGTH_LONG).show();
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_LATLNG_CUSTOMER_ID, postCustomerID);
                params.put(KEY_UPLOAD_DATE, postUploadDate);
                params.put(KEY_LAT, postLat);
                params.put(KEY_LNG, postLng);
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Only navigates to the order screen through intentToOrder; this method removes no data.
     */
    private void deleteAllData() {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        intentToOrder();
    }

    /**
     * Runs getExtraIntent and downloadCusInfo off the main thread. Because downloadCusInfo only
     * enqueues a Volley request, doInBackground returns at once and onPostExecute runs before the
     * record arrives, so nothing can wait on onPostExecute for the data.
     */
    private class downloadData extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
            Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
        }
        @Override
        protected Void doInBackground(Void... arg) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
            getExtraIntent();
            downloadCusInfo();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        }
    }

    /**
     * Downloads every customer of the member group synchronously on the calling thread and writes
     * each one's id, name, route and phone into the local CusTABLE. StrictMode is set to permitAll
     * first, so the network call is not rejected when made on the main thread. Each stage catches
     * its own errors: a failed connection leaves the stream null, the reader then throws, result
     * stays empty, and parsing the empty text throws, so nothing is written.
     */
    public void synchronizeJsonToCus() {
        Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        InputStream is = null;
        String url = "http://backend.example/swd/customer_json.php?groupID="+memberInfo.memberGroupID;
        try {
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.connect();

            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
        }

        String result = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without their line breaks, which the JSON parser does not need.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            result = sb.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
        }

        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String cus_id = json_data.getString("cus_id");

                String  cusName = json_data.getString("cus_name");
                String  cusRoute = json_data.getString("cus_add5");
                String  cusPhone = json_data.getString("cus_phone");

                // If the loop stops at a malformed element, the rows before it have already been
                // stored.
                objCusTABLE.addValuesToCus(cus_id, cusName, cusRoute, cusPhone);

            }
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> " + e.toString());
        }

    }//END FUNCTION

    /**
     * Removes this activity as the location listener that checkLocation registered; the null check
     * covers visits where checkLocation never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationmanager != null) {
            locationmanager.removeUpdates(this);
        }
    }
}//END CLASS

/*
 * Shows a sales report by downloading sale rows as JSON from a web service over HttpURLConnection
 * on the calling thread, which is the UI thread. Each JSON column goes into its own String array,
 * and the rows are grouped by date into headers and subtotals that are passed to reportAdapter for
 * the ListView. onCreate chooses the group-wide or the filtered download from
 * memberInfo.userLevel, then wires a date picker and a staff spinner. Both of their callbacks
 * rerun getSaleData, setUpHeader and listViewAdapter in that order, because each step reads the
 * arrays the one before it wrote. The options menu, a right swipe and the back button move to
 * other activities, and most of those paths finish this one.
 */
package com.galrinex.sawasdee;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class reportActivity extends AppCompatActivity
{
    int button = 0;
    /**
     * Shared by getStaffList, getSaleDataAdmin and getSaleData; each call overwrites it, so only
     * the most recent connection is held here.
     */
    HttpURLConnection urlConnection = null;
    private static final String UPLOADLATLNG_URL = "http://water-service.example/swd/upload_latlng.php";
    public static final String KEY_FIND_DISTANCE = "postDistance";
    public static final String KEY_FIND_LAT = "postLat";
    public static final String KEY_FIND_LNG = "postLng";
    public static final String KEY_LATLNG_CUSTOMER_ID = "postCustomerID";
    public static final String KEY_LAT = "postLat";
    public static final String KEY_LNG = "postLng";
    public static final String KEY_USER_GROUP = "postUserGroup";
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_UPLOAD_DATE = "postUploadDate";
    String name;

    private String route;
    private String strMemberID;
    private String strNewDate;
    private String newMemberEmail;
    private String strUserName;
    private String strUserEmail;
    private String strUserGroup;
    private String strUserLevel;
    AlertDialog dialog;
    String sbStrLat,sbStrLng,strLat,strLng,strLatLng;
    private String strCustomerName;
    LinearLayout linearLayout;
    ImageView dateIC1;
    memberInfo currentMemberInfo = new memberInfo();
    String latLng,combLatLng,newMemberID,locationOption;
    int firstRun,defineLatsLngs;
    Spinner staff;

    /**
     * One subtotal per header slot, written by setUpHeader and indexed the same way as strHeader.
     */
    double[] subTotal;

    /**
     * Parallel arrays: the same index i in strDate, strItem, strQty, strUnit, strPrice and
     * strTotal describes one sale row. Only getSaleDataAdmin fills strSaleID and strPaymentID, and
     * only setUpHeader fills strHeader.
     */
    private String[] lat,lng,cus_id,strTotal,strUnit,strPrice,strQty,strDate,strItem,strHeader,strSaleID,strPaymentID;
    private String[] routes;
    private TextView[] mDot;
    double distance;
    // Latitudes and longitudes of the locations of the delivery route
    private String lngs;
    private String lats;
    private String[] delivery_routes;
    private LinearLayout mDotLayout;
    /**
     * Running sum of quantity times price over the downloaded rows. getSaleData resets it to 0
     * before summing, while getSaleDataAdmin adds onto whatever value it already holds.
     */
    double strTotalSale;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    DatePickerDialog datePickerDialog;
    ArrayList<String> member_idList = new ArrayList<>();
    ArrayList<String> member_nameList = new ArrayList<>();
    ArrayList<String> member_emailList = new ArrayList<>();
    String[] arr_member_id,arr_member_name,arr_member_email;
    /**
     * Set in onTextChanged and cleared in afterTextChanged, so each edit of the date field
     * triggers exactly one reload.
     */
    boolean isOnTextChanged = false;
    EditText dateInput;
    EditText edtDate;
    /**
     * Pattern "#,###.00" gives 1234.5 -> "1,234.50"; because the integer part uses '#', a total of
     * 0 is shown as ".00".
     */
    private DecimalFormat format = new DecimalFormat("#,###.00");
    TextView tvMemberName;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * memberInfo.memberGroupID and memberID are read when the activity object is constructed,
     * before onCreate runs, so they must already be set by then.
     */
    DatabaseReference myLocation = database.getReference("myLocation")
            .child(memberInfo.memberGroupID).child(memberInfo.memberID);
    String realtimeDatabasepath;
    String email;
    String TAG = "swd";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        String TAG = "swd";
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        /// retrieve user info
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // User's profile
        if (user != null) {
            name = user.getDisplayName();
            email = user.getEmail();
            Log.d(TAG, "name: "+name);
            Log.d(TAG, "email: "+email);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+email+"</small>"));
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // Copies the static memberInfo values. userLevel must be non-null here, because equals is
        // called on it straight away.
        strUserGroup = memberInfo.memberGroupID;
        strUserName = memberInfo.memberName;
        strUserEmail = memberInfo.memberEmail;
        strUserLevel = memberInfo.userLevel;
        strMemberID = memberInfo.memberID;
        // Admins download every row for the group. Everyone else gets a download filtered by
        // strMemberID and strNewDate; strNewDate is still null at this point, so it is sent as the
        // text "null".
        if(strUserLevel.equals("Admin")){
            Log.d("swd", "Admin");
            getSaleDataAdmin();
        }else {
            Log.d("swd", "User");
            getSaleData();
        }

        // Order matters: setUpHeader needs strDate and strTotal from the download, and
        // listViewAdapter needs the strHeader and subTotal that setUpHeader produces.
        setUpHeader();
        listViewAdapter();
        TextView txt_total_sale = (TextView) findViewById(R.id.txt_totalsale);
        // On the admin path this is the only place the total is shown, because getSaleDataAdmin
        // never writes to the TextView itself.
        txt_total_sale.setText(format.format(strTotalSale));
        dateInput = (EditText) findViewById(R.id.dateInput);
        dateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date.
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog = new DatePickerDialog(reportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // set day of month , month and year value in the edit text
                                dateInput.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // Keeps the spinner's first automatic selection at position 0 from starting an extra
        // download (see staffFilter).
        firstRun = 0;
        // The staff list must be fetched and copied into member_nameList before the adapter is
        // created, because the adapter wraps that list.
        getStaffList();
        setUpArray();
        staff = (Spinner) findViewById(R.id.staff);
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>
                (this,R.layout.drop_down_list,R.id.txt_drop_down,member_nameList);

        arrayAdapter1.setDropDownViewResource(R.layout.drop_down_list);
        //Set the ArrayAdapter (ad) data on the Spinner which binds data to spinner
        staff.setAdapter(arrayAdapter1);
        staffFilter();
        dateFilter();
        if(memberInfo.userLevel.equals("Admin")){
            // For admins the member filter is cleared once setup is done, so picking a date before
            // any staff member sends an empty memberID.
            strMemberID = "";
        }
    }

    public void dateFilter() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // edtDate and dateInput are found by the same id, so they are the same view; the listener
        // goes on one and the text is read from the other.
        edtDate = (EditText) findViewById(R.id.dateInput);
        dateInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                isOnTextChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag ensures afterTextChanged acts only once after onTextChanged has fired
                // for an edit.
                if (isOnTextChanged){
                    isOnTextChanged = false;
                    String newDate = edtDate.getText().toString();
                    Log.d("swd", "newDate "+newDate);
                    // Convert d/M/yyyy from the picker to yyyy-MM-dd
                    String[] arr_date = newDate.split("/");
                    // "5/3/Y" becomes "Y-3-5"; parsing with yyyy-MM-dd accepts the single digits,
                    // and formatting it back gives "Y-03-05".
                    newDate = arr_date[2]+"-"+arr_date[1]+"-"+arr_date[0];
                    Date originalDate = new Date();
                    SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {

                        // If parsing fails, originalDate keeps the current time, so the query
                        // falls back to today's date.
                        originalDate = desiredFormat.parse(newDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Spinner spinner_title = (Spinner) findViewById(R.id.staff);
                    // Calling toString on the selected item requires the spinner to hold at least
                    // one entry.
                    Log.d("swd", "strMemberName "+spinner_title.getSelectedItem().toString());
                    // getSaleData also reads the current strMemberID, so the date filter and the
                    // staff filter combine in one query.
                    strNewDate = desiredFormat.format(originalDate);
                    getSaleData();
                    setUpHeader();
                    listViewAdapter();
                }
            }

        });
        Log.d("swd", "strNewDate: "+strNewDate);
    }

    public void staffFilter() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {

                // Only admins can filter by staff member. Other users are told to contact the main
                // user and are sent back to the placeholder entry.
                if (memberInfo.userLevel.equals("Admin")) {
                    Log.d("swd", "firstRun: "+firstRun);
                    // Position 0 is the placeholder. Its first automatic callback, while firstRun
                    // is still 0, is ignored. Once a real member has been chosen, returning to 0
                    // queries with memberID "0".
                    if (position == 0 && firstRun != 0) {
                        strMemberID = "0";
                        getSaleData();
                        setUpHeader();
                        listViewAdapter();
                    } else if (position != 0){
                        firstRun = 1;
                    // The position is looked up in member_idList, which relies on member_idList
                    // and member_nameList having the same length and order.
                    strMemberID = member_idList.get(position);
                    getSaleData();
                    setUpHeader();
                    listViewAdapter();

                    }
                    Log.d("swd", "strMemberID: "+strMemberID);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_main_user), Toast.LENGTH_SHORT).show();
                    staff.setSelection(0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    public void getStaffList() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Elimination of NetworkOnMainThreadException
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Parsing the JSON Data
        InputStream inputStream = null;
        String result = "";

        // Connect to the server
        try {
            URL obj = new URL("https://water-service.example/swd/get_staff_list.php?groupID="+memberInfo.memberGroupID);

            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error getStaffList from InputStream ==> " + e.toString());
        }

        try {

            // Reads the whole body line by line; the line breaks are dropped.
            BufferedReader yahoo = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            StringBuilder total = new StringBuilder();

            String line = null;

            while ((line = yahoo.readLine()) != null) {
                total.append(line);
            }
            inputStream.close();

            result = total.toString();
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error getStaffList from create string ==> " + e.toString());
        }
        // A body of exactly "null" yields only the placeholder entry. An empty result falls
        // through to the else branch, where new JSONArray("") throws and is caught, so the arrays
        // keep their earlier values (null on the first call).
        if(result.equals("null")){
            arr_member_id = new String[1];
            arr_member_name = new String[1];
            arr_member_id[0] = "0";
            arr_member_name[0] = getString(R.string.user_list);
        }else {
            try {
                JSONArray jArray = new JSONArray(result);

                // One extra slot is kept for the placeholder at index 0, so server row i is stored
                // at i + 1. For example, two staff members give arrays of length 3.
                arr_member_id = new String[jArray.length() + 1];
                arr_member_name = new String[jArray.length() + 1];
                arr_member_id[0] = "0";
                arr_member_name[0] = getString(R.string.user_list);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    arr_member_id[i + 1] = (json_data.getString("memberID"));
                    arr_member_name[i + 1] = (json_data.getString("memberName"));
                }
            } catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error getStaffList from Up value ==> " + e.toString());

            }
        }
    }

    public void setUpArray() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // The lists are cleared first so that repeated calls don't add entries twice; the try
        // block catches the exception thrown when an array is still null.
        member_idList.clear();
        try {
            for (String arr : arr_member_id) {
                // Null or empty entries are dropped. This covers slots left unset when the JSON
                // loop in getStaffList stopped partway through.
                if (arr != null && arr.length() > 0) {
                    member_idList.add(arr);
                }
            }
        }catch (Exception e){
            Log.d(TAG, "Error -> "+e);
        }
        try {
            member_nameList.clear();
            for (String arr : arr_member_name) {
                if (arr != null && arr.length() > 0) {
                    member_nameList.add(arr);
                }
            }
        }catch (Exception e){
            Log.d(TAG, "Error -> "+e);
        }
    }

    public void setUpHeader(){
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        double s = 0;
        ArrayList<String> headerlist = new ArrayList<>();
        headerlist.clear();
        try {
            // If strDate is null, the exception is caught. If it has zero rows, nothing is
            // rebuilt. In both cases strHeader and subTotal keep their previous contents.
            if (strDate.length > 0) {
                // Only the first row of each date gets a header
                for (int i = 0; i < strDate.length; i++) {
                    if(!headerlist.contains(strDate[i])){
                        headerlist.add(strDate[i]);
                    }else {
                        headerlist.add("");
                    }
                }
                strHeader = new String[headerlist.size()];
                strHeader = headerlist.toArray(strHeader);
                // Sized to the row count, so it has one slot per header slot.
                subTotal = new double[strDate.length];
                // Each header slot sums the totals of all rows with exactly that date, and a blank
                // slot matches nothing and stays 0. For example, dates [A, A, B] with totals [10,
                // 5, 7] give subTotal [15, 0, 7].
                for (int j=0;j<headerlist.size();j++){
                    s = 0;
                for (int i = 0; i < strDate.length; i++) {
                    if(headerlist.get(j).equals(strDate[i])){
                        // strTotal holds String.valueOf(double) output from the download methods,
                        // so Double.valueOf reads it back exactly.
                        s += Double.valueOf(strTotal[i]);
                    }
                }
                    subTotal[j] = s;
                }
            }
        }catch (Exception e) {
            Log.d("swd", "setUpHeader error ==> " + e.toString());
        }
    }

    /**
     * Report list view adapter for showing the sale data
     */
    private void listViewAdapter(){
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // The adapter is always built, but it is only attached when strDate is non-null.
        reportAdapter reportAdapter = new reportAdapter(reportActivity.this, strDate, strItem, strQty, strUnit, strPrice, strTotal, strHeader, subTotal);

        ListView listView = (ListView) findViewById(R.id.reportMainListView);

        // Each reload installs a fresh touch listener. A right swipe opens chat and finishes this
        // activity; the other swipe directions do nothing.
        listView.setOnTouchListener(new OnSwipeTouchListener(reportActivity.this) {

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {
                Toast.makeText(reportActivity.this, "Proceeding to chat", Toast.LENGTH_SHORT).show();
                intendToChat();
            }

            @Override
            public void onSwipeBottom() {

            }

        });

        // strDate is null after getSaleData fails to parse, and the list is then emptied.
        if(strDate == null)
        {
            listView.setAdapter(null);
        }
        else {
            listView.setAdapter(reportAdapter);
        }
    }

    /**
     *  Retrieving the data from Internet with PHP file
     */
    private void getSaleDataAdmin() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Elimination of NetworkOnMainThreadException
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Parsing the JSON Data
        InputStream inputStream = null;
        String result = "";
        {
            // Connect to the server
            try {
                // Only the group is sent, so this request has no member or date filter.
                URL obj = new URL("https://water-service.example/swd/get_sale_report.php?groupID=" + memberInfo.memberGroupID);

                urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
            }
            catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
            }

            // Parse the data to a string
            try {

                BufferedReader yahoo = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                StringBuilder total = new StringBuilder();

                String line = null;

                while ((line = yahoo.readLine()) != null) {
                    total.append(line);
                }
                inputStream.close();

                result = total.toString();
            }
            catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
            }

            // Parsing the JSON Data
            try {

                // If parsing fails here, the arrays keep their previous values (null at first);
                // getSaleData instead sets them to null explicitly.
                JSONArray jArray = new JSONArray(result);
                // Define the length of the array depends on the data
                strSaleID = new String[jArray.length()];
                strPaymentID = new String[jArray.length()];
                strDate = new String[jArray.length()];
                strItem = new String[jArray.length()];
                strQty = new String[jArray.length()];
                strUnit = new String[jArray.length()];
                strPrice = new String[jArray.length()];
                strTotal = new String[jArray.length()];


                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    strSaleID[i] = (json_data.getString("sale_id"));
                    strPaymentID[i] = (json_data.getString("payment_id"));
                    strDate[i] = (json_data.getString("sale_date"));
                    strItem[i] = (json_data.getString("product_name"));
                    strQty[i] = (json_data.getString("product_qty"));
                    strUnit[i] = (json_data.getString("product_unit"));
                    strPrice[i] = (json_data.getString("recent_product_price"));
                    // The row total is computed from the numeric JSON values, not from the stored
                    // strings. For example, quantity 3 and price 12.5 give 37.5, which is stored
                    // as "37.5".
                    double pmpr = (json_data.getDouble("product_qty") * json_data.getDouble("recent_product_price"));
                    strTotal[i] = String.valueOf(pmpr);
                    // Adds to strTotalSale without resetting it first; onCreate then shows the
                    // resulting sum.
                    strTotalSale = strTotalSale + Double.valueOf(strTotal[i]);
                }
                Log.d("swd", "Total sale: "+strTotalSale);
            }
            catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
            }
        }
        return;
    }

    /**
     *  Retrieving the data from Internet with PHP file
     */
    private void getSaleData() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Elimination of NetworkOnMainThreadException
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Parsing the JSON Data
        InputStream inputStream = null;
        String result = "";
        {
            // Connect to the server
            try {
                Log.d("swd", "strMemberID: "+strMemberID);
                Log.d("swd", "groupID: "+memberInfo.memberGroupID);
                Log.d("swd", "strNewDate: "+strNewDate);
                // strMemberID is "" for an admin's first date filter, "0" after the spinner
                // returns to its placeholder, and otherwise a real member id. strNewDate is null
                // until a date is picked.
                URL obj = new URL("https://water-service.example/swd/get_sale_report.php?memberID=" + strMemberID + "&&groupID=" + memberInfo.memberGroupID + "&&dateInput=" + strNewDate);

                urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
            } catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
            }

            // Parse the data to a string
            try {

                BufferedReader yahoo = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                StringBuilder total = new StringBuilder();

                String line = null;

                while ((line = yahoo.readLine()) != null) {
                    total.append(line);
                }
                inputStream.close();

                result = total.toString();
            } catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
            }

            // Parsing the JSON Data
            strTotalSale = 0; // the total of the rows this filter shows
            try {

                JSONArray jArray = new JSONArray(result);
                // Define the length of the array depends on the data
                strDate = new String[jArray.length()];
                strItem = new String[jArray.length()];
                strQty = new String[jArray.length()];
                strUnit = new String[jArray.length()];
                strPrice = new String[jArray.length()];
                strTotal = new String[jArray.length()];


                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    strDate[i] = (json_data.getString("sale_date"));
                    strItem[i] = (json_data.getString("product_name"));
                    strQty[i] = (json_data.getString("product_qty"));
                    strUnit[i] = (json_data.getString("product_unit"));
                    strPrice[i] = (json_data.getString("recent_product_price"));
                    double pmpr = (json_data.getDouble("product_qty") * json_data.getDouble("recent_product_price"));
                    strTotal[i] = String.valueOf(pmpr);
                    strTotalSale = strTotalSale + Double.valueOf(strTotal[i]);
                }
            } catch (Exception e) {
                // Any failure (no connection, empty body, JSON that isn't an array, a missing key)
                // clears the row arrays so the list is emptied. strTotalSale still holds the sum
                // of any rows parsed before the failure.
                strDate = null;
                strItem = null;
                strQty = null;
                strUnit = null;
                strPrice = null;
                strTotal = null;
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
            }
            ((TextView) findViewById(R.id.txt_totalsale)).setText(format.format(strTotalSale));
        }
        return;
    }


    /**
     * Intend to Maps activity.
     */
    public void intendToMap(){
        // When GPS is off, the location settings screen opens instead of the map, and the user has
        // to come back and try again. This method does not finish the current activity.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        else {
            Intent intent2 =new Intent(reportActivity.this, DeliveryRouteMapsActivity.class);
            intent2.putExtra("UserGroup",memberInfo.memberGroupID);
            intent2.putExtra("UserName",memberInfo.memberName);
            intent2.putExtra("UserEmail",memberInfo.memberEmail);
            intent2.putExtra("zoom",15f);
            startActivity(intent2);

            // Animation from right to left, this function will activated when the button is pressed
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Intend to chat activity.
     */
    public void intendToChat(){
        // The chat activity receives the keys strUserGroup and strUserEmail, unlike the UserGroup
        // and UserEmail keys sent to the map and order screens. Finishing here removes the report
        // from the back stack.
        Intent intent = new Intent(reportActivity.this, chat.class);
        intent.putExtra("strUserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("strUserEmail", memberInfo.memberEmail);
        startActivity(intent);
        finish();
        // Animation from right to left, this function will activated when the button is pressed
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_left);
    }

    /**
     * Intend to report activity.
     */
    public void intendToReport(){
        // Starts a fresh copy of this activity and finishes the current one, so every download
        // runs again.
        Intent intent = new Intent(reportActivity.this, reportActivity.class);
        intent.putExtra("strUserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("strUserEmail", memberInfo.memberEmail);
        startActivity(intent);
        finish();
        // Animation from right to left, this function will activated when the button is pressed
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Intend to order activity.
     */
    public void intendToOrder(){
        // Order screen extras are read through memberInfo getters and use the UserGroup, UserName
        // and UserEmail keys.
        Intent intent = new Intent(reportActivity.this, OrderActivity.class);
        intent.putExtra("UserGroup",memberInfo.getMemberGroupID());
        intent.putExtra("UserName",memberInfo.getMemberName());
        intent.putExtra("UserEmail",memberInfo.getMemberEmail());
        startActivity(intent);
        finish();

        // Animation from right to left, this function will activated when the button is pressed
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Setting up menu
     * Inflate the menu; this adds items to the action bar if it is present.
     *
     * @param menu is a main menu of the application.
     *
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Swaps in the blue report icon so the menu marks the current screen.
        MenuItem reportMenu = menu.findItem(R.id.report);
        reportMenu.setIcon(R.drawable.report_ic_blue_h25px);
        return true;
    }

    /**
     * Action for each of menu item of main menu.
     *
     * @param item is an item of the menu.
     *
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Uses the same extras as intendToOrder but a different exit animation.
            case R.id.orderActitivity:

                Intent intent3 = new Intent(reportActivity.this, OrderActivity.class);
                intent3.putExtra("UserGroup", memberInfo.getMemberGroupID());
                intent3.putExtra("UserName", memberInfo.getMemberName());
                intent3.putExtra("UserEmail", memberInfo.getMemberEmail());
                startActivity(intent3);
                finish();

                // Animation from right to left, this function will activated when the button is pressed
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_left);
                break;

            case R.id.tracking:

                // Tracking is admin-only, needs GPS enabled, and leaves this activity running
                // underneath.
                if(memberInfo.userLevel.equals("Admin")) {
                    @SuppressLint("WrongConstant") final LocationManager manager2 = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
                    if ( !manager2.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                    else {
                        Intent intent2 =new Intent(reportActivity.this, trackingmap.class);
                        intent2.putExtra("UserGroup",memberInfo.memberGroupID);
                        intent2.putExtra("UserName",memberInfo.memberName);
                        intent2.putExtra("UserEmail",memberInfo.memberEmail);
                        intent2.putExtra("zoom",15f);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent2);
                    }
                }
                else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.contact_main_user), Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true;

            // Like intendToMap, but it applies a slide_to_left exit animation and returns true
            // directly.
            case R.id.deliveryRouteMap:

                final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
                if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                else {
                    Intent intent2 =new Intent(reportActivity.this, DeliveryRouteMapsActivity.class);
                    intent2.putExtra("UserGroup",memberInfo.memberGroupID);
                    intent2.putExtra("UserName",memberInfo.memberName);
                    intent2.putExtra("UserEmail",memberInfo.memberEmail);
                    intent2.putExtra("zoom",15f);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_left);
                }
                return true;

            // Like intendToChat, plus FLAG_ACTIVITY_NO_ANIMATION.
            case R.id.chat:

                Intent intent = new Intent(reportActivity.this, chat.class);
                intent.putExtra("strUserGroup", memberInfo.memberGroupID);
                intent.putExtra("UserName", memberInfo.memberName);
                intent.putExtra("strUserEmail", memberInfo.memberEmail);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                // Animation from right to left, this function will activated when the button is pressed
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_left);
                break;

            // The clear-task flags make addnewuser the only activity in a new task; this activity
            // is finished as well.
            case R.id.addNewUser:
                if(memberInfo.userLevel.equals("Admin")) {
                    Intent intent2 = new Intent(reportActivity.this, addnewuser.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(),getString(R.string.contact_main_user),Toast.LENGTH_SHORT).show();
                }
                break;

            // Every entry in the "userPrefs" preferences is removed before MainActivity is started
            // as the only activity of a new task.
            case R.id.exitApplication:

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("userPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.apply();

                Intent intent2 = new Intent(reportActivity.this, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

                return true;

            case R.id.infoApplication:
                // If the package lookup fails, the dialog shows version code 0 and an empty
                // version name.
                int versionCode = 0;
                String versionName = "";
                // Retrieve informations of the version code and version name
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = pInfo.versionName;
                    versionCode = pInfo.versionCode;
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Create a dialog box
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(reportActivity.this);

                // Message topic
                alertDialogBuilder.setTitle("About Smart Delivery");

                // Create message to show user
                alertDialogBuilder
                        .setMessage("Minimum SDK Version " + Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 + '\n'
                                + "Target SDK Version " + Build.VERSION_CODES.M + '\n'
                                + "Version Code " + String.valueOf(versionCode) + '\n'
                                + "Version Name " + versionName + '\n'
                                + "Coded by Alex Sample" );

                // Customise the icon display in the dialog
                alertDialogBuilder.setIcon(R.drawable.s_logo_dialog);
                alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

                // Create alert dialog
                alertDialogBuilder.show();
                return true;

            default:
                // Any item not matched above is handed to the superclass.
                return super.onOptionsItemSelected(item);

        }

        // Reached only by the cases that end with break: order, chat and addNewUser.
        return true;
    }

    /**
     * Action when the back button is pressed. It will not move back to the previous activity
     * but to the order activity instead.
     *
     */
    @Override
    public void onBackPressed() {

        // super.onBackPressed() finishes this activity, and OrderActivity is then started so that
        // back leads there instead of the previous screen.
        super.onBackPressed();

        Intent intent = new Intent(reportActivity.this, OrderActivity.class);
        intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
        intent.putExtra("UserName", memberInfo.getMemberName());
        intent.putExtra("UserEmail", memberInfo.memberEmail);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}

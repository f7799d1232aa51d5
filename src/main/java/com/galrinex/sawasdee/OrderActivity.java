/*
 * Runs the main customer screen. On creation it clears the local payment and sale tables, reads
 * the signed-in Firebase user and the launch extras, takes a first location fix, starts MyService
 * and downloads the group's customers into seven parallel lists. createListView filters those
 * lists by the search box into data_search, and customerView rebuilds the RecyclerView with an
 * OrderAdapter whose callback sends each row action to the map, camera, product or edit screens.
 * Location fixes arrive through onLocationChanged and are kept in string fields that uploadLatLng
 * and uploadLocationTrack read later, so a fix must have arrived before those uploads carry
 * coordinates. Network calls go through Volley, except getCusname, which blocks the main thread on
 * a plain HttpURLConnection.
 */
package com.galrinex.sawasdee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the LocationListener, so every requestLocationUpdates call in
 * this class delivers its fixes to onLocationChanged here until onDestroy removes them.
 */
public class OrderActivity extends AppCompatActivity implements LocationListener {

    Uri photoUrl;
    String email, name, realtimeDatabasepath;
    TabLayout sell_buy_tablayout;
    String TAG = "swd";
    public String strLat, strLng;
    TextView tvMemberName;
    LinearLayout linearLayout;
    EditText edtSearch;
    private ArrayList<CusList> data_search;
    CusList cusList;
    ArrayList<CusList> cusArraylist;
    private CusTABLE objCusTABLE;
    int defineLatsLngs;
    /**
     * Gives a 24-hour yyyy-MM-dd HH:mm:ss string that uploadLatLng sends as the upload date.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//get date time for upload
    /**
     * Created once, together with the activity instance, so every uploadLatLng call from this
     * instance stamps the moment the activity was built, not the moment of the upload.
     */
    Date date = new Date();//get date time for upload
    /**
     * checkLocation branches on locationOption, and mapMenuOptions sets it to "addLocation" just
     * before calling. latLng holds the raw reply text from getLatLng and is forwarded to
     * MapsActivity. strLatLng is "lat,lng" from the newest fix and appears in the uploadLatLng
     * success toast.
     */
    String locationOption, latLng, strLatLng;//get latLng
    HttpURLConnection urlConnection = null;
    public ListView listView = null;
    /**
     * customerID and callbackID are overwritten on every adapter callback, and getLatLng,
     * uploadLatLng and mapIntent read customerID afterwards. strCurrentLats and strCurrentLngs are
     * written by onLocationChanged for uploadLocationTrack.
     */
    String customerID, customerPictureName, callbackID, prefsUserName, prefsUserPassword, prefsUserGroup, prefsMemberName, sbStrLat, sbStrLng, combLatLng, strCurrentLats, strCurrentLngs;
    private String strCustomerName, strMemberID;
    public String route;
    boolean reportData;
    String noInternet = "No internet connection";
    private String strUserGroup;
    private String strUserName;
    private String strUserEmail;
    /**
     * Both endpoints take form-encoded POST bodies that are built in getParams from the KEY_
     * constants below.
     */
    private static final String UPLOADLATLNG_URL = "http://server.example/api/upload_latlng.php";
    private static final String LatLng_URL = "http://server.example/api/get_latlng.php";
    /**
     * Set on every fix by onLocationChanged from defineLatsLngs. It is one of 0.001, 0.01, 0.1,
     * 1.0, 10.0 or 1000.0.
     */
    double distance;

    int button = 0;

    LocationManager locationmanager;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLaoutManager;
    private int[] myTarget;

    /**
     * myLocation is resolved once, when the instance is constructed, to the path
     * myLocation/<memberGroupID>/<memberID>. Member values that change later do not move this
     * reference.
     */
    memberInfo memberInfo = new memberInfo();
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myLocation = database.getReference("myLocation").child(memberInfo.memberGroupID).child(memberInfo.memberID);

    /**
     * These are the POST field names the server scripts read. Some share a literal:
     * KEY_LATLNG_CUSTOMER_ID and KEY_CUSTOMER_ID are both postCustomerID, KEY_LAT equals
     * KEY_FIND_LAT, and KEY_LNG equals KEY_FIND_LNG. Editing one constant does not change its
     * twin, so both must stay matched to what the server expects.
     */
    public static final String KEY_MEMBER_ID = "postMemberID";
    public static final String KEY_MEMBER_GROUP = "postMemberGroup";
    public static final String KEY_LATITUDE = "postLatitude";
    public static final String KEY_LONGITUDE = "postLongitude";
    public static final String KEY_LAT = "postLat";
    public static final String KEY_LNG = "postLng";
    public static final String KEY_LATLNG_CUSTOMER_ID = "postCustomerID";//check customerID exist or not exist
    public static final String KEY_CUS_ID = "postCusID";
    public static final String KEY_USER_GROUP = "postUserGroup";
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_CUSTOMER_ID = "postCustomerID";
    public static final String KEY_UPLOAD_DATE = "postUploadDate";//get now your device time
    public static final String KEY_FIND_GROUP = "postGroup";
    public static final String KEY_FIND_LAT = "postLat";
    public static final String KEY_FIND_LNG = "postLng";
    public static final String KEY_FIND_DISTANCE = "postDistance";

    /**
     * Set true by the first Back press and reset to false after three seconds by onBackPressed's
     * delayed runnable.
     */
    private Boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Frame 0 of a freshly built exception's stack trace is the running method, so this logs
        // the class and method name, for example OrderActivity|onCreate, under the swd tag.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        //Get Firebase Auth instance
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // With no signed-in user, name, email, photoUrl and realtimeDatabasepath all stay null.
        if (user != null) {// Name, email address, and profile photo Url
            name = user.getDisplayName();
            email = user.getEmail();
            photoUrl = user.getPhotoUrl();

            // Firebase Realtime Database keys may not contain '.', so every dot in the address
            // becomes an underscore, for example x.y becomes x_y.
            realtimeDatabasepath = email.replace(".", "_");

            Log.d(TAG, "name: " + name);
            Log.d(TAG, "email: " + email);
            Log.d(TAG, "photoUrl: " + photoUrl);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.customerListView);

        // The four prefs fields are filled only when a UserName entry exists. Otherwise they stay
        // null, and after the exitApplication menu action clears userPrefs, a later launch also
        // leaves them null.
        SharedPreferences userPrefs = getApplicationContext().getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        if (userPrefs.contains("UserName")) {
            prefsUserName = userPrefs.getString("UserName", "");
            prefsUserPassword = userPrefs.getString("UserPwd", "");
            prefsMemberName = userPrefs.getString("UserMemberName", "");
            prefsUserGroup = userPrefs.getString("UserGroup", "");
        }

        // At this point the seven customer lists are still empty, so the createListView call below
        // builds an empty data_search and shows no rows. downloadCustomerData refills the lists
        // and calls createListView again when its response arrives.
        objCusTABLE = new CusTABLE(this);

        // customer list view
        createListView();

        // delete paymentTABLE and saleTABLE unpaid
        deleteUnpaid();

        //Get user information form here.
        getIntentExtraValue();
        // logcat prints strUserGroup, strUserName and strUserEmail, so it has to run after
        // getIntentExtraValue has copied them from the launch intent.
        logcat();
        // Takes the first fix and registers for updates. If a last known location exists,
        // onLocationChanged fills strLat, strLng and strLatLng before any upload reads them.
        checkLocation_2();

        //Load sell and buy TabLayout to the first load
        sell_buy_tablayout = (TabLayout) findViewById(R.id.tablayout_1);
        // Tab 0 opens addproduct with empty CusID and Name extras. Tab 1 opens buy only for member
        // group "1" and otherwise shows a payment toast.
        sell_buy_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The selected tab's index decides which screen opens.
                switch (tab.getPosition()) {

                    case 0://For sale list
                        Intent iSale = new Intent(OrderActivity.this, addproduct.class);
                        iSale.putExtra("strUserGroup", memberInfo.memberGroupID);
                        iSale.putExtra("UserName", memberInfo.memberName);
                        iSale.putExtra("strUserEmail", memberInfo.memberEmail);
                        iSale.putExtra("CusID", "");//To use from delete temp
                        iSale.putExtra("Name", "");//To use from delete temp
                        // Suppresses the transition animation, so the product screen appears
                        // without a slide.
                        iSale.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//for transition your page
                        startActivity(iSale);
                        break;

                    case 1://For buy list
                        // memberGroupID is compared as the string "1". Every other group,
                        // including one whose ID is null-free but different, gets the toast
                        // instead of the buy screen.
                        if (memberInfo.memberGroupID.equals("1")) {
                            Intent iBuy = new Intent(OrderActivity.this, buy.class);
                            startActivity(iBuy);
                        } else {
                            Toast.makeText(getApplicationContext(), "Payment is required - please contact billing@server.example", Toast.LENGTH_LONG).show();
                        }
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // A tap on the tab that is already selected does not fire onTabSelected, so this
            // repeats the same navigation to keep the tab usable after returning to this screen.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // called when a tab is reselected

                switch (tab.getPosition()) {

                    case 0://For sale list
                        Intent iSale = new Intent(OrderActivity.this, addproduct.class);
                        iSale.putExtra("strUserGroup", memberInfo.memberGroupID);
                        iSale.putExtra("UserName", memberInfo.memberName);
                        iSale.putExtra("strUserEmail", memberInfo.memberEmail);
                        iSale.putExtra("CusID", "");//To use from delete temp
                        iSale.putExtra("Name", "");//To use from delete temp
                        iSale.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//for transition your page
                        startActivity(iSale);
                        break;

                    case 1://For buy list
                        if (memberInfo.memberGroupID.equals("1")) {
                            Intent iBuy = new Intent(OrderActivity.this, buy.class);
                            startActivity(iBuy);
                        } else {
                            Toast.makeText(getApplicationContext(), "Payment is required - please contact billing@server.example", Toast.LENGTH_LONG).show();
                        }
                        break;

                }
            }
        });

        // Defined variable for refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        // Refresh download customer form database
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // All seven lists must be emptied together before the reload. downloadCustomerData
                // only appends, so without this every refresh would duplicate each customer, and
                // the lists must stay the same length because they are read by a shared index.
                arrayListCusId.clear();
                arrayListCusName.clear();
                arrayListCusPhone.clear();
                arrayListCusRoute.clear();
                arrayListGpsLats.clear();
                arrayListGpsLngs.clear();
                arrayListGpsDate.clear();

                // The reload is asynchronous. The new rows replace the shown list when the Volley
                // response calls createListView.
                downloadCustomerData();

                // Hides the spinner right away, before the download has finished, so its
                // disappearance does not mean the data is current.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // start the location service
        Intent startServiceIntent = new Intent(this, MyService.class);
        // From Android O on, an app cannot start a service in the background with startService, so
        // startForegroundService is used there. The service must then promote itself to foreground
        // shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(startServiceIntent);
            } else {
                startService(startServiceIntent);
            }
        // Starts the first customer download for this member's group. The result fills the lists
        // that the search box and RecyclerView work from.
        downloadCustomerData();
        // Wrapping the address in <small> renders the action bar title in a reduced text size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" +  memberInfo.memberEmail + "</small>"));
    }

    public static String[] routes;
    public static String[] lat;
    public static String[] lng;

    //Delivery Route
    public static String[] delivery_routes;

    //Find customer layout start here.
    private String lats, lngs;
    private String[] strListMemberID;
    private String[] strListCustomerName;
    private String[] strListCustomerRoute;
    private String[] strListCustomerPhone;
    private String[] cus_id;

    /**
     * Builds a ListView over the cus_id strings, with each row drawn by find_customer_item_list
     * and the text placed in textView2, and shows it in a dialog. A row click copies that text
     * into strMemberID and runs getCusname, which looks up the customer's name and opens Product.
     */
    private void findCustomerLocationAdapter() {
        listView = new ListView(this);
        String[] find_mobile_array = cus_id;
        // The three-argument resource form puts each string into the textView2 child of the row
        // layout, which is the view the click handler reads back.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.find_customer_item_list, R.id.textView2, find_mobile_array);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView Clicked item value
                TextView tv2 = (TextView) ((ViewGroup) view).findViewById(R.id.textView2);
                String lblCusID = tv2.getText().toString();

                // The row text is shown as a toast and then reused as the customer ID for the
                // lookup.
                Toast.makeText((OrderActivity.this).getApplicationContext(), lblCusID, Toast.LENGTH_SHORT).show();
                strMemberID = tv2.getText().toString();
                getCusname();
            }
        });

        popupSurroundCustomer();
    }

    /**
     * Shows listView as the body of a cancelable dialog. The positive button has no listener, so
     * tapping it only dismisses the dialog.
     */
    private void popupSurroundCustomer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.s_logo_dialog);
        builder.setTitle(getString(R.string.close_gps));
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.back_to_main), null);
        builder.setView(listView);
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Function of button
    public void add_customer() {
        // Shows a toast and then opens addcustomer with the member's group, name and email.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Toast.makeText(getApplicationContext(), R.string.add_customer, Toast.LENGTH_SHORT).show();
        addCusIntent();
    }

    /**
     * Looks up the best location provider, checks permissions, reads the last known fix and
     * registers for updates every 2000 ms or 1 m of movement. With a cached fix and locationOption
     * set to "addLocation", it uploads strLat and strLng for customerID through uploadLatLng.
     * Otherwise it feeds the fix to onLocationChanged.
     */
    public void checkLocation() {//function for checkLocation marker
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        locationmanager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With enabledOnly set to false, the answer can be a provider that is switched off, so a
        // non-null name does not prove that location is available.
        String bestProvider = locationmanager.getBestProvider(criteria, false);
        boolean enabledGPS = locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean enabledWiFi = locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean checkLocationIsOn = (bestProvider != null);
        Location location;
        try {
            // A null or empty provider name skips to the fail toast, and the null check runs first
            // so that equals is never called on null.
            if (checkLocationIsOn && !bestProvider.equals("")) {

                // The check fails only when both fine and coarse permissions are denied. Returning
                // here avoids the SecurityException that getLastKnownLocation and
                // requestLocationUpdates would throw.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Error permission of using location", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This can be null when the provider has never produced a fix, which leads to the
                // signal-not-found toast.
                location = locationmanager.getLastKnownLocation(bestProvider);
                // Registering this activity again on each call keeps fixes flowing into
                // onLocationChanged. onDestroy removes the registration.
                locationmanager.requestLocationUpdates(bestProvider, 2000, 1, this);
                if (location != null) {
                    // uploadLatLng sends the strLat and strLng fields from the most recent
                    // onLocationChanged, not the location read just above. If onLocationChanged
                    // has never run, those fields are still null. A null locationOption makes
                    // equals throw, and the catch below turns that into a toast.
                    if (locationOption.equals("addLocation")) {
                        uploadLatLng();
                    } else {
                        onLocationChanged(location);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any runtime failure in the lookup, including a null locationOption, ends in this
            // toast of the form OrderActivity|checkLocation plus the signal-not-found text.
            Toast.makeText(getApplicationContext(), this.getClass().getSimpleName() + "|" +
                    new Exception().getStackTrace()[0].getMethodName()
                    + getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Follows the same provider, permission and registration steps as checkLocation, but never
     * uploads. A cached fix always goes straight to onLocationChanged, which is how onCreate seeds
     * strLat, strLng and the related fields.
     */
    public void checkLocation_2() {//function for checkLocation marker
        locationmanager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String bestProvider = locationmanager.getBestProvider(criteria, false);
        boolean checkLocationIsOn = (bestProvider != null);
        Location location;
        try {
            if (checkLocationIsOn && !bestProvider.equals("")) {

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Error permission of using location", Toast.LENGTH_SHORT).show();
                    return;
                }
                location = locationmanager.getLastKnownLocation(bestProvider);
                locationmanager.requestLocationUpdates(bestProvider, 2000, 1, this);

                if (location != null) {
                    onLocationChanged(location);

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getApplicationContext(), "GPS failed", Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), this.getClass().getSimpleName() + "|" +
                    new Exception().getStackTrace()[0].getMethodName() + getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
        }

    }

    //map intent for the selected customer
    public void mapIntent() {
        // Opens MapsActivity for the customer chosen last. latLng must already hold the server's
        // reply from getLatLng, which calls this method only on a non-"No_result" answer.
        Intent map = new Intent(this, MapsActivity.class);
        map.putExtra("strUserGroup", memberInfo.getMemberGroupID());
        map.putExtra("customerID", customerID);
        map.putExtra("latLng", latLng);
        map.putExtra("CusName", strCustomerName);
        map.putExtra("strUserEmail", strUserEmail);
        startActivity(map);
    }


    public void addCusIntent() {
        // Opens addcustomer with the member's group, name and email as extras.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent i = new Intent(OrderActivity.this, addcustomer.class);
        i.putExtra("strUserGroup", memberInfo.memberGroupID);
        i.putExtra("UserName", memberInfo.memberName);
        i.putExtra("strUserEmail", memberInfo.memberEmail);
        startActivity(i);
    }

    //getLatLng from server;
    private void getLatLng() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // The ID is copied at call time, so a later row click that changes customerID cannot alter
        // the request already queued.
        final String postCustomerID = customerID;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LatLng_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Check status from Server
                        if (response.equals("No_result")) {
                            // The server has no stored point for this customer, so the user is
                            // offered the option to record the current position.
                            mapMenuOptions();
                        } else {
                            Toast.makeText(OrderActivity.this, response, Toast.LENGTH_LONG).show();
                            // Any other reply is taken as the customer's coordinate text and
                            // handed to MapsActivity unparsed.
                            latLng = response;
                            mapIntent();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(OrderActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {//Passing some request parameters
                Map<String, String> params = new HashMap<>();
                // Sent under postCustomerID, the same field name that uploadLatLng uses for the
                // customer.
                params.put(KEY_LATLNG_CUSTOMER_ID, postCustomerID);
                return params;
            }
        };
        // Access the RequestQueue through your singleton class.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    //Popup menu options
    private void mapMenuOptions() {
        // Asks whether to record a location for the customer. OK sets locationOption to
        // "addLocation" and runs checkLocation, which leads to uploadLatLng; NO does nothing.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.s_logo_dialog);
        builder.setTitle("Map options");
        builder.setMessage(getString(R.string.gps_not_found_add_new));
        // Not cancelable, so the user has to answer with OK or NO instead of tapping outside the
        // dialog.
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//button Positive
                // Without a connection the upload could not be sent, so only a toast is shown and
                // checkLocation does not run.
                if (isInternetConnected()) {
                    locationOption = "addLocation";
                    checkLocation();

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//button Negative

            }
        });
        builder.show();

    }//end popup show options menu

    /**
     * The public void (View) signature is the form that XML android:onClick handlers require. The
     * method only shows the call toast.
     */
    public void iv_callClick(View v) {
        Toast.makeText((OrderActivity.this).getApplicationContext(), getString(R.string.call), Toast.LENGTH_SHORT).show();

    }//End of iv_callClick


    private void logcat() {
        // All three lines use the label "strUserGroup ==>", so the values are told apart by their
        // order: group, then name, then email.
        Log.d("order", "strUserGroup ==> " + strUserGroup);
        Log.d("order", "strUserGroup ==> " + strUserName);
        Log.d("order", "strUserGroup ==> " + strUserEmail);
    }

    private boolean isInternetConnected() {//check InternetConnection
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Returns true only when an active network exists and reports itself connected. With no
        // active network, getActiveNetworkInfo returns null and the method returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    //clear all unpaid payment and sale rows
    private void deleteUnpaid() {
        // Opens or creates MyDatabase.db and deletes every row of paymentTABLE and saleTABLE,
        // because a null where clause matches all rows. It runs on every onCreate, and both tables
        // must already exist, since deleting from a missing table throws SQLiteException.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        String dbName = "MyDatabase.db";
        int mode = MODE_PRIVATE;
        SQLiteDatabase myDB = this.openOrCreateDatabase(dbName, mode, null);

        String tablePayment = "paymentTABLE";
        myDB.delete(tablePayment, null, null);

        String tableSale = "saleTABLE";
        myDB.delete(tableSale, null, null);
    }//end deleteUnpaid

    public void getIntentExtraValue() {
        // The launching intent must carry an extras bundle. getExtras() returns null otherwise and
        // this method fails. Missing individual keys just leave the fields null.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent intent = getIntent();
        strUserGroup = intent.getExtras().getString("UserGroup");
        strUserName = intent.getExtras().getString("UserName");
        strUserEmail = intent.getExtras().getString("UserEmail");
    }//end getIntentExtraValue

    private void customerView() {
        // Each call builds a new layout manager and OrderAdapter over the current data_search and
        // installs it, so the list shown is whatever data_search holds at that moment.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        mLaoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLaoutManager);
        // The adapter reports a row action as the customer ID, an action code and the name. The
        // action code selects the map lookup, the camera, the product screen or the edit screen.
        mAdapter = new OrderAdapter(getApplicationContext(), data_search, myTarget, new OrderAdapter.CallbackInterface() {
            @Override
            public void onHandleSelection(String cusID, String callID, String cusName) {
                // These are stored in fields because getLatLng, intentToCamera and mapIntent read
                // them after this callback has returned.
                customerID = cusID;
                callbackID = callID;

                // Every action needs the network, so when offline only the noInternet toast is
                // shown, whichever code arrived.
                if (isInternetConnected()) {//just click list
                    Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
                    // Code "1001" asks the server for the customer's coordinates. getLatLng then
                    // either opens the map or offers to record a location.
                    if (callbackID == "1001") {
                        Toast.makeText((OrderActivity.this).getApplicationContext(), getString(R.string.gps_to) + customerID, Toast.LENGTH_SHORT).show();
                        getLatLng();
                    } else if (callbackID == "1002") {
                        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
                        // The customer ID becomes the picture name that camera receives as
                        // productPictureName.
                        customerPictureName = cusID;
                        intentToCamera();
                    } else if (callbackID == "1003") {
                        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
                        // Code "1003" opens Product for this customer, using the key names
                        // UserGroup, UserName and UserEmail, not the strUser* keys used elsewhere.
                        Intent intToProduct = new Intent(OrderActivity.this, Product.class);
                        intToProduct.putExtra("UserGroup", memberInfo.memberGroupID);
                        intToProduct.putExtra("UserName", memberInfo.memberName);
                        intToProduct.putExtra("UserEmail", memberInfo.memberEmail);
                        intToProduct.putExtra("Name", cusName);
                        intToProduct.putExtra("cusID", cusID);
                        startActivity(intToProduct);
                    } else if (callID == "edit_customer_info") {//edit customer info
                        Intent editCusIntent = new Intent(OrderActivity.this, editcustomer.class);
                        editCusIntent.putExtra("UserGroup", memberInfo.memberGroupID);
                        editCusIntent.putExtra("UserName", memberInfo.memberName);
                        editCusIntent.putExtra("UserEmail", memberInfo.memberEmail);
                        editCusIntent.putExtra("cusName", cusName);
                        editCusIntent.putExtra("cusID", cusID);
                        startActivity(editCusIntent);
                    }//end of callID

                } else {
                    Toast.makeText((OrderActivity.this).getApplicationContext(), noInternet, Toast.LENGTH_SHORT).show();
                }//end of InternetConnected()
            }//end onHandleSelection

        });

        mRecyclerView.setAdapter(mAdapter);
    }//end customerView

    private void intToProduct() {
        // Opens Product with the strCustomerName and strMemberID that getCusname has just set, so
        // it is only meaningful right after a successful lookup.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent intToCaArtikel = new Intent(OrderActivity.this, Product.class);
        intToCaArtikel.putExtra("UserGroup", memberInfo.memberGroupID);
        intToCaArtikel.putExtra("UserName", memberInfo.memberName);
        intToCaArtikel.putExtra("UserEmail", memberInfo.memberEmail);
        intToCaArtikel.putExtra("Name", strCustomerName);
        intToCaArtikel.putExtra("cusID", strMemberID);
        startActivity(intToCaArtikel);

    }

    /**
     * These are parallel lists: index i in each one describes the same customer. They are appended
     * together in downloadCustomerData and cleared together on refresh, and every CusList is built
     * by reading all seven at one index.
     */
    ArrayList<String> arrayListCusId = new ArrayList<>();
    ArrayList<String> arrayListCusName = new ArrayList<>();
    ArrayList<String> arrayListCusRoute = new ArrayList<>();
    ArrayList<String> arrayListCusPhone = new ArrayList<>();
    ArrayList<String> arrayListGpsLats = new ArrayList<>();
    ArrayList<String> arrayListGpsLngs = new ArrayList<>();
    ArrayList<String> arrayListGpsDate = new ArrayList<>();

    /**
     * Assigned in onCreate before its listener is set. The refresh listener clears the lists and
     * downloads again.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    //method create list view start here.
    private void createListView() {
        // Attaches the search watcher to edtSearch and builds the initial data_search from the
        // lists, sorted by ID. Each keystroke rebuilds data_search and redraws the RecyclerView
        // through customerView.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text filters the list, and empty text falls through to the full list
                // sorted by ID.
                if (edtSearch != null && edtSearch.length() > 0) {
                    // Gives the index from which each ID is compared. Typing "45" makes it 13 - 2
                    // = 11, so for a 13-character ID only its last two characters are tested.
                    // Typing more than 13 characters makes it negative.
                    int deleteHere = 13 - edtSearch.length();//Getting position by search text
                    int defineZeroIsCharacter = edtSearch.length();

                    List<String> v_list = arrayListCusName; //all data store here
                    data_search = new ArrayList<CusList>();
                    //check search by customer id or customer name
                    if (s.toString().matches("\\d+")) {//Search by customer id
                        for (int i = 0; i < arrayListCusId.size(); i++) {
                            // compare only the last typed-length digits of the id
                            String search_cid = deleteHere < 0 ? "" : (arrayListCusId.get(i).toString().substring(deleteHere));

                            // When the query is longer than 13 characters, the result list is
                            // reset on every pass, so it always ends empty.
                            if (deleteHere < 0) {
                                data_search = new ArrayList<CusList>();
                            }

                            // This is a substring test on the tail, so typing "45" matches IDs
                            // whose compared tail contains 45 anywhere, not only at the end.
                            if (search_cid.contains(s)) {
                                cusList = new CusList(arrayListCusId.get(i), arrayListCusName.get(i), arrayListCusRoute.get(i), arrayListCusPhone.get(i),
                                        arrayListGpsLats.get(i), arrayListGpsLngs.get(i), arrayListGpsDate.get(i));
                                data_search.add(cusList);
                                // The list is re-sorted after each addition. The final order is
                                // the same as one sort at the end, using CusList.cusSearchByID.
                                Collections.sort(data_search, CusList.cusSearchByID);
                            }//end search character

                        }//end for loop
                        // Redraws once after the loop with the filtered, sorted list.
                        customerView();
                    } else {//search by name
                        int lastLength = 0;
                        for (int i = 0; i < arrayListCusName.size(); i++) {
                            if (defineZeroIsCharacter < lastLength) {
                                data_search = new ArrayList<CusList>();
                            }

                            if (v_list.get(i).toLowerCase().contains(s.toString().toLowerCase())) {//convert to lower case
                                cusList = new CusList(arrayListCusId.get(i), arrayListCusName.get(i), arrayListCusRoute.get(i), arrayListCusPhone.get(i),
                                        arrayListGpsLats.get(i), arrayListGpsLngs.get(i), arrayListGpsDate.get(i));
                                data_search.add(cusList);
                                // Name matches are ordered by CusList.cusSearchByName.
                                Collections.sort(data_search, CusList.cusSearchByName);
                            }//end search character
                            lastLength = defineZeroIsCharacter - 1;

                        }//end for loop

                        customerView();
                    } //end if edtSearch is matching "\\d+"
                } else {
                    // Clearing the search box rebuilds the full list from all downloaded
                    // customers, ordered by ID.
                    Log.d(TAG, "normal view");
                    data_search = new ArrayList<CusList>();
                    for (int i = 0; i < arrayListCusId.size(); i++) {
                        cusList = new CusList(arrayListCusId.get(i), arrayListCusName.get(i), arrayListCusRoute.get(i), arrayListCusPhone.get(i),
                                arrayListGpsLats.get(i), arrayListGpsLngs.get(i), arrayListGpsDate.get(i));
                        data_search.add(cusList);
                        Collections.sort(data_search, CusList.cusSearchByID);
                    }

                    customerView();
                }//end if edtSearch else

            }// text watcher end

            @Override
            public void afterTextChanged(Editable s) {
                // nothing to do here
            }
        });//edtSearch end

        //to get data_search before search
        data_search = new ArrayList<CusList>();
        for (int i = 0; i < arrayListCusId.size(); i++) {
            cusList = new CusList(arrayListCusId.get(i), arrayListCusName.get(i), arrayListCusRoute.get(i), arrayListCusPhone.get(i),
                    arrayListGpsLats.get(i), arrayListGpsLngs.get(i), arrayListGpsDate.get(i));
            data_search.add(cusList);
            Collections.sort(data_search, CusList.cusSearchByID);
            // After the sixth row (index 5), a first redraw shows a partial list, and the final
            // customerView below shows all rows.
            if (i == 5) {
                customerView();
            }
        }//end for loop
        customerView();

    }//method createListView end here.

    public void intentToCamera() {
        // Opens camera with customerPictureName, set from the row's customer ID, and uriStatus
        // "customer" as extras.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent takePhoto = new Intent(OrderActivity.this, camera.class);
        takePhoto.putExtra("strUserGroup", memberInfo.memberGroupID);
        takePhoto.putExtra("strUserEmail", memberInfo.memberEmail);

        takePhoto.putExtra("productPictureName", customerPictureName);//Change picture name
        takePhoto.putExtra("uriStatus", "customer");
        startActivity(takePhoto);
    }//intentToCamera


    // to exit appliction on click again
    @Override
    public void onBackPressed() {
        // Needs two presses: the first shows a toast and arms exit, and a second press within
        // three seconds finishes the activity.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // Disarms exit after 3000 ms, so a later single press again shows only the toast.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }
    }

    //Method for get distance and location marker
    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix as strings for the other methods. strLat and strLng feed uploadLatLng,
        // strCurrentLats and strCurrentLngs feed uploadLocationTrack, and strLatLng feeds the
        // upload toast.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        strLat = String.valueOf(location.getLatitude());//get currentLat
        strLng = String.valueOf(location.getLongitude());//get currentLng
        strCurrentLats = String.valueOf(location.getLatitude());//get currentLat for uploadLocationTrack()
        strCurrentLngs = String.valueOf(location.getLongitude());//get currentLng for uploadLocationTrack()
        double currentSpeed = location.getSpeed();

        // defineLatsLngs selects a distance step. At its int default of 0 this gives 0.001, and 4
        // gives 10.0. Only a value outside 0 to 4 reaches the else branch, which also copies the
        // current fix into sbStrLat and sbStrLng.
        if (defineLatsLngs == 0) {
            distance = 0.001;
        } else if (defineLatsLngs == 1) {
            distance = 0.01;
        } else if (defineLatsLngs == 2) {
            distance = 0.1;
        } else if (defineLatsLngs == 3) {
            distance = 1.0;
        } else if (defineLatsLngs == 4) {
            distance = 10.0;
        } else {
            distance = 1000.0;
            sbStrLat = strLat;
            sbStrLng = strLng;
        }//end

        // The two strings are joined with no separator, so "13.75" and "100.5" become
        // "13.75100.5".
        combLatLng = sbStrLat + sbStrLng;

        //Replace location updates Lat and Lng here
        strLatLng = location.getLatitude() + "," + location.getLongitude();

    }//End location changed

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }


    //Upload location update here start
    private void uploadLocationTrack() {
        // Writes the latest fix under this member's myLocation node in Firebase and also POSTs it
        // with the member's group and ID. The POST reply is ignored and failures are only logged.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // The child key is spelled Longtitude, and anything reading this node has to use the same
        // spelling.
        myLocation.child("Latitude").setValue(strCurrentLats);
        myLocation.child("Longtitude").setValue(strCurrentLngs);

        //part of Volley libary to post data start here
        final String postMemberGroup = memberInfo.memberGroupID;
        final String postMemberID = memberInfo.memberID;
        final String postLatitude = strCurrentLats;
        final String postLongitude = strCurrentLngs;

        // Unlike the other endpoints here, this one is addressed over https.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/api/upload_location_track.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {//Passing some request parameters
                Map<String, String> params = new HashMap<>();
                params.put(KEY_MEMBER_GROUP, postMemberGroup);
                params.put(KEY_MEMBER_ID, postMemberID);
                params.put(KEY_LATITUDE, postLatitude);
                params.put(KEY_LONGITUDE, postLongitude);

                return params;
            }
        };
        // Access the RequestQueue through your singleton class.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    private void uploadLatLng() {
        // POSTs the member's group and email, the current customerID, the activity's creation
        // timestamp and strLat/strLng as the customer's location. Only a trimmed reply of exactly
        // "Uploaded" counts as success.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());


        final String postUserGroup, postUserEmail, postCustomerID, postUploadDate, postLat, postLng;
        postUserGroup = memberInfo.memberGroupID;
        postUserEmail = memberInfo.memberEmail;
        postCustomerID = customerID;
        // date was built when the activity instance was created, so this is that time, not the
        // time of the upload.
        postUploadDate = dateFormat.format(date);
        postLat = strLat;
        postLng = strLng;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADLATLNG_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Trimming allows for whitespace or a trailing newline around "Uploaded".
                        // Any other text is shown after the fail message.
                        if (response.toString().trim().equals("Uploaded")) {
                            Toast.makeText(OrderActivity.this, getString(R.string.location_marker) + " " + strLatLng, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(OrderActivity.this, getString(R.string.fail) + response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Showing error message if something goes wrong.
                        Toast.makeText(OrderActivity.this, getString(R.string.fail) + error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {//Passing some request parameters
                Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_CUSTOMER_ID, postCustomerID);
                params.put(KEY_UPLOAD_DATE, postUploadDate);
                params.put(KEY_LAT, postLat);
                params.put(KEY_LNG, postLng);
                return params;
            }
        };
        // Access the RequestQueue through your singleton class.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    //Found customer that select
    private void getCusname() {
        // Downloads the whole customer list from find_cusname.php on the calling thread, finds the
        // first entry whose cus_id equals strMemberID, stores its cus_name and opens Product.
        // Every failure is only logged, so a failed lookup does nothing visible.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // A permit-all thread policy stops StrictMode from throwing NetworkOnMainThreadException,
        // so the connection below runs on, and blocks, the UI thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream inputStream = null;
        String url = "http://server.example/api/find_cusname.php";

        // Download JSON data from URL
        try {
            URL fileUrl = new URL(url);
            // This is a plain GET with no parameters, so the server returns every customer and the
            // filtering happens in the loop below.
            urlConnection = (HttpURLConnection) fileUrl.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        // Create string from JSON data
        String json = "";
        try {
            // If the connection failed, inputStream is still null, this line throws, and json
            // stays "". new JSONArray("") then throws JSONException, so the method ends without
            // opening anything.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, which JSON parsing does not need.
                stringBuilder.append(line);
            }
            inputStream.close();
            json = stringBuilder.toString();

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        // Covert JSON data to JSONObject component
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                // The first match wins, and break stops the loop so Product opens only once.
                if (jObj.getString("cus_id").equals(strMemberID)) {//for find customer name onclick
                    strCustomerName = (jObj.getString("cus_name"));
                    intToProduct();
                    break;
                }

            }//end if array valid

        } catch (Exception e) {
            Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
        }

    } //from getCusname end here

    public void downloadCustomerData() {
        // GETs customer_json.php for this member's group and appends each JSON object's seven
        // fields to the parallel lists, then rebuilds the list view. The request runs
        // asynchronously, so the lists change only when the response arrives.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://server.example/api/customer_json.php?groupID=" + memberInfo.memberGroupID;

        // Request a string response from the provided URL.
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                /***** Get Response and Parse JSON And Set to List View *****/
                        try {
                            // Create JSONArray
                            JSONArray jsonArray = new JSONArray(response);
                            // The JSON keys map onto the lists. The route is read from cus_add5,
                            // and the GPS values from lats, lngs and updateDate.
                            String cusID = "cus_id", cusName = "cus_name", cusRoute = "cus_add5", cusPhone = "cus_phone", lats = "lats", lngs = "lngs", updateDate = "updateDate";
                            // An empty array only shows a toast, so the list from before (empty
                            // after a refresh) stays on screen.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    arrayListCusId.add(jsonObject.getString(cusID));
                                    arrayListCusName.add(jsonObject.getString(cusName));
                                    arrayListCusPhone.add(jsonObject.getString(cusPhone));
                                    arrayListCusRoute.add(jsonObject.getString(cusRoute));
                                    arrayListGpsLats.add(jsonObject.getString(lats));
                                    arrayListGpsLngs.add(jsonObject.getString(lngs));
                                    arrayListGpsDate.add(jsonObject.getString(updateDate));
                                }
                                // Rebuilds data_search from the refilled lists and redraws the
                                // RecyclerView.
                                createListView();
                            } else {
                                Toast.makeText(getApplicationContext(), "No customer data", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing key throws partway through an object, which stops the loop
                            // and skips createListView, so only the objects appended before it
                            // remain in the lists.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Customer data has not been downloaded!");
            }
        });
        queue.add(jsonRequest);
    }

    // Option Menu section start here
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates main_menu and gives the orderActitivity item the blue person icon.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        //Icon support actionbar Menu
        MenuItem item = menu.findItem(R.id.orderActitivity);//order now active now
        item.setIcon(R.drawable.person_ic_blue);

        return true;
    }//end show option menu

    //menu item selection here
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true. Anything else goes to the superclass.
        switch (item.getItemId()) {
            //Sub menu map just open map current location
            case R.id.tracking:
                // Only the "Admin" user level reaches the tracking map, and other users see the
                // contact-main-user toast.
                if (memberInfo.userLevel.equals("Admin")) {//user level is admin then go untill end code
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // With GPS switched off, the location settings screen opens instead of the
                    // map.
                    if (!gps_enabled) {
                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(settingsIntent);
                    } else {
                        Intent trackingIntent = new Intent(OrderActivity.this, trackingmap.class);
                        trackingIntent.putExtra("UserGroup", memberInfo.memberGroupID);
                        trackingIntent.putExtra("UserName", memberInfo.memberName);
                        trackingIntent.putExtra("UserEmail", memberInfo.memberEmail);
                        // Passed as a float extra, 15.0f.
                        trackingIntent.putExtra("zoom", 15.0f);
                        trackingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(trackingIntent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_main_user), Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.infoApplication:
                PackageInfo pInfo = null;
                String versionName = "";
                int versionCode = 0;
                try {
                    // Reads this package's own versionName and versionCode for the about dialog.
                    // If the lookup fails, the empty name and 0 are shown.
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = (pInfo.versionName);
                    versionCode = (pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("About Smart Delivery");
                    builder.setMessage("Minimum SDK Version 15" +
                            "\nTarget SDK Version 23" +
                            "\nVersion Code " +String.valueOf(versionCode)+
                            "\nVersion Name "+versionName+
                            "\nCoded by Alex Sample");
                    builder.setIcon(R.drawable.s_logo_dialog);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();//do cancel method
                    }
                     });
                    AlertDialog alert = builder.create();
                    alert.show();

                return true;

            // Only "Admin" may add users. The new screen starts in a cleared task and this
            // activity finishes, so Back does not return here.
            case R.id.addNewUser://Sub menu add new User
                if (memberInfo.userLevel.equals("Admin")) {
                    Intent addUser = new Intent(this, addnewuser.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                    // addnewuser starts.
                    addUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(addUser);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_main_user), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.addCustomer://Sub menu add Customer
                add_customer();
                return true;
            case R.id.info_record://Option Menu info record
                add_infoRecord();
                return true;

            case R.id.chat:
                // Opens chat and finishes this activity, so returning from chat does not land back
                // here.
                Intent chatIntent = new Intent(this, chat.class);
                chatIntent.putExtra("strUserGroup", memberInfo.memberGroupID);
                chatIntent.putExtra("UserName", memberInfo.memberName);
                chatIntent.putExtra("strUserEmail", memberInfo.memberEmail);
                startActivity(chatIntent);
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                return true;

            //Sub menu deliveryRouteMap just open delivery Route map
            case R.id.deliveryRouteMap:

                // With GPS off, the settings screen opens. Otherwise the last known fix decides
                // whether the delivery route map opens.
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gps_enabled) {
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);
                } else {
                    if (gps_enabled) {
                        Criteria criteria = new Criteria();//Define Criteria
                        // Uses the locationmanager field assigned in checkLocation_2 during
                        // onCreate, not the local lm above.
                        String bestProvider = locationmanager.getBestProvider(criteria, false);//Get best provider
                        Location location;
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), "Error permission of using location", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        location = locationmanager.getLastKnownLocation(bestProvider);
                        // Registers for updates every 5000 ms or 5 m of movement on this activity,
                        // which takes effect alongside the other registrations until onDestroy.
                        locationmanager.requestLocationUpdates(bestProvider, 5000, 5, this);
                        // Without a cached fix the map does not open, and the user is told that a
                        // GPS signal is being searched for.
                        if (location != null) {
                            Intent DeliveryRouteMapIntent = new Intent(this, DeliveryRouteMapsActivity.class);
                            DeliveryRouteMapIntent.putExtra("UserGroup", memberInfo.memberGroupID);
                            DeliveryRouteMapIntent.putExtra("UserName", memberInfo.memberName);
                            DeliveryRouteMapIntent.putExtra("UserEmail", memberInfo.memberEmail);
                            DeliveryRouteMapIntent.putExtra("zoom", 15.0f);
                            startActivity(DeliveryRouteMapIntent);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_searching), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "GPS error", Toast.LENGTH_SHORT);
                    }
                }
                return true;

            case R.id.report:
                //go to report class
                Intent reportIntent = new Intent(this, reportActivity.class);
                reportIntent.putExtra("strUserGroup", memberInfo.memberGroupID);
                reportIntent.putExtra("UserName", memberInfo.memberName);
                reportIntent.putExtra("strUserEmail", memberInfo.memberEmail);
                startActivity(reportIntent);
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                return true;

                //Sub menu exitApplication clears preferences and opens main screen
            case R.id.exitApplication:
                // Clearing userPrefs removes the stored user name, password, member name and group
                // that onCreate reads. MainActivity then starts in a cleared task.
                SharedPreferences settings = getApplicationContext().getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.apply();
                Intent intToMAinAct = new Intent(OrderActivity.this, MainActivity.class);
                intToMAinAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intToMAinAct);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;

        }//end switch case choose menu
        return super.onOptionsItemSelected(item);
    }//end onOptionsItemSelected

    @Override
    protected void onStop() {
        // Location updates stay registered while the activity is stopped, and only onDestroy
        // removes them.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops fixes from being delivered to a destroyed activity, which
        // the location manager would otherwise keep referencing.
        super.onDestroy();
        if (locationmanager != null) {
            locationmanager.removeUpdates(this);
        }
    }


    public void add_infoRecord() {
        // Opens infoRecord with the member's group, name and email as extras.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent i = new Intent(OrderActivity.this, infoRecord.class);
        i.putExtra("strUserGroup", memberInfo.memberGroupID);
        i.putExtra("UserName", memberInfo.memberName);
        i.putExtra("strUserEmail", memberInfo.memberEmail);
        startActivity(i);
    }
}//end public class OrderActivity

/*
 * Shows a chosen group member's recorded track and live position on a Google Map, together with
 * markers for the group's customers. onCreate reads the group ID from memberInfo. It downloads the
 * member list (which fills the spinner) and the customer positions through two AsyncTasks, and
 * synchronously fetches the cus_id values that decide which customer markers are green. When the
 * user opens the member panel and presses OK, getUserTracking downloads the points between the
 * chosen start and end, and setUpPolyline redraws the customers, a red track line and a Firebase
 * listener that moves a live marker and updates the speed texts. Tapping a customer marker fetches
 * its name and unpaid balance on the UI thread for the info window, and each download reuses the
 * shared urlConnection field.
 */
package com.galrinex.sawasdee;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own map-ready callback and info window adapter; onResultReceived from
 * downloadData is implemented with an empty body, so nothing in this class reacts to that
 * callback.
 */
public class trackingmap extends FragmentActivity implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, downloadData.downloadDataCallBack {

    public static final String KEY_MEMBER_ID = "postMemberID";
    String TAG = "swd";
    /**
     * checkTodaySale fills arr_saleDate with cus_id values, not dates; setUpArray then copies its
     * non-empty entries into saleDateList.
     */
    private String[] arr_saleDate,arr_cusID,arr_lats,arr_lngs,arr_cron,arr_routes;
    FirebaseDatabase database;
    /**
     * Points at the database root, so the listener added in setUpPolyline receives a snapshot of
     * the whole tree on every change anywhere in it.
     */
    DatabaseReference myLocation;
    ValueEventListener liveListener; // the one listener of the member shown

    private GoogleMap mMap;
    /**
     * The single live-position marker; setUpPolyline's listener removes it before adding its
     * replacement so only the newest position is drawn.
     */
    private Marker currentPos;
    /**
     * Starts as the value passed in the launching Intent. Each camera-idle event after a live
     * update then overwrites it, so the next animation keeps the zoom the user pinched to.
     */
    private float zoom;
    LocationManager locationmanager;

    private Timer autoUpdate;

    /**
     * After onCreate mMonth holds the 1-based month; mHour and mMinute keep the opening time and
     * are reused by timeEndPicker.
     */
    int mYear, mMonth, mDay ,mHour, mMinute,mSecond;
    TextView dateStart,dateEnd,timeStart,timeEnd,maxSpeed,currentSpeed;
    LinearLayout tracking_user;
    TextView ok_button;
    Switch allDay;
    ImageView close_button,user_image,save_image,info_image;
    /**
     * Shared by every download in this class; each one overwrites it with its own connection.
     */
    HttpURLConnection urlConnection = null;
    boolean user_image_status,save_image_status;
    boolean info_image_status = false;
    String newDateStart,newDateEnd;
    String newTimeStart,newTimeEnd;
    String strSelectedDateStart,strSelectedTimeStart;
    String strSelectedDateEnd,strSelectedTimeEnd;
    Spinner member_nameDropDown;
    String[] arrMemberGroup,arrMemberID,arrMemberName,arrUserID,arrLat,arrLng,arrDate;
    /**
     * member_idList and member_nameList are parallel: spinner position i shows member_nameList[i]
     * and selects member_idList[i].
     */
    ArrayList<String> member_idList = new ArrayList<>();
    ArrayList<String> member_nameList = new ArrayList<>();
    ArrayList<String> lat_List = new ArrayList<>();
    ArrayList<String> lng_List = new ArrayList<>();
    /**
     * Track points of the selected member, in the order the server returned them; setUpPolyline
     * draws them as the red line.
     */
    ArrayList<LatLng> LatLngList = new ArrayList<>();
    /**
     * getUserTracking rebuilds user_idList, lat_List and lng_List on every call; an empty
     * user_idList is how the OK handler detects that there is no data.
     */
    ArrayList<String> user_idList = new ArrayList<>();
    /**
     * cusIDList, latsList and lngsList are parallel lists filled by getRoutes. Index i gives a
     * customer ID and its latitude and longitude strings, which clientMarkup reads together.
     */
    ArrayList<String> cusIDList = new ArrayList<>();
    ArrayList<String> latsList = new ArrayList<>();
    ArrayList<String> lngsList = new ArrayList<>();
    /**
     * cus_id values whose markers clientMarkup colours green; matched against marker titles with
     * contains().
     */
    ArrayList<String> saleDateList = new ArrayList<>();
    ArrayList<String> cronList = new ArrayList<>();
    ProgressDialog dialog;
    /**
     * Holds the member ID (not the name) of the spinner selection. It is null until onItemSelected
     * fires, and it is used both in the tracking query and in the Firebase path.
     */
    String memberName_pos;
    /**
     * strMemberID holds the cus_id taken from the tapped marker's title; strCustomerName is the
     * result of getCusname for it.
     */
    String strMemberID,strCustomerName;
    /**
     * Sum computed by synchronizeUnpaidJsonToPayment and shown in the info window; null until the
     * first successful sum.
     */
    Double totalBalance;
    String userID_pos,lat_pos,lng_pos;
    /**
     * targetLatLng is the first point of the downloaded track; currentLatLng is the latest live
     * position read from Firebase.
     */
    LatLng targetLatLng,currentLatLng;
    /**
     * This class only reads memberGroupID from this instance, for every group-scoped request and
     * for the Firebase path.
     */
    memberInfo memberInfo = new memberInfo();
    String strCurrentLats,strCurrentLngs;
    DateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    Date date = new Date();
    String currentDate = dateFormat.format(date);
    DateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    String strJSON_DATA, strJSON1 = "", strJSON2 = "";

    String downloadCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackingmap);
        // Keeps the screen on while this activity is visible, so the live marker stays in view
        // without the device sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap is set only in onMapReady, which runs after this call returns; every drawing method
        // below relies on it being set.
        mapFragment.getMapAsync(this);
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        database = FirebaseDatabase.getInstance();
        myLocation = database.getReference();
        member_nameDropDown = (Spinner)findViewById(R.id.spnMemberName);
        // Reads the zoom extra before any download or camera work uses zoom.
        getExtraIntent();
        // execute() runs onPreExecute here on the UI thread, and get() blocks this thread until
        // doInBackground returns. onPostExecute, which fills the member lists and binds the
        // spinner, is posted to this same thread, so it runs only after onCreate returns.
        getUser getUser = new getUser();
        try {
            getUser.execute("https://route-tracker.example/api/tracking_user_group.php?groupID=" + memberInfo.memberGroupID).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Same pattern as getUser: get() waits for the download, but the three customer lists are
        // filled in onPostExecute, after onCreate has returned.
        getRoutes getRoutes = new getRoutes();
        try {
           getRoutes.execute("https://route-tracker.example/api/find_delivery_route_select.php?id=" + memberInfo.memberGroupID).get();
        } catch (ExecutionException e) {
           e.printStackTrace();
        } catch (InterruptedException e) {
           e.printStackTrace();
        }
        // Runs synchronously on the UI thread and must come before setUpArray, which copies the
        // arr_saleDate this fills into saleDateList.
        checkTodaySale();
        setUpArray();
        dateStart = (TextView)findViewById(R.id.dateStart);
        dateEnd = (TextView)findViewById(R.id.dateEnd);
        timeStart = (TextView)findViewById(R.id.timeStart);
        timeEnd = (TextView)findViewById(R.id.timeEnd);
        tracking_user = (LinearLayout)findViewById(R.id.tracking_user);
        user_image = (ImageView)findViewById(R.id.user_img);
        save_image = (ImageView)findViewById(R.id.save_img);
        info_image = (ImageView)findViewById(R.id.info_img);
        close_button = (ImageView)findViewById(R.id.close_button);
        ok_button = (TextView)findViewById(R.id.ok_button);
        allDay = (Switch)findViewById(R.id.allDayOption);
        /*Set current date,time*/
         Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added: index 2 becomes 3 and is printed as "03" by
        // the %02d format below.
        mMonth = c.get(Calendar.MONTH);mMonth = mMonth + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
        newDateStart = String.format("%02d",mYear) + "-" + String.format("%02d",mMonth) + "-" + String.format("%02d",mDay);
        newDateEnd = String.format("%02d",mYear) + "-" + String.format("%02d",mMonth) + "-" + String.format("%02d",mDay);
        // The default range runs from 00:00:01 today to the current time, for example 14:07:09 if
        // the screen opens then. getUserTracking later reads these strings back from the
        // TextViews, not from these fields.
        newTimeStart = String.format("%02d",0) + ":" + String.format("%02d",0) + ":" + String.format("%02d",1);
        newTimeEnd = String.format("%02d",mHour) + ":" + String.format("%02d",mMinute) + ":" + String.format("%02d",mSecond);
        dateStart.setText(newDateStart);
        dateEnd.setText(newDateEnd);
        timeStart.setText(newTimeStart);
        timeEnd.setText(newTimeEnd);
        // Each of the four fields opens its own picker. The pickers write the TextView text, which
        // is what getUserTracking sends.
        dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dateEndPicker();
            }
        });
        timeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeEndPicker();
            }
        });
        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateStartPicker();
            }
        });
        timeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeStartPicker();
            }
        });
        currentSpeed = (TextView)findViewById(R.id.currentSpeed);
        maxSpeed = (TextView)findViewById(R.id.maxSpeed);
        /*Click listener*/
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The three toolbar icons act as mutually exclusive toggles: turning one on resets
               // the other two to their default icons and flags. Only the user icon shows the
               // tracking_user panel.
               if(!user_image_status){
                   user_image.setImageResource(R.drawable.map_user_icon_25px);
                   user_image_status = true;
                   tracking_user.setVisibility(View.VISIBLE);
                   save_image.setImageResource(R.drawable.map_save_icon_defalt_25px);
                   save_image_status = false;
                   info_image.setImageResource(R.drawable.map_info_icon_defalt_25px);
                   info_image_status = false;
               }else{
                   user_image.setImageResource(R.drawable.map_user_icon_defalt_25px);
                   user_image_status = false;
                   tracking_user.setVisibility(View.GONE);
               }
            }
        });
        save_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!save_image_status){
                   save_image.setImageResource(R.drawable.map_save_icon_25px);
                   save_image_status = true;
                   user_image.setImageResource(R.drawable.map_user_icon_defalt_25px);
                    user_image_status =false;
                   tracking_user.setVisibility(View.GONE);
                   info_image.setImageResource(R.drawable.map_info_icon_defalt_25px);
                   info_image_status = false;
                }else{
                  save_image.setImageResource(R.drawable.map_save_icon_defalt_25px);
                  save_image_status = false;
                }
            }
        });
        info_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!info_image_status){
                    info_image.setImageResource(R.drawable.map_info_icon_25px);
                    info_image_status = true;
                    user_image.setImageResource(R.drawable.map_user_icon_defalt_25px);
                    user_image_status =false;
                    tracking_user.setVisibility(View.GONE);
                    save_image.setImageResource(R.drawable.map_save_icon_defalt_25px);
                    save_image_status = false;
                }else{
                    info_image.setImageResource(R.drawable.map_info_icon_defalt_25px);
                    info_image_status = false;
                }
            }
        });

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Closes the member panel only when it is open, resetting the user icon exactly as
               // a second tap on it would.
               if(user_image_status){
                   user_image.setImageResource(R.drawable.map_user_icon_defalt_25px);
                   user_image_status = false;
                   tracking_user.setVisibility(View.GONE);
               }
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the member panel is open. It closes the panel, clears every
                // marker and line, then downloads the track synchronously on the UI thread before
                // drawing.
                if(user_image_status){
                     user_image.setImageResource(R.drawable.map_user_icon_defalt_25px);
                    user_image_status = false;
                    tracking_user.setVisibility(View.GONE);
                    mMap.clear();
                    getUserTracking();
                    // getUserTracking leaves user_idList empty when the server answers "null",
                    // when the range holds no points, or when the download fails before any row is
                    // read; only then is the toast shown instead of the map.
                    if(user_idList.isEmpty()){//if has no data
                        Log.d(TAG, "user tracking data is empty");
                        Toast.makeText(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
                    }else{
                        setUpPolyline();
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        mMap = googleMap; mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Without either location permission it returns before enabling the my-location layer,
        // which needs one of them; the gesture and control settings below then stay at the map's
        // defaults.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

  public void spinMemberList(){
     // The adapter reads member_nameList directly, so this must run after getUser has rebuilt that
     // list, which getUser's onPostExecute does before calling it.
     ArrayAdapter<String> memberList = new ArrayAdapter<String>(this,R.layout.drop_down_list,R.id.txt_drop_down,member_nameList);
     memberList.setDropDownViewResource(R.layout.drop_down_list);
     member_nameDropDown.setAdapter(memberList);
     /*Get position */
     member_nameDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         // Maps the chosen position to the member ID at the same index in member_idList; the
         // displayed name is not kept.
         public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
         /*keep level of memberID*/
         memberName_pos = member_idList.get(pos);
       }
       public void onNothingSelected(AdapterView<?> arg0) {
       }});
}

    /**
     * Downloads the group's delivery-route customers and turns each JSON object's cus_id, lats and
     * lngs into the three parallel lists. The coordinates stay strings until clientMarkup parses
     * them.
     */
    private class getRoutes extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog = new ProgressDialog(trackingmap.this);
        String strJSON ="";
        @Override protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Processing route data...");
            dialog.setIndeterminate(false);
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
        }
        @Override  protected void onPostExecute(String downloadURL) {
            super.onPostExecute(downloadURL);
            strJSON = downloadURL;
            dialog.dismiss();
            try {
                // The lists are replaced, not cleared, so rows read before a parse failure stay in
                // them.
                cusIDList = new ArrayList<>(); latsList = new ArrayList<>(); lngsList = new ArrayList<>();
                // A failed download returns "", which makes this constructor throw. The catch
                // below then shows the gps_not_found toast and the lists stay empty.
                JSONArray jsonArray = new JSONArray(strJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    /*Push cus_id, lats, lngs */
                    cusIDList.add(jsonData.getString("cus_id"));
                    latsList.add(jsonData.getString("lats"));
                    lngsList.add(jsonData.getString("lngs"));
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.gps_not_found), Toast.LENGTH_SHORT).show();
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
            }
        }
        @Override protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The values are line counts from doInBackground, passed straight to the bar whose
            // maximum is 100.
            dialog.setProgress(values[0]);
        }
        protected String doInBackground(String... downloadURL) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
            // permitAll here changes the policy only of the background worker thread that runs
            // this method.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
            }
            /* Set Download Path */
            InputStream inputStream = null;
            try {
                URL url = new URL(downloadURL[0]);
                // If opening or connecting fails, inputStream stays null, the reader block below
                // throws, that exception is logged, and strJSON keeps "".
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                /*Download json file from server*/
                inputStream = urlConnection.getInputStream();
            } catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
            }
            /*create string from json file*/
            try {
                Integer progress = 0;
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // Lines are joined without separators, which JSON parsing tolerates; each line
                // read publishes a count starting at 0.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    /* Set Progress */
                    publishProgress(progress); progress++;
                }
                inputStream.close(); strJSON = stringBuilder.toString();
            } catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
            }
            return strJSON;
        }
    }


  /**
   * Downloads the members of the group. onPostExecute rebuilds member_idList and member_nameList
   * and always rebinds the spinner, even after a parse error, when the spinner then gets an empty
   * or partial list.
   */
  private class getUser extends AsyncTask<String, Integer, String> {
       String strJSON ="";
       ProgressDialog dialog = new ProgressDialog(trackingmap.this);
      @Override  protected void onPreExecute() {
          Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
          /*Set ProgressDialog*/
          dialog.setMessage("Processing user data...");
          dialog.setIndeterminate(false);
          dialog.setMax(100);
          dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
          dialog.show();
      }
      @Override  protected void onPostExecute(String downloadURL) {
          // Dismissed before parsing, so the dialog closes even when the response is not valid
          // JSON.
          dialog.dismiss();
          Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
          strJSON = downloadURL;
          try {
               member_idList = new ArrayList<>(); member_nameList = new ArrayList<>();
               JSONArray jsonArray = new JSONArray(strJSON);
               for (int i = 0; i < jsonArray.length(); i++) {
                   JSONObject jsonData = jsonArray.getJSONObject(i);
                   member_idList.add(jsonData.getString("memberID"));
                   member_nameList.add(jsonData.getString("memberName"));
               }
          } catch (Exception e) {
              Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
          }
          spinMemberList();
      }
      @Override protected void onProgressUpdate(Integer... values) {
           dialog.setProgress(values[0]);
      }
      protected String doInBackground(String... downloadURL) {
          Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
          if (android.os.Build.VERSION.SDK_INT > 9) {
              StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
          }
          /* Set Download Path */
          InputStream inputStream = null;
          try {
              URL url = new URL(downloadURL[0]);
              urlConnection = (HttpURLConnection) url.openConnection();
              urlConnection.connect();
              inputStream = urlConnection.getInputStream();
          } catch (Exception e) {
              Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
          }
            /*create string from json file*/
          try {
              Integer progress = 0;
              BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
              StringBuilder stringBuilder = new StringBuilder(); String line;
              while ((line = reader.readLine()) != null) {
                  stringBuilder.append(line);
                  /* Set Progress */
                  publishProgress(progress); progress++;  Log.d(TAG, "i-> " + (progress));
              }
              inputStream.close(); strJSON = stringBuilder.toString();

          } catch (Exception e) {
              Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());

          }
          return strJSON;
       }
  }
  /**
   * Adds one marker per customer from the getRoutes lists, titled with its cus_id so
   * getInfoContents can look it up, and makes this activity the info window adapter.
   */
  public void clientMarkup(){
      Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
      /*Draw Client,Marker along the route*/
      // Set a custom info window adapter for the google map
      mMap.setInfoWindowAdapter(this);//info window
      float saleState;
      Log.d("swd","cusIDList.size() " + cusIDList.size());
      if(cusIDList.size() > 0){
           for(int i=0;i<cusIDList.size();i++){
               // Hue 0.0f gives the red default marker; HUE_GREEN (120) is used for customers
               // whose cus_id is in saleDateList.
               saleState = 0.0f;
               String strTitle = new String(cusIDList.get(i));
               Double valuelats, valuelngs;
               try {
                   // A latitude or longitude that is not a number, such as an empty string, skips
                   // only that customer; the loop goes on with the next one.
                   valuelats = Double.valueOf(latsList.get(i));
                   valuelngs = Double.valueOf(lngsList.get(i));
               } catch (NumberFormatException e) {
                   continue; // no place to mark
               }
               LatLng point = new LatLng(valuelats, valuelngs);
               if(saleDateList.contains(strTitle)){// if todays
                   saleState = BitmapDescriptorFactory.HUE_GREEN;
               }
               mMap.addMarker(new MarkerOptions().position(point).title(strTitle)).setIcon(BitmapDescriptorFactory.defaultMarker(saleState));
           }
      }
  }

    public LatLng getCenterCoordinate() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < LatLngList.size(); i++) {
            Double valuelats = Double.valueOf(arrLat[i]);
            Double valuelngs = Double.valueOf(arrLng[i]);
            builder.include(new LatLng(valuelats, valuelngs));
        }
        LatLngBounds bounds = builder.build();
        return bounds.getCenter();
    }

    /**
     * getExtras() must not be null, so the launching Intent has to carry extras; a Bundle without
     * a "zoom" key returns 0.0f.
     */
    private void getExtraIntent() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Intent extra = getIntent();
        zoom = extra.getExtras().getFloat("zoom");
    }
    /**
     * Downloads the selected member's track between the start and end shown in the four TextViews,
     * and rebuilds user_idList, lat_List, lng_List and LatLngList. It blocks the calling UI thread
     * until the whole response is read.
     */
    private void getUserTracking() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        //Set Parameter
        strSelectedDateStart = dateStart.getText().toString();
        strSelectedTimeStart = timeStart.getText().toString();
        strSelectedDateEnd =dateEnd.getText().toString();
        strSelectedTimeEnd = timeEnd.getText().toString();
        String strSelectDateTimeStart = strSelectedDateStart + " " + strSelectedTimeStart;
        String strSelectDateTimeEnd = strSelectedDateEnd + " " + strSelectedTimeEnd;
        lat_List = new ArrayList<>();
        lng_List = new ArrayList<>();
        user_idList = new ArrayList<>();
        // permitAll lifts StrictMode's thread policy, so this network call is allowed on the UI
        // thread that the OK button runs it on.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            Log.d("swd", "getUserTracking 1");
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        /* Set Download Path */
        InputStream inputStream = null;
        try {
            Log.d("swd", "getUserTracking 2");
            // memberName_pos is appended as it is. The start and end strings are URL-encoded, so
            // the space becomes "+" and each ":" becomes "%3A"; for example "08:30:00" is sent as
            // "08%3A30%3A00".
            URL url = new URL("https://route-tracker.example/api/tracking_user.php?memberID=" + memberName_pos + "&start=" + URLEncoder.encode(strSelectDateTimeStart, "UTF-8") + "&end=" + URLEncoder.encode(strSelectDateTimeEnd, "UTF-8"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            /*Download json file from server*/
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }
        /*create string from json file*/
        String strJSON ="";
        try {
            Log.d("swd", "getUserTracking 3");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line; while ((line = reader.readLine()) != null) { stringBuilder.append(line); }
            inputStream.close(); strJSON = stringBuilder.toString();
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() +"Error from create string ==> " + e.toString());
        }
        // A literal "null" body means no points, so the lists stay empty and the OK handler shows
        // the no-data toast.
        if (strJSON.equals("null")) {
            Log.d("swd", "getUserTracking 4");
        }else{
            try {
                Log.d("swd", "getUserTracking 5");
                JSONArray jsonArray = new JSONArray(strJSON);
                // Cleared only once the body parses as an array; an empty or invalid body throws
                // before this line.
                LatLngList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    user_idList.add(jsonData.getString("memberID"));
                    lat_List.add(jsonData.getString("lastLat"));
                    lng_List.add(jsonData.getString("lastLng"));
                    double lat = Double.parseDouble(jsonData.getString("lastLat"));
                    double lng = Double.parseDouble(jsonData.getString("lastLng"));
                    LatLngList.add(new LatLng(lat, lng));
                }
                // The first row becomes targetLatLng. With zero rows get(0) throws, the catch logs
                // it, and targetLatLng keeps its previous value.
                double last_lat = Double.parseDouble(lat_List.get(0)); double last_lng = Double.parseDouble(lng_List.get(0));
                targetLatLng = new LatLng(last_lat,last_lng);
            } catch (Exception e) {
                Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName()+ " Error from Up value ==> " + e.toString());
            }
        }
    }

    /**
     * Moves the camera to targetLatLng at zoom with no bearing and no tilt. It does nothing
     * without a location permission, using the same guard as onMapReady.
     */
    private void setCamPosition() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory
                .newCameraPosition(new CameraPosition.Builder()
                        .zoom(zoom)
                        .target(targetLatLng)
                        .bearing(0)
                        .tilt(0)
                        .build());

        mMap.animateCamera(update);
    }


    /**
     * Copies the non-empty cus_id values of arr_saleDate into saleDateList. If checkTodaySale
     * could not parse its response, arr_saleDate is null, the loop throws inside the try, and
     * saleDateList stays as it was.
     */
    public void setUpArray() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        try {
            for(String saleDate : arr_saleDate) {
                if (saleDate != null && saleDate.length() > 0) {
                    saleDateList.add(saleDate);
                }
            }
        }catch (Exception e){}
    }
    public void setUpArrayPath() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        for(String date : arrLat) {
            if (date != null && date.length() > 0) {
                lat_List.add(date);
            }
        }
        for(String lat : arrLng ) {
            if (lat != null && lat.length() > 0) {
                lng_List.add(lat);
            }
        }
        for(String id : arrUserID) {
            if (id != null && id.length() > 0) {
                user_idList.add(id);
            }
        }

        LatLngList.clear();
        for(int i=0;i<arrLat.length;i++){
            double lat = Double.parseDouble(arrLat[i]);
            double lng = Double.parseDouble(arrLng[i]);
            LatLngList.add(new LatLng(lat, lng));
        }
        Log.d("swd", "arrLat.length: " + arrLat.length);
        double last_lat = Double.parseDouble(arrLat[0]); double last_lng = Double.parseDouble(arrLng[0]);
        targetLatLng = new LatLng(last_lat,last_lng);
    }


//Check internet
public boolean isInternetConnected(Context context) {
    if (context == null) {
        return false;
    }
    ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
        // On API 29 (Q) and later it reports online only for an active network with a cellular,
        // Wi-Fi or Ethernet transport, so a network with only some other transport counts as
        // offline. Earlier versions rely on NetworkInfo.isConnected().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = connectivityManager.getActiveNetwork();
            // getNetworkCapabilities returns null when there is no active network, which falls
            // through to the final false.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true;
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true;
                }
            }
        } else {
            try {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    Log.d(TAG, "Network is available : true");
                    return true;
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage() + "");
            }
        }
    }
    Log.d(TAG, "Network is available : FALSE ");
    return false;
}

/**
 * Redraws the map for the current track. clear() removes all markers and lines, so the customer
 * markers are added again first, then a red polyline 5 pixels wide through LatLngList in download
 * order, and finally the live listener is replaced.
 */
public void setUpPolyline() {
    Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
      mMap.clear();
      clientMarkup();
      Log.d(TAG, "1");
      PolylineOptions polylineOpt = new PolylineOptions();
      polylineOpt.addAll(LatLngList);
      polylineOpt.width(5).color(Color.RED);
      mMap.addPolyline(polylineOpt);
      Log.d(TAG, "2");

      // Removing the previous listener keeps exactly one Firebase listener, so after OK is pressed
      // for another member the old member's updates no longer move the marker.
      if (liveListener != null) {
          myLocation.removeEventListener(liveListener);
      }
      liveListener = new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot dataSnapshot) {
              // Reads myLocation/<group ID>/<member ID> from the root snapshot. The child names
              // must match the stored keys character for character, and the values must be stored
              // as strings for getValue(String.class) to return them.
              String mLatitude = dataSnapshot.child("myLocation").child(memberInfo.memberGroupID).child(memberName_pos).child("Latitude").getValue(String.class);
              String mLongitude = dataSnapshot.child("myLocation").child(memberInfo.memberGroupID).child(memberName_pos).child("Longtitude").getValue(String.class);
              String mSpeed = dataSnapshot.child("myLocation").child(memberInfo.memberGroupID).child(memberName_pos).child("Speed").getValue(String.class);
              String mMaxSpeed = dataSnapshot.child("myLocation").child(memberInfo.memberGroupID).child(memberName_pos).child("MaxSpeed").child("mSpeed").getValue(String.class);
              if (mLatitude == null || mLongitude == null) {
                  return; // no live position of this member yet
              }
              double doubleLat = Double.parseDouble(mLatitude);
              double doubleLng = Double.parseDouble(mLongitude);
              currentLatLng = new LatLng(doubleLat, doubleLng);

              // Registered again on every update; the map holds one idle listener at a time. It
              // copies the zoom the camera settles at into zoom, so the next animation keeps the
              // user's zoom instead of the Intent value.
              mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

                  @Override
                  public void onCameraIdle() {

                      zoom = mMap.getCameraPosition().zoom;

                  }
              });
              CameraPosition cameraPosition = new CameraPosition.Builder()
                      .target(currentLatLng) // Sets the center of the map to location user
                      .zoom(zoom)                   // Sets the zoom
                      .tilt(15)                   // Sets the tilt of the camera to 15 degrees
                      .build(); // Creates a CameraPosition from the builder
              // Removes the previous live marker so the map only ever shows the newest position.
              if (currentPos != null) {
                  currentPos.remove();
              }
              currentPos = mMap.addMarker(new MarkerOptions()
                      .position(currentLatLng)
                      .flat(true)
                      .title(getString(R.string.you_are_here))
                      .icon(BitmapDescriptorFactory
                              .fromResource(R.drawable.map_tracking_position)));
              CameraUpdate update = CameraUpdateFactory
                      .newCameraPosition(cameraPosition);

              mMap.animateCamera(update);
              // A missing speed shows the "00/" placeholder; otherwise the stored value is printed
              // as it is, followed by kmH.
              if (mSpeed != null) {
                  currentSpeed.setText("Drive Speed:" + mSpeed + "kmH");

              } else {
                  currentSpeed.setText("Drive Speed:" + "00" + "/" + "kmH");
              }
              if (mMaxSpeed != null) {
                  maxSpeed.setText("Max Speed: " + mMaxSpeed + "kmH");
              } else {
                  maxSpeed.setText("Max Speed:" + "00" + "/" + "kmH");
              }

          }


          @Override
          public void onCancelled(DatabaseError databaseError) {
              Log.w(TAG, "Fail to read value");
          }
      };
      // Attaching to the root means onDataChange fires once right away with the current data, and
      // again on every later change anywhere in the database.
      myLocation.addValueEventListener(liveListener);
      Log.d(TAG, "3");
}

   /**
    * Fetches the group's rows synchronously on the UI thread and stores each row's cus_id in
    * arr_saleDate; a literal "null" body gives an empty array.
    */
   private void checkTodaySale(){
       Log.d("swd", "DeliveryRoutemap 4");
       if (android.os.Build.VERSION.SDK_INT > 9) {
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
       }
      /* Set Download Path */
       InputStream inputStream = null;
       try {
           URL url = new URL("https://route-tracker.example/api/check_today_sale.php?id=" + memberInfo.memberGroupID);
           urlConnection = (HttpURLConnection) url.openConnection();
           urlConnection.connect();
            /*Download json file from server*/
           inputStream = urlConnection.getInputStream();
       } catch (Exception e) {
           Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
       }
      /*create string from json file*/
       String strJSON = "";
       try {
           BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
           StringBuilder stringBuilder = new StringBuilder();
           String line; while ((line = reader.readLine()) != null) {
               stringBuilder.append(line);
           }
           inputStream.close(); strJSON = stringBuilder.toString();
       } catch (Exception e) {
           Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
       }
       // A failed download yields "" rather than "null". It therefore takes the parse branch,
       // which throws and leaves arr_saleDate null for setUpArray.
       if (strJSON.equals("null")) {
           arr_saleDate = new String[]{};
       }else{
           try {
               JSONArray jsonArray = new JSONArray(strJSON);
               arr_saleDate = new String[jsonArray.length()];
               for(int i=0;i<jsonArray.length();i++){
                   JSONObject jsonData = jsonArray.getJSONObject(i);
                   arr_saleDate[i] = jsonData.getString("cus_id");
               }
           } catch (Exception e) {
               Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "checkTodaySale Error from Up value ==> " + e.toString());
           }
       }
   }
    /*InfoWindowAdapter*/
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and makes the map ask
        // getInfoContents for the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Called each time a marker's window opens. It runs two blocking downloads on the UI
        // thread before returning, so the window appears only after both have finished.
        View infowindow = getLayoutInflater().inflate(R.layout.info_window, null);
        /*Set Parameter For View*/
        strMemberID = marker.getTitle().toString();
        TextView cus_id = (TextView) infowindow.findViewById(R.id.cus_id);
        cus_id.setText(marker.getTitle());
        TextView cus_name = (TextView) infowindow.findViewById(R.id.cus_name);
        TextView balance = (TextView) infowindow.findViewById(R.id.balance);
        // An empty title skips both lookups, leaving the name and balance views at the layout's
        // defaults.
        if (strMemberID.length() > 0) {
             getCusname();
             synchronizeUnpaidJsonToPayment();
            /*Replace layout*/
            cus_name.setText(strCustomerName);
            // totalBalance is a Double, so a sum of 12.5 prints as "12.5" after the outstanding
            // label.
            balance.setText(getString(R.string.outstanding) + " " + totalBalance);
        }
        return infowindow;
    }

    @Override
    public void onResultReceived(String result) {

    }

    /**
     * Downloads the full customer list and keeps the cus_name of the first row whose cus_id equals
     * strMemberID; if no row matches, strCustomerName is not changed.
     */
    private void getCusname() {
        Log.d("swd", "DeliveryRoutemap 7");
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        /* Set Download Path */
        InputStream inputStream = null;
        try {
            URL url = new URL("https://route-tracker.example/api/find_cusname.php");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            /*Download json file from server*/
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }
        /*create string from json file*/
        String strJSON = "";
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            inputStream.close(); strJSON = stringBuilder.toString();

        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }
        try {
            JSONArray jsonArray = new JSONArray(strJSON);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonData = jsonArray.getJSONObject(j);
                /*Set Parameter*/
                if (jsonData.getString("cus_id").equals(strMemberID)) {
                    strCustomerName = jsonData.getString("cus_name");
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value(getCusname) ==> " + e.toString());
        }
    }

    /**
     * Sums the unpaid balance of the selected customer
     */
    public void synchronizeUnpaidJsonToPayment(){
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
        }
        /* Set Download Path */
        InputStream inputStream = null;
        try {
            URL url = new URL("https://route-tracker.example/api/unpaid_sale_json.php?groupID=" + memberInfo.memberGroupID);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }
        /*create string from json file*/
        String strJSON = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line; while ((line = reader.readLine()) != null) { stringBuilder.append(line); }
            inputStream.close(); strJSON = stringBuilder.toString();
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }
        // A download failure leaves strJSON empty; the parse then throws, and totalBalance keeps
        // whatever it held before.
        try {
            JSONArray jsonArray = new JSONArray(strJSON);
            // Example: rows (A, 10.5), (B, 3.0), (A, 2.0) with strMemberID A give balance [10.5,
            // 0, 2.0] and totalBalance 12.5; an empty array gives 0.
            if(jsonArray.length()>0){
                double balance[] = new double[jsonArray.length()];
                /*Fetch data of Json file to array*/
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    if (jsonData.getString("cus_id").equals(strMemberID)) {
                        balance[i] = jsonData.getDouble("total_unpaid");
                    } else {
                        balance[i] = 0;
                    }
                }
                /*Loop for sum balance*/
                totalBalance = 0d;
                for (double value : balance) {
                    totalBalance = totalBalance + value;
                }
            }else{
                totalBalance = 0d;
            }
        } catch (Exception e) {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value(synchronizeUnpaidJsonToPayment) ==> " + e.toString());
        }
    }


    /**
     * Picasso callback that, when a load succeeds, hides and reshows the marker's open info
     * window. The map draws info windows as static snapshots, so reshowing is what makes
     * getInfoContents run again with the new content.
     */
    public class InfoWindowRefresher implements Callback {
        Marker markerToRefresh = null;

        InfoWindowRefresher(Marker markerToRefresh) {
            this.markerToRefresh = markerToRefresh;
        }

        @Override
        public void onSuccess() {
            // Only a window that is still open is refreshed, so a window the user has closed is
            // not reopened.
            if (markerToRefresh != null && markerToRefresh.isInfoWindowShown()) {
                markerToRefresh.hideInfoWindow();
                markerToRefresh.showInfoWindow();
            }
        }

        @Override
        public void onError() {
            Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error loading thumbnail!");
        }
    }

    /**
     * Opens a date picker set to today's date; Calendar.MONTH is passed zero-based, as
     * DatePickerDialog expects.
     */
    private void dateStartPicker(){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so index 0 and day 5 are written as "-01-05" in the
                // yyyy-MM-dd text.
                newDateStart = String.format("%02d",year) + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth);
                dateStart.setText(newDateStart);
                if((newDateStart).equals(newDateEnd.toString()) && !(newTimeStart).toString().equals((String.format("%02d",0) + ":" + String.format("%02d",0) + ":" + String.format("%02d",1)))){
                    if((newDateStart).equals(newDateEnd.toString()) && (newTimeStart).toString().equals((String.format("%02d",0) + ":" + String.format("%02d",0) + ":" + String.format("%02d",1)))){
                        allDay.setChecked(true);
                    }
                }else{
                    allDay.setChecked(false);
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Resets the start text to 00:00:01 before the dialog opens, so cancelling the dialog keeps
     * that reset. The dialog opens at 00:00 in 24-hour mode.
     */
    private void timeStartPicker(){
        timeStart.setText(String.format("%02d",0) + ":" + String.format("%02d",0) + ":" + String.format("%02d",1));
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                // A picked time is written with seconds 00. Only the TextView text changes here;
                // newTimeStart is not updated.
                timeStart.setText(String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute) + ":" + String.format("%02d",0));
                if((newDateStart).toString().equals(newDateEnd.toString()) && !(newTimeStart).equals((String.format("%02d",0) + ":" + String.format("%02d",0) + ":" + String.format("%02d",1)))){
                    if((newDateStart).toString().equals(newDateEnd.toString()) && (newTimeStart).equals((String.format("%02d",0) + ":" + String.format("%02d",0) + ":" + String.format("%02d",1)))){
                        allDay.setChecked(true);
                    }
                }else{
                    allDay.setChecked(false);
                }
            }
        }, 0, 0, true);
        timePickerDialog.show();
    }

    /**
     * Resets the end date text to today, then shows a picker opened at today; a picked date is
     * written zero-padded as yyyy-MM-dd.
     */
    private void dateEndPicker(){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        dateEnd.setText(mYear + "-" + (mMonth + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                dateEnd.setText(String.format("%02d",year) + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth));
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    private void timeEndPicker(){
        // Resets the end time to the hour and minute captured in onCreate, with seconds 00, then
        // opens a 24-hour picker starting at 00:00; a picked time replaces the text, again with
        // seconds 00.
        timeEnd.setText(String.format("%02d",mHour) + ":" + String.format("%02d",mMinute) + ":" + String.format("%02d",0));
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                timeEnd.setText(String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute) + ":" + String.format("%02d",0));
            }
        }, 0, 0, true);
        timePickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the root listener so Firebase stops delivering updates that would touch the
        // destroyed activity's map and TextViews.
        if (liveListener != null) {
            myLocation.removeEventListener(liveListener);
        }
    }
}

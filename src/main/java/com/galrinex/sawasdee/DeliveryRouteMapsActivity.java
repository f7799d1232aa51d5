/*
 * Shows a delivery group's customers as colored map markers, follows the driver with a rotating
 * truck marker, and opens a product screen for a tapped customer. onCreate reads the launch extras
 * and asks the server for route names to fill the spinner while the map loads asynchronously.
 * onMapReady then runs prepareCusData, whose four blocking HTTP fetches on a background thread
 * fill the parallel customer lists, the sold-today and inactive id lists and the unpaid balances,
 * before setUpMap draws markers on the UI thread. Location fixes arrive in onLocationChanged,
 * which updates the speed label, moves the truck marker and opens the nearest customer's info
 * window. The info window adapter finds a customer by the marker title, which is the customer id
 * on every customer marker.
 */
package com.galrinex.sawasdee;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.LocationRequest;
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
import com.squareup.picasso.Callback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself in three roles: map-ready callback for the map fragment, listener
 * for LocationManager updates, and adapter that builds the contents of every marker info window.
 */
public class DeliveryRouteMapsActivity extends FragmentActivity
                             implements OnMapReadyCallback, LocationListener, GoogleMap.InfoWindowAdapter {
    /**
     * Log tag for Log.d calls; several methods pass the same literal "swd" directly instead of
     * this field.
     */
    String TAG = "swd";
    private GoogleMap mMap;
    LocationManager locationmanager;

    public static final String KEY_MEMBER_ID = "postMemberID";
    public static final String KEY_LATITUDE = "postLatitude";
    public static final String KEY_LONGITUDE = "postLongitude";
    public static final String KEY_MEMBER_GROUP = "postMemberGroup";
    private static final String UPLOADLATLNG_URL = "http://waterdelivery.example/swd/upload_location_track.php";
    /**
     * Shared by every blocking fetch (getRoutes, checkTodaySale, checkNoActiveCus, getCusname,
     * synchronizeUnpaidJsonToPayment), so it only ever refers to the most recently opened
     * connection.
     */
    HttpURLConnection urlConnection = null;
    /**
     * Overwritten on every fix in onLocationChanged; sortCusDistance reads them as the origin for
     * distance requests.
     */
    double startLat, startLng;
    /**
     * strCurrentLats and strCurrentLngs stay null until the first fix reaches onLocationChanged,
     * and setUpMap tests for that. strMemberID is set by getInfoContents to the title of the
     * marker whose window is rendered, and getCusname and intToProduct later read it.
     */
    private String strUserGroup, strUserName, strUserEmail, strCurrentLats, strCurrentLngs, route, groupID, lats, lngs, groupID_route, intCusID, intCusName, strCustomerName, strMemberID;
    String speed;
    private Marker currentPos;
    /**
     * Comes from the "zoom" launch extra (0 when the extra is absent, since getFloat defaults to
     * 0), is replaced by the camera idle listener in onLocationChanged, and is handed on to
     * Product.
     */
    private float zoom;
    /**
     * getInfoContents appends the customer id and ".jpeg" to this base to build an image link,
     * which it only writes to the log.
     */
    private String iconCustomer = "http://waterdelivery.example/customer_image/";
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date();
    // Delivery List
    ListView listView = null;

    TextView tvSpeed, nextCustomer;
    RadioButton None, Normal, Hybrid, Satellite, Terrain;
    RelativeLayout relativeLayout;
    /**
     * button is 0 while the map-type panel is hidden and 1 while it is shown; imgSetting toggles
     * on it and every map-type handler resets it to 0.
     */
    int button = 0, bearVal;
    boolean backToDelivery;
    /**
     * dblLat and dblLng are written only by getCenterCoordinate when no customers are loaded;
     * setUpMap declares locals with the same names that hide these fields. totalBalance is set to
     * 0.0 only when the unpaid list comes back empty and otherwise stays null.
     */
    Double dblLat, dblLng, totalBalance;

    /**
     * The five lists below are parallel: entry i of each describes the same customer, appended in
     * the same order by getRoutes or getCusDeliveryRoute. They only grow, so every fetch adds its
     * rows after whatever is already there.
     */
    ArrayList<String> cusIDList = new ArrayList<>();
    ArrayList<String> cusNameList = new ArrayList<>();
    ArrayList<String> cusRouteList = new ArrayList<>();
    ArrayList<String> latsList = new ArrayList<>();
    ArrayList<String> lngsList = new ArrayList<>();

    private String[] arr_cusID;
    private String[] arr_routes;
    private String[] arr_lats;
    private String[] arr_lngs;
    String strRouteList;

    /**
     * Customer ids returned by the today-sale query; setUpMap and the spinner listener test
     * membership with contains() to color a marker green.
     */
    ArrayList<String> saleDateList = new ArrayList<>();
    /**
     * Customer ids returned by the month-without-sale query; a customer in this list but not in
     * saleDateList is colored magenta.
     */
    ArrayList<String> inactiveList = new ArrayList<>();
    /**
     * One hue per customer marker, appended by setUpMap only when at least one status list is
     * non-empty, and appended to again, never reset, on each spinner selection. onLocationChanged
     * reads it by customer index behind a size check.
     */
    ArrayList<Float> mainHUE = new ArrayList<>() ;
    ArrayList<Bitmap> cus_map_img = new ArrayList<>();

    private String[] arr_saleDate, arr_inactiveCus;

    /**
     * Positions built by getRoutes in the same order as cusIDList; sortCusDistance reads them by
     * that index.
     */
    List<LatLng> cusLatLng = new ArrayList<>();
    /**
     * Filled from the CalculateDistanceTime completion callback, so entries appear only as each
     * request finishes.
     */
    List<Float> cusDistance = new ArrayList<>();
    List<LatLng> listRouteLatLng;
    List<Float> listDistance;
    List<String> listCusID;

    /**
     * Route names for the spinner, replaced with a new list on every non-empty getRouteList
     * response.
     */
    ArrayList<String> routeList = new ArrayList<>();
    Spinner spnRouteList;

    /**
     * Its memberGroupID is appended to every server query in this class as the group filter.
     */
    memberInfo memberInfo = new memberInfo();
    /**
     * RouteList entries keyed by customer id, filled by getRoutes and searched by getInfoContents
     * for the name; sortCusDistance replaces it with a new empty list.
     */
    ArrayList<RouteList> routeLists;
    /**
     * Unpaid totals per customer id, filled by synchronizeUnpaidJsonToPayment and searched by
     * getInfoContents for the balance line.
     */
    ArrayList<UnpaidList> unpaidLists;
    ArrayList<RouteList> routeSelect;
    /**
     * Collects every customer marker added; mMap.clear() removes markers from the map but leaves
     * these references in the list.
     */
    List<Marker> AllMarkers = new ArrayList<>();


    /**
     * Order matters here: the views must be found before getRouteList, whose response fills
     * spnRouteList, and the extras must be read before any code uses zoom. The map arrives later
     * through onMapReady, so mMap is null for the whole of onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_route_maps);

        // Keeps the display on while this activity is in front, so the map stays visible during
        // driving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Returns at once; the activity's onMapReady runs once the map is ready, and only there is
        // mMap assigned.
        mapFragment.getMapAsync(this);

        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(5000); // Tentukan interval pembaruan lokasi pengguna Dalam satuan Milisekon
        mLocationRequest.setFastestInterval(2000); // Tentukan interval pembaruan lokasi pengguna yang paling cepat dlm satuan Milisekon
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        // Init button Map Type; Update MyLocation;
        relativeLayout = findViewById(R.id.mapChoice);
        tvSpeed = findViewById(R.id.tvSpeed);
        spnRouteList = findViewById(R.id.spnRouteList);
        nextCustomer = findViewById(R.id.nextCustomer);

        routeLists = new ArrayList<>();
        unpaidLists = new ArrayList<>();

        // getIntent().getExtras() is used without a null check, so this activity must be started
        // with extras or it throws here.
        getValueIntentExtra();

        // The request is asynchronous; its response fills the spinner, and when the spinner
        // reports its selection the map is cleared and redrawn with only that route's customers,
        // even if setUpMap has already drawn everything.
        getRouteList();

        // Starts with the map-type panel hidden, matching button = 0 so the first imgSetting press
        // opens it.
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }

    /**
     * Runs on the UI thread from prepareCusData.onPostExecute, after the background fetches have
     * filled the customer and status lists. It sets the map type, moves the camera, asks for a
     * location fix, draws one marker per customer plus the truck marker, writes the summary counts
     * and installs the click listeners.
     */
    public void setUpMap() {

        // Hybrid is the starting map type; the map-type buttons change it later.
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // Gestures: Find your way around
        setCamPosition();

        // Set a custom info window adapters.
        mMap.setInfoWindowAdapter(this);

        // Check location fot the first time.
        checkLocation();

        // Without a fix the customers are marked, but not where the user is.
        LatLng latLng = null;
        // checkLocation, called just above, passes any last known location straight to
        // onLocationChanged, so a fix already on the device is available here within the same
        // call.
        if (strCurrentLats != null) {
            Double dblLat = Double.valueOf(strCurrentLats);
            Double dblLng = Double.valueOf(strCurrentLngs);

            latLng = new LatLng(dblLat, dblLng);
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String strSaleDate = String.valueOf(dateFormat.format(date));

        Log.d(TAG,"cusIDList.size: "+cusIDList.size());

        // Add markers for location.
        if(cusIDList.size()>0 && latsList.size() > 0 && lngsList.size() > 0) {

            // Summary Markers
            int item_Deliveried=0,item_undelivery=0,item_inactive =0;

            // Index i is used on cusIDList, latsList and lngsList together, so those lists must
            // have equal length; a coordinate string that is not a number makes Double.valueOf
            // throw and stops the loop.
            for(int i=0;i<cusIDList.size();i++) {

                // 0 is BitmapDescriptorFactory.HUE_RED, so a customer with no sale today and not
                // inactive keeps a red marker, and when both status lists are empty every marker
                // is red.
                float HUE = 0;
                String strCusID = new String(cusIDList.get(i));
                String lats = String.valueOf(latsList.get(i));
                String lngs = String.valueOf(lngsList.get(i));

                Double cusLatitude = Double.valueOf(lats);
                Double cusLongitude = Double.valueOf(lngs);

                LatLng cusLatLng = new LatLng(cusLatitude, cusLongitude);
                // Check the customer has to buy today.
                if (saleDateList.size() > 0 || inactiveList.size() > 0) {
                    // Sold today is checked first, so an id present in both status lists is green.
                    // Example: ids A, B, C with saleDateList [A] and inactiveList [C] give A
                    // green, B red, C magenta, counts 1/1/1, and mainHUE [GREEN, 0, MAGENTA]. When
                    // both lists are empty no hue is appended and all three counters stay 0.
                    if(saleDateList.contains(strCusID)){
                        HUE = BitmapDescriptorFactory.HUE_GREEN;
                        item_Deliveried ++;
                        //Create main array
                        mainHUE.add(HUE);

                    } else if (inactiveList.contains(strCusID)){
                        HUE = BitmapDescriptorFactory.HUE_MAGENTA;
                        item_inactive ++;
                        //Create main array
                        mainHUE.add(HUE);

                    } else {
                        item_undelivery ++;
                        //Create main array
                        mainHUE.add(HUE);

                    }
                }

                // The title is the customer id; getInfoContents and getCusname depend on that to
                // find the name and balance.
                MarkerOptions markerOptions = new MarkerOptions()
                    .position(cusLatLng)
                    .title(strCusID)
                    .icon(BitmapDescriptorFactory.defaultMarker(HUE));

                Marker marker = mMap.addMarker(markerOptions);
                AllMarkers.add(marker);

            }

            // Set number markers of all customers and delivered
            ((TextView) findViewById(R.id.totalMarkers)).setText(String.valueOf(cusIDList.size()));
            ((TextView) findViewById(R.id.totalDelivered)).setText(String.valueOf(item_Deliveried));
            ((TextView) findViewById(R.id.totalUndelivered)).setText(String.valueOf(item_undelivery));
            ((TextView) findViewById(R.id.totalInactive)).setText(String.valueOf(item_inactive));

            // Add current location position.
            if (latLng != null) {
                // Kept in currentPos so onLocationChanged can read the previous position from it
                // and replace it.
                currentPos = mMap.addMarker(new MarkerOptions().position(latLng)
                        .title(getString(R.string.you_are_here))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.delivery_truck_2)));
            }

        } else if (latLng != null) {
            // No customers were loaded but a fix exists, so only the truck marker is drawn.
            LatLng cusLatLng = latLng;

            currentPos = mMap.addMarker(new MarkerOptions().position(cusLatLng)
                    .title(getString(R.string.you_are_here))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.delivery_truck_2)));

        }

        // getInfoContents has already set strMemberID when the window was drawn. getCusname makes
        // a blocking request on the UI thread to look up the name, and must finish before
        // intToProduct puts strCustomerName into the intent.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Toast.makeText(getApplicationContext(), "go to product", Toast.LENGTH_SHORT).show();
                getCusname();
                intToProduct();
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Return false to keep the default behavior (center the marker and open its info window).
                return false;
            }
        });

    }

    /**
     * Volley GET for the group's route names; Volley delivers the response on the main thread.
     * Each array element's "cus_add5" becomes one spinner entry; an empty array only shows a
     * toast, and malformed JSON or a network error is only logged, leaving the spinner as it was.
     */
    public void getRouteList(){

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://waterdelivery.example/swd/daily_sale_route_list.php?groupID="+ memberInfo.memberGroupID; // this is your URL;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    if (jArray.length() > 0) {
                        // A fresh list each time, so the adapter built in routeSpinner holds only
                        // this response's names.
                        routeList = new ArrayList<>();
                        routeList.clear();
                        for(int i=0; i< jArray.length(); i++){
                            JSONObject jsonObject = jArray.getJSONObject(i);

                            routeList.add(jsonObject.getString("cus_add5"));
                        }
                        routeSpinner();
                    } else {
                        Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Customer data has not been downloaded!");
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Binds routeList to the spinner with the custom drop-down layout and installs the selection
     * listener that redraws the map for one route.
     */
    private void routeSpinner() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this,R.layout.drop_down_list,R.id.txt_drop_down,routeList);
        adapter.setDropDownViewResource(R.layout.drop_down_list);
        spnRouteList.setAdapter(adapter);



        spnRouteList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {

                try {

                    // Matching below uses contains(), a substring test: selecting "North" also
                    // picks customers whose route text is "North 2".
                    strRouteList = spnRouteList.getSelectedItem().toString();
                    // Removes every marker, the truck marker included; currentPos still refers to
                    // the removed truck marker until onLocationChanged replaces it.
                    mMap.clear();

                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    String strSaleDate = String.valueOf(dateFormat.format(date));

                    // Define variables arrayList
                    List<String> listCusID = new ArrayList<>();
                    List<String> listCusName = new ArrayList<>();
                    List<String> listCusRoute = new ArrayList<>();
                    List<LatLng> listCusLatLng = new ArrayList<>();
                    List<Float> listCusHUE = new ArrayList<>();

                    // Declared outside the loop; when at least one status list is non-empty every
                    // branch assigns it, and when both are empty it stays 0 (red) for every
                    // customer.
                    float HUE = 0;
                    for(int i=0;i<cusIDList.size();i++) {

                        if (cusRouteList.get(i).contains(strRouteList)) {

                            Log.d(TAG,"id: "+cusIDList.get(i)+" "+cusRouteList.get(i));

                            String strCusID = new String(cusIDList.get(i));
                            String lats = String.valueOf(latsList.get(i));
                            String lngs = String.valueOf(lngsList.get(i));

                            Double cusLatitude = Double.valueOf(lats);
                            Double cusLongitude = Double.valueOf(lngs);

                            LatLng cusLatLng = new LatLng(cusLatitude, cusLongitude);

                            listCusID.add(cusIDList.get(i));
                            listCusName.add(cusNameList.get(i));
                            listCusRoute.add(cusRouteList.get(i));
                            listCusLatLng.add(cusLatLng);
                            listCusHUE.add(0.0F);

                            // Check the customer has to buy today.
                            if (saleDateList.size() > 0 || inactiveList.size() > 0) {
                                // Same precedence as setUpMap: sold today wins over inactive.
                                // Unlike setUpMap, the fallback sets HUE_RED explicitly and the
                                // hues are appended after the entries setUpMap already added.
                                if (saleDateList.contains(strCusID)) {
                                    HUE = BitmapDescriptorFactory.HUE_GREEN;

                                    //Create main array
                                    mainHUE.add(HUE);

                                } else if (inactiveList.contains(strCusID)) {
                                    HUE = BitmapDescriptorFactory.HUE_MAGENTA;

                                    //Create main array
                                    mainHUE.add(HUE);

                                } else {

                                    //Create main array
                                    mainHUE.add(BitmapDescriptorFactory.HUE_RED);

                                    HUE = BitmapDescriptorFactory.HUE_RED;
                                }

                            }

                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(cusLatLng)
                                    .title(strCusID)
                                    .icon(BitmapDescriptorFactory.defaultMarker(HUE));

                            Marker marker = mMap.addMarker(markerOptions);
                            AllMarkers.add(marker);

                        } // contains

                    }// Check route looping

                    Log.d(TAG, "listCusID size: " + DeliveryRouteMapsActivity.this.listCusID.size());
                    Log.d(TAG, "listRouteLatLng size: " + listRouteLatLng.size());
                    Log.d(TAG, "listDistance size: " + listDistance.size());

                } catch (Exception e){
                    // Any exception, such as a bad coordinate or an unset map, is logged and ends
                    // this selection; markers already added for it stay on the map.
                    Log.d(TAG,"ERROR ->"+ e.toString());
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    /*
    Display button for select map option
     */
    public void imgSetting(View view) {

        // Shows the map-type panel and hides the speed label, or the reverse, so the two never
        // cover the same area at once.
        if(button == 0){
            relativeLayout.setVisibility(View.VISIBLE);
            tvSpeed.setVisibility(View.GONE);
            button = 1;
        } else if(button == 1){
            relativeLayout.setVisibility(View.GONE);
            tvSpeed.setVisibility(View.VISIBLE);
            button = 0;
        }

    }
    /* --- Spin Menu Map Option Section --- */
    public void NormalMapClick(View view) {

        // Each map-type handler sets the type, hides the panel and resets button to 0, so the next
        // imgSetting press opens the panel again.
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }public void SatelliteMapClick(View view) {

        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }public void HybridMapClick(View view) {

        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }public void TerrainMapClick(View view) {

        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }public void NoneMapClick(View view) {

        // MAP_TYPE_NONE draws no base tiles, leaving only markers and the my-location layer on an
        // empty background.
        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }

    /**
     * Only logs its own name.
     */
    public void setUpArray(){

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

    }

    /**
     * Builds a bounds box around every customer position and returns its center. Example:
     * customers at (13.0, 100.0) and (14.0, 101.0) give (13.5, 100.5). With no customers it
     * centers on the driver instead and shows a not-found toast.
     */
    public LatLng getCenterCoordinate() {

        LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();
        // The Location object only carries the latitude and longitude into the builder; the
        // provider string is a free label.
        Location location = new Location("providerNA");

        if(cusIDList.size() <1) {

            // Refreshes strCurrentLats and strCurrentLngs first; the parse below relies on
            // checkLocation having obtained a fix.
            checkLocation();

            dblLat = Double.valueOf(strCurrentLats);
            dblLng = Double.valueOf(strCurrentLngs);

            location.setLatitude(dblLat);
            location.setLongitude(dblLng);
            latlngBuilder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            Toast.makeText(getApplicationContext(),R.string.this_location_not_found,Toast.LENGTH_SHORT).show();
        } else {
            // Loop all Data to find center postion.
            for(int i=0;i< cusIDList.size();i++) {
                Double dblLat = Double.valueOf(latsList.get(i));
                Double dblLng= Double.valueOf(lngsList.get(i));

                location.setLatitude(dblLat);
                location.setLongitude(dblLng);
                latlngBuilder.include(new LatLng(location.getLatitude(), location.getLongitude()));

            }
        }

        // build() throws when nothing was included; both branches include at least one point, so
        // this call has something to bound.
        LatLngBounds latlngBounds = latlngBuilder.build();
        LatLng centerLatLng = latlngBounds.getCenter();

        return centerLatLng;

    }

    /**
     * When neither location permission is granted, returns before touching the map, so the camera
     * stays where the map opened. Otherwise enables the my-location layer and all gestures and
     * controls, then animates to the center of the customers at the saved zoom, flat and facing
     * north.
     */
    private void setCamPosition() {
        // Gestures: Find your way around
        // Pan, tilt, zoom

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // setMyLocationEnabled needs a location permission, which is why the check above must come
        // first.
        mMap.setMyLocationEnabled(true);
        // Options
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // Create a CameraPosition
        CameraPosition newCam = new CameraPosition.Builder()
                .target(getCenterCoordinate())
                .zoom(zoom)
                .bearing(0)
                .tilt(0)
                .build();

        // Animate the camera to the new position.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(newCam);
        mMap.animateCamera(cameraUpdate);

    }

    /**
     * mMap must be assigned before prepareCusData starts, because its onPostExecute calls
     * setUpMap, which draws on mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        mMap = googleMap;

        new prepareCusData().execute(); // Load customer data, then set up the map.

    }

    /**
     * Volley version of the customer query: it appends to the five parallel lists in the same
     * order as getRoutes, but does not fill cusLatLng or routeLists.
     */
    public void getCusDeliveryRoute(){

        Log.d(TAG,getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://waterdelivery.example/swd/find_delivery_route_select.php?id="+memberInfo.memberGroupID;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    if(jArray.length()>0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = jArray.getJSONObject(i);

                            cusIDList.add(jsonObject.getString("cus_id"));
                            cusRouteList.add(jsonObject.getString("cus_add5"));
                            latsList.add(jsonObject.getString("lats"));
                            lngsList.add(jsonObject.getString("lngs"));
                            cusNameList.add(jsonObject.getString("cus_name"));

                        }

                    } else {
                        Toast.makeText(getApplicationContext(),"Data not found",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Customer data has not been downloaded!");
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Blocking fetch of the group's customers, run from prepareCusData.doInBackground. Each row is
     * appended to the five parallel lists and also becomes a LatLng in cusLatLng and a RouteList
     * in routeLists.
     */
    private void getRoutes(){

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // setThreadPolicy affects only the calling thread; permitAll lets the blocking network
        // calls below run on whichever thread calls this method.
        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        String url_select = "http://waterdelivery.example/swd/find_delivery_route_select.php?id="+memberInfo.memberGroupID;

        // Read data from url
        try {
            URL url = new URL(url_select);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        // If the connection failed, the stream is still null, building the reader throws, result
        // stays empty, and parsing it below throws into the last catch, which shows the not-found
        // toast.
        String result="";
        String line;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Lines are joined with no separator, which leaves a JSON body unchanged apart from
            // its line breaks.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }is.close();
            result = sb.toString();
        }catch(Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {
            // A body of the literal text "null" means no rows: the lists are left unchanged and no
            // toast is shown.
            if (!result.equals("null")) {
                JSONArray jArray = new JSONArray(result);
                for(int i=0; i< jArray.length(); i++){

                    JSONObject jsonObject = jArray.getJSONObject(i);

                    cusIDList.add(jsonObject.getString("cus_id"));
                    cusNameList.add(jsonObject.getString("cus_name"));
                    cusRouteList.add(jsonObject.getString("cus_add5"));
                    latsList.add(jsonObject.getString("lats"));
                    lngsList.add(jsonObject.getString("lngs"));

                    // Add to Customer Latitude and Longitude List cusLatLng
                    double lat = Double.parseDouble(jsonObject.getString("lats"));
                    double lng = Double.parseDouble(jsonObject.getString("lngs"));
                    LatLng cusLatLng_2 = new LatLng(lat, lng);
                    //Create ArrayList
                    cusLatLng.add(cusLatLng_2);
                    // Create array customer routes
                    routeLists.add(new RouteList(jsonObject.getString("cus_id"),jsonObject.getString("cus_name"),jsonObject.getString("cus_add5"),cusLatLng_2,0));

                }

            }
        } catch(Exception e) {
            // Called from a background thread, so the toast is shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),getText(R.string.this_location_not_found),Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("swd",getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> "+e.toString());
        }
    }

    /**
     * Volley version of the today-sale query; it appends each returned cus_id to saleDateList on
     * the main thread and shows a toast when the array is empty.
     */
    public void getCusTodaySale(){
        Log.d(TAG,getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://waterdelivery.example/swd/check_today_sale.php?id="+memberInfo.memberGroupID; // this is your URL;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    if(jArray.length()>0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = jArray.getJSONObject(i);

                            saleDateList.add(jsonObject.getString("cus_id"));

                        }

                    } else {
                        Toast.makeText(getApplicationContext(),"Data not found",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Customer data has not been downloaded!");
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Blocking version run by prepareCusData: appends each returned cus_id to saleDateList. Any
     * failure, or a body of "null", leaves the list unchanged and is only logged, so every marker
     * then falls through to the inactive or red case.
     */
    private void checkTodaySale(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is2 = null;
        String url_select = "http://waterdelivery.example/swd/check_today_sale.php?id="+memberInfo.memberGroupID;

        // Read data from url
        try {
            URL url = new URL(url_select);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is2 = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        String result="";
        String line;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is2, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }is2.close();
            result = sb.toString();
        }catch(Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {
            if (!result.equals("null")) {
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    saleDateList.add(jsonObject.getString("cus_id"));
                }
            }
        } catch(Exception e) {
            Log.d("swd",getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"checkTodaySale Error from Up value ==> "+e.toString());
        }
    }

    /**
     * Volley version of the month-without-sale query, appending each returned cus_id to
     * inactiveList.
     */
    public void getCusNoActiveSale(){
        Log.d(TAG,getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://waterdelivery.example/swd/check_month_no_sale.php?id="+memberInfo.memberGroupID; // this is your URL;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    if(jArray.length()>0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = jArray.getJSONObject(i);

                            inactiveList.add(jsonObject.getString("cus_id"));

                        }

                    } else {
                        Toast.makeText(getApplicationContext(),"Data not found",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Customer data has not been downloaded!");
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Blocking version run by prepareCusData: appends each returned cus_id to inactiveList;
     * failures are only logged and leave the list unchanged.
     */
    private void checkNoActiveCus(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is3 = null;
        String url_select = "http://waterdelivery.example/swd/check_month_no_sale.php?id="+memberInfo.memberGroupID;

        // Read data from url
        try {
            URL url = new URL(url_select);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is3 = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        String result="";
        String line;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is3, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }is3.close();
            result = sb.toString();
        }catch(Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {
            if (!result.equals("null")) {
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    inactiveList.add(jsonObject.getString("cus_id"));
                }
            }
        } catch(Exception e) {
            Log.d("swd",getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"checkTodaySale Error from Up value ==> "+e.toString());
        }
    }

    /**
     * Picks a provider with an empty Criteria and enabledOnly false, so a provider that is
     * switched off can still be chosen. It then registers this activity for updates and pushes any
     * last known fix through onLocationChanged at once.
     */
    public void checkLocation(){
        Log.d(TAG,getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());

        locationmanager	=	(LocationManager)getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        final String provider = locationmanager.getBestProvider(criteria, false);

        final boolean isProvider = provider != null;

        try {
            // An empty provider name is treated like no provider and shows the "GPS failed" toast.
            if(isProvider & !provider.equals("")) {

                // Checking permission
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Error permission of using location", Toast.LENGTH_SHORT).show();
                    return;
                }
                // May be null, for example when the provider has not produced a fix since the
                // device started.
                Location location = locationmanager.getLastKnownLocation(provider);

                // Updates come at most every 2000 ms and only after at least 1 m of movement;
                // onDestroy removes this registration.
                locationmanager.requestLocationUpdates(provider, 2000, 1, this);

                if(location != null) {
                    // Calling the listener directly fills strCurrentLats and strCurrentLngs before
                    // control returns to setUpMap or getCenterCoordinate.
                    onLocationChanged(location);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.this_location_not_found), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getApplicationContext(),"GPS failed",Toast.LENGTH_LONG).show();
            }
        }catch(Exception e) {
            Log.d("swd", getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"checkLocation failed");
            // Any runtime error in the block above ends here with a long toast naming the class
            // and method.
            Toast.makeText(getApplicationContext(), getClass().getSimpleName() + "|" +new Exception().getStackTrace()[0].getMethodName() + getText(R.string.this_location_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the fix as strings and doubles, shows the speed, and when the truck marker exists and
     * the device moves faster than 1 m/s, replaces that marker, turns the camera to the travel
     * direction and opens the nearest customer's info window.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());


        strCurrentLats = String.valueOf(location.getLatitude());
        strCurrentLngs= String.valueOf(location.getLongitude());

        startLat = location.getLatitude();
        startLng = location.getLongitude();

        /* ---- Display speed ---- */
        if (location.hasSpeed()) {
            DecimalFormat df = new DecimalFormat("###.0");
            // Metres per second times 3.6 gives km/h: 10 m/s becomes "36.0". The pattern has no
            // required integer digit, so 0.1 m/s (0.36 km/h) is shown as ".4".
            String strSpeed = df.format((location.getSpeed()*3600.0/1000)); //km/h
            tvSpeed.setText(strSpeed);

            // 1 m/s is 3.6 km/h, so a stopped or creeping vehicle leaves the marker and camera
            // alone. currentPos is only created by setUpMap or this block, so when setUpMap had no
            // fix this block never runs.
            if(currentPos != null && location.getSpeed()>1) { //when driving and not stop
                Log.d(TAG,"1");
                // Catched previous lat, lng
                LatLng preLatLng = currentPos.getPosition();
                double preLatitude = preLatLng.latitude;
                double preLongitude = preLatLng.longitude;

                // Remove marker for replacing location
                currentPos.remove();
                currentPos = null;

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Log.d(TAG,"2");
                // Convert double to location type.
                Location preLocation = new Location("gps");
                Location nextLocation = new Location("gps");


                preLocation.setLatitude(preLatitude);
                preLocation.setLongitude(preLongitude);

                nextLocation.setLatitude(latitude);
                nextLocation.setLongitude(longitude);

                // calculate bearing
                float bearing = preLocation.bearingTo(nextLocation);

                //Rotation bearing
                LatLng currentLocation = new LatLng(latitude, longitude);
                CameraPosition currentPlace = new CameraPosition.Builder()
                        .target(currentLocation)
                        .zoom(zoom)
                        .bearing(bearing)
                        .tilt(15)
                        .build();

                /* ---- find near customer ---- */
                // Find the nearest customer and show its info window.
                float [] distanceNearCus = new float[1];
                // Linear scan for the closest customer: the first distance seeds compare, and only
                // a strictly smaller one replaces it, so ties keep the earlier index. Distances
                // [500, 120, 120] give arrayNum 1; with no customers arrayNum stays 0.
                float compare = 0 ;
                int arrayNum = 0;

                for (int i = 0; i < latsList.size(); i++)
                {

                    Location.distanceBetween(latitude, longitude, Double.valueOf(latsList.get(i)),Double.valueOf(lngsList.get(i)), distanceNearCus);
                    if(i == 0) {
                        compare = distanceNearCus[0]; // saving the first list checking distance
                    } else {
                        if(compare>distanceNearCus[0]){
                            compare = distanceNearCus[0];
                            arrayNum = i;
                        }
                    }

                }

                // Have to checked and caught from saved arrayList
                if(arrayNum < mainHUE.size()) {
                    float HUE = mainHUE.get(arrayNum);

                    LatLng cusLatLng = new LatLng(Double.valueOf(latsList.get(arrayNum)), Double.valueOf(lngsList.get(arrayNum)));

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(cusLatLng)
                            .title(String.valueOf(cusIDList.get(arrayNum)))
                            .icon(BitmapDescriptorFactory.defaultMarker(HUE));
                    // A new marker is added at the nearest customer on every qualifying update,
                    // and opening its window calls getInfoContents, which sets strMemberID to that
                    // customer's id.
                    Marker marker = mMap.addMarker(markerOptions);
                    marker.showInfoWindow();

                }
                Log.d(TAG,"3");
                // Add current location marker
                currentPos = mMap.addMarker(new MarkerOptions()
                        .position(currentLocation)
                        .rotation(bearing)
                        .flat(true)
                        .title(getString(R.string.you_are_here))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.delivery_truck_2)));

                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(currentPlace);
                mMap.animateCamera(cu);

                // Save zoom factor
                mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        //get the current zoom level when camera stops changing
                        zoom = mMap.getCameraPosition().zoom;
                    }
                });
                Log.d(TAG,"4");
            }

        }

    }

    /**
     * Required by LocationListener; status and provider changes are ignored, so switching the
     * provider off only stops new fixes from arriving.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Picasso callback that redraws an open info window after its image finishes loading; the map
     * draws info window contents once as a static image, so hiding and showing it again is what
     * makes new content appear.
     */
    public class InfoWindowRefresher implements Callback {

        Marker marker = null;

        InfoWindowRefresher(Marker markerToRefresh) {
            marker = markerToRefresh;
        }

        @Override
        public void onSuccess() {
            // Does nothing if the window was closed while the image loaded, so a finished load
            // never pops a window open.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }

        @Override
        public void onError() {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error loading thumbnail!");
        }
    }

    /**
     * Starts Product with the user extras, the name found by getCusname, the tapped customer id as
     * "cusID", backToDelivery set to true, and the route and zoom this activity holds.
     */
    private void intToProduct() {
        Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent startMain = new Intent(this, Product.class);
        startMain.putExtra("UserGroup", strUserGroup);
        startMain.putExtra("UserName", strUserName);
        startMain.putExtra("UserEmail", strUserEmail);
        startMain.putExtra("Name", strCustomerName);
        startMain.putExtra("cusID", strMemberID);

        startMain.putExtra("backToDelivery", true);

        startMain.putExtra("route", route);
        startMain.putExtra("zoom", zoom);
        this.startActivity(startMain);
    }

    /**
     * Copies the launch extras into fields; the customer name and id go into intCusName and
     * intCusID, not into the fields that intToProduct sends on.
     */
    private void getValueIntentExtra() {
        Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        strUserGroup = getIntent().getExtras().getString("UserGroup");
        strUserName = getIntent().getExtras().getString("UserName");
        strUserEmail = getIntent().getExtras().getString("UserEmail");
        intCusName = getIntent().getExtras().getString("Name");
        intCusID = getIntent().getExtras().getString("cusID");
        route = getIntent().getExtras().getString("route");
        zoom = getIntent().getExtras().getFloat("zoom");

    }

    /**
     * Returning null keeps the map's default window frame and makes the map call getInfoContents
     * for the contents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        return null;
    }

    /**
     * Builds the window contents from the marker title. It also records that title in strMemberID,
     * which the later window click relies on. The truck marker's title is the "you are here" text,
     * which matches no customer id, so its window keeps the layout's default name and balance.
     */
    @Override
    public View getInfoContents(Marker marker) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        View v = getLayoutInflater().inflate(R.layout.info_window, null);

        strMemberID=marker.getTitle().toString();
        String link = iconCustomer+strMemberID+".jpeg";
        Log.d(TAG,"link: "+link);

        ((TextView) v.findViewById(R.id.cus_id)).setText(marker.getTitle());


        TextView cusname = (TextView) v.findViewById(R.id.cus_name);
        TextView balance  = (TextView) v.findViewById(R.id.balance);

        // An empty title skips both lookups. Neither loop breaks, so when an id appears more than
        // once the last matching entry decides the name or balance shown.
        if(strMemberID.length()>0) {

            for (int s = 0; s < routeLists.size(); s++) {
                if(routeLists.get(s).getCusID().equals(strMemberID)){
                    cusname.setText(routeLists.get(s).getCusName());
                }
            }
            for (int v_v = 0; v_v < unpaidLists.size(); v_v++){
                if(unpaidLists.get(v_v).getCusID().equals(strMemberID)){
                    balance.setText(getString(R.string.outstanding)+" "+unpaidLists.get(v_v).getCusBalance());
                    Log.d(TAG, "Debt: " + unpaidLists.get(v_v).getCusBalance());
                }
            }

        }

        return v;
    }

    /**
     * Blocking fetch of the full customer list, scanned for the first cus_id equal to strMemberID.
     * It is called from the info window click on the UI thread, so the screen waits for the
     * request; with no match strCustomerName keeps its previous value.
     */
    private void getCusname() {
        Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        String url_select = "http://waterdelivery.example/swd/find_cusname.php";

        // Read data from url
        try {
            URL url = new URL(url_select);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        String result="";
        String line;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }is.close();
            result = sb.toString();
        }catch(Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {

            JSONArray jArray = new JSONArray(result);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);

                if(jsonObject.getString("cus_id").equals(strMemberID)) {
                    strCustomerName = jsonObject.getString("cus_name");
                    break;
                }
            }

        } catch(Exception e) {
            Log.d("swd",getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from Up value(getCusname) ==> "+e.toString());
        }
    }

    /**
     * Blocking fetch of the group's unpaid totals, run by prepareCusData: each row becomes an
     * UnpaidList entry with its cus_id and total_unpaid. A non-numeric total makes getDouble throw
     * and skips the remaining rows, which is only logged.
     */
    public void synchronizeUnpaidJsonToPayment() {

        Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream is = null;
        String url_unpaid_invoice = "http://waterdelivery.example/swd/total_unpaid_sale_json.php?groupID="+memberInfo.memberGroupID;

        // Read data from url
        try {
            URL url = new URL(url_unpaid_invoice);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        String result="";
        String line;

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }is.close();
            result = sb.toString();
        }catch(Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {
            JSONArray jArray = new JSONArray(result);
            if (jArray.length() > 0) {
                double total[] = new double[jArray.length()];

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    String id = jsonObject.getString("cus_id");

                    // Assign array to Class.
                    unpaidLists.add(new UnpaidList(jsonObject.getString("cus_id"),jsonObject.getDouble("total_unpaid")));

                }//end for


            } else {
                totalBalance = 0.0;
            }
        } catch(Exception e) {
            Log.d("swd",getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from Up value(synchronizeUnpaidJsonToPayment) ==> "+e.toString());
        }

    }

    /**
     * The default handling finishes this activity; OrderActivity is then started with the user
     * extras.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        intentToOrder();
    }
    private void intentToOrder() {
        Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent startMain = new Intent(this,OrderActivity.class);
        startMain.putExtra("UserGroup",strUserGroup);
        startMain.putExtra("UserName",strUserName);
        startMain.putExtra("UserEmail",strUserEmail);

        // CLEAR_TASK with NEW_TASK clears the existing task before the start, so OrderActivity
        // becomes the only activity in it.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(startMain);
    }

    /**
     * Asks CalculateDistanceTime for the distance from the last fix to each customer in cusLatLng.
     * The listener takes the first space-separated token of the first result as a float, so "12.3
     * km" yields 12.3, and appends it to cusDistance.
     */
    public class sortCusDistance extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

            Log.d(TAG,"startLat: "+startLat);
            Log.d(TAG,"startLng: "+startLng);
            LatLng origin = new LatLng(startLat, startLng);

            // Both are replaced with new empty lists; getInfoContents finds names in routeLists,
            // so after this runs customer names are no longer found there.
            routeLists = new ArrayList<>();
            cusDistance = new ArrayList<>();

            try {
                int i;
                Log.d(TAG,"cusIDList size: "+cusIDList.size());
                for (i = 0; i < cusIDList.size(); i++) {

                    CalculateDistanceTime calculateDistanceTime = new CalculateDistanceTime(DeliveryRouteMapsActivity.this);
                    // cusLatLng must be at least as long as cusIDList; otherwise get(i) throws and
                    // the catch below ends the loop.
                    calculateDistanceTime.getDirectionsUrl(origin, cusLatLng.get(i));
                    calculateDistanceTime.setLoadListener(new CalculateDistanceTime.taskCompleteListener() {
                        @Override
                        public void taskCompleted(String[] time_distance) {

                            String[] dis_disArray = time_distance[0].split(" ");
                            float fDistance = Float.parseFloat(dis_disArray[0]);
                            Log.d(TAG,"fDistance: "+fDistance);

                            cusDistance.add(fDistance);

                        }
                    });//End setLoadListener

                }

            } catch (Exception e) {
                Log.d(TAG, "Error calculate distance");
            }

            return null;
        }
    }

    /**
     * Loads all customer data off the UI thread and then draws the map. onPreExecute shows the
     * progress dialog on the UI thread, doInBackground runs the four blocking fetches in turn, and
     * onPostExecute, back on the UI thread, dismisses the dialog and calls setUpMap.
     */
    public class prepareCusData extends AsyncTask<Void, Void, Void> {

        final ProgressDialog dialog = new ProgressDialog(DeliveryRouteMapsActivity.this);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog.setMessage("Processing...");
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Fills the parallel customer lists first; the status lists and balances fetched next
            // are only matched against them later, in setUpMap and getInfoContents.
            getRoutes();

            checkTodaySale();

            checkNoActiveCus();

            //Check total debt
            synchronizeUnpaidJsonToPayment();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            // Runs after doInBackground has returned, so setUpMap sees every list filled by the
            // fetches.
            setUpMap();
        }
    }//End new prepare customer data

    /**
     * Stops location callbacks to this activity once it is destroyed; locationmanager is null when
     * checkLocation never ran, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationmanager != null) {
            locationmanager.removeUpdates(this);
        }
    }
}

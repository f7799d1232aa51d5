/*
 * Shows a stored location on a Google map as a draggable marker, lets the user pick a new spot by
 * dragging the marker or long-pressing the map, and after confirmation posts the new coordinates
 * to a server. onCreate reads the intent extras into fields and requests the map asynchronously.
 * onMapReady then centres the camera on the "lat,lng" text from the intent, places the marker and
 * wires the drag and long-click listeners. Both listeners store the chosen point in strLat and
 * strLng, which the dialog's OK button hands to one of two upload methods, chosen by the request
 * code extra. A panel, toggled by imgSetting and closed by each map-type handler, switches the map
 * type, with button tracking whether it is shown.
 */
package com.galrinex.sawasdee;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback{

    /**
     * Target for customer location uploads; product uploads post to a literal address inside
     * uploadProductLocation instead.
     */
    private static final String UPLOADLATLNG_URL = "https://water-app.example/swd/upload_latlng.php";
    /**
     * POST form field names. Both uploads send group, email, date, lat and lng, and differ only in
     * sending the customer ID or the product ID.
     */
    public static final String KEY_LATLNG_CUSTOMER_ID = "postCustomerID";
    public static final String KEY_USER_GROUP = "postUserGroup";
    public static final String KEY_LAT = "postLat";
    public static final String KEY_LNG = "postLng";
    public static final String KEY_UPLOAD_DATE = "postUploadDate";
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_PRODUCT_ID = "postProductID";

    String TAG = "swd";
    /**
     * Filled from the "request_code" extra (0 when absent) and compared with 110521 in
     * mapMenuOptions to pick which upload runs.
     */
    int PRODUCT_REQUEST;

    /**
     * Each upload from this screen sends the moment of upload. The format uses a 24-hour clock.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Assigned in onMapReady; the map-type handlers and listeners use it, so they rely on the map
     * having arrived first.
     */
    private GoogleMap mMap;
    private String strUserGroup;
    /**
     * strLatLng is expected as decimal latitude and longitude joined by a comma, for example
     * "13.75,100.5".
     */
    private String customerID,strLatLng,strCustomerName,strUserEmail;
    String[]sptLatLng;
    String productID;
    /**
     * Last picked position as text, written by the drag-end or long-click listener just before the
     * confirm dialog opens and read by both uploads.
     */
    private String strLat,strLng;
    RelativeLayout relativeLayout;
    /**
     * 0 while the map-type panel is hidden, 1 while it is shown.
     */
    int button = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs class and method name; element 0 of a freshly made exception's stack trace is the
        // method that created it.
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is not available here; it is delivered later through onMapReady.
        mapFragment.getMapAsync(this);

        // Get data from intent
        getExtraIntent();
        relativeLayout =  findViewById(R.id.mapChoice);
        // The panel starts hidden, matching button = 0, so the first imgSetting call shows it.
        relativeLayout.setVisibility(View.GONE);
        button = 0;
        logcat();


    }

    /**
     * Flips the map-type panel between shown and hidden, updating button so the next call does the
     * opposite.
     */
    public void imgSetting(View view) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (button == 0){
            relativeLayout.setVisibility(View.VISIBLE);
            button = 1;
        }else if (button == 1){
            relativeLayout.setVisibility(View.GONE);
            button = 0;
        }

    }

    /**
     * Each map-type handler sets the type, then hides the panel and resets button to 0 so the next
     * imgSetting call opens it again.
     */
    public void NormalMapClick(View view) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        relativeLayout.setVisibility(View.GONE);
        button = 0;


    }

    public void SatelliteMapClick(View view) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }

    public void HybridMapClick(View view) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }

    public void TerrainMapClick(View view) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }

    public void NoneMapClick(View view) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        relativeLayout.setVisibility(View.GONE);
        button = 0;

    }

    /**
     * Missing string extras come back null and a missing request_code as 0; the method expects the
     * launching intent to carry an extras bundle.
     */
    private void getExtraIntent() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        strUserGroup = getIntent().getExtras().getString("strUserGroup");
        customerID = getIntent().getExtras().getString("customerID");
        strLatLng = getIntent().getExtras().getString("latLng");
        strCustomerName = getIntent().getExtras().getString("CusName");
        strUserEmail = getIntent().getExtras().getString("strUserEmail");
        PRODUCT_REQUEST = getIntent().getExtras().getInt("request_code");
        productID = getIntent().getExtras().getString("productID");

    }

    private void logcat() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Log.d(TAG,"strUserGroup: "+strUserGroup);
        Log.d(TAG,"customerID: "+customerID);
        Log.d(TAG,"strLatLng: "+strLatLng);
        Log.d(TAG,"strCustomerName: "+strCustomerName);
        Log.d(TAG,"strUserEmail: "+strUserEmail);
        Log.d(TAG,"productID: "+productID);

    }

    private void setCamPosition(){
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Without fine or coarse location permission this returns at once, so the my-location
        // layer, gestures and camera move are all skipped. No permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;}

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // Splits on the comma, e.g. "13.75,100.5" gives 13.75 and 100.5; text without a comma or a
        // number fails to parse.
        sptLatLng = strLatLng.split(",");
        double lat_1 = Double.parseDouble(sptLatLng[0]);
        double lng_1 = Double.parseDouble(sptLatLng[1]);

        LatLng takenLatLng = new LatLng(lat_1, lng_1);

        // Zoom 13, facing north, looking straight down; animated rather than jumped.
        CameraUpdate camPos = CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder()
                        .target(takenLatLng).zoom(13).bearing(0).tilt(0).build());
        mMap.animateCamera(camPos);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        mMap = googleMap;
        // Hybrid is the starting type whatever the panel last showed.
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // The marker below is still placed when setCamPosition returned early for lack of
        // permission.
        setCamPosition();

        sptLatLng = strLatLng.split(",");
        double lat_2 = Double.parseDouble(sptLatLng[0]);
        double lng_2 = Double.parseDouble(sptLatLng[1]);
        LatLng customerLatLngMarket = new LatLng(lat_2, lng_2);

        // Title reads customerID followed by the name in brackets, e.g. "C01(Name)"; draggable so
        // the drag listener below can fire.
        mMap.addMarker(new MarkerOptions()
                .position(customerLatLngMarket)
                .title(customerID+"("+strCustomerName+")")
                .draggable(true));




        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(@NonNull Marker marker) {
            }

            @Override
            public void onMarkerDrag(@NonNull Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(@NonNull Marker marker) {
                Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

                // Position where the marker was dropped; the toast shows it in LatLng's own text
                // form.
                LatLng newLatLng = marker.getPosition();
                Toast.makeText(getApplicationContext(),"LatLng: "+newLatLng,Toast.LENGTH_SHORT).show();

                // String.valueOf keeps the full double digits, and that text is what gets
                // uploaded.
                String lat = String.valueOf(newLatLng.latitude);
                String lng = String.valueOf(newLatLng.longitude);

                strLat = lat;
                strLng = lng;
                // Only opens the confirm dialog; nothing is sent until OK is pressed.
                mapMenuOptions();
            }
        });

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(@NonNull LatLng latLng) {
                Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

                Toast.makeText(getApplicationContext(),"LatLng: "+latLng,Toast.LENGTH_SHORT).show();

                String lat = String.valueOf(latLng.latitude);
                String lng = String.valueOf(latLng.longitude);

                strLat = lat;
                strLng = lng;
                // show() does not block, so the dialog appears first, then clear removes every
                // marker and a single new one is added at the pressed point.
                mapMenuOptions();
                mMap.clear();
                mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(customerID+"("+strCustomerName+")")
                        .draggable(true));

            }
        });

    }



    private void mapMenuOptions() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Not cancelable, so the user must press OK or NO to leave it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.s_logo_dialog);
        builder.setTitle(getText(R.string.location_marker));
        builder.setMessage(getString(R.string.confirm_gps_change));
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Connected and request code 110521 sends the product upload; connected with any
                // other code sends the customer upload; offline only shows a toast. The logged
                // "1", "2" or "3" marks which branch ran.
                if (isInternetConnected() && PRODUCT_REQUEST == 110521){
                    Log.d(TAG, "1");
                    uploadProductLocation();
                }
                else if(isInternetConnected() && PRODUCT_REQUEST != 110521)                {
                    Log.d(TAG, "2");
                    uploadLatLng();
                }

                else {
                    Log.d(TAG, "3");
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }


            }
        });
        // NO sends nothing, but the marker stays at the new spot and strLat and strLng keep the
        // new values.
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void uploadProductLocation() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Group and email come from memberInfo, not from the intent extras.
        String postUserGroup = memberInfo.getMemberGroupID();
        String postUserEmail =  memberInfo.getMemberEmail();
        String postProductID =  productID;
        // Timestamp taken when the request is built, in device local time.
        String postUploadDate = dateFormat.format(new Date());
        // Copied into locals so the anonymous listeners and getParams can capture them as
        // effectively final values, fixed even if strLat changes before sending.
        String postLat = strLat;
        String postLng = strLng;

        Log.d(TAG, "postUserGroup:" + postUserGroup);
        Log.d(TAG, "postUserEmail:" + postUserEmail);
        Log.d(TAG, "postProductID:" + postProductID);
        Log.d(TAG, "postUploadDate:" + postUploadDate);
        Log.d(TAG, "postLat:" + postLat);
        Log.d(TAG, "postLng:" + postLng);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://water-app.example/swd/upload_product_location.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The server answers in plain text; only a trimmed body of exactly
                        // "Uploaded" counts as success, and any other body is shown after the
                        // failure message.
                        if(response.toString().trim().equals("Uploaded")) {
                            Toast.makeText(MapsActivity.this,getString(R.string.location_marker)+postLat+","+postLng, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(MapsActivity.this,getString(R.string.fail_to_add_gps) + response, Toast.LENGTH_LONG).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs for network or HTTP errors; the error's text is shown to the user
                        // between the fail and try-again strings.
                        Toast.makeText(MapsActivity.this,getString(R.string.fail) +" " + error.toString()+ " "+getString(R.string.try_again) , Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params = new HashMap<>();
                params.put( KEY_USER_GROUP, postUserGroup);
                params.put( KEY_USER_EMAIL, postUserEmail);
                params.put( KEY_PRODUCT_ID, postProductID);
                params.put( KEY_UPLOAD_DATE, postUploadDate);
                params.put( KEY_LAT, postLat);
                params.put( KEY_LNG, postLng);



                return params;
            }

        };

        // Hands the request to RequestHandler; the listeners above run when a reply or error
        // arrives.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Same flow as uploadProductLocation but posts the customer ID under its own field to
     * UPLOADLATLNG_URL.
     */
    private void uploadLatLng() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        String postUserGroup = memberInfo.getMemberGroupID();
        String postUserEmail =  memberInfo.getMemberEmail();
        String postCustomerID =  customerID;
        String postUploadDate = dateFormat.format(new Date());
        String postLat = strLat;
        String postLng = strLng;

        Log.d(TAG, "postUserGroup:" + postUserGroup);
        Log.d(TAG, "postUserEmail:" + postUserEmail);
        Log.d(TAG, "postCustomerID:" + postCustomerID);
        Log.d(TAG, "postUploadDate:" + postUploadDate);
        Log.d(TAG, "postLat:" + postLat);
        Log.d(TAG, "postLng:" + postLng);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UPLOADLATLNG_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(response.toString().trim().equals("Uploaded")) {
                            Toast.makeText(MapsActivity.this,getString(R.string.location_marker)+postLat+","+postLng, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(MapsActivity.this,getString(R.string.fail_to_add_gps) + response, Toast.LENGTH_LONG).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MapsActivity.this,getString(R.string.fail) +" " + error.toString()+ " "+getString(R.string.try_again) , Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params = new HashMap<>();
                params.put( KEY_USER_GROUP, postUserGroup);
                params.put( KEY_USER_EMAIL, postUserEmail);
                // The customer's key takes the place of the product ID sent by the other upload.
                params.put( KEY_LATLNG_CUSTOMER_ID, postCustomerID);
                params.put( KEY_UPLOAD_DATE, postUploadDate);
                params.put( KEY_LAT, postLat);
                params.put( KEY_LNG, postLng);

                return params;
            }

        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    private boolean isInternetConnected()
    {
        // True only when an active network exists and reports itself connected; with no active
        // network the info is null and this returns false. It does not check that the server is
        // reachable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }
}

/*
 * Shows the products offered for sale, each with its distance, travel duration and address from
 * the device's location, and lets the user sort and search that list. onCreate reads the signed-in
 * Firebase user, fixes the device position through checkLocation, then starts productData.
 * productData downloads a JSON array into parallel per-product arrays and asks
 * CalculateDistanceTime for one route result per product. Only when the last result arrives does
 * it build arraylist, sort it by date and show it, reveal the sort menu and attach the search box.
 * The popup menu re-sorts arraylist in place, typing filters the arrays into data_search, and
 * pull-to-refresh recreates the activity once the server answers.
 */
package com.galrinex.sawasdee;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing LocationListener lets checkLocation register this activity for location updates;
 * implementing buyAdapter.ProductPicture lets the list adapter call onEventTakeProductPicture.
 */
public class buy extends AppCompatActivity implements LocationListener , buyAdapter.ProductPicture{
    LocationManager locationmanager;
    /**
     * Device coordinates written by onLocationChanged and read as the route origin in productData;
     * both stay 0.0 if no fix arrived before the download loop ran.
     */
    double dblLat;
    double dblLng;
    /**
     * latLng, newLat and newLng are text forms of the position set in onLocationChanged; name and
     * email come from the signed-in Firebase user and stay null without one.
     */
    String latLng,newLat,newLng,name,email;
    String TAG = "swd";
    HttpURLConnection urlConnection = null;

    /**
     * Parallel arrays: position i in each of them describes the same product, namely the i-th
     * object of the server response.
     */
    private String[] strListGroupID, strListProductID, strListProductName,strListProductPrice,strListProductUnit
            ,strListLats,strListLngs,strAddress,strListProductDate;
    private String[] strDuration;
    String productPictureName;
    /**
     * Numeric distance per product, taken from the first word of the route distance text.
     */
    float[] strDistance;
    private ProgressBar progress_bar;
    /**
     * Grows by one for each route callback, so its size tells how many results have come back.
     */
    List<String> duration_list = new ArrayList<>();
    List<ArrayList<String>> sortProductByDistance;
    /**
     * Filtered list shown while the search box has text; arraylist holds every product and keeps
     * the last chosen sort order.
     */
    private ArrayList<ProductList> data_search;
    ArrayList<ProductList> arraylist;
    TextView buy_menu;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProductTABLE objProductTABLE;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Runs during field initialization, so memberInfo.memberGroupID and memberInfo.memberID must
     * already be set when the activity object is created.
     */
    DatabaseReference myLocation = database.getReference("myLocation").child(memberInfo.memberGroupID).child(memberInfo.memberID);
    /**
     * Overwritten by every route callback, so the adapters receive the value from whichever
     * callback ran last.
     */
    String strBuyer_address;
    EditText edtSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs the class name and the current method name, taken from the stack trace of a new
        // Exception; the same pattern is used in every method.
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        // Get signed-in user info
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user, email stays null and the title below shows the text "null",
        // since string concatenation turns null into that word.
        if (firebaseUser != null) {
            name = firebaseUser.getDisplayName();
            email = firebaseUser.getEmail();
            Log.d(TAG, "name: "+name);
            Log.d(TAG, "email: "+email);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The small tag makes the email render smaller than a normal title.
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+email+"</small>"));
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        objProductTABLE = new ProductTABLE(this);

        buy_menu = (TextView)findViewById(R.id.buy_menu);

        progress_bar = findViewById(R.id.progress_bar);


        // checkLocation runs first because it calls onLocationChanged synchronously when a last
        // known fix exists, so dblLat and dblLng are set before doInBackground reads them. Fixes
        // that arrive later only affect the next download.
        checkLocation();
        productData productData = new productData();
        productData.execute();


        // The same view as buy_menu; the download callback sets it visible only after the full
        // list is built, so sorting has a list to work on.
        TextView popup = (TextView) findViewById(R.id.buy_menu);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v, Gravity.RIGHT,
                        R.attr.actionOverflowMenuStyle, 0);
                popup.inflate(R.menu.buy_menu);
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int menuSelected = item.getItemId();
                        Log.d(TAG, "menuSelected: "+menuSelected);

                        if (menuSelected == R.id.byLocation) {
                            // Each option sorts arraylist in place with a ProductList comparator
                            // and then shows the list through listviewSearch. The new order stays
                            // in effect when the search box is cleared.
                            Collections.sort(arraylist, ProductList.productSortByDistance);
                            listviewSearch();

                        } else if (menuSelected == R.id.byPrice){
                            Collections.sort(arraylist, ProductList.productSortByPrice);
                            listviewSearch();

                        } else if (menuSelected == R.id.byName) {
                            Collections.sort(arraylist, ProductList.productSortByName);
                            listviewSearch();

                        } else if (menuSelected == R.id.byDate) {
                            Collections.sort(arraylist, ProductList.productSortByDate);
                            listviewSearch();

                        }
                        return false;
                    }
                });
            }
        });

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a successful connect within 5000 ms triggers recreate(), which runs
                // onCreate again and fetches the list anew. Any exception counts as not connected,
                // and the spinner is simply stopped. The check runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isConnected = isConnectedToServer("http://shop-server.example",5000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isConnected){recreate();}
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }).start();
            }
        });

    }
    /**
     * Blocks until the connection is made or the timeout passes, so callers must run it off the
     * main thread, as onRefresh does. Only connect() is attempted and nothing is read. Any
     * exception, including a malformed URL, a refused connection or a timeout, yields false.
     * Example: with timeout 5000, a host that stays silent gives false after about five seconds.
     */
    public boolean isConnectedToServer(String url, int timeout) {
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        try {
            URL myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            connection.setConnectTimeout(timeout);
            connection.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does not ask for location permission. If neither fine nor coarse location is granted, it
     * only shows a toast and the position stays unset. Otherwise it takes the provider's last
     * known fix, registers this activity for further updates, and passes that fix straight to
     * onLocationChanged. With no stored fix, it shows a toast and a dialog whose OK button opens
     * the system location settings.
     */
    public void checkLocation() {
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        locationmanager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Empty criteria accept any provider, and false lets a disabled provider be chosen as
        // well.
        String provider = locationmanager.getBestProvider(criteria, false);
        boolean providerEnabled = (provider != null);
        try {
            // A provider name that is null or empty takes the same path as having no provider.
            if (providerEnabled && !provider.equals("")) {
                Location location = null;
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Error permission of using location", Toast.LENGTH_SHORT).show();
                } else {
                    location = locationmanager.getLastKnownLocation(provider);
                    // Updates come at most every 2000 ms and after at least 1 m of movement; they
                    // go to onLocationChanged until onDestroy removes them.
                    locationmanager.requestLocationUpdates(provider, 2000, 1, this);
                    try {
                        if (location != null) {
                            onLocationChanged(location);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setIcon(R.drawable.s_logo_dialog);
                            builder.setTitle(getString(R.string.gps_setting));
                            builder.setMessage(getString(R.string.turn_gps_on));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "ERROR location==> " + e.toString());
                    }
                }
            } else {
                Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"provider != null");
                Toast.makeText(getApplicationContext(), "GPS failed", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"ERROR GPS==> "+e.toString());
            Toast.makeText(getApplicationContext(),getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the parallel arrays straight to buyAdapter, so they must all have the same length.
     */
    private void initAdapter() {
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        buyAdapter objAdapter = new buyAdapter(this,strListGroupID ,strListProductName, strListProductID,
                strListProductPrice,strListProductUnit,strDistance,strDuration,strAddress);
        ListView objListView = (ListView) findViewById(R.id.buyListview);
        objListView.setAdapter(objAdapter);

    }

    /**
     * Replaces the adapter rather than notifying the old one, so the list always shows arraylist
     * in its current order, together with the last buyer address received.
     */
    private void listviewSearch()
    {
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        buy_searchAdapter objAdapter = new buy_searchAdapter(this, arraylist, strBuyer_address);
        ListView objListView = (ListView) findViewById(R.id.buyListview);
        objListView.setAdapter(objAdapter);
    }

    /**
     * Shows data_search, which the search watcher rebuilds on every keystroke.
     */
    private void searchByName()
    {
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        buy_searchAdapter objAdapter = new buy_searchAdapter(this, data_search, strBuyer_address);
        ListView objListView = (ListView) findViewById(R.id.buyListview);
        objListView.setAdapter(objAdapter);
    }

    /**
     * Installs the search watcher. It reads the parallel arrays, so it is attached only after
     * every route result has been stored.
     */
    private void createListView(){
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        edtSearch = (EditText)findViewById(R.id.edtSearchProduct);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty box goes back to the full arraylist in whatever order was chosen last.
                if(edtSearch != null && edtSearch.length() > 0)
                {
                    // Wraps the name array so that index i still matches the other arrays.
                    List<String> productName = Arrays.asList(strListProductName);
                    data_search = new ArrayList<ProductList>();
                    int i;

                    // Digits search by product ID, anything else by name
                    if(s.toString().matches("\\d+")){
                        for(i = 0; i < strListProductID.length; i++)
                        {
                            // Only the characters of the product ID from index 10 on are searched.
                            // Example: with a 13-character ID, typing 45 matches when its last
                            // three characters contain 45.
                            if(new String(strListProductID[i]).substring(10).contains(s))
                            {
                                ProductList objAllData = new ProductList(strListGroupID[i],strListProductID[i],strListProductName[i],
                                        strListProductPrice[i],strListProductUnit[i],strDistance[i],strDuration[i],strAddress[i],strListProductDate[i]);
                                data_search.add(objAllData);
                            }
                        }
                        searchByName();

                    }else {
                        for (i = 0; i < strListProductName.length; i++) {
                            // Case-insensitive substring match: typing "ma" matches "Mango" and
                            // "Tomato".
                            if (productName.get(i).toLowerCase().contains(s.toString().toLowerCase())) {
                                ProductList objAllData = new ProductList(strListGroupID[i], strListProductID[i], strListProductName[i],
                                        strListProductPrice[i], strListProductUnit[i], strDistance[i], strDuration[i], strAddress[i], strListProductDate[i]);
                                data_search.add(objAllData);
                            }
                        }
                        searchByName();
                    }
                }
                else
                    {
                        listviewSearch();
                    }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //Call value from adapter interface for start camera
    public void onEventTakeProductPicture(String proIDpic) {
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        // Only an ID of exactly 13 characters starts the camera; any other length is ignored
        // without a message.
        int check = proIDpic.length();
        if (check ==13){
            Log.d(TAG, "proIDpic: "+proIDpic);
            productPictureName = proIDpic;
            intentToCamera();
        }

    }

    //intent to camera
    public void intentToCamera(){
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        // The camera screen receives the member email, the product ID as the picture name, and
        // "product" as uriStatus.
        Intent camera = new Intent(this, camera.class);
        camera.putExtra("strUserEmail", memberInfo.getMemberEmail());
        camera.putExtra("productPictureName",productPictureName);
        camera.putExtra("uriStatus", "product");
        this.startActivity(camera);

    }

    /**
     * All the work happens in doInBackground and the route callbacks it registers. onPreExecute
     * and onPostExecute only log, and the list appears from the last callback, not from
     * onPostExecute.
     */
    private class productData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids){
            Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
            // Sets a permissive thread policy for the thread running this task. SDK_INT is above 9
            // on every API level that AppCompat supports.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            InputStream inputStream = null;
            try {
                // The endpoint is expected to return a JSON array of product objects.
                URL myUrl = new URL("http://shop-server.example/swd/buy_product.php");
                urlConnection = (HttpURLConnection) myUrl.openConnection();
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();

            } catch (Exception e) {
                Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from InputStream ==> " + e.toString());
            }

            String theString = "";
            try {
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();

                String line = null;
                // readLine drops line breaks, so the lines are joined with nothing between them;
                // the JSON text is unaffected.
                while ((line = bReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                inputStream.close();
                theString = stringBuilder.toString();
            } catch (Exception e) {
                Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from create string ==> " + e.toString());
            }

            try {
                JSONArray jsonArray = new JSONArray(theString);
                // These arrays are sized to the response and read together by index k.
                strListGroupID = new String[jsonArray.length()];
                strListProductID = new String[jsonArray.length()];
                strListProductName = new String[jsonArray.length()];
                strListProductPrice = new String[jsonArray.length()];
                strListProductUnit = new String[jsonArray.length()];
                strListLats = new String[jsonArray.length()];
                strListLngs = new String[jsonArray.length()];
                strListProductDate = new String[jsonArray.length()];
                strDistance = new float[jsonArray.length()];
                strDuration = new String[jsonArray.length()];
                strAddress = new String[jsonArray.length()];

                // Each object must have all eight keys. getString throws on a missing key, which
                // ends the loop in the outer catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    strListGroupID[i] = c.getString("groupID");
                    strListProductID[i] = c.getString("product_id");
                    strListProductName[i] = c.getString("product_name");
                    strListProductPrice[i] = c.getString("product_price");
                    strListProductUnit[i] = c.getString("product_unit");
                    strListLats[i] = c.getString("lats");
                    strListLngs[i] = c.getString("lngs");
                    strListProductDate[i] = c.getString("product_date");

                    // Coordinates arrive as text. A non-numeric value throws
                    // NumberFormatException, which is caught at the bottom of the method.
                    double proLat = Double.parseDouble(strListLats[i]);
                    double proLng = Double.parseDouble(strListLngs[i]);
                    Location crntlocation = new Location("crntlocation");
                    crntlocation.setLatitude(dblLat);
                    crntlocation.setLongitude(dblLng);

                    Location newlocation = new Location("newlocation");
                    newlocation.setLatitude(proLat);
                    newlocation.setLongitude(proLng);

                    // The route runs from the device position to the product position.
                    LatLng origin = new LatLng(dblLat,dblLng);
                    LatLng dest = new LatLng(proLat, proLng);

                    // One request is made per product, and results come back through the listener
                    // below, not in this loop. Each result is kept at its product's index.
                    final int index = i;
                    CalculateDistanceTime calculateDistanceTime = new CalculateDistanceTime(buy.this);
                    // The result comes back through taskCompleted as an array: [0] distance text
                    // starting with a number, [1] duration text, [2] the address stored for this
                    // product, [3] the buyer address.
                    calculateDistanceTime.getDirectionsUrl(origin, dest);

                    calculateDistanceTime.setLoadListener(new CalculateDistanceTime.taskCompleteListener() {
                        @Override
                        public void taskCompleted(String[] time_distance) {
                            Log.d(TAG, "duration [1]:" + time_distance[1]);
                            Log.d(TAG, "distance [0]:" + time_distance[0]);
                            strBuyer_address = time_distance[3];
                            Log.d(TAG, "strBuyer_address: "+ strBuyer_address);

                            String distance_byUnit = time_distance[0];
                            String[] distance_split = distance_byUnit.split(" ");
                            float distance_float;
                            Log.d(TAG, "1: "+distance_split[0]);

                            // Keeps only the first space-separated word, so "12.5 km" becomes
                            // 12.5f and the unit is dropped.
                            distance_float = Float.parseFloat(distance_split[0]);//convert from String[0] to Float
                            duration_list.add(time_distance[1]);
                            // duration_list counts the callbacks that have run; the arrays hold each
                            // result at the index of the product it was asked for.
                            strDistance[index] = distance_float;
                            strDuration[index] = time_distance[1];
                            strAddress[index] = time_distance[2];

                            // j reaches strListProductID.length - 1 only when the callback count
                            // equals the product count, which is on the last callback to arrive.
                            // Example with 3 products: the first two callbacks loop j over 0 and
                            // 0..1, only hiding the menu, and the third loop reaches j == 2 and
                            // builds the list. With zero products no callback runs and nothing is
                            // built.
                            for(int j=0;j<duration_list.size();j++)
                            {
                                if(j == strListProductID.length - 1){

                                    //sort date
                                    arraylist = new ArrayList<ProductList>();
                                    // Rebuilds the full list from the parallel arrays in index
                                    // order; the progress bar is hidden when the last product is
                                    // added.
                                    for(int k=0; k<strListProductID.length; k++)
                                    {
                                        ProductList objAllData = new ProductList(strListGroupID[k],strListProductID[k],strListProductName[k],strListProductPrice[k],
                                                strListProductUnit[k],strDistance[k],strDuration[k],strAddress[k],strListProductDate[k]);
                                        arraylist.add(objAllData);
                                        if(k==strListProductID.length - 1){
                                            progress_bar.setVisibility(View.GONE);
                                        }
                                    }
                                    // The date order is the default until the user picks another
                                    // option from the popup menu.
                                    Collections.sort(arraylist, ProductList.productSortByDate);//sort date

                                    buy_menu.setVisibility(View.VISIBLE);
                                    //load listview
                                    listviewSearch();
                                    // The search box is wired up only here, once every product has
                                    // its distance, duration and address.
                                    createListView();

                                }else {
                                    buy_menu.setVisibility(View.GONE);
                                }

                            }//j<duration_list

                        }
                    });//calculate distance
                }//for jsonArray
            }//try
            catch (Exception e) {
                // A parse or request error stops the loop. Requests that were already sent still
                // call back, but there are fewer callbacks than products, so the completion branch
                // never runs.
                Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName()+"Error from Up value ==> " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());

        }
    }

    /**
     * Called directly by checkLocation with the last known fix, and afterwards by the
     * LocationManager. Example: 13.75 and 100.5 give latLng "13.75,100.5".
     */
    public void onLocationChanged(Location location) {
        Log.d(TAG, getClass().getSimpleName()+"|"+new Exception().getStackTrace()[0].getMethodName());
        dblLat = location.getLatitude();
        dblLng = location.getLongitude();
        newLat = String.valueOf(dblLat);
        newLng = String.valueOf(dblLng);
        latLng = String.valueOf(dblLat)+ ","+String.valueOf(dblLng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationmanager is set in checkLocation, which onCreate always calls, so here it refers
        // to the same manager the updates were registered with.
        locationmanager.removeUpdates(this);
    }

    /**
     * Empty because LocationListener requires these callbacks; provider and status changes are
     * ignored.
     */
    public void onProviderDisabled(String provider) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}

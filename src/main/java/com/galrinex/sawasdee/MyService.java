/*
 * A started service that registers itself once for location updates. On each fix it writes the
 * position and speed to Firebase under myLocation, group, member and posts the position to the
 * backend. The group and member ids come from userPrefs, which the login writes; if either is
 * missing the fix is ignored. Because onStartCommand can run many times, locationManager guards
 * against a second registration, and onDestroy removes the one registration.
 */
package com.galrinex.sawasdee;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Follows the device's position while the member is logged in: each new position goes to
 * Firebase myLocation/group/member (what trackingmap reads) and to upload_location_track.php.
 */
public class MyService extends Service implements LocationListener {

    String TAG = "swd";
    private static final String UPLOAD_LOCATION_TRACK_URL = "https://server.example/api/upload_location_track.php";
    private static final String CHANNEL_ID = "location_tracking";
    private LocationManager locationManager;
    /**
     * Highest speed seen by this service instance, in km/h. It starts at 0 and resets only when
     * the service is created again.
     */
    private float maxSpeed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Logs the name of the current method, taken from the stack trace.
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        // From Android O a running started service must be in the foreground, with a notification
        // on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Location tracking", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.gps_signal_searching))
                    .setSmallIcon(R.drawable.logo_ico_h25)
                    .build();
            // Notification id 1. Its text stays gps_signal_searching, because this code never
            // updates it.
            startForeground(1, notification);
        }
        // Only the first start registers. Later starts, including START_STICKY restarts, do not
        // add a second listener.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Passing false lets a disabled provider be chosen. The result is null only when no
            // provider matches.
            String provider = locationManager.getBestProvider(new Criteria(), false);
            // Without either location permission nothing is registered. Since locationManager is
            // already set, later starts do not try again.
            if (provider != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Updates arrive at most every 5000 ms, and only after the device moves at least 5
                // metres.
                locationManager.requestLocationUpdates(provider, 5000, 5, this);
            }
        }
        // Asks the system to recreate the service after killing it. The intent passed on that
        // restart is not read here.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferences userPrefs = getApplicationContext().getSharedPreferences("userPrefs", MODE_PRIVATE);
        final String group = userPrefs.getString("UserGroup", null);
        final String member = userPrefs.getString("MemberID", null);
        // The fix is dropped when the user is not logged in.
        if (group == null || member == null) {
            return;
        }
        final String latitude = String.valueOf(location.getLatitude());
        final String longitude = String.valueOf(location.getLongitude());
        // getSpeed is in metres per second, so 10 m/s becomes 10 × 3600 / 1000 = 36 km/h. A fix
        // with no speed reports 0.
        float speed = location.getSpeed() * 3600f / 1000f;
        maxSpeed = Math.max(maxSpeed, speed);
        // Keeps one decimal place, so 36.04 is written as "36.0".
        DecimalFormat format = new DecimalFormat("0.0");

        // Each field is a separate write, so a reader can briefly see a new latitude next to an
        // old longitude.
        DatabaseReference myLocation = FirebaseDatabase.getInstance().getReference("myLocation").child(group).child(member);
        myLocation.child("Latitude").setValue(latitude);
        // Readers must use this exact key text.
        myLocation.child("Longtitude").setValue(longitude);
        myLocation.child("Speed").setValue(format.format(speed));
        // The maximum speed is nested one level deeper, under mSpeed.
        myLocation.child("MaxSpeed").child("mSpeed").setValue(format.format(maxSpeed));

        // The response and any error are only logged. Nothing retries, so a lost upload is not
        // sent again.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_LOCATION_TRACK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "upload_location_track: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "upload_location_track failed: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(OrderActivity.KEY_MEMBER_GROUP, group);
                params.put(OrderActivity.KEY_MEMBER_ID, member);
                params.put(OrderActivity.KEY_LATITUDE, latitude);
                params.put(OrderActivity.KEY_LONGITUDE, longitude);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // locationManager is null if onStartCommand never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}

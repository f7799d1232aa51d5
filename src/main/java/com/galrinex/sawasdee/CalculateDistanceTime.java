/*
 * Builds a Directions API request from two coordinates, downloads and parses the JSON on a
 * background thread, then posts four parsed values to the registered listener on the main thread.
 * The listener is read only when that main-thread post runs, so it can be set after
 * getDirectionsUrl as long as this happens before the answer arrives. A network failure, a parse
 * failure or fewer than four parsed entries never reach the listener, and nothing is reported for
 * them.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Asks the Directions API for the road distance and travel time between two points, in the
 * background and one request at a time, and hands DistanceTimeParser's four values (distance,
 * duration, end address, start address) to the listener on the main thread.
 */
public class CalculateDistanceTime {

    String TAG = "swd";
    // One request at a time, like AsyncTask's serial executor: answers come back in the order asked
    private static final Executor DIRECTIONS = Executors.newSingleThreadExecutor();
    private taskCompleteListener listener;

    public interface taskCompleteListener {
        void taskCompleted(String[] time_distance);
    }

    public CalculateDistanceTime(Context context) {
    }

    public void setLoadListener(taskCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the answer comes later through the listener. Coordinates use Java's default
     * double text, so a point at 13.75, 100.5 becomes origin=13.75,100.5.
     */
    public void getDirectionsUrl(LatLng origin, LatLng dest) {
        final String url = "https://maps.googleapis.com/maps/api/directions/json?origin="
                + origin.latitude + "," + origin.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude;
        DIRECTIONS.execute(new Runnable() {
            @Override
            public void run() {
                final List<HashMap<String, String>> result = download(url);
                // The callback below reads indexes 0 to 3. Any shorter list, including the empty
                // one that download returns on failure, ends the task silently.
                if (result.size() < 4) {
                    return;
                }
                // The result is handed to the main looper so the listener can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Each value is read from its own map: distance from the first,
                            // duration from the second, end address from the third and start
                            // address from the fourth. Listeners index the array in this same
                            // order.
                            listener.taskCompleted(new String[]{result.get(0).get("distance"), result.get(1).get("duration"),
                                    result.get(2).get("end_address"), result.get(3).get("start_address")});
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins the response lines with no separators, which JSON does not need, and gives the parsed
     * list. Any exception, such as a network error, an HTTP error status that makes getInputStream
     * throw, or malformed JSON, is logged and becomes an empty list.
     */
    private List<HashMap<String, String>> download(String url) {
        StringBuilder json = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                json.append(line);
            }
            reader.close();
            return new DistanceTimeParser().parse(new JSONObject(json.toString()));
        } catch (Exception e) {
            Log.d(TAG, getClass().getSimpleName() + "|Directions failed ==> " + e);
            return new ArrayList<>();
        }
    }
}

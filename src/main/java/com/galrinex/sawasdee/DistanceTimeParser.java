/*
 * Reads the first leg of the first route from a directions-style JSON reply and returns its
 * distance, duration, end address and start address.
 */
package com.galrinex.sawasdee;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DistanceTimeParser {

    String TAG = "swd";
    /**
     * Receives a JSONObject and returns a list
     */
    public List<HashMap<String,String>> parse(JSONObject jObject){
        // Logs the class name and the current method name, which comes from the first stack trace
        // frame.
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() );

        // Result list: empty on any failure, otherwise four single-entry maps in a fixed order.
        List<HashMap<String, String>> mDistanceTimeAdd = new ArrayList<>() ;
        JSONArray jRoutes;
        JSONArray jLegs;

        try {
            // A reply without "routes", or with an empty routes or legs array, throws
            // JSONException here or just below, and an empty list is returned.
            jRoutes = jObject.getJSONArray("routes");
            /** Only the first leg of the first route is read */
                jLegs = ( (JSONObject)jRoutes.get(0)).getJSONArray("legs");
                List path = new ArrayList<>();

                /** Getting distance from the json data */
                JSONObject jDistance = ((JSONObject)jLegs.get(0)).getJSONObject("distance");
                HashMap<String, String> hmDistance = new HashMap<>();
                hmDistance.put("distance", jDistance.getString("text"));

                /** Getting duration from the json data */
                JSONObject jDuration  = ((JSONObject)jLegs.get(0)).getJSONObject("duration");
                HashMap<String, String> hmDuration = new HashMap<>();
                hmDuration.put("duration", jDuration.getString("text"));

                /** Getting end_address from the json data */
                JSONObject jEndAddress  = jLegs.getJSONObject(0);
                HashMap<String, String> hmEndAddress = new HashMap<>();
                hmEndAddress.put("end_address", jEndAddress.getString("end_address"));

                /** Getting start_address from the json data */
                JSONObject jStartAddress  = jLegs.getJSONObject(0);
                HashMap<String, String> hmStartAddress = new HashMap<>();
                hmStartAddress.put("start_address", jStartAddress.getString("start_address"));


                // The maps are added only after all four values were read, so a failure partway
                // leaves the list empty. For a leg with distance text "5.2 km", this gives
                // [{distance=5.2 km}, {duration=…}, {end_address=…}, {start_address=…}], and
                // callers read the values by position.
                mDistanceTimeAdd.add(hmDistance);
                mDistanceTimeAdd.add(hmDuration);
                mDistanceTimeAdd.add(hmEndAddress);
                mDistanceTimeAdd.add(hmStartAddress);

        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
        }
        // Any other exception, such as a ClassCastException when an element is not a JSONObject,
        // is caught without logging and also returns the empty list.
        return mDistanceTimeAdd;
    }
}

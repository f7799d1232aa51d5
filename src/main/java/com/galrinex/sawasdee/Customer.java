/*
 * Screen that loads the customer list from a web service with Volley. onCreate shows a progress
 * dialog, then queues a tagged JsonArrayRequest. On success each array element is turned into a
 * CusList with Gson and appended to datas, and the list is shown when at least one record was
 * parsed. On error a log entry and a toast report the failure. In both cases the dialog is closed,
 * and onStop cancels any request still pending, using the same tag.
 */
package com.galrinex.sawasdee;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Customer extends AppCompatActivity {

    ListView lv;
    SearchView sv;
    ProgressDialog pDialog;
    private RequestQueue cusQueue;
    public static final String REQUEST_TAG = "myrequest";
    private static final String TAG = "myapp";

    /**
     * Never cleared, so each response adds to the records already in the list.
     */
    private List<CusList> datas = new ArrayList<CusList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.loading));
        pDialog.show();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://shop.example/app/customer_json.php",
            new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Gson gson = new Gson();

                    // Each element is parsed separately: an element that cannot be read is logged
                    // and skipped, and the loop continues with the next one.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            CusList cusList = gson.fromJson(String.valueOf(response.getJSONObject(i)), CusList.class);
                            datas.add(cusList);
                        } catch (JSONException e) {
                            // The first stack trace frame of a new Exception names the method it
                            // was created in, here onResponse.
                            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
                        }
                    }
                    // When nothing was parsed the list is left as it is and only the dialog is
                    // closed.
                    if(datas.size()>0){
                        displayListview();
                    }
                    // The dialog is dismissed on both the success and error paths.
                    pDialog.dismiss();
                }
            },

            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + error.toString());
                    Toast.makeText(getApplicationContext(), getClass().getSimpleName() + "|"
                            + new Exception().getStackTrace()[0].getMethodName() + error.toString(), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            }
        );

        // Instantiate the RequestQueue.
        cusQueue = Volley.newRequestQueue(this);

        // The tag has to be set before the request is queued so that cancelAll in onStop can match
        // it.
        jsonArrayRequest.setTag(REQUEST_TAG);

        // Add the request to the RequestQueue.
        cusQueue.add(jsonArrayRequest);
    }

    private void displayListview(){

    }

    @Override
    protected void onStop() {
        super.onStop();
        // cusQueue is only null if onStop runs before onCreate finished creating the queue.
        if (cusQueue != null) {
            cusQueue.cancelAll(REQUEST_TAG);
        }
    }
}

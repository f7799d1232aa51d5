/*
 * Shows a single-product order for review, lets the buyer change the quantity and posts the order
 * to the server. onCreate copies the intent extras into fields and only then binds them to the
 * text views, which also looks up the views the quantity buttons later write to. Each quantity
 * change recomputes total_cost from product_price and redraws quantity and total. Confirm builds a
 * Volley form POST from the intent extras plus the on-screen quantity and total, and only
 * non-success replies reach the user.
 */
package com.galrinex.sawasdee;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class cart extends AppCompatActivity {

    TextView txt_buyer_groupID;
    TextView txt_buyer_memberID;
    TextView txt_buyer_memberName;
    TextView txt_buyer_address;
    TextView txt_productID;
    TextView txt_product_store;
    TextView txt_distance;
    TextView txt_duration;
    TextView txt_product_price;
    TextView txt_product_qty;
    TextView txt_product_name;
    TextView txt_product_unit;
    TextView txt_total_cost;


    String buyer_groupID;
    String buyer_memberID;
    String buyer_memberName;
    String productID;
    String product_store;
    String buyer_address;
    String distance;
    String duration;
    String product_price;
    String product_unit;
    String supplierID;
    String product_name;
    String product_qty;

    /**
     * POST field names used in getParams; each pairs with the local of the same name in
     * notifyOrder.
     */
    public static final String key_buyer_groupID = "post_buyer_groupID";
    public static final String key_buyer_memberID = "post_buyer_memberID";
    public static final String key_buyer_memberName = "post_buyer_memberName";
    public static final String key_productID = "post_productID";
    public static final String key_product_name = "post_product_name";
    public static final String key_product_store = "post_product_store";
    public static final String key_buyer_address = "post_buyer_address";
    public static final String key_distance = "post_distance";
    public static final String key_duration = "post_duration";
    public static final String key_product_price = "post_product_price";
    public static final String key_product_qty = "post_product_qty";
    public static final String key_product_unit = "post_product_unit";
    public static final String key_supplierID = "post_supplierID";
    public static final String key_grand_total = "post_grand_total";


    String TAG = "swd";

    /**
     * Current quantity; starts at 1 and never drops below 1.
     */
    int minteger = 1;
    /**
     * Quantity times unit price; stays 0 until a quantity button is pressed, while the screen
     * starts by showing product_price as the total.
     */
    int total_cost = 0;

    HttpURLConnection urlConnection = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // Must run before addExtras_to_textview, which displays these fields.
        getExtras();

        addExtras_to_textview();
    }



    /**
     * Each tap sends another request; the screen stays open whatever the outcome.
     */
    public void onClickConfirm(View view) {

        notifyOrder();

    }


    /**
     * With product_price 25, a tap from quantity 3 gives 2 and a total of 50; at quantity 1 the
     * Math.max keeps 1 and the total is recomputed as 25. product_price must be an integer string,
     * as Integer.parseInt throws NumberFormatException on a value such as 12.50.
     */
    public void onClickDecreaseOrder(View view) {


        // decrements qty, down to one
        minteger = Math.max(1, minteger - 1);

        // update total cost
        total_cost = minteger * Integer.parseInt(product_price);

        // update display; pass both arguments to the method
        display(minteger, total_cost);
    }


    /**
     * No upper bound; each tap adds one and recomputes the total as the decrease handler does.
     */
    public void onClickIncreaseOrder(View view) {

        // increments qty
        minteger = minteger + 1;


        // update total cost
        total_cost = minteger * Integer.parseInt(product_price);


        // update display; pass both arguments to the method
        display(minteger, total_cost);
    }

    /**
     * update display quantity and total cost
     */
    private void display(int number, int total_cost) {
        // String.valueOf is needed because TextView.setText(int) treats an int as a string
        // resource ID.
        txt_product_qty.setText(String.valueOf(number));
        txt_total_cost.setText(String.valueOf(total_cost));
    }


    /**
     * Bundle.getString returns null for an absent key, and the matching view then shows nothing;
     * getExtras itself must not be null. product_qty is not read, since quantity starts at 1
     * locally.
     */
    public void getExtras() {

        buyer_groupID = getIntent().getExtras().getString("buyer_groupID");
        buyer_memberID = getIntent().getExtras().getString("buyer_memberID");
        buyer_memberName = getIntent().getExtras().getString("buyer_memberName");
        productID = getIntent().getExtras().getString("productID");
        product_store = getIntent().getExtras().getString("product_store");
        buyer_address = getIntent().getExtras().getString("buyer_address");
        distance = getIntent().getExtras().getString("distance");
        duration = getIntent().getExtras().getString("duration");
        product_price = getIntent().getExtras().getString("product_price");
        product_unit = getIntent().getExtras().getString("product_unit");
        supplierID = getIntent().getExtras().getString("supplierID");
        product_name = getIntent().getExtras().getString("product_name");



        Log.d(TAG, "buyer_groupID: " + buyer_groupID);
        Log.d(TAG, "buyer_memberID: " + buyer_memberID);
        Log.d(TAG, "buyer_memberName: " + buyer_memberName);
        Log.d(TAG, "productID: " + productID);
        Log.d(TAG, "product_store: " + product_store);
        Log.d(TAG, "buyer_address: " + buyer_address);
        Log.d(TAG, "distance: " + distance);
        Log.d(TAG, "duration: " + duration);
        Log.d(TAG, "product_price: " + product_price);
        Log.d(TAG, "product_unit: " + product_unit);
        Log.d(TAG, "supplierID: " + supplierID);
        Log.d(TAG, "product_name: " + product_name);
    }


    public void addExtras_to_textview() {


        txt_buyer_groupID = (TextView) findViewById(R.id.buyer_groupID);
        txt_buyer_memberID = (TextView) findViewById(R.id.buyer_memberID);
        txt_buyer_memberName = (TextView) findViewById(R.id.buyer_memberName);
        txt_buyer_address = (TextView) findViewById(R.id.buyer_address);
        txt_productID = (TextView) findViewById(R.id.productID);
        txt_product_store = (TextView) findViewById(R.id.product_store);
        txt_distance = (TextView) findViewById(R.id.distance);
        txt_duration = (TextView) findViewById(R.id.duration);
        txt_product_price = (TextView) findViewById(R.id.product_price);
        txt_product_qty = (TextView) findViewById(R.id.order_qty);
        txt_product_unit = (TextView) findViewById(R.id.product_unit);
        txt_total_cost = (TextView) findViewById(R.id.total_cost);
        txt_product_name = (TextView) findViewById(R.id.product_name);

        txt_buyer_groupID.setText(buyer_groupID);
        txt_buyer_memberID.setText(buyer_memberID);
        txt_buyer_memberName.setText(buyer_memberName);
        txt_buyer_address.setText(buyer_address);
        txt_productID.setText(productID);
        txt_product_name.setText(product_name);
        txt_product_store.setText(product_store);
        // String.valueOf turns a missing distance or duration into the text null, unlike the plain
        // setText calls, which show nothing.
        txt_distance.setText(String.valueOf(distance));
        txt_duration.setText(String.valueOf(duration));
        txt_product_price.setText(product_price);
        txt_product_unit.setText(product_unit);
        // Starting screen: quantity 1 and the unit price as the total, the same as the buttons
        // would compute for one item.
        txt_product_qty.setText(String.valueOf(minteger));
        txt_total_cost.setText(product_price);

    }

    /**
     * Rereads most values from the intent rather than from the fields, so changing a field would
     * not change what is sent; quantity and grand total come from the text views so the post
     * matches the screen.
     */
    private void notifyOrder() {

        Log.d(TAG, getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName());

        final String post_buyer_groupID = getIntent().getExtras().getString("buyer_groupID");
        final String post_buyer_memberID = getIntent().getExtras().getString("buyer_memberID");
        final String post_buyer_memberName = getIntent().getExtras().getString("buyer_memberName");
        final String post_productID = getIntent().getExtras().getString("productID");
        final String post_product_name = getIntent().getExtras().getString("product_name");
        final String post_product_store = getIntent().getExtras().getString("product_store");
        final String post_buyer_address = getIntent().getExtras().getString("buyer_address");
        final String post_distance = getIntent().getExtras().getString("distance");
        final String post_duration = getIntent().getExtras().getString("duration");
        final String post_product_price = getIntent().getExtras().getString("product_price");


        final String post_product_qty = txt_product_qty.getText().toString();


        final String post_product_unit = getIntent().getExtras().getString("product_unit");
        final String post_supplierID = getIntent().getExtras().getString("supplierID");
        final String post_grand_total = txt_total_cost.getText().toString();


        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is an exact match of the trimmed body with Uploaded and is only logged;
                // any other body, an empty one included, is shown in a long toast.
                if (response.toString().trim().equals("Uploaded")) {
                    Log.d(TAG, "notify success..");
                } else {
                    Toast.makeText(cart.this, getString(R.string.fail) + ":" + response, Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName());
                Toast.makeText(cart.this, getString(R.string.fail) + ":" + error.toString(), Toast.LENGTH_LONG).show();
            }
        };

        // Volley calls getParams when it builds the body and sends these pairs form-encoded; the
        // final locals fix the values at the moment of the tap.
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop.example/swd/send_notification_to_supplier.php", responseListener, errorListener) {


            //Passing Some Request Params
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put(key_buyer_groupID, post_buyer_groupID);
                params.put(key_buyer_memberID, post_buyer_memberID);
                params.put(key_buyer_memberName, post_buyer_memberName);
                params.put(key_productID, post_productID);
                params.put(key_product_name, post_product_name);
                params.put(key_product_store, post_product_store);
                params.put(key_buyer_address, post_buyer_address);
                params.put(key_distance, post_distance);
                params.put(key_duration, post_duration);
                params.put(key_product_price, post_product_price);
                params.put(key_product_qty, post_product_qty);
                params.put(key_product_unit, post_product_unit);
                params.put(key_supplierID, post_supplierID);
                params.put(key_grand_total, post_grand_total);



                return params;
            }
        };

        // The request runs on the queue RequestHandler supplies; Volley calls the listeners back
        // on the main thread, so they can show toasts directly.
        RequestHandler.getInstance(this.getApplicationContext()).addToRequestQueue(request);
    }


}

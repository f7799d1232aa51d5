/*
 * Shows one customer's unpaid sale items and their outstanding balance, and hands a chosen set of
 * sale IDs on to the pay screen. onCreate reads the caller's extras and downloads two unpaid feeds
 * synchronously on the UI thread. It keeps only the rows whose cus_id matches the customer and
 * stores them through PaymentTABLE, then reads the columns back into parallel arrays that the sum
 * and the list adapter share by index. MyPaymentAdapter calls back into this activity to change
 * the shown balance, to report checked sale IDs and the checkbox state, and to ask for a full
 * reload.
 */
package com.galrinex.sawasdee;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The four adapter interfaces are how MyPaymentAdapter reports back: onEvent changes the balance
 * text, onCollectingEvent and onEventClickCheckBox decide which sale IDs clk_btnPayment forwards,
 * and onEventRefreshAdapter rebuilds the screen.
 */
public class Payment extends AppCompatActivity implements MyPaymentAdapter.EventListener, MyPaymentAdapter.collectID,
        MyPaymentAdapter.EventClickCheckBox, MyPaymentAdapter.EventRefreshAdapter {  //Regis Event
    String strUserGroup, strUserName, strUserEmail, strCustomerID, strCustomerName;
    /**
     * Parallel column arrays filled by setupPaymentArray; the same index in each array describes
     * the same payment row, so they must all come from the same read of PaymentTABLE.
     */
    private String[] strListDate, strListPaymentID, strListPaymentDate, strListCusID;
    private String[] strListSaleID, strListSaleDate, strListProductID,strListProductName, strListemail;
    private double[] dblListProductQty, dblListProductRecentPrice, dblListPaymentAmnt;
    private double[] dblListTotalUnpaid, dblListPaymentTotal;
    TextView tvShowCusName;
    private SaleTABLE objSaleTABLE;
    private PaymentTABLE objPaymentTABLE;
    /**
     * Shared by both synchronize methods, so after onCreate it refers to whichever connection was
     * opened last.
     */
    HttpURLConnection urlConnection = null;
    /**
     * Holds the sale IDs last reported by the adapter; it is forwarded only when clickID is 1.
     */
    ArrayList<String> paidID = new ArrayList<>();
    String maxID;
    /**
     * Set asynchronously by jsonMaxPaymentID to the server's maximum payment ID plus one; it stays
     * 0 until a response arrives.
     */
    int maxPaymentID;
    /**
     * 0 means forward every listed sale ID, 1 means forward only paidID; updated by
     * onEventClickCheckBox.
     */
    int clickID = 0;
    boolean backToDelivery;
    String route;
    float zoom;
    memberInfo memberInfo = new memberInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of calls below matters: the name TextView must be bound before it is filled,
        // and both downloads must finish storing rows before setupPaymentArray reads the table and
        // normalView builds the adapter from those arrays.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        getSupportActionBar().hide();

        objSaleTABLE = new SaleTABLE(this);
        objPaymentTABLE = new PaymentTABLE(this);

        getIntentExtra();
        bindShowCusName();
        showCusNameOnPayment();
        synchronizeUnpaidJsonToPayment();
        synchronizeUnpaidSaleJsonToPayment();
        setupPaymentArray();
        normalView();
        logcat();

    }

    private void logcat() {
        Log.d("payment", "strUserGroup ==> " + strUserGroup);
        Log.d("payment", "strUserName ==> " + strUserName);
        Log.d("payment", "strUserEmail ==> " + strUserEmail);
        Log.d("payment", "strCustomerID ==> " + strCustomerID);
        Log.d("payment", "strCustomerName ==> " + strCustomerName);

    }

    /**
     * getExtras() must not be null, so this activity must be started with extras. A missing
     * boolean extra reads as false and a missing float reads as 0.
     */
    private void getIntentExtra() {
        strUserGroup = getIntent().getExtras().getString("UserGroup");
        strUserName = getIntent().getExtras().getString("UserName");
        strUserEmail = getIntent().getExtras().getString("UserEmail");
        strCustomerID = getIntent().getExtras().getString("CusID");
        strCustomerName = getIntent().getExtras().getString("Name");
        backToDelivery = getIntent().getExtras().getBoolean("backToDelivery");
        route = getIntent().getExtras().getString("route");
        zoom = getIntent().getExtras().getFloat("zoom");
    }


    /**
     * Runs when the pay button is tapped. It reads the balance back from the TextView, so the
     * value shown on screen, including adapter changes made through onEvent, is what gets
     * forwarded as GrandTotal.
     */
    public void clk_btnPayment(View view) {   // paywindow

        // The request is only queued here; this method goes on and starts paywindow without
        // waiting for maxPaymentID to be set.
        jsonMaxPaymentID();

        String strGrandTotal = ((TextView) findViewById(R.id.tvPaymentBalance)).getText().toString();
        // The text must be a parseable number, which setupPaymentArray and onEvent ensure because
        // they write it with String.valueOf of a double. A balance of exactly 0.0 shows the error
        // dialog instead of opening paywindow.
        double dblgrandTotalPrice = Double.parseDouble(((TextView) findViewById(R.id.tvPaymentBalance)).getText().toString());
        if (dblgrandTotalPrice == 0) {
            /* ===== Error Dialog ===== */
            MyAlertDialog objMyAlertDialog = new MyAlertDialog();
            objMyAlertDialog.errorDialog(Payment.this, "ERR - BALANCE", "ไม่มียอดจ่าย");
        } else {
            Intent intent = new Intent(Payment.this, paywindow.class);    // Intent to paywindow
            intent.putExtra("UserGroup", strUserGroup);
            intent.putExtra("UserName", strUserName);
            intent.putExtra("UserEmail", strUserEmail);
            intent.putExtra("CusID", strCustomerID);
            intent.putExtra("Name", strCustomerName);
            intent.putExtra("GrandTotal", strGrandTotal);
            intent.putExtra("backToDelivery", backToDelivery);
            intent.putExtra("route", route);
            intent.putExtra("zoom", zoom);
            // With clickID 0, every sale ID in the list is sent, one entry per payment row, so a
            // sale that spans several rows appears more than once. With clickID 1, only the IDs
            // collected from the adapter are sent.
            if (clickID == 0) {
                intent.putStringArrayListExtra("SaleID", new ArrayList<String>(Arrays.asList(strListSaleID)));
            } else {
                intent.putStringArrayListExtra("SaleID", paidID);
            }

            // Sent as the string "0" or "1" rather than as an int extra.
            intent.putExtra("ClickStatus", String.valueOf(clickID));
            startActivity(intent);
        }
    }   // clk_btnPayment

    private void jsonMaxPaymentID() {
        // Volley delivers onResponse later on the main thread. The body must be a plain integer;
        // for example "57" sets maxPaymentID to 58. A non-numeric body makes parseInt throw inside
        // the listener.
        StringRequest request = new StringRequest(Request.Method.GET, "http://api.example/swd/maxid_payment_json.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                maxID = response.toString();
                int intMaxPaymentID = Integer.parseInt(maxID);
                maxPaymentID = intMaxPaymentID + 1;
            }   //onResponse
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs, leaving maxPaymentID at its previous value.
                Log.d("payment", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Err==> " + error.getMessage());
            }   //onError
        });  //StringRequest
        RequestHandler.getInstance(this).addToRequestQueue(request);

    }


    /**
     * Reads every row that PaymentTABLE returns, with no customer filter here; the customer
     * filtering happens only when rows are stored by the synchronize methods.
     */
    private void setupPaymentArray() {
        strListDate = objPaymentTABLE.listDate();
        strListPaymentID = objPaymentTABLE.listPaymentID();
        strListPaymentDate = objPaymentTABLE.listPaymentDate();
        strListCusID = objPaymentTABLE.listCusID();
        strListSaleID = objPaymentTABLE.listSaleID();
        strListSaleDate = objPaymentTABLE.listSaleDate();
        strListProductID = objPaymentTABLE.listProductID();
        strListProductName = objPaymentTABLE.listProductName();
        dblListProductQty = objPaymentTABLE.listProductQty();
        dblListProductRecentPrice = objPaymentTABLE.listProductRecentPrice();
        dblListPaymentAmnt = objPaymentTABLE.listPaymentAmnt();
        dblListTotalUnpaid = objPaymentTABLE.listTotalUnpaid();
        dblListPaymentTotal = objPaymentTABLE.listPaymentTotal();
        strListemail = objPaymentTABLE.listemail();

        // Sums total_unpaid over all rows; an empty table gives a balance of 0.0, which later
        // blocks the pay button.
        double sumListTotalUnpaid = 0;
        for (double eachTotalUnpaid : dblListTotalUnpaid){
            sumListTotalUnpaid = sumListTotalUnpaid + eachTotalUnpaid;
        }

        TextView  tvPaymentBalance = (TextView) findViewById(R.id.tvPaymentBalance);
        // Rounds to two decimals by scaling to cents. For example, 123.456 becomes 12345.6, which
        // rounds to 12346 and is divided back to 123.46.
        double finalSumTotalUnpaid = Math.round(sumListTotalUnpaid *100);
        finalSumTotalUnpaid = finalSumTotalUnpaid / 100;
        tvPaymentBalance.setText(String.valueOf(finalSumTotalUnpaid));
    }

    /**
     * The adapter receives the same array references that setupPaymentArray filled, so it must run
     * after that method.
     */
    private void normalView() {
        MyPaymentAdapter objMyPaymentAdapter = new MyPaymentAdapter( Payment.this, strListDate, strListPaymentID
                                                                ,strListPaymentDate, strListCusID, strListSaleID
                                                                ,strListSaleDate, strListProductID, strListProductName
                                                                ,dblListProductQty, dblListProductRecentPrice, dblListPaymentAmnt
                                                                ,dblListTotalUnpaid, dblListPaymentTotal, strListemail
                                                                );
        ListView objListView = (ListView) findViewById(R.id.lv_payment);
        objListView.setAdapter(objMyPaymentAdapter);
    }

    /**
     * Reads the Name extra again instead of using strCustomerName; both come from the same key.
     * tvShowCusName must already be bound.
     */
    private void showCusNameOnPayment() {
        String showCusName = getIntent().getExtras().getString("Name");
        tvShowCusName.setText(showCusName);

    }

    private void bindShowCusName() {
        tvShowCusName = (TextView) findViewById(R.id.tvShowCusName);
    }

    /**
     * Fetches unpaid payment rows for memberInfo.memberGroupID. It blocks the calling thread until
     * the whole body is read, which is why the StrictMode policy is relaxed to permit network
     * access on the main thread.
     */
    public void synchronizeUnpaidJsonToPayment() {
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //1. Create Inputstream
        InputStream objInputStream = null;

        // If opening the connection fails, the exception is logged and objInputStream stays null.
        // Step 2 then throws on the null stream and logs, strJSONString stays empty, step 3 fails
        // to parse and logs, and no rows are stored.
        try {
            String link = "http://api.example/swd/unpaid_json.php?groupID=" + memberInfo.memberGroupID;
            Log.d("swd", "groupID: " + memberInfo.memberGroupID);
            URL objURL = new URL(link);
            urlConnection = (HttpURLConnection) objURL.openConnection();
            urlConnection.connect();
            objInputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        //2. Create JSON String
        String strJSONString = "";

        try {

            BufferedReader objBufferedReader = new BufferedReader(new InputStreamReader(objInputStream, "UTF-8"));
            StringBuilder objStringBuilder = new StringBuilder();
            String strLine = null;
            // readLine drops line breaks, so a multi-line JSON body is joined into one line. JSON
            // does not need those breaks.
            while ((strLine = objBufferedReader.readLine()) != null) {
                objStringBuilder.append(strLine);
            }
            objInputStream.close();
            strJSONString = objStringBuilder.toString();

        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        //3. Update SQLite
        try {
            // Each array element must have all fourteen keys. A missing key or a non-numeric value
            // for a getDouble field throws, which stops the loop. Rows stored before that element
            // remain, and later rows are skipped.
            final JSONArray objJsonArray = new JSONArray(strJSONString);
            for (int i = 0; i < objJsonArray.length(); i++) {
                JSONObject jsonObject = objJsonArray.getJSONObject(i);

                String jsonDate = jsonObject.getString("_date");
                String jsonPaymentID = jsonObject.getString("payment_id");
                String jsonPaymentDate = jsonObject.getString("payment_date");
                String jsonCustomerID = jsonObject.getString("cus_id");
                String jsonSaleID = jsonObject.getString("sale_id");
                String jsonSaleDate = jsonObject.getString("sale_date");
                String jsonProductID = jsonObject.getString("product_id");
                String jsonProductName = jsonObject.getString("product_name");
                double jsonProductQty = jsonObject.getDouble("product_qty");
                double jsonProductRecentPrice = jsonObject.getDouble("recent_product_price");
                double jsonPaymentAmnt = jsonObject.getDouble("payment_amnt");
                double jsonTotalUnpaid = jsonObject.getDouble("total_unpaid");
                double jsonPaymentTotal = jsonObject.getDouble("payment_total");
                String jsoneMail = jsonObject.getString("email");

                //Load value from JSON to paymentTABLE
                if(jsonCustomerID.equals(strCustomerID)) {
                    objPaymentTABLE.addValuesToPayment(jsonDate, jsonPaymentID, jsonPaymentDate, jsonCustomerID, jsonSaleID, jsonSaleDate, jsonProductID, jsonProductName, jsonProductQty, jsonProductRecentPrice, jsonPaymentAmnt, jsonTotalUnpaid, jsonPaymentTotal, jsoneMail);
                }

            } //for
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
        }
    } // synchronizeUnpaidJsonToPayment

    /**
     * Same three steps as synchronizeUnpaidJsonToPayment against the unpaid_sale feed: connect,
     * read the body, then store matching rows. Its rows go into the same PaymentTABLE, so the list
     * and balance show both feeds together.
     */
    public void synchronizeUnpaidSaleJsonToPayment() {

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //1. Create Inputstream
        InputStream objInputStream = null;

        try {
            String link = "http://api.example/swd/unpaid_sale_json.php?groupID=" + memberInfo.memberGroupID;
            Log.d("swd", "groupID: " + memberInfo.memberGroupID);
            URL objURL = new URL(link);
            urlConnection = (HttpURLConnection) objURL.openConnection();
            urlConnection.connect();
            objInputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        //2. Create JSON String
        String strJSONString = "";

        try {

            BufferedReader objBufferedReader = new BufferedReader(new InputStreamReader(objInputStream, "UTF-8"));
            StringBuilder objStringBuilder = new StringBuilder();
            String strLine = null;
            while ((strLine = objBufferedReader.readLine()) != null) {
                objStringBuilder.append(strLine);
            }
            objInputStream.close();
            strJSONString = objStringBuilder.toString();

        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        //3. Update SQLite
        try {
            final JSONArray objJsonArray = new JSONArray(strJSONString);
            for (int i = 0; i < objJsonArray.length(); i++) {
                JSONObject jsonObject = objJsonArray.getJSONObject(i);

                String jsonDate = jsonObject.getString("_date");
                String jsonSaleID = jsonObject.getString("sale_id");
                String jsonPaymentID = jsonObject.getString("payment_id");
                String jsonPaymentDate = jsonObject.getString("payment_date");
                String jsonCustomerID = jsonObject.getString("cus_id");
                String jsonSaleDate = jsonObject.getString("sale_date");
                String jsonProductID = jsonObject.getString("product_id");
                String jsonProductName = jsonObject.getString("product_name");
                double jsonProductQty = jsonObject.getDouble("product_qty");
                double jsonProductRecentPrice = jsonObject.getDouble("recent_product_price");
                double jsonPaymentAmnt = jsonObject.getDouble("payment_amnt");
                double jsonTotalUnpaid = jsonObject.getDouble("total_unpaid");
                double jsonPaymentTotal = jsonObject.getDouble("payment_total");
                String jsoneMail = jsonObject.getString("email");

                //Load value from JSON to paymentTABLE
                if(jsonCustomerID.equals(strCustomerID)) {
                    objPaymentTABLE.addValuesToPayment(jsonDate, jsonPaymentID, jsonPaymentDate, jsonCustomerID, jsonSaleID, jsonSaleDate, jsonProductID, jsonProductName, jsonProductQty, jsonProductRecentPrice, jsonPaymentAmnt, jsonTotalUnpaid, jsonPaymentTotal, jsoneMail);
                }

            } //for
        } catch (Exception e) {
            Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
        }
    } // synchronizeUnpaidSaleJsonToPayment

    /**
     * Receives "plus,<amount>" or "minus,<amount>" from the adapter and adjusts the shown balance.
     * For example, a balance of 100.0 with "minus,12.5" becomes 87.5.
     */
    @Override
    public void onEvent(String payment) {   // Let method be named onEvent

        TextView tvPaymentBalance = (TextView) findViewById(R.id.tvPaymentBalance);
        String tv_payment_balance = tvPaymentBalance.getText().toString();
        double double_payment_balance = Double.parseDouble(tv_payment_balance);

        // The string must contain a comma. Without one, reading index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] result_onEvent = payment.split(",");
        String str_plusminus = result_onEvent[0];
        String str_payment_amnt = result_onEvent[1];

        double sum_balance = 0;
        if (str_plusminus.equals("plus")) {
            sum_balance = double_payment_balance + Double.parseDouble(str_payment_amnt);
        } else if (str_plusminus.equals("minus")) {
            sum_balance = double_payment_balance - Double.parseDouble(str_payment_amnt);
        } else {
            sum_balance = 0;
        }

        // The same two-decimal rounding as setupPaymentArray, applied so repeated additions of
        // doubles do not show long fractions.
        double finalSum = Math.round(sum_balance * 100);
        finalSum = finalSum / 100;

        tvPaymentBalance.setText(String.valueOf(finalSum));
    }

    /**
     * After the loop, paidID refers to the adapter's own list object, so later changes the adapter
     * makes to that list are seen by clk_btnPayment. An empty list leaves paidID unchanged.
     */
    @Override
    public void onCollectingEvent(ArrayList<String> getSaleID) {
        int size = getSaleID.size();
        for( int i = 0; i<size; i++){
            paidID = getSaleID;
        }

    }

    /**
     * Any value other than 1 switches back to forwarding every sale ID.
     */
    @Override
    public void onEventClickCheckBox(int ClickEvent) {
        if(ClickEvent == 1){
            clickID = 1;
        }else{
            clickID = 0;
        }
    }

    /**
     * Deletes every row of both tables, not just this customer's. This gives the reload a table
     * without the rows stored before it.
     */
    private void deleteUnpaid() {
        Log.d("swd", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        SQLiteDatabase objSQLiteDatabase = openOrCreateDatabase("MyDatabase.db", MODE_PRIVATE, null);
        objSQLiteDatabase.delete("paymentTABLE", null, null);
        objSQLiteDatabase.delete("saleTABLE", null, null);


    }

    /**
     * Only the exact string "refresh" triggers the reload. recreate runs onCreate again, which
     * downloads both feeds, fills the now-empty table and rebuilds the adapter and balance.
     */
    @Override
    public void onEventRefreshAdapter(String refresh) {
        Log.d("swd", "onEventRefreshAdapter: " + refresh);
        if("refresh".equals(refresh)) {
            deleteUnpaid();
            recreate();
        }
    }

    /**
     * super.onBackPressed finishes this activity, and then Product is started. Its extras come
     * from memberInfo rather than from the extras this screen received, and the customer ID uses
     * the key "cusID", not "CusID".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Payment.this, Product.class);
        intent.putExtra("UserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("UserEmail", memberInfo.memberEmail);
        intent.putExtra("Name", strCustomerName);
        intent.putExtra("cusID", strCustomerID);
        startActivity(intent);

    }

    /**
     * Starts Product with the same extras as the back action, but without finishing this activity.
     */
    public void topBarClicked(View view) {
        Intent intent = new Intent(Payment.this, Product.class);
        intent.putExtra("UserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("UserEmail", memberInfo.memberEmail);
        intent.putExtra("Name", strCustomerName);
        intent.putExtra("cusID", strCustomerID);
        startActivity(intent);
    }
} //close main class

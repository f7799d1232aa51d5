/*
 * Records one product sale for a customer: it shows the product with its last price for this
 * customer, takes the quantity from an on-screen calculator and posts the sale to the server.
 * onCreate reads the caller's intent extras and, when a network is up, fetches the recent price,
 * which setUpCustomerName writes into an editable price field. Tapping the sale button checks the
 * quantity, fetches the highest sale id, rereads the price field and then uploads; the button
 * stays disabled until an error re-enables it or success moves on. A successful upload empties two
 * local SQLite tables and returns to Product, passing the customer and map state back.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class calculator extends AppCompatActivity implements View.OnClickListener {

    /**
     * Declared but never read or written anywhere in this class.
     */
    String showCusInfo;

    /**
     * Price actually posted with the sale; jsonMaxSaleID parses it from the editable price field,
     * so a value the user typed over the fetched price wins.
     */
    double lastestProductPrice;

    /**
     * Price fetched from the server for this customer and product, or the list price when the
     * server has none; setUpCustomerName shows it in the editable field.
     */
    double recentProductPrice;
    /**
     * The KEY_ constants below are the form field names the server reads from the POST bodies
     * built in getParams.
     */
    private static final String UPLOADSALE_URL = "https://shop-server.example/swd/upload_sale.php";
    public static final String KEY_USER_GROUP = "postUserGroup";
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_USER_MEMBER_ID = "postMemberID";
    public static final String KEY_SALE_ID = "postSaleID";
    public static final String KEY_CUSTOMER_ID = "postCustomerID";
    public static final String KEY_SALE_DATE = "postSaleDate";
    public static final String KEY_PRODUCT_ID = "postProductID";
    public static final String KEY_PRODUCT_QTY = "postProductQty";
    public static final String KEY_PRODUCT_PRICE = "postProductPrice";


    /**
     * Both are set once, when the activity object is built, so every sale date posted is that
     * moment formatted in the device's time zone, not the time of the tap.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();

    private Button buttonSale;

    /**
     * Declared here but never set; the id actually posted is saleMaxID.
     */
    String saleID;

    String strUserGroup,
            strUserName,
            strUserEmail;

    String productID;

    String customerID;

    EditText showResult;

    String showCusName;

    String productName;

    String productPrice;

    String productUnit;

    boolean backToDelivery;

    /**
     * zoom and route are only carried through from the incoming intent to Product, so the map view
     * can be restored there.
     */
    float zoom;

    String route;

    String showUnpaidTotal;

    /**
     * Digits typed since the last operator; perform empties it so the next number starts fresh.
     */
    public String str = "";

    public String strtemp = "0"; // the number an operator takes when none was typed

    /**
     * Pending operator: '+', '-', '/', '*' or 'p' for percent, and 'q' when none is pending.
     */
    Character op = 'q';

    /**
     * numtemp is the left operand saved by perform, numtemp2 the right operand parsed in
     * calculate, num the last result; i is never used.
     */
    double num,numtemp,i,numtemp2;

    String maxID;

    /**
     * Next sale id, one above the server's current highest; for a response of "41" it becomes 42.
     */
    int saleMaxID;

    /**
     * Source of the member id and group id sent with the sale; only its memberID and memberGroupID
     * fields are read here.
     */
    memberInfo memberInfo = new memberInfo();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // The exception is never thrown; its top stack frame names the current method, so each log
        // line reads class|method.
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        getSupportActionBar().hide();
        showResult = (EditText)findViewById(R.id.result_id);
        buttonSale = (Button) findViewById(R.id.btn_qty);
        buttonSale.setOnClickListener(this);
        // Extras must be read before the price request, which posts customerID and productID.
        getValueIntentExtra();
        internetStatus();
    }

    /**
     * Without a network no price request is sent, so the price field and customer labels stay at
     * their layout defaults.
     */
    private void internetStatus() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        if (isInternetConnected()) {

            jsonRecentProductPrice();

        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isInternetConnected() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which is why null
        // counts as offline.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    public void cal_topbarClicked(View view) {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        intentToOrder();

    }

    private void intentToOrder() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Only the user fields go to OrderActivity; NEW_TASK with CLEAR_TOP reuses an existing
        // OrderActivity and drops the activities above it.
        Intent bt = new Intent(this, OrderActivity.class);
        bt.putExtra("UserGroup", strUserGroup);
        bt.putExtra("UserName", strUserName);
        bt.putExtra("UserEmail", strUserEmail);
        bt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(bt);
    }

    private void intToProduct() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Runs before leaving so both local tables are empty when Product starts.
        deleteUnpaid();
        Intent it = new Intent(this, Product.class);

        it.putExtra("UserGroup", strUserGroup);
        it.putExtra("UserName", strUserName);
        it.putExtra("UserEmail", strUserEmail);
        it.putExtra("Name", showCusName);
        it.putExtra("cusID", customerID);
        it.putExtra("backToDelivery", backToDelivery);
        it.putExtra("route", route);
        it.putExtra("zoom", zoom);

        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(it);
        // finish removes this screen from the back stack, so going back from Product does not
        // return to a sale that was already uploaded.
        finish();
    }

    private void jsonRecentProductPrice() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Copied into finals because getParams runs later, when Volley builds the request body.
        final String postCustomerID = customerID;
        final String postProductID = productID;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-server.example/swd/recent_price_json.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response means no earlier sale, so the list price is used
                        if (response.equals("")){
                            // Double.parseDouble throws on a null or non-numeric list price, so
                            // the product extra must hold a plain number; the same holds for a
                            // non-empty response on the next branch.
                            recentProductPrice = Double.parseDouble(productPrice);
                            Toast.makeText(calculator.this, getString(R.string.price) + ":" + recentProductPrice, Toast.LENGTH_LONG).show();
                            // Called on both branches so the labels are only filled once a price
                            // is known.
                            setUpCustomerName();
                        }else {
                            recentProductPrice = Double.parseDouble(response);
                            Toast.makeText(calculator.this, getString(R.string.recent_price) + ":" + recentProductPrice, Toast.LENGTH_LONG).show();
                            setUpCustomerName();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the labels are never filled, and the price field keeps its
                        // layout default.
                        Toast.makeText(calculator.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_CUSTOMER_ID, postCustomerID);
                params.put(KEY_PRODUCT_ID, postProductID);
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void jsonMaxSaleID() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // GET with no parameters; the response body is expected to be the highest existing sale id
        // as a bare integer.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop-server.example/swd/maxid_sale_json.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If this parse fails, saleMaxID keeps its earlier value and the catch
                            // below stops the sale.
                            maxID = response.toString();
                            int id = Integer.parseInt(maxID);
                            saleMaxID = id + 1;

                            // Rereads the field filled by setUpCustomerName, so any edit the user
                            // made to the price is what gets uploaded.
                            EditText recentProdPrice = (EditText)findViewById(R.id.tv_recentProductPrice);
                            String recentProdPriceEtxt = recentProdPrice.getText().toString();
                            lastestProductPrice = Double.parseDouble(recentProdPriceEtxt);
                        } catch (NumberFormatException e) {
                            lastestProductPrice = 0; // no id or no price: refused below
                        }
                        // Any price below 1, including the 0 set in the catch, stops the sale and
                        // re-enables the button so the user can try again; a price of 1 or more
                        // goes on to the upload.
                        if(lastestProductPrice < 1){
                            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            buttonSale.setEnabled(true);
                        }else{
                            uploadSaleItem();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Err==> " + error.getMessage());
                        Toast.makeText(calculator.this, error.toString(), Toast.LENGTH_LONG).show();
                        buttonSale.setEnabled(true);
                    }
                });

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Dumps the sale fields to the log; nothing in this class calls it.
     */
    private void logcat() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Log.d("calculator", "strUserGroup ==> " + strUserGroup);
        Log.d("calculator", "strUserName ==> " + strUserName);
        Log.d("calculator", "strUserEmail ==> " + strUserEmail);
        Log.d("calculator", "saleID ==> " + maxID);
        Log.d("calculator", "customerID ==> " + customerID);
        Log.d("calculator", "showCusName ==> " + showCusName);
        Log.d("calculator", "saleDate ==> " + dateFormat.format(date));
        Log.d("calculator", "productID ==> " + productID);
        Log.d("calculator", "productQty ==> " + showResult.getText().toString());
        Log.d("calculator", "recentPrice ==> " + productPrice);
        Log.d("calculator", "productName ==> " + productName);
        Log.d("calculator", "productUnit ==> " + productUnit);

    }

    private void getValueIntentExtra() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // getExtras is assumed non-null; a missing string extra gives null, a missing boolean
        // false and a missing float 0.
        strUserGroup = getIntent().getExtras().getString("UserGroup");
        strUserName = getIntent().getExtras().getString("UserName");
        strUserEmail = getIntent().getExtras().getString("UserEmail");
        customerID = getIntent().getExtras().getString("CusID");
        showCusName = getIntent().getExtras().getString("Name");
        productID = getIntent().getExtras().getString("ProductID");
        productName = getIntent().getExtras().getString("ProductName");
        productPrice = getIntent().getExtras().getString("ProductPrice");
        productUnit = getIntent().getExtras().getString("ProductUnit");
        showUnpaidTotal = getIntent().getExtras().getString("unPaid");
        backToDelivery = getIntent().getExtras().getBoolean("backToDelivery");
        route = getIntent().getExtras().getString("route");
        zoom = getIntent().getExtras().getFloat("zoom");
    }

    /**
     * Runs only from jsonMaxSaleID after the id and price checks pass, so saleMaxID and
     * lastestProductPrice are already set.
     */
    private void uploadSaleItem() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Log.d("swd", "strUserGroup " + memberInfo.memberGroupID );
        Log.d("swd", "strUserEmail " + strUserEmail );
        Log.d("swd", "memberInfo.memberID " + memberInfo.memberID );
        Log.d("swd", "String.valueOf(saleMaxID) " + String.valueOf(saleMaxID));
        Log.d("swd", "customerID " + customerID );
        Log.d("swd", "dateFormat.format(date) " + dateFormat.format(date));
        Log.d("swd", "productID " + productID );
        Log.d("swd", "showResult.getText().toString() " + showResult.getText().toString());
        Log.d("swd", "lastestProductPrice " + lastestProductPrice);

        // Every value is fixed now; a change on screen after this point does not alter the request
        // already queued.
        final String postUserGroup = memberInfo.memberGroupID;
        final String postUserEmail = strUserEmail;
        final String postMemberID = memberInfo.memberID;
        final String postSaleID = String.valueOf(saleMaxID);
        final String postCustomerID = customerID;
        final String postSaleDate = dateFormat.format(date);
        final String postProductID = productID;
        // The quantity is the display text as shown, so a calculated result is sent as e.g. "15.0"
        // and typed digits as e.g. "15".
        final String postProductQty = showResult.getText().toString();
        final double postProductPrice = lastestProductPrice;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSALE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server's reply is shown as is; any successful HTTP response counts
                        // as a saved sale and leads to Product.
                        Toast.makeText(calculator.this, response, Toast.LENGTH_LONG).show();
                        intToProduct();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(calculator.this, error.toString(), Toast.LENGTH_LONG).show();
                        // Re-enabling lets the user retry; the retry fetches a fresh max id first.
                        buttonSale.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_USER_MEMBER_ID, postMemberID);
                params.put(KEY_SALE_ID, postSaleID);
                params.put(KEY_CUSTOMER_ID, postCustomerID);
                params.put(KEY_SALE_DATE, postSaleDate);
                params.put(KEY_PRODUCT_ID, postProductID);
                params.put(KEY_PRODUCT_QTY, postProductQty);
                // The double is sent as Java's decimal text, e.g. 25.0 becomes "25.0".
                params.put(KEY_PRODUCT_PRICE, String.valueOf(postProductPrice));
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (v == buttonSale) {

            try {
                // The same view as showResult, read as text; empty text throws and lands in the
                // catch below.
                TextView totalCallTV = (TextView)findViewById(R.id.result_id);
                double totalCallDB = Double.parseDouble(totalCallTV.getText().toString());
                // Only an exact zero is refused here; any other number, including a fractional or
                // negative result, goes on to the sale.
                if (totalCallDB == 0){
                    new MyAlertDialog().errorDialog(this,
                            "ERR - INPUT", getString(R.string.field_cannot_empty));
                }else {
                    // The button is disabled right after queueing; Volley callbacks arrive later
                    // on the main thread, so a second tap cannot start another sale before one
                    // finishes.
                    jsonMaxSaleID();
                    v.setEnabled(false);
                }
            }catch (Exception e){

                // Reached for empty or non-numeric display text, showing the same message as a
                // zero quantity.
                new MyAlertDialog().errorDialog(this,
                        "ERR - INPUT", getString(R.string.field_cannot_empty));

                Log.d("calculator", getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Err onClick==> " + e.toString());

            }

        }

    }

    private void setUpCustomerName() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        TextView p = (TextView)findViewById(R.id.tv_paymentProductName);
        p.setText(productName);
        EditText r = (EditText)findViewById(R.id.tv_recentProductPrice);
        // Placed in an editable field so the user can change the price before tapping sale.
        r.setText(String.valueOf(recentProductPrice), EditText.BufferType.EDITABLE);
        TextView u = (TextView)findViewById(R.id.tv_ProductUnit);
        // Unit label reads as the currency string, a slash and the product unit.
        u.setText(getString(R.string.currency_country) + "/" + productUnit);
        TextView name = (TextView)findViewById(R.id.tvName);
        name.setText(showCusName);
        TextView balance = (TextView) findViewById(R.id.tvBalance);
        balance.setText(showUnpaidTotal);
    }

    private void deleteUnpaid() {
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        SQLiteDatabase db;
        // Opens the app-private database file, creating it if absent, and deletes every row of
        // both tables since the where clause is null.
        db = openOrCreateDatabase("MyDatabase.db", MODE_PRIVATE, null);
        db.delete("paymentTABLE", null, null);
        db.delete("saleTABLE", null, null);
    }

    public void btn1Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("1");
    }

    public void btn2Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("2");
    }

    public void btn3Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("3");
    }

    public void btn4Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("4");
    }

    public void btn5Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("5");
    }

    public void btn6Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("6");
    }

    public void btn7Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("7");
    }

    public void btn8Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("8");
    }

    public void btn9Clicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("9");
    }

    public void btnzeroClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        insert("0");
    }

    public void btndoublezeroClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Appends both zeros at once, so 5 followed by this button gives 500.
        insert("00");
    }

    public void btndotClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // A dot is appended like any digit; nothing stops a second dot in the same number.
        insert(".");
    }

    public void btnplusClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // perform must run before op is set: it stores the current number as the left operand and
        // clears the typed text for the right one. Typing 12 then + stores numtemp 12.
        perform();
        op = '+';
    }

    public void btnminusClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        perform();
        op = '-';
    }

    public void btndivideClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        perform();
        op = '/';
    }

    public void btnmultiClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        perform();
        op = '*';
    }

    public void btnpercentClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Replaces any pending operator, then computes numtemp times the typed number over 100.
        // Typing 200, ×, 15, % gives 200*15/100 = 30.
        op = 'p';
        calculate();
    }

    public void btnequalClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // With no pending operator calculate only redisplays the last result, so a repeated =
        // shows the same number.
        calculate();
    }

    public void btnclearClicked(View view){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        reset();
    }

    private void reset(){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Restores the starting state; strtemp goes back to "0" so an operator pressed first takes
        // 0 as the left operand.
        str = "";
        strtemp = "0";
        op = 'q';
        num = 0.0;
        numtemp = 0.0;
        numtemp2 =0.0;
        // Emptying the display also makes a sale attempt show the empty-field dialog until a
        // quantity is entered.
        showResult.setText("");
    }

    private void insert(String btnText){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        str = str + btnText;
        // strtemp mirrors the digits being typed, so perform and calculate always parse the latest
        // number entered.
        strtemp = str;
        showResult.setText(str);
    }

    private void perform(){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        str = "";
        // Throws NumberFormatException, which is not caught here, if strtemp is not a number, e.g.
        // a lone ".".
        numtemp = Double.parseDouble(strtemp);
    }

    private void calculate(){
        Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Example: 12 + 3 = leaves numtemp 12, strtemp "3", so numtemp2 is 3, num 15 and the
        // display reads "15.0".
        if (op == '+') {
            numtemp2 = Double.parseDouble(strtemp);
            num=numtemp+ numtemp2;
        }else if (op == '-') {
            numtemp2 = Double.parseDouble(strtemp);
            num=numtemp- numtemp2;
        }else if (op == '/') {
            numtemp2 = Double.parseDouble(strtemp);
            // Division is in doubles, so a right operand of 0 yields Infinity or NaN instead of
            // throwing.
            num=numtemp/ numtemp2;
        }else  if (op == '*') {
            numtemp2 = Double.parseDouble(strtemp);
            num=numtemp* numtemp2;
        }else  if (op == 'p') {
            numtemp2 = Double.parseDouble(strtemp);
            num=(numtemp*numtemp2)/100;
        }
        if (op != 'q') { // the result is the first number of the next operation
            // Storing the result in strtemp lets an operator pressed next use 15.0 as its left
            // operand.
            strtemp = String.valueOf(num);
            op = 'q';
        }
        // The result is always shown in double form, so whole numbers show a trailing ".0".
        showResult.setText(""+num);
    }

}

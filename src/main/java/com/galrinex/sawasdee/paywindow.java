/*
 * Payment screen for a customer's sale: a calculator keypad fills the amount received, a text
 * watcher keeps the change up to date, and the payment button sends the result to the server.
 * onCreate attaches the watcher, reads the caller's extras and then fills the top bar, in that
 * order because the top bar shows the total read from the extras. On payment the button is
 * disabled and the next payment ID is fetched. The payment is then uploaded, and every sale ID is
 * marked as paid with that ID. A successful upload moves on to the delivery map or the order
 * screen, and a failure enables the button again.
 */
package com.galrinex.sawasdee;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class paywindow extends AppCompatActivity {

    /**
     * Calculator state: numtemp is the first operand saved when an operator is pressed, numtemp2
     * is the second operand, and num is the last result.
     */
    double  numtemp2,numtemp;
    /**
     * Digits typed since the last operator; strtemp mirrors it and is the text that operators and
     * calculation parse.
     */
    public String str = "";
    public String strtemp = "0"; // the number an operator takes when none was typed
    /**
     * Pending operator; 'q' means none, and in that case calculating leaves num unchanged.
     */
    Character op = 'q';
    double num;
    EditText showResult;
    EditText updateBalance;
    memberInfo memberInfo = new memberInfo();
    String strUserGroup, strUserName, strUserEmail, strCustomerID, strCustomerName, strTotal, strClickStatus;
    ArrayList<String> strSaleID;
    private static final String UPLOAD_PAYMENT_URL = "https://shop.example/swd/upload_payment.php";
    public static final String KEY_USER_GROUP = "postUserGroup";
    public static final String KEY_USER_EMAIL = "postUserEmail";
    public static final String KEY_CUSTOMER_ID = "postCustomerID";
    public static final String KEY_PAYMENT_TOTAL = "postPaymentTotal";
    public static final String KEY_MONEY_RETURN = "postMoneyReturn";
    public static final String KEY_PAYMENT_AMNT = "postPaymentAmnt";
    public static final String KEY_PAYMENT_DATE = "postPaymentDate";
    public static final String KEY_PAYMENT_ID = "postPaymentID";
    private static final String UPDATE_SALE_URL = "https://shop.example/swd/update_sale.php";
    public static final String KEY_SALE_SALE_ID = "postSaleID";
    public static final String KEY_SALE_CUSTOMER_ID = "postCustomerID";
    public static final String KEY_SALE_PAYMENT_ID = "postPaymentID";
    public static final String KEY_SALE_PAYMENT_DATE = "postPaymentDate";
    int maxPaymentID;
    String maxID;
    String sglSaleID;
    /**
     * dblCurrentBalance is the sale total, dblBalance the change shown, dblRcv the amount received
     * and finalRcv the amount kept; all are set during a payment attempt.
     */
    double dblCurrentBalance;
    double dblBalance;
    double dblRcv;
    double finalRcv;
    /**
     * date is taken once, when the activity is created, so every request sends the time the screen
     * opened rather than the moment of payment.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    boolean backToDelivery;
    String route;
    float zoom;
    double i;
    /**
     * The button that started the payment, kept so that request failures can enable it again.
     */
    View payButton;

    //==================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paywindow);

        getSupportActionBar().hide(); //hiding the titlebar

        showResult = (EditText)findViewById(R.id.paywindow_result_id);

        // The watcher is attached before any text is set, so every later change to the received
        // field recomputes the change, including calculator output.
        updateBalance();

        getIntentExtra();

        shwTopBar();
        logcat();
    }

    public void delivery_route_mapsIntent()
    {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // If the GPS provider is off, the location settings screen opens instead of the map, and
        // no map is started on this call.
        if (!locationManager.isProviderEnabled(locationManager.GPS_PROVIDER))
        {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        else
        {
            Intent intentToMap = new Intent(this, DeliveryRouteMapsActivity.class);
            intentToMap.putExtra("UserGroup", memberInfo.memberGroupID);
            intentToMap.putExtra("UserName", memberInfo.memberName);
            intentToMap.putExtra("UserEmail", memberInfo.memberEmail);
            // The map is opened at a fixed zoom of 15.
            intentToMap.putExtra("zoom", 15F);
            intentToMap.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intentToMap);
        }
    }

    /**
     * Validates the three shown numbers before starting the request chain: tv_paywindowBalance
     * holds the sale total, paywindow_balance_id the change computed by the watcher, and
     * showResult the amount received. Text that does not parse as a number, such as an empty field
     * or a lone '.', goes to the catch and shows the empty-field error.
     */
    public void paywindow_PaymentClicked(View view) {

        try
        {
            dblCurrentBalance = Double.parseDouble(((TextView)findViewById(R.id.tv_paywindowBalance)).getText().toString());
            dblBalance = Double.parseDouble(((TextView)findViewById(R.id.paywindow_balance_id)).getText().toString());
            dblRcv = Double.parseDouble(showResult.getText().toString());

            // A received amount of zero counts as empty. An amount below the total is refused: for
            // a total of 100, 99.5 is rejected and 100 or more passes.
            if (dblRcv == 0) {
                new MyAlertDialog().errorDialog(this, "ERR - INPUT", getString(R.string.empty_field));
            }
            else if (dblRcv < dblCurrentBalance)
            {
                new MyAlertDialog().errorDialog(this, "ERR - INPUT", getString(R.string.pay_less_than_sell_total));
            }
            else
            {
                // off until the payment is stored or has failed
                payButton = view;
                // Disabling the button stops a second tap from starting another chain while the
                // first is running. It is enabled again only on failure, because success moves to
                // another screen.
                view.setEnabled(false);
                jsonMaxPaymentID();
            }
        }
        catch (Exception e)
        {
            new MyAlertDialog().errorDialog(this, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "ERR - INPUT", getString(R.string.empty_field));
            Log.d("paywindow", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Err ==> " + e.toString());
        }
    }

    /**
     * Marks one sale as paid with the current payment ID. The values are copied into finals now
     * because getParams runs later, when the queue sends the request; reading sglSaleID then would
     * give whatever the loop in jsonMaxPaymentID set last. A failure here only shows a toast and
     * does not enable the payment button again.
     */
    private void updateSale() {
        final String postPaymentID = String.valueOf(maxPaymentID);
        final String postSaleID = sglSaleID;
        final String postCustomerID = strCustomerID;
        final String postPaymentDate = dateFormat.format(date);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPDATE_SALE_URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("paywindow", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "updateSale ==> " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(paywindow.this, error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(KEY_SALE_PAYMENT_ID, postPaymentID);
                params.put(KEY_SALE_SALE_ID, postSaleID);
                params.put(KEY_SALE_CUSTOMER_ID, postCustomerID);
                params.put(KEY_SALE_PAYMENT_DATE, postPaymentDate);

                //returning parameters
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads the payment record. finalRcv is the received amount minus the change, which equals
     * the total whenever the received amount covers it. For example, total 100, received 150 and
     * change 50 send 100 as the amount, 100 as the total and 50 as the money returned.
     */
    private void uploadPayment() {
        finalRcv = dblRcv - dblBalance;

        final String postUserGroup = memberInfo.memberGroupID;
        final String postUserEmail = memberInfo.memberEmail;
        final String postPaymentID = String.valueOf(maxPaymentID);
        final String postCustomerID = strCustomerID;
        final String postPaymentDate = dateFormat.format(date);
        final String postPaymentTotal = String.valueOf(dblCurrentBalance);
        final String postMoneyReturn = String.valueOf(dblBalance);
        final String postPaymentAmnt = String.valueOf(finalRcv);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_PAYMENT_URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body that reads exactly "Uploaded" after trimming counts as
                        // success; any other body is shown to the user as a failure, with the body
                        // appended.
                        if (response.trim().equals("Uploaded")) {
                            Toast.makeText(getApplication(),getString(R.string.upload_completed),Toast.LENGTH_SHORT).show();
                            // backToDelivery comes from the launching intent and chooses between
                            // returning to the delivery map and opening the order screen.
                            if (backToDelivery) {
                                delivery_route_mapsIntent();
                            } else {
                                intentToOrder();
                            }
                        } else {
                            Toast.makeText(paywindow.this, getString(R.string.fail) + ":" + response, Toast.LENGTH_LONG).show();
                            payButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(paywindow.this, error.toString(),
                                Toast.LENGTH_LONG).show();
                        payButton.setEnabled(true);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(KEY_USER_GROUP, postUserGroup);
                params.put(KEY_USER_EMAIL, postUserEmail);
                params.put(KEY_PAYMENT_ID, postPaymentID);
                params.put(KEY_CUSTOMER_ID, postCustomerID);
                params.put(KEY_PAYMENT_TOTAL, postPaymentTotal);
                params.put(KEY_MONEY_RETURN, postMoneyReturn);
                params.put(KEY_PAYMENT_AMNT, postPaymentAmnt);
                params.put(KEY_PAYMENT_DATE, postPaymentDate);

                //returning parameters
                return params;
            }

        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Recomputes the change on every edit of the received field as the absolute difference from
     * the total. A total of 100 with 150 received shows 50.0, and with 80 received shows 20.0.
     * Text that cannot be parsed, such as an empty field after clearing, blanks the change
     * instead.
     */
    private void updateBalance() {
        showResult.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txtSum = (TextView)findViewById(R.id.paywindow_balance_id);
                TextView txtCurrentBalance = (TextView)findViewById(R.id.tv_paywindowBalance);

                try {
                    if(showResult != null || updateBalance.length() > 0) {
                        txtSum.setText(String.valueOf(Math.abs(Double.parseDouble(txtCurrentBalance.getText().toString()) - Double.parseDouble(s.toString()))));
                    }
                }catch (Exception e) {
                    txtSum.setText("");
                    Log.d("paywindow", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Err ==> " + e.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Writes the received extras to the debug log. It loops over strSaleID, so the SaleID list
     * extra must be present when the activity starts.
     */
    private void logcat() {
        Log.d("paywindow", "strUserGroup ==> " + strUserGroup);
        Log.d("paywindow", "strUserName ==> " + strUserName);
        Log.d("paywindow", "strUserEmail ==> " + strUserEmail);
        Log.d("paywindow", "strCustomerID ==> " + strCustomerID);
        Log.d("paywindow", "strCustomerName ==> " + strCustomerName);
        Log.d("paywindow", "strTotal ==> " + strTotal);
        Log.d("paywindow", "ClickStatus ==> " + strClickStatus);

        for (String item : strSaleID) {
            Log.d("paywindow", "SaleID ==> " + item);
        }

    }

    /**
     * Reads the launching intent's extras. getExtras() is used on every line, so the activity must
     * be started with an extras bundle. Missing string keys leave the fields null, a missing
     * backToDelivery reads as false, and a missing zoom reads as 0.
     */
    private void getIntentExtra() {

        strUserGroup = getIntent().getExtras().getString("UserGroup");
        strUserName = getIntent().getExtras().getString("UserName");
        strUserEmail = getIntent().getExtras().getString("UserEmail");
        strCustomerID = getIntent().getExtras().getString("CusID");
        strCustomerName = getIntent().getExtras().getString("Name");
        strTotal = getIntent().getExtras().getString("GrandTotal");
        strClickStatus = getIntent().getExtras().getString("ClickStatus");
        strSaleID = getIntent().getStringArrayListExtra("SaleID");
        backToDelivery = getIntent().getExtras().getBoolean("backToDelivery");
        route = getIntent().getExtras().getString("route");
        zoom = getIntent().getExtras().getFloat("zoom");
    }

    /**
     * Shows the customer name and the total; the total text set here is what both the watcher and
     * the payment check parse.
     */
    private void shwTopBar() {

        //TextView name & total
        ((TextView) findViewById(R.id.tv_paywindowCusName)).setText(getIntent().getExtras().getString("Name"));
        ((TextView) findViewById(R.id.tv_paywindowBalance)).setText(strTotal);

    }

    /**
     * Fetches the highest stored payment ID and uses the next integer for this payment, so a body
     * of 41 gives 42. The body must be a bare integer for Integer.parseInt. Once the ID is known,
     * the upload and one sale update per entry in strSaleID are all queued together, without
     * waiting for each other.
     */
    private void jsonMaxPaymentID() {

        StringRequest request = new StringRequest(Request.Method.GET, "https://shop.example/swd/maxid_payment_json.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        maxID = response.toString();
                        int intMaxID = Integer.parseInt(maxID);
                        maxPaymentID = intMaxID + 1;

                        uploadPayment();
                        for (int i = 0; i < strSaleID.size(); i++) {
                            sglSaleID = strSaleID.get(i);
                            updateSale();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("paywindow", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Err==> " + error.getMessage());
                        Toast.makeText(paywindow.this, error.toString(), Toast.LENGTH_LONG).show();
                        payButton.setEnabled(true);
                    }
                });

        RequestHandler.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Opens the order screen as the root of a new task and clears the existing back stack, so
     * pressing back cannot return to this payment.
     */
    private void intentToOrder() {
        Intent intent = new Intent(paywindow.this, OrderActivity.class);
        intent.putExtra("UserGroup", strUserGroup);
        intent.putExtra("UserName", strUserName);
        intent.putExtra("UserEmail", strUserEmail);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * All keypad digit buttons, along with 00 and '.', append their text through paywindow_insert.
     */
    public void paywindow_btn1Clicked(View view) {
        paywindow_insert("1");
    }

    public void paywindow_btn2Clicked(View view) {
        paywindow_insert("2");
    }

    public void paywindow_btn3Clicked(View view) {
        paywindow_insert("3");
    }

    public void paywindow_btn4Clicked(View view) {
        paywindow_insert("4");
    }

    public void paywindow_btn5Clicked(View view) {
        paywindow_insert("5");
    }

    public void paywindow_btn6Clicked(View view) {
        paywindow_insert("6");
    }

    public void paywindow_btn7Clicked(View view) {
        paywindow_insert("7");
    }

    public void paywindow_btn8Clicked(View view) {
        paywindow_insert("8");
    }

    public void paywindow_btn9Clicked(View view) {
        paywindow_insert("9");
    }

    public void paywindow_btnzeroClicked(View view) {
        paywindow_insert("0");
    }

    public void paywindow_btndoublezeroClicked(View view) {
        paywindow_insert("00");
    }

    public void paywindow_btndotClicked(View view) {
        paywindow_insert(".");
    }

    /**
     * Each operator button first saves the current number as the first operand and then records
     * the operator. Pressing two operators in a row keeps the first number and the last operator.
     */
    public void paywindow_btnplusClicked(View view) {
        paywindow_perform();
        op = '+';
    }

    public void paywindow_btnminusClicked(View view) {
        paywindow_perform();
        op = '-';
    }

    public void paywindow_btndivideClicked(View view) {
        paywindow_perform();
        op = '/';
    }

    public void paywindow_btnmultiClicked(View view) {
        paywindow_perform();
        op = '*';
    }

    /**
     * Percent replaces any pending operator and computes numtemp times the typed number over 100.
     * Entering 200, +, 10, % gives 200 * 10 / 100 = 20, not 210.
     */
    public void paywindow_btnpercentClicked(View view) {
        op = 'p';
        paywindow_calculate();
    }

    public void paywindow_btnequalClicked(View view) {
        paywindow_calculate();
    }

    public void paywindow_btnclearClicked(View view) {
        paywindow_reset();
    }

    /**
     * Returns the calculator to its start state; clearing the field also blanks the change through
     * the watcher.
     */
    public void paywindow_reset() {
        str = "";
        strtemp = "0";
        op = 'q';
        num = numtemp = numtemp2 = 0;
        showResult.setText("");

    }

    /**
     * Appends to the typed number and shows it; strtemp follows str so that an operator press
     * parses exactly what is displayed.
     */
    public void paywindow_insert(String value) {
        strtemp = str += value;
        showResult.setText(strtemp);
    }

    /**
     * Saves the shown number as the first operand and empties str so the next digit starts a new
     * number. If no digits were typed since the last result, strtemp still holds that result, so
     * calculations chain.
     */
    public void paywindow_perform() {
        str = "";
        numtemp = Double.parseDouble(strtemp);
    }

    /**
     * Applies the pending operator to numtemp and the number last typed, then shows the result:
     * 12, *, 3, = gives 36.0. With no pending operator, num is shown unchanged, so pressing =
     * right after a reset shows 0.0.
     */
    public void paywindow_calculate() {
        if (op == '+') {
            numtemp2 = Double.parseDouble(strtemp);
            num = numtemp + numtemp2;
        } else if (op == '-') {
            numtemp2 = Double.parseDouble(strtemp);
            num = numtemp - numtemp2;
        } else if (op == '/') {
            numtemp2 = Double.parseDouble(strtemp);
            num = (numtemp / numtemp2);
        } else if (op == '*') {
            numtemp2 = Double.parseDouble(strtemp);
            num = (numtemp * numtemp2);
        } else if (op == 'p') {
            numtemp2 = Double.parseDouble(strtemp);
            num = (numtemp * numtemp2/100);
        }
        if (op != 'q') { // the result is the first number of the next operation
            strtemp = String.valueOf(num);
            // Clearing op makes a repeated = only show the result again instead of repeating the
            // operation.
            op = 'q';
        }
        // Setting the text also fires the watcher, so the change updates to match the calculated
        // amount.
        showResult.setText(num + "");
    }

    /**
     * Tapping the top bar acts as the back button.
     */
    public void topBarClicked(View view) {
        onBackPressed();
    }
}

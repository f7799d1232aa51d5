/*
 * Shows the product list for one customer, lets the user pick a product to sell, and shows that
 * customer's outstanding balance. On creation it empties the local payment and sale tables. It
 * then refills the payment table from two server JSON feeds, keeping only rows for the customer
 * named in the intent, and loads product and payment columns into parallel arrays that the list
 * views and the search box read. Picking a product from the full list or from a search result
 * stores its ID, name, unit and price in fields and opens the calculator screen with them. Other
 * buttons lead to payment, adding a product, the camera, or back to the delivery map or the order
 * screen, chosen by the backToDelivery extra.
 */
package com.galrinex.sawasdee;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
 * Adapters call back into this activity through the two implemented interfaces when a product
 * picture is requested; both callbacks end at the camera screen.
 */
public class Product extends AppCompatActivity implements MyProductAdapter.EventTakeProductPicture, productAdapter.EventTakeProductId {
    String TAG = "swd";
    /**
     * Every sync method writes this same field, and each call replaces it with a new connection,
     * so it only ever holds the most recent request.
     */
    HttpURLConnection urlConnection = null;
    /**
     * Set from the "cusID" extra in onCreate and again in getValueIntentExtra; the sync methods
     * read the extra directly because they run before either assignment.
     */
    String intCusID;
    String intCusName;
    /**
     * Set by the item-click handlers just before intToNumberInput, which forwards these four
     * values; they keep the last selection until the next click.
     */
    private String strProductID;
    private String strProductName;
    private String strProductUnit;
    private String strProductPrice;
    private String strProductQty;
    private String strUserGroup;
    private String strUserName;
    private String strUserEmail;
    /**
     * Product columns loaded by setupAllArray; the code always reads them with the same index, so
     * they must have equal length and the same row order.
     */
    private String[] strListProductID;
    private String[] strListProductName;
    private String[] strListProductPrice;
    private String[] strListProductUnit;

    private String[] strListDate;
    private String[] strListPaymentID;
    private String[] strListPaymentDate;
    private String[] strListCusID;
    private String[] strListSaleID;
    private String[] strListSaleDate;
    private String[] strListProID;
    private String[] strListProName;
    private double[] dblListProductQty;
    private String[] strListProductAddress;
    private String[] strListGroupID;
    float[] strDistance;

    private double[] dblListProductRecentPrice;
    private double[] dblListPaymentAmnt;
    /**
     * The only payment column used on screen: setupPaymentArray sums it into the balance text.
     */
    private double[] dblListTotalUnpaid;
    private double[] dblListPaymentTotal;
    private String[] strListemail;
    private String[] strListProductDate;
    private String[] strListProductDuration;
    private TextView tvName;
    /**
     * Chooses where the top bar and the back button lead, and is forwarded to the calculator and
     * payment screens so they can return the same way.
     */
    boolean backToDelivery;
    String route;
    private ArrayList<ProductList> data_normal;
    /**
     * Rebuilt on every keystroke by the search watcher and handed to doListSearch; click positions
     * in the filtered list index into it.
     */
    private ArrayList<ProductListForNormalSale> data_search;
    EditText edtSearch;

    private ProductTABLE objProductTABLE;
    private PaymentTABLE objPaymentTABLE;
    private SaleTABLE objSaleTABLE;
    private String[] ArrayData;
    LinearLayout okBtn;
    LinearLayout exitBtn;
    LinearLayout addLayout;
    /**
     * User values for the server URLs, the delivery-map route and the calculator come from this
     * object, while the order and payment routes use the strUser fields read from this screen's
     * extras.
     */
    memberInfo memberInfo = new memberInfo();
    String productPictureName;
    Uri outputProductPhoto;
    private static int TAKE_PHOTO_REQUEST_CODE = 1;
    private int[] myTarget;

    /**
     * Map zoom level read from the extras and passed on unchanged to the delivery map and the
     * later screens.
     */
    float zoom;
    SwipeRefreshLayout swipeRefreshLayout;





    /**
     * Order matters. The local unpaid tables are cleared before the two syncs, so fetched rows
     * replace old ones instead of adding to them. setupAllArray must run before normalView and
     * createListView, which read the product arrays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStackTrace()[0] is the frame of the current method, so this logs e.g.
        // "Product|onCreate"; the same line opens most methods in this class.
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
       getSupportActionBar().hide();
        setContentView(R.layout.activity_product);



        objProductTABLE = new ProductTABLE(this);
        objPaymentTABLE = new PaymentTABLE(this);
        objSaleTABLE = new SaleTABLE(this);
        // Both sync calls below insert into paymentTABLE, so clearing first keeps one copy of each
        // server row per screen load.
        deleteUnpaid();
        synchronizeUnpaidJsonToPayment();
        synchronizeUnpaidSaleJsonToPayment();
        intCusID = getIntent().getExtras().getString("cusID");

        setupAllArray();
        setupPaymentArray();
        normalView();
        createListView();
        // Runs before shwCustomerName, which needs intCusName from here; moving it below
        // shwCustomerName would show an empty name.
        getValueIntentExtra();
        shwCustomerName();
        swipeRefreshLayout = (SwipeRefreshLayout) this
                .findViewById(R.id.swiperefresh);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Runs on the main thread. The permitAll thread policy set by the sync
                        // methods during onCreate keeps the strict-mode network check from
                        // throwing here. A successful connect reruns onCreate through recreate,
                        // which clears and refetches the unpaid rows.
                        boolean connection = isConnectedToServer("http://shop.example",5000);
                        if(connection){
                            recreate();
                        }

                        // Reached whether or not the server answered, so the spinner always stops;
                        // on failure the current data simply stays.
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });





    }

    /**
     * Click handler bound from the layout; it only forwards to intentToOrder.
     */
    public void topBarClicked(View view) {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        intentToOrder();

    }

    /**
     * With backToDelivery true, the delivery map opens with memberInfo's user values and the zoom.
     * Otherwise the order screen opens with the user values from this screen's own extras, and the
     * flags clear the existing task so the order screen becomes its root.
     */
    private void intentToOrder() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        if(backToDelivery) {
            Intent intent = new Intent(this, DeliveryRouteMapsActivity.class);
            intent.putExtra("UserGroup", memberInfo.memberGroupID);
            intent.putExtra("UserName", memberInfo.memberName);
            intent.putExtra("UserEmail", memberInfo.memberEmail);
            intent.putExtra("zoom", zoom);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        else {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("UserGroup", strUserGroup);
            intent.putExtra("UserName", strUserName);
            intent.putExtra("UserEmail", strUserEmail);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Only the connect step is tested: no data is read, and the timeout limits connecting only.
     * Any exception, such as a malformed URL or no answer within the timeout (5000 ms from the
     * refresh handler), gives false.
     */
    public boolean isConnectedToServer(String url, int timeout) {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        try{
            URL myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            connection.setConnectTimeout(timeout);
            connection.connect();
            Log.d("TAG", "YES");
            return true;
        } catch (Exception e) {
            Log.d("TAG", "Exception E");
            return false;

        }
    }



    /**
     * Removes every row of productTABLE in MyDatabase.db; a null where clause deletes all rows.
     */
    private void deleteProduct() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        SQLiteDatabase myDB = this.openOrCreateDatabase("MyDatabase.db", MODE_PRIVATE, null);

        myDB.delete("productTABLE", null, null);
    }

    /**
     * Every key comes from the same extras bundle, and getExtras() returns null for an intent
     * without extras, so the starting intent must carry them. Missing keys give null strings,
     * false for backToDelivery and 0.0f for zoom.
     */
    private void getValueIntentExtra() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        strUserGroup = getIntent().getExtras().getString("UserGroup");
        strUserName = getIntent().getExtras().getString("UserName");
        strUserEmail = getIntent().getExtras().getString("UserEmail");
        intCusName = getIntent().getExtras().getString("Name");
        intCusID = getIntent().getExtras().getString("cusID");
        backToDelivery = getIntent().getExtras().getBoolean("backToDelivery");
        route = getIntent().getExtras().getString("route");
        zoom = getIntent().getExtras().getFloat("zoom");



    }

    /**
     * Loads each payment column from PaymentTABLE into its own array, then sums the total-unpaid
     * column into the balance text.
     */
    private void setupPaymentArray() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        strListDate = objPaymentTABLE.listDate();
        strListPaymentID = objPaymentTABLE.listPaymentID();
        strListPaymentDate = objPaymentTABLE.listPaymentDate();
        strListCusID = objPaymentTABLE.listCusID();
        strListSaleID = objPaymentTABLE.listSaleID();
        strListSaleDate = objPaymentTABLE.listSaleDate();
        strListProID = objPaymentTABLE.listProductID();
        strListProName = objPaymentTABLE.listProductName();
        dblListProductQty = objPaymentTABLE.listProductQty();
        dblListProductRecentPrice = objPaymentTABLE.listProductRecentPrice();
        dblListPaymentAmnt = objPaymentTABLE.listPaymentAmnt();
        dblListTotalUnpaid = objPaymentTABLE.listTotalUnpaid();
        dblListPaymentTotal = objPaymentTABLE.listPaymentTotal();
        strListemail = objPaymentTABLE.listemail();


        // Example: unpaid values 120.0 and 30.5 give 150.5, shown as "150.5"; with no rows the
        // text is "0.0".
        double sumTotal = 0;
        for (double now : dblListTotalUnpaid) sumTotal += now;

            TextView tvBalance = (TextView) findViewById(R.id.tvBalance);
            tvBalance.setText(String.valueOf(sumTotal));


    }



    /**
     * Deletes all rows of both tables; called in onCreate before the sync and again after starting
     * the payment screen.
     */
    private void deleteUnpaid() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        SQLiteDatabase myDB = this.openOrCreateDatabase("MyDatabase.db", MODE_PRIVATE, null);

        myDB.delete("paymentTABLE", null, null);
        myDB.delete("saleTABLE", null, null);
    }

    private void shwCustomerName() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(intCusName);

    }


    /**
     * Builds the unfiltered list, and is called again when the search box is emptied, replacing
     * the filtered adapter.
     */
    private void normalView() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        MyProductAdapter myProductAdapter = new MyProductAdapter(this, strListProductName, strListProductID, strListProductPrice, strListProductUnit);
        ListView ListView = (ListView) findViewById(R.id.productMainListView);
        ListView.setAdapter(myProductAdapter);

        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int selectedItem,
                                    long arg3) {

                // The click position indexes the four product arrays directly, which assumes
                // MyProductAdapter shows rows in array order.
                strProductID = strListProductID[selectedItem];
                strProductName = strListProductName[selectedItem];
                strProductUnit = strListProductUnit[selectedItem];
                strProductPrice = strListProductPrice[selectedItem];

                Toast.makeText(getApplicationContext(), strProductID + " " + strProductName + "(" + strProductUnit + ")", Toast.LENGTH_SHORT).show();
                intToNumberInput();


            }
        });


    }


    /**
     * Forwards the selected product and the customer to the calculator. The balance is sent as the
     * text shown in tvBalance, not recomputed, and the product fields must already be set by a
     * click handler.
     */
    private void intToNumberInput() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Log.d("TAG", "intCusID " + intCusID);
        Log.d("TAG", "strProductID " + strProductID);
        TextView val = findViewById(R.id.tvBalance);
        String paymentAmnt = val.getText().toString();
        Log.d("TAG", "1");
        Intent intent = new Intent(this, calculator.class);
        intent.putExtra("UserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("UserEmail", memberInfo.memberEmail);
        intent.putExtra("CusID", intCusID);
        intent.putExtra("Name", intCusName);
        intent.putExtra("ProductID", strProductID);
        intent.putExtra("ProductName", strProductName);
        intent.putExtra("ProductPrice", strProductPrice);
        intent.putExtra("ProductUnit", strProductUnit);
        intent.putExtra("unPaid", paymentAmnt);
        intent.putExtra("backToDelivery", backToDelivery);
        intent.putExtra("route", route);
        intent.putExtra("zoom", zoom);
        Log.d("TAG", "2");
        startActivity(intent);
        Log.d("TAG", "3");

    }

    /**
     * Shows data_search. The watcher assigns a new list before each call, so the adapter and the
     * click handler always refer to the same list.
     */
    private void doListSearch() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        ListView lName;
        productAdapter listAdapter = new productAdapter(this, data_search);
        lName = (ListView) findViewById(R.id.productMainListView);
        lName.setAdapter(listAdapter);


        lName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int selectedItem,
                                    long arg3) {

                // The position is within the filtered list, so the values come from data_search
                // rather than from the full arrays.
                strProductID = data_search.get(selectedItem).getProduct_id();
                strProductName = data_search.get(selectedItem).getProduct_name();
                strProductUnit = data_search.get(selectedItem).getProduct_unit();
                strProductPrice = data_search.get(selectedItem).getProduct_price();
                Toast.makeText(Product.this, data_search.get(selectedItem).getProduct_name(), Toast.LENGTH_SHORT).show();
                intToNumberInput();

            }
        });

    }



    /**
     * Parses the balance text written by setupPaymentArray. A value below 1 (e.g. "0.0" or "0.5")
     * shows an error dialog; otherwise the payment screen opens. A non-numeric text would make
     * parseDouble throw.
     */
    public void clk_payment(View view) {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        TextView txTextview = (TextView) findViewById(R.id.tvBalance);
        if (Double.parseDouble(txTextview.getText().toString()) < 1) {
            new MyAlertDialog().errorDialog(this, "ERR - INPUT", getString(R.string.empty_field));
        } else {
            Intent intent = new Intent(this, Payment.class);
            intent.putExtra("UserGroup", strUserGroup);
            intent.putExtra("UserName", strUserName);
            intent.putExtra("UserEmail", strUserEmail);
            intent.putExtra("CusID", intCusID);
            intent.putExtra("Name", intCusName);
            intent.putExtra("backToDelivery", backToDelivery);
            intent.putExtra("route", route);
            intent.putExtra("zoom", zoom);

            startActivity(intent);
            // startActivity only queues the new screen, so the local unpaid rows are cleared while
            // this screen is still shown; the balance text is not updated.
            deleteUnpaid();
        }


    }






    /**
     * Attaches the search watcher; only onTextChanged does any work.
     */
    private void createListView() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        edtSearch = (EditText) this.findViewById(R.id.edtSearchProduct);
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty box falls to the else branch and restores the full list.
                if(edtSearch != null && edtSearch.length()>0) {
                    int myNumber = edtSearch.length();
                    int myTargetIndex = 13 - myNumber;
                    List<String> SearchList = Arrays.asList(strListProductName);


                    data_search = new ArrayList<ProductListForNormalSale>();
                    String mystring = s.toString();
                    // Only all-digit input counts as numeric; "12a" or " 12" is matched against
                    // names instead.
                    boolean isnumeric = mystring.matches("\\d+");
                    if (isnumeric) {
                        // Digits are matched against the end of the product ID
                        for (int a = 0; a < strListProductID.length; a++) {
                            String mystring_search = new String(strListProductID[a]);

                            // Example: typing "45" keeps a product whose ID is "1002345" but not
                            // one whose ID is "4510".
                            if (mystring_search.endsWith(mystring)) {


                                ProductListForNormalSale sch = new ProductListForNormalSale(strListProductID[a], strListProductName[a],strListProductPrice[a],strListProductUnit[a]);
                                data_search.add(sch);
                                // Sorting after each add keeps data_search ordered by
                                // productSortByID at every step; the name search below leaves
                                // matches in table order.
                                Collections.sort(data_search, ProductListForNormalSale.productSortByID);

                            }

                        }
                        Log.d("TAG", "5");

                        doListSearch();
                        Log.d("TAG", "6");
                    } else {
                        // Text is matched against the product name
                        for (int a = 0; a < strListProductName.length; a++) {


                            // Case-insensitive substring test, so "RICE" matches "Jasmine rice".
                            // SearchList wraps strListProductName, so index a lines up with the
                            // other product arrays.
                            if (SearchList.get(a).toLowerCase().contains(mystring.toLowerCase())) {

                                ProductListForNormalSale sch = new ProductListForNormalSale(strListProductID[a], strListProductName[a],strListProductPrice[a],strListProductUnit[a]);
                                data_search.add(sch);
                            }
                        }





                            doListSearch();


                    }


                }
                else
                {
                    normalView();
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
     * Name, ID, price and unit are read in separate queries; the rest of the class assumes
     * ProductTABLE returns them in the same row order.
     */
    private void setupAllArray() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        strListProductName = objProductTABLE.listProduct();
        strListProductID = objProductTABLE.listProductID();
        strListProductPrice = objProductTABLE.listProductPrice();
        strListProductUnit = objProductTABLE.listProductUnit();

    }

    /**
     * Downloads the product feed and passes each element to addValuesToPro; it does not call
     * deleteProduct first.
     */
    private void synchronizeJsonToPro() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // permitAll lifts the thread policy, so the blocking network calls below don't throw
        // NetworkOnMainThreadException when run on the UI thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream inputStream = null;
        String result = "";
        try {
            URL url = new URL("http://shop.example/swd/product_json.php");

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }


        try {
            // If the connect step failed, inputStream is still null, so this step fails, is
            // logged, and result stays empty. The JSON step then fails on the empty text and
            // nothing is stored.
            BufferedReader reading = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reading.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {
            JSONArray json_user = new JSONArray(result);

            for (int i = 0; i < json_user.length(); i++) {
                JSONObject c = json_user.getJSONObject(i);

                String  p_id = c.getString("product_id");
                String  p_name = c.getString("product_name");
                String   p_price = c.getString("product_price");
                String   p_unit = c.getString("product_unit");
                // One insert per array element. A missing key throws and ends the loop, so only
                // earlier elements are kept.
                objProductTABLE.addValuesToPro(p_id, p_name , p_price, p_unit);
            }
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
        }
        try {
            JSONArray json_user = new JSONArray(result);

            for (int i = 0; i < json_user.length(); i++) {
                JSONObject c = json_user.getJSONObject(i);

                String  p_id = c.getString("product_id");
                String  p_name = c.getString("product_name");
                String   p_price = c.getString("product_price");
                String   p_unit = c.getString("product_unit");
            }
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
        }

    }

    /**
     * Fetches unpaid payment rows for memberInfo's group, keeps those whose cus_id equals the
     * "cusID" extra, and inserts them into paymentTABLE. Each step catches its own failure; a
     * connection error also shows a toast, and the later steps then find no data.
     */
    public void synchronizeUnpaidJsonToPayment() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream inputStream = null;
        String result = "";
        try {
            // The group ID is appended as given, without URL encoding.
            URL url = new URL("https://shop.example/swd/unpaid_json.php?groupID=" + memberInfo.memberGroupID);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
            Toast.makeText(getApplicationContext(), getString(R.string.fail) + ":" + e.toString(), Toast.LENGTH_LONG).show();
        }


        try {
            BufferedReader reading = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reading.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {
            JSONArray json_user = new JSONArray(result);

            for (int i = 0; i < json_user.length(); i++) {
                JSONObject c = json_user.getJSONObject(i);

                String  date = c.getString("_date");
                String  paymentID = c.getString("payment_id");
                String   paymentDate = c.getString("payment_date");
                String   cusID = c.getString("cus_id");
                String   saleID = c.getString("sale_id");
                String  saleDate = c.getString("sale_date");
                String   productID = c.getString("product_id");
                String   productName = c.getString("product_name");
                // getDouble accepts numbers or numeric strings. A missing or non-numeric value
                // throws, which abandons the rest of the array but keeps rows already inserted.
                double productQty = c.getDouble("product_qty");
                double recentProductPrice = c.getDouble("recent_product_price");
                double paymentAmnt = c.getDouble("payment_amnt");
                double totalUnpaid = c.getDouble("total_unpaid");
                double paymentTotal = c.getDouble("payment_total");
                String   email = c.getString("email");

                // Only rows of the current customer are stored
                if(cusID.equals(getIntent().getExtras().getString("cusID"))) {

                    objPaymentTABLE.addValuesToPayment(
                            date, paymentID, paymentDate,
                            cusID, saleID, saleDate, productID,
                            productName, productQty, recentProductPrice,
                            paymentAmnt, totalUnpaid, paymentTotal,
                            email);

                }
            }
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
        }
    }

    /**
     * Same steps as synchronizeUnpaidJsonToPayment but for the unpaid-sale feed. Its rows also go
     * into paymentTABLE, so the balance sums both feeds.
     */
    public void synchronizeUnpaidSaleJsonToPayment() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        InputStream inputStream = null;
        String result = "";
        try {
            URL url = new URL("https://shop.example/swd/unpaid_sale_json.php?groupID=" + memberInfo.memberGroupID);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
            Toast.makeText(getApplicationContext(), getString(R.string.fail) + ":" + e.toString(), Toast.LENGTH_LONG).show();
        }


        try {
            BufferedReader reading = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reading.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }

        try {
            JSONArray json_user = new JSONArray(result);

            for (int i = 0; i < json_user.length(); i++) {
                JSONObject c = json_user.getJSONObject(i);

                String  date = c.getString("_date");
                String  saleID = c.getString("sale_id");
                String   paymentID = c.getString("payment_id");
                String   paymentDate = c.getString("payment_date");
                String   cusID = c.getString("cus_id");
                String  saleDate = c.getString("sale_date");
                String   productID = c.getString("product_id");
                String   productName = c.getString("product_name");
                double productQty = c.getDouble("product_qty");
                double recentProductPrice = c.getDouble("recent_product_price");
                double paymentAmnt = c.getDouble("payment_amnt");
                double totalUnpaid = c.getDouble("total_unpaid");
                double paymentTotal = c.getDouble("payment_total");
                String   email = c.getString("email");

                // Only rows of the current customer are stored
                if(cusID.equals(getIntent().getExtras().getString("cusID"))) {

                    objPaymentTABLE.addValuesToPayment(
                            date, paymentID, paymentDate,
                            cusID, saleID, saleDate, productID,
                            productName, productQty, recentProductPrice,
                            paymentAmnt, totalUnpaid, paymentTotal,
                            email);

                }
            }
        } catch (Exception e) {
            Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value ==> " + e.toString());
        }
    }

    /**
     * Only IDs exactly 13 characters long open the camera; any other length is ignored without
     * feedback, and a null ID would throw on length().
     */
    @Override
    public void onEventTakeProductPicture(String proIDpic) {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (proIDpic.length() == 13) {

            productPictureName = proIDpic;
            intentToCamera();
        }
    }

    /**
     * The product ID kept in productPictureName is passed as the picture name, along with
     * "uriStatus" set to "product".
     */
    public void intentToCamera(){
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Intent intent = new Intent(this, camera.class);
        intent.putExtra("strUserEmail", strUserEmail );
        intent.putExtra("productPictureName", productPictureName );
        intent.putExtra("uriStatus","product" );
        startActivity(intent);
    }


    /**
     * Same 13-character check as onEventTakeProductPicture, reached from productAdapter, which
     * backs the search results, instead of MyProductAdapter.
     */
    @Override
    public void onEventTakeProductId(String proID) {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (proID.length() == 13) {


            productPictureName = proID;
            intentToCamera();

        }

    }

    /**
     * Only a userLevel of exactly "Admin" (case-sensitive) may add products; others get a toast.
     * userLevel must not be null, since equals is called on it.
     */
    public void add_product(View v) {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        if (memberInfo.userLevel.equals("Admin")) {
            addProductIntent();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.contact_main_user), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The group and email keys here are "strUserGroup" and "strUserEmail", unlike the "UserGroup"
     * and "UserEmail" keys used elsewhere in this class. This screen finishes after starting the
     * add screen, so it is not left on the back stack.
     */
    private void addProductIntent() {
        Log.d("TAG", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Log.d("TAG", "intCusID " + intCusID);
        Intent intent = new Intent(this, addproduct.class);
        intent.putExtra("strUserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("strUserEmail", memberInfo.memberEmail);
        intent.putExtra("CusID", intCusID);
        intent.putExtra("Name", intCusName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        Product.this.finish();
    }

    /**
     * Runs the default back handling first, then starts the same destination intentToOrder would
     * choose. The order branch here uses memberInfo's getters and no task-clearing flags.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(backToDelivery) {
            Intent intent = new Intent(this, DeliveryRouteMapsActivity.class);
            intent.putExtra("UserGroup", memberInfo.memberGroupID);
            intent.putExtra("UserName", memberInfo.memberName);
            intent.putExtra("UserEmail", memberInfo.memberEmail);
            intent.putExtra("zoom", zoom);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        else {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
            intent.putExtra("UserName", memberInfo.getMemberName());
            intent.putExtra("UserEmail", memberInfo.getMemberEmail());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }


        // Closes this screen after the new one has been started.
        Product.this.finish();
    }




}

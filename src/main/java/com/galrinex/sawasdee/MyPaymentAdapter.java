/*
 * Builds one list row per payment record from parallel arrays and reports check-box and delete
 * actions to the hosting context. The constructor casts the context to four callback interfaces,
 * so the host must implement all of them. Toggling a row's check box sends a "plus,total" or
 * "minus,total" message, the current list of selected sale IDs and the click count to the host.
 * For admin users, the delete icon asks for confirmation and then posts the sale ID and group ID
 * to a server script. A "Deleted" reply tells the host to refresh. Every array is indexed by the
 * same position, so each must be at least as long as str_PaymentID.
 */
package com.galrinex.sawasdee;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPaymentAdapter extends BaseAdapter {

    /**
     * Names of the POST form fields that delSaleItem sends.
     */
    public static final String KEY_SALE_ID = "postSaleID";
    public static final String KEY_USER_GROUP = "postUserGroup";
    public double newTotal;
    /**
     * Sale ID of the row whose delete icon was tapped last. delSaleItem reads it only after
     * confirmation, so a later tap on another row replaces it.
     */
    String strSeleID;
    //tag CheckBox  on click
    int clk_count = 0;
    /**
     * Positions of rows whose check box was cleared. getView reads it to restore their state when
     * a row is rebuilt.
     */
    ArrayList<Integer> pos = new ArrayList<>();
    /**
     * Sale IDs currently counted as selected. The first change seeds it with every ID, checking
     * adds an ID and unchecking removes the first equal entry. Example with IDs A and B:
     * unchecking B first gives [A]; checking A first gives [A, B, A].
     */
    ArrayList<String> unpaidID = new ArrayList<>();
    /**
     * Supplies userLevel for the delete check and the group ID sent with the delete request.
     */
    memberInfo memberInfo = new memberInfo();
    EventListener eventListener;

    //send id check to paymentActivity to selected
    collectID eventCollectID;
    //send clk count to PaymentActivity to check
    EventClickCheckBox evenClick;
    //send string when going to delete item by click red button
    EventRefreshAdapter eventRefreshAdapter;
    private Context objContext;
    private String[] str_Date;
    private String[] str_PaymentID;
    private String[] str_PaymentDate;
    private String[] str_CusID;
    private String[] str_SaleID;
    private String[] str_SaleDate;
    private String[] str_ProductID;
    private String[] str_ProductName;
    private double[] dbl_ProductQty;
    private double[] dbl_ProductRecentPrice;
    private double[] dbl_PaymentAmnt;
    private double[] dbl_TotalUnpaid;
    private double[] dbl_PaymentTotal;
    private String[] str_Email;


    /**
     * Keeps references to the caller's arrays, so later changes to those arrays show on the next
     * getView.
     */
    public MyPaymentAdapter(Context context, String[] str_date, String[] str_paymentID, String[] str_paymentDate, String[] str_cusID, String[] str_saleID, String[] str_saleDate, String[] str_productID, String[] str_productName, double[] dbl_productQty, double[] dbl_productRecentPrice, double[] dbl_paymentAmnt, double[] dbl_totalUnpaid, double[] dbl_paymentTotal, String[] str_email) {
        objContext = context;
        str_Date = str_date;
        str_PaymentID = str_paymentID;
        str_PaymentDate = str_paymentDate;
        str_CusID = str_cusID;
        str_SaleID = str_saleID;
        str_SaleDate = str_saleDate;
        str_ProductID = str_productID;
        str_ProductName = str_productName;
        dbl_ProductQty = dbl_productQty;
        dbl_ProductRecentPrice = dbl_productRecentPrice;
        dbl_PaymentAmnt = dbl_paymentAmnt;
        dbl_TotalUnpaid = dbl_totalUnpaid;

        dbl_PaymentTotal = dbl_paymentTotal;
        str_Email = str_email;

        // Each cast throws ClassCastException if the context does not implement that interface.
        eventListener = (EventListener) context;
        eventCollectID = (collectID) context;
        evenClick = (EventClickCheckBox) context;
        eventRefreshAdapter = (EventRefreshAdapter) context;
    }


    @Override
    public int getCount() {
        // The row count comes from str_PaymentID, and every other array is read at the same
        // position.
        return str_PaymentID.length;

    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as the item.
        return i;

    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, final View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView;
        // A fresh row is inflated on every call and the passed view is never reused, so check
        // state must be restored from pos.
        rowView = inflater.inflate(R.layout.sub_payment_view, parent, false);

        TextView productName_textView = (TextView) rowView.findViewById(R.id.tv_productName);
        productName_textView.setText(str_ProductName[position]);

        TextView productPriceRecent_textView = (TextView) rowView.findViewById(R.id.tv_product_price);
        productPriceRecent_textView.setText(String.valueOf(dbl_ProductRecentPrice[position]));

        TextView productQty_textView = (TextView) rowView.findViewById(R.id.tv_product_qty);
        productQty_textView.setText(String.valueOf(dbl_ProductQty[position]));

        TextView date_textView = (TextView) rowView.findViewById(R.id.tv_date);
        date_textView.setText(String.valueOf(str_Date[position]));


        final TextView listViewdblPaymentTotal = (TextView) rowView.findViewById(R.id.tv_total);
        listViewdblPaymentTotal.setText(String.valueOf(dbl_TotalUnpaid[position]));
        final CheckBox chkBox = (CheckBox) rowView.findViewById(R.id.chk_payment);

        //for make check box  persist
        chkBox.setTag(position);
        // Any position recorded in pos is shown unchecked. This runs before the listener is
        // attached, so it does not trigger the callbacks.
        for (int i = 0; i < pos.size(); i++) {
            if (position == pos.get(i)) {
                chkBox.setChecked(false);
            }
        }

        ImageView delButton = (ImageView) rowView.findViewById(R.id.delBut);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("swd", "str_SaleID " + str_SaleID[position]);
                // Only a userLevel of exactly "Admin" can delete; anyone else gets the
                // contact-main-user toast.
                if (memberInfo.userLevel.equals("Admin")) {
                    strSeleID = str_SaleID[position];
                    // AlertDialog.Builder needs an Activity, so the row's context is cast to one.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder((Activity) rowView.getContext());
                    alertDialog
                            .setTitle(R.string.delete_item)
                            .setMessage(rowView.getContext().getString(R.string.delete_item) + ":" + str_ProductName[position] +
                                    "|" + (position + 1))
                            .setIcon(R.drawable.s_logo_dialog)
                            .setPositiveButton(
                                    "Delete",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Deletion starts only from the Delete button. The
                                            // dialog has no negative button, so dismissing it does
                                            // nothing.
                                            delSaleItem();
                                        }
                                    })
                            .show();
                } else {
                    Toast.makeText(rowView.getContext(),
                            R.string.contact_main_user,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });


        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // total is this row's displayed unpaid amount; for example, "150.0" gives
                // "plus,150.0" or "minus,150.0".
                String total = listViewdblPaymentTotal.getText().toString();

                for (int i = 0; i < dbl_TotalUnpaid.length; i++) {
                    double listTotal = dbl_TotalUnpaid[i];
                }
                // Seeding happens once per adapter instance, on the first change to any row.
                if (clk_count == 0) {
                    for (int i = 0; i < str_SaleID.length; i++) {
                        unpaidID.add(str_SaleID[i]);
                    }
                    clk_count = 1;
                }
                String msg = "";
                if (isChecked) {
                    unpaidID.add(str_SaleID[position]);
                    msg = "plus," + total;
                    // Integer.valueOf removes by value. Passing the int directly would call remove
                    // by index instead.
                    pos.remove(Integer.valueOf(position));
                } else {
                    unpaidID.remove(str_SaleID[position]);
                    msg = "minus," + total;
                    pos.add(position);
                }

                // The callbacks fire in a fixed order after every change: the amount message, then
                // the selected-ID list (always the same list object), then clk_count, which is
                // already 1 by this point.
                eventListener.onEvent(msg);
                eventCollectID.onCollectingEvent(unpaidID);
                evenClick.onEventClickCheckBox(clk_count);
            }
        });

        return rowView;
    }

    //delete sale item
    private void delSaleItem() {

        Log.d("swd", this.getClass().getSimpleName() + "|" + (new Exception()).getStackTrace()[0].getMethodName());

        // Copied into finals because getParams reads them later, when Volley builds the request.
        final String postSaleID = strSeleID;
        final String postUserGroup = memberInfo.getMemberGroupID();

        Log.d("swd", "memberInfo.getMemberGroupID() " + memberInfo.getMemberGroupID());
        Log.d("swd", "strSeleID " + strSeleID);

        // The Volley listeners below run on the main thread, so the response handler can touch the
        // adapter directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/swd/del_sale_item.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only a trimmed reply of exactly "Deleted" triggers a refresh. Any other reply,
                // and any network error, is silently ignored.
                if (response.toString().trim().equals("Deleted")) {
                    //send to prompt to paymentActivity to refresh ListView
                    eventRefreshAdapter.onEventRefreshAdapter("refresh");

                    // The adapter's own arrays are not changed here, so the row disappears only
                    // after the host rebuilds the data in response to "refresh".
                    notifyDataSetChanged();
                    notifyDataSetInvalidated();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Sends the group ID and the sale ID as form fields named by the KEY_ constants.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(KEY_USER_GROUP, postUserGroup);
                map.put(KEY_SALE_ID, postSaleID);

                return map;
            }
        };

        // Queued on the shared RequestHandler instance obtained from objContext.
        RequestHandler.getInstance(objContext).addToRequestQueue(stringRequest);


    }


    public interface EventListener {
        /**
         * Receives "plus,<total>" or "minus,<total>" for each check-box change.
         */
        void onEvent(String event);
    }

    public interface EventClickCheckBox {
        /**
         * Receives clk_count after each check-box change.
         */
        void onEventClickCheckBox(int event);
    }

    public interface collectID {
        /**
         * Receives the live unpaidID list after each check-box change.
         */
        void onCollectingEvent(ArrayList<String> ids);
    }

    public interface EventRefreshAdapter {
        /**
         * Receives "refresh" after the server confirms a deletion.
         */
        void onEventRefreshAdapter(String refresh);
    }

}

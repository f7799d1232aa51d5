/*
 * Binds a list of customers to rows showing name, ID, phone, the getCus_add5 value and a photo
 * loaded by ID, and forwards row actions to the hosting context through two callbacks. Tapping the
 * route text reports the row's ID through EventCusID, and long-pressing the photo reports it
 * through EventTakeCustomerId.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class customerAdapter extends BaseAdapter {

    Context cusContext;
    private LayoutInflater cusLayoutInflater;

    ArrayList<CusList> cuslists;

    EventTakeCustomerId eventTakeCustomerId;

    /**
     * Last ID handed to onEventTakeCustomerId; set just before that call.
     */
    String customerPictureName;

    EventCusID eventCusID;

    String newID;
    /**
     * Base for photo URLs; each row appends its ID plus .jpeg.
     */
    private String iconCustomer = "http://shop.example/customer_image/";

    public  customerAdapter(Context context, ArrayList<CusList> list) {
        cusContext = context;
        cuslists = list;
        // The context must implement both interfaces; otherwise the constructor throws
        // ClassCastException.
        eventTakeCustomerId = (EventTakeCustomerId) context;
        eventCusID = (EventCusID) context;
    }

    @Override
    public int getCount() {
        return cuslists.size();
    }

    @Override
    public Object getItem(int i) {
        return cuslists.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Row position serves as the ID, so IDs shift when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // ทำ layout มาจอง ไว้ก่อน
        LayoutInflater layoutInflater = (LayoutInflater) cusContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses a recycled row when one is offered, so every view in it, listeners included, is
        // rebound below.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cus_item_list_view, null);
        }

        TextView cusName = view.findViewById(R.id.cus_name_view);
        final TextView cusId = view.findViewById(R.id.member_id_view);
        TextView cusPhone = view.findViewById(R.id.cus_phone_view);
        TextView cusRoute = view.findViewById(R.id.cus_route_view);

        cusName.setText(cuslists.get(i).getCus_name());
        cusId.setText(cuslists.get(i).getCus_id());
        cusPhone.setText(cuslists.get(i).getCus_phone());
        cusRoute.setText(cuslists.get(i).getCus_add5());

        ImageView cusImage = view.findViewById(R.id.cus_image_view);

        newID = cusId.getText().toString();
        // keep this row's ID for its listeners; the field is overwritten by later rows
        final String rowID = newID;

        cusRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventCusID.onEventCusID(rowID);
            }
        });

        cusImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public  boolean onLongClick(View view){
                customerPictureName = rowID;
                eventTakeCustomerId.onEventTakeCustomerId(customerPictureName);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        String joinName = cusId.getText().toString()+".jpeg";
        String newURL = iconCustomer + joinName;

        // Both cache policies are off, so a re-uploaded photo shows on the next bind; the
        // placeholder shows while loading and add_customer_icon shows when loading fails.
        Picasso.with(cusContext)
                .load(newURL)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .fit()
                .placeholder(R.drawable.progress_loading_customer)
                .error(R.drawable.add_customer_icon)
                .centerCrop()
                .into(cusImage);
        return view;
    }

    public interface EventTakeCustomerId{
        public  void onEventTakeCustomerId(String customerId);
    }

    public interface EventCusID {
        public void onEventCusID(String customerId);
    }
}

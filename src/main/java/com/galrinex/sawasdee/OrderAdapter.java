/*
 * RecyclerView adapter over the caller's CusList list. onBindViewHolder fills a row's text,
 * attaches four handlers that each pass the customer id, a request code and the name to the
 * callback, and loads the customer's picture by id. The callback must not be null, because every
 * handler calls it directly.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home screen's customer rows. Each row hands its customer to the callback with what the user
 * asked for: "1001" the map, "1002" the picture, "1003" a sale, "edit_customer_info" the edit
 * screen.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * A picture URL is this prefix, then the customer id, then ".jpeg". For id 42 that gives
     * customer_image/42.jpeg.
     */
    private String iconCustomer = "http://company.example/customer_image/";
    private Context objContext;
    private ArrayList<CusList> cusLists;
    private CallbackInterface callback;

    public interface CallbackInterface {
        void onHandleSelection(String cusID, String callID, String cusName);
    }

    public OrderAdapter(Context context, ArrayList<CusList> cusLists, int[] target, CallbackInterface callback) {
        this.objContext = context;
        // The list is kept, not copied, so the caller's later changes show only after the caller
        // notifies the adapter.
        this.cusLists = cusLists;
        this.callback = callback;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, id, phone, route, dots;
        RelativeLayout map;
        ImageView image;

        ViewHolder(View row) {
            super(row);
            name = (TextView) row.findViewById(R.id.cus_name_view);
            id = (TextView) row.findViewById(R.id.member_id_view);
            phone = (TextView) row.findViewById(R.id.cus_phone_view);
            route = (TextView) row.findViewById(R.id.cus_route_view);
            dots = (TextView) row.findViewById(R.id.dots);
            map = (RelativeLayout) row.findViewById(R.id.iv_map);
            image = (ImageView) row.findViewById(R.id.cus_image_view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_item_list_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The handlers capture this customer. Rebinding a recycled holder replaces all four
        // listeners, so a reused row never acts for its old customer.
        final CusList customer = cusLists.get(position);
        holder.name.setText(customer.getCus_name());
        holder.id.setText(customer.getCus_id());
        holder.phone.setText(customer.getCus_phone());
        // The route column shows the customer's cus_add5 field.
        holder.route.setText(customer.getCus_add5());
        holder.dots.setText("...");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onHandleSelection(customer.getCus_id(), "1003", customer.getCus_name());
            }
        });
        holder.map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onHandleSelection(customer.getCus_id(), "1001", customer.getCus_name());
            }
        });
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                callback.onHandleSelection(customer.getCus_id(), "1002", customer.getCus_name());
                return false;
            }
        });
        holder.dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the dots view and aligned to its right edge.
                PopupMenu popup = new PopupMenu(view.getContext(), view, Gravity.RIGHT, R.attr.actionOverflowMenuStyle, 0);
                popup.inflate(R.menu.customer_popup);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the edit item reaches the callback; other menu items do nothing.
                        if (item.getItemId() == R.id.edit_customer) {
                            callback.onHandleSelection(customer.getCus_id(), "edit_customer_info", customer.getCus_name());
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Both Picasso caches are skipped so a replaced picture shows at once, at the cost of a
        // download on every bind. A customer with no picture gets the add_customer_icon drawable.
        Picasso.with(objContext).load(iconCustomer + customer.getCus_id() + ".jpeg")
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .fit()
                .placeholder(R.drawable.progress_loading_customer)
                .error(R.drawable.add_customer_icon)
                .centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the list.
        return cusLists.size();
    }
}

/*
 * Supplies ListView rows for customers from parallel arrays given to the constructor, all indexed
 * by row position. Each row shows name, ID, phone and route, and loads the customer's picture from
 * a server URL built from the ID. Tapping the map area or long-pressing the picture reports the
 * row's ID to the hosting context through the two listener interfaces, while the "..." popup opens
 * the edit screen. The context must implement both interfaces, because the constructor casts it to
 * each.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class MyAdapter extends BaseAdapter {

    /**
     * getView appends the row's ID text and ".jpeg"; for ID "C012" the picture is loaded from this
     * prefix plus "C012.jpeg".
     */
    private String iconCustomer = "http://company.example/customer_image/";

    /**
     * Every array must hold at least as many entries as strCus_name, because getCount uses its
     * length and getView indexes all of them by the same position.
     */
    private String[] strCus_name;
    private String[] strMember_id;
    private String[] strPhone;
    private String[] strRoute;
    private int[] intMyTarget;
    private Context objContext;
    /**
     * Hold the ID of the last row tapped or long-pressed, just before it is handed to the host.
     */
    String customerPictureName, customerID;
    String TAG="swd";

    EventTakeCustomerPicture eventTakeCustomerPicture;
    EventCustomerID eventCustomerID;
    //Method ที่เรียกใช้ event สำหรับ Customer picture capture
    public interface EventTakeCustomerPicture {
        /**
         * The host receives the row's member ID, which is also the base name of the picture file
         * on the server.
         */
        public void onEventTakeCustomerPicture(String strCustomerPictureName);
    }
    //Method ที่เรียกใช้ event สำหรับ Customer ID
    public interface EventCustomerID {
        /**
         * The host receives the member ID of the row whose map area was tapped.
         */
        public void onEventCustomerID(String strCustomerID);
    }
    //สร้าง constructor สำหรับรับค่าต่างๆจาก activity ต้นทาง

    public MyAdapter(Context context, String[] s_cus_nameArray, String[] s_member_id, String[] s_cusPhone, String[] s_cusRoute, int[] target) {
        objContext = context;
        strCus_name = s_cus_nameArray;
        strMember_id = s_member_id;
        strPhone = s_cusPhone;
        strRoute = s_cusRoute;
        intMyTarget = target;
        // Both casts throw ClassCastException at construction if the context does not implement
        // both interfaces.
        eventTakeCustomerPicture    =   (EventTakeCustomerPicture)context;
        eventCustomerID             =   (EventCustomerID)context;
    }

    @Override
    public int getCount() {
        //นับจำนวนของ ช่อง ListView
        return strCus_name.length;
    }

    /**
     * Every row gets null here and 0 from getItemId, so anything asking the adapter for row data
     * or stable IDs gets nothing per row.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call without reusing convertView, so all text, listeners and the
     * picture load are set up again each time a row is shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //ตรวจสอบและตั๊งค่าเลย์เอ้าท์ ว่าเป็น แบบไหน
        LayoutInflater inflater = (LayoutInflater) objContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cus_item_list_view, parent, false);

        //ดึง TextView ออกมาพร้อม set ค่าเข้าไป

        TextView name_title = (TextView) rowView.findViewById(R.id.cus_name_view);
        name_title.setText(strCus_name[position]);

        TextView edit = (TextView) rowView.findViewById(R.id.dots);
        edit.setText("...");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Anchored to the tapped "..." view and aligned right.
                PopupMenu popup = new PopupMenu(view.getContext(),view, Gravity.RIGHT, R.attr.actionOverflowMenuStyle,0);
                popup.inflate(R.menu.customer_popup);
                popup.show();
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int menuSelected = item.getItemId();
                        Log.d(TAG, "menuSelected: " + menuSelected);
                        // Edit passes ID, name and phone, but not the route, to editcustomer; the
                        // delete item only logs.
                        if (menuSelected == R.id.edit_customer) {
                            Log.d(TAG, item.toString());
                            Intent intent = new Intent(view.getContext(), editcustomer.class);
                            intent.putExtra("cusID",strMember_id[position]);
                            intent.putExtra("cusName",strCus_name[position]);
                            intent.putExtra("cusPhone",strPhone[position]);
                            objContext.startActivity(intent);
                        }else if(menuSelected == R.id.delete_customer){
                            Log.d(TAG, item.toString());

                        }
                        return false;
                    }
                });
            }
        });
        TextView idtext = (TextView) rowView.findViewById(R.id.member_id_view);
        idtext.setText(strMember_id[position]);

        TextView phone = (TextView) rowView.findViewById(R.id.cus_phone_view);
        phone.setText(strPhone[position]);

        RelativeLayout map_location = (RelativeLayout) rowView.findViewById(R.id.iv_map);

        TextView route = (TextView) rowView.findViewById(R.id.cus_route_view);
        route.setText(strRoute[position]);

        map_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerID=strMember_id[position];
                eventCustomerID.onEventCustomerID(customerID);
            }
        });
        // Image view for sending new picture to the server or show picture uploaded
        ImageView customerImageView =   (ImageView) rowView.findViewById(R.id.cus_image_view);
        // A long press reports the ID through the host's picture callback; returning false leaves
        // the long press unconsumed.
        customerImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                customerPictureName=strMember_id[position];
                eventTakeCustomerPicture.onEventTakeCustomerPicture(customerPictureName);
                return false;
            }
        });
        // The ID is read back from idtext, which holds strMember_id at this position.
        String imageName    =   idtext.getText().toString() + ".jpeg";
        String imageFullPath=   iconCustomer + imageName;
        // Memory and network caching are both off, so every bind downloads the picture again and
        // shows a newly uploaded photo; the loading drawable appears meanwhile, and the
        // add-customer icon appears if loading fails.
        Picasso.with(objContext).load(imageFullPath)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .fit()
                .placeholder(R.drawable.progress_loading_customer)
                .error(R.drawable.add_customer_icon)
                .centerCrop().into(customerImageView);

        //Return view กำหนดให้ view ที่เป็น rowview ได้แสดงออกมาพร้อมข้อมูลต่างๆ
        return rowView;
    }
}

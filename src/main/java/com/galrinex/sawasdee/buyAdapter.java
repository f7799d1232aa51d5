/*
 * Binds parallel arrays of product fields into list rows, one row per entry of the name array.
 * Each row shows name, price, unit, distance, travel time, an expandable address and a remote
 * product picture. The hosting context must implement ProductPicture, because the constructor
 * casts it. Both the popup menu on the owner label and the long press on the image hand the row's
 * product ID to that callback. After each such callback, clearImageDiskCache removes the
 * picasso-cache directory recursively through deleteDir, and every array is indexed by the same
 * position, so entry i of each must describe the same product.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class buyAdapter extends BaseAdapter {
    ProductPicture eventTakeProductPicture;
    String productPictureName;
    String newID;
    float[] strDistance;
    String TAG = "swd";

    /**
     * Callback the host context implements; it receives the product ID of the row whose picture
     * the user chose to replace.
     */
    public interface ProductPicture {
        void onEventTakeProductPicture(String productID);
    }

    private Context objContext;
    private String[] strProId, strProName, strProPrice, strProUnit, strAddress, strDuration, strGroupID;
    private String iconProduct = "http://water-shop.example/product_image/";

    public buyAdapter(Context context, String[] strGroupID, String[] strProName, String[] strProId, String[] strProPrice, String[] strProUnit, float[] strDistance, String[] strDuration, String[] strAddress) {

        objContext = context;
        this.strGroupID = strGroupID;
        this.strProName = strProName;
        this.strProId = strProId;
        this.strProPrice = strProPrice;
        this.strProUnit = strProUnit;
        this.strDistance = strDistance;
        this.strDuration = strDuration;
        this.strAddress = strAddress;
        this.productPictureName = productPictureName;
        iconProduct = "http://water-shop.example/product_image/";
        // The cast throws ClassCastException if the context does not implement ProductPicture, so
        // the adapter can only be built from such a host.
        eventTakeProductPicture = (ProductPicture) context;

    }

    @Override
    public int getCount() {
        // The name array sets the row count, so every other array must be at least this long or
        // getView throws ArrayIndexOutOfBoundsException.
        return strProName.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not used and a new row is inflated on each call, so the listeners set
        // below belong to this row and position alone.
        View listViewItem = inflater.inflate(R.layout.buylistviewitem, parent, false);

        TextView product_name = (TextView) listViewItem.findViewById(R.id.product_name_view);
        product_name.setText(strProName[position]);
        TextView product_price = (TextView) listViewItem.findViewById(R.id.product_price_view);
        product_price.setText(String.valueOf(strProPrice[position]));
        TextView product_unit = (TextView) listViewItem.findViewById(R.id.product_unit_view);
        product_unit.setText(strProUnit[position]);

        TextView product_distance = (TextView) listViewItem.findViewById(R.id.tvDistance);
        // The float is shown as String.valueOf prints it, for example 2.5f becomes 2.5 and 3f
        // becomes 3.0.
        product_distance.setText(String.valueOf(strDistance[position]));

        TextView tv_time_distance = (TextView) listViewItem.findViewById(R.id.tvTimetravel);
        tv_time_distance.setText(strDuration[position]);

        LinearLayout tvProductDetails = (LinearLayout) listViewItem.findViewById(R.id.product_details);
        final TextView tvAddress = (TextView) listViewItem.findViewById(R.id.tvAddress);
        tvAddress.setText(strAddress[position]);
        // toggle between a single-line and a full address, each row by its own state
        tvProductDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Integer.MAX_VALUE marks the expanded state; any other value, including whatever
                // the layout sets first, counts as collapsed, so that click expands.
                if (tvAddress.getMaxLines() == Integer.MAX_VALUE) {
                    tvAddress.setMaxLines(1);
                } else {
                    tvAddress.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });
        TextView edtProduct = (TextView) listViewItem.findViewById(R.id.txt_owner);
        Log.d(TAG, "strGroupID: " + strGroupID[position]);
        Log.d(TAG, "memberInfo: " + memberInfo.getMemberGroupID());
        // The label changes to an ellipsis only when the row's group ID equals memberInfo's group
        // ID; the popup listener below is attached to every row either way.
        if (strGroupID[position].equals(memberInfo.getMemberGroupID())) {
            edtProduct.setText("...");
        }

        // set onclick for edit product to take product picture
        edtProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(v.getContext(), v, 5, R.attr.actionOverflowMenuStyle, 0);
                popup.inflate(R.menu.buy_edit);
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int menuSelected = item.getItemId();
                        Log.d(TAG, "menuSelected: " + menuSelected);
                        // Only the editPicture item starts the callback; any other item is logged
                        // and ignored.
                        if (menuSelected == R.id.editPicture) {
                            Log.d(TAG, item.toString());
                            eventTakeProductPicture.onEventTakeProductPicture(strProId[position]);
                            clearImageDiskCache(); // clear image cache after camera event.
                        }


                        return false;
                    }
                });

            }
        });



        // set onLongClick to take product picture
        ImageView iv = (ImageView) listViewItem.findViewById(R.id.product_image_view);
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                if (strGroupID[position].equals(memberInfo.memberGroupID)) {
                    // The long-press path repeats the group check from the label, so only matching
                    // rows start the picture callback.
                    eventTakeProductPicture.onEventTakeProductPicture(strProId[position]);
                    clearImageDiskCache(); // clear image cache after camera event.
                }


                return false;
            }
        });

        // load picture to product imageView
        String imageType = ".jpeg";
        // The URL is the base path plus the product ID and .jpeg, so ID 42 loads
        // product_image/42.jpeg under the base.
        String iconProductPict = strProId[position] + imageType;
        String picturpath = iconProduct + iconProductPict;
        // NO_CACHE makes Picasso skip its memory cache for this load; the placeholder shows while
        // loading and add_product_icon replaces it on failure.
        Picasso.with(objContext)
                .load(picturpath)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.progress_animation)
                .fit().centerCrop()
                .error(R.drawable.add_product_icon)
                .into(iv);

        return listViewItem;

    }

    /**
     * Returns false when the picasso-cache directory under the app cache dir does not exist,
     * otherwise whatever deleteDir reports for the whole tree.
     */
    public boolean clearImageDiskCache() {
        Log.d(TAG, "clearImageDiskCache");
        File dir = new File(objContext.getApplicationContext().getCacheDir(), "picasso-cache");
        if (dir.exists() && dir.isDirectory()) {
            return deleteDir(dir);
        }
        return false;
    }

    /**
     * Deletes depth first, each child recursively before the directory itself, and stops at the
     * first failure with part of the tree already gone. A plain file skips the loop and is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }
}

/*
 * Binds an ArrayList of ProductList entries into reusable list rows showing name, price, unit,
 * distance, travel time, post date, an expandable address and the product picture. Each bind
 * overwrites the shared newID and supplierID fields with the current row's values. The long-press
 * handler therefore resets newID to its own row before calling intentToCamera, which reads it. A
 * long press on the image of a product whose group ID matches memberInfo's opens the camera
 * activity, then clears the picasso-cache directory through deleteDir. The order-now label starts
 * the cart activity with the row's product, buyer and route data as extras.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class buy_searchAdapter extends BaseAdapter {
    String productPictureName;
    String newID;
    String TAG = "swd";
    /**
     * Backing list read by getView, getCount and getItem; positions index it directly.
     */
    ArrayList<ProductList> productlists;

    Context productContext;
    String supplierID;
    /**
     * Given at construction and passed unchanged to the cart activity for every row.
     */
    String buyerAddress;
    private LayoutInflater productLayoutInflater;

    private String iconProduct = "http://water-shop.example/product_image/";


    public buy_searchAdapter(Context context, ArrayList<ProductList> productlists, String buyer_address) {

        this.productContext = context;
        this.productlists = productlists;
        buyerAddress = buyer_address;
    }

    @Override
    public int getCount() {
        return productlists.size();
    }

    @Override
    public Object getItem(int position) {
        return productlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are plain positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        LayoutInflater inflater = (LayoutInflater) productContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they come, so every text, line limit and listener below is
        // set again on each bind to keep values and positions from the row's previous product from
        // leaking.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.buylistviewitem, null);
        }

        TextView product_name = (TextView) convertView.findViewById(R.id.product_name_view);
        TextView product_price = (TextView) convertView.findViewById(R.id.product_price_view);
        TextView product_unit = (TextView) convertView.findViewById(R.id.product_unit_view);

        product_name.setText(productlists.get(position).getProduct_name());
        product_price.setText(String.valueOf(productlists.get(position).getProduct_price()));
        product_unit.setText(productlists.get(position).getProduct_unit());

        TextView product_distance = (TextView) convertView.findViewById(R.id.tvDistance);
        product_distance.setText(String.valueOf(productlists.get(position).getProduct_distance()));

        TextView tv_time_distance = (TextView) convertView.findViewById(R.id.tvTimetravel);
        tv_time_distance.setText(productlists.get(position).getProduct_duration());

        LinearLayout tvProductDetails = (LinearLayout) convertView.findViewById(R.id.product_details);
        final TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
        tvAddress.setText(productlists.get(position).getProduct_address());
        // Resets a recycled row to one line, since the view may have been left expanded by a click
        // on another product.
        tvAddress.setMaxLines(1);
        // toggle between a single-line and a full address, each row by its own state
        tvProductDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tvAddress.getMaxLines() == Integer.MAX_VALUE) {
                    tvAddress.setMaxLines(1);
                } else {
                    tvAddress.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });

        supplierID = productlists.get(position).getStrGroupID();

        // load image to imageView
        newID = productlists.get(position).getProduct_id();

        ImageView productImageView = (ImageView) convertView.findViewById(R.id.product_image_view);
        productImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (productlists.get(position).getStrGroupID().equals(memberInfo.memberGroupID)) {

                    // Needed before intentToCamera, which reads newID: once other rows have bound,
                    // the field no longer holds this row's ID.
                    newID = productlists.get(position).getProduct_id();
                    intentToCamera();
                    clearImageDiskCache(); // clear image cache after camera event.

                }
                return false;
            }
        });

        String imageType = ".jpeg";
        // Built from newID just set above, so ID 42 yields product_image/42.jpeg under the base;
        // on failure add_product_icon is shown.
        String iconProductPict = newID + imageType;
        String picturpath = iconProduct + iconProductPict;
        Picasso.with(productContext)
                .load(picturpath)
                .placeholder(R.drawable.progress_animation)
                .fit().centerCrop()
                .error(R.drawable.add_product_icon)
                .into(productImageView);


        TextView orderNow = (TextView) convertView.findViewById(R.id.orderNow);
        orderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "distance: " + productlists.get(position).getProduct_distance());
                Intent intent = new Intent(productContext, cart.class);
                intent.putExtra("buyer_groupID", memberInfo.getMemberGroupID());
                intent.putExtra("buyer_memberID", memberInfo.getMemberID());
                intent.putExtra("buyer_memberName", memberInfo.memberName);
                intent.putExtra("productID", productlists.get(position).getProduct_id());
                intent.putExtra("product_store", productlists.get(position).getProduct_address());
                intent.putExtra("buyer_address", buyerAddress);
                // Distance is sent as a String while price goes with whatever type
                // getProduct_price returns, so the cart side must read each with the matching
                // getter.
                intent.putExtra("distance", String.valueOf(productlists.get(position).getProduct_distance()));
                intent.putExtra("duration", productlists.get(position).getProduct_duration());
                intent.putExtra("product_price", productlists.get(position).getProduct_price());
                intent.putExtra("product_unit", productlists.get(position).getProduct_unit());
                intent.putExtra("supplierID", productlists.get(position).getStrGroupID());
                intent.putExtra("product_name",productlists.get(position).getProduct_name());
                productContext.startActivity(intent);

            }
        });

        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        tvDate.setText(productlists.get(position).getProduct_date()); // product postdate..

        return convertView;
    }

    /**
     * Returns false when picasso-cache under the app cache dir is missing, otherwise deleteDir's
     * result for the whole tree.
     */
    public boolean clearImageDiskCache() {
        Log.d(TAG, "clearImageDiskCache");
        File dir = new File(productContext.getApplicationContext().getCacheDir(), "picasso-cache");
        if (dir.exists() && dir.isDirectory()) {
            return deleteDir(dir);
        }
        return false;
    }

    /**
     * Recurses into children before deleting the directory itself and returns false at the first
     * child that cannot be deleted, leaving the rest in place.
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

    /**
     * Opens the camera activity for the product in newID, sending memberInfo's email and a
     * uriStatus of product; the caller must set newID to the target row first.
     */
    public void intentToCamera() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Intent intent = new Intent(productContext, camera.class);
        intent.putExtra("strUserEmail", memberInfo.getMemberEmail());
        intent.putExtra("productPictureName", newID);
        intent.putExtra("uriStatus", "product");
        productContext.startActivity(intent);
    }



}

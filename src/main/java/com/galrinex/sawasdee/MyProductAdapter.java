/*
 * Shows one list row per product from four parallel arrays and loads each product's picture from a
 * remote image folder. getView inflates a fresh row, fills in the name, ID, price and unit, and
 * builds the image URL from the product ID plus ".jpeg". Picasso loads the image with both memory
 * and network caches bypassed, so a replaced picture appears the next time the row is drawn. A
 * long press on the image passes the product ID to the host context, which must implement
 * EventTakeProductPicture.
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

public class MyProductAdapter extends BaseAdapter {
    EventTakeProductPicture eventTakeProductPicture;
    String productPictureName;
    private Context objContext;
    private String[] strProName;
    private String[] strProId;
    private String[] strProPrice;
    private String[] strProUnit;
    /**
     * Base folder for product images; getView appends the file name.
     */
    private String iconProduct = "http://shop.example/product_image/";

    public MyProductAdapter(Context context, String[] strName,
                            String[] strId, String[] strPrice, String[] strUnit) {

        objContext = context;
        strProName = strName;
        strProId = strId;
        strProPrice = strPrice;
        strProUnit = strUnit;
        strProId = strId;

        // Throws ClassCastException if the context does not implement EventTakeProductPicture.
        eventTakeProductPicture = (EventTakeProductPicture) context;

    }

    @Override
    public int getCount() {
        // The row count comes from the name array, so the ID, price and unit arrays must be at
        // least as long.
        return strProName.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater objLayout = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = objLayout.inflate(R.layout.product_item_list_view, parent, false);

        TextView productNameTextView = (TextView) rowView.findViewById(R.id.product_name_view);
        productNameTextView.setText(strProName[position]);

        TextView productIdTextView = (TextView) rowView.findViewById(R.id.product_id_view);
        productIdTextView.setText(strProId[position]);

        TextView productPriceTextView = (TextView) rowView.findViewById(R.id.product_price_view);
        productPriceTextView.setText(String.valueOf(strProPrice[position]));

        TextView productUnitTextView = (TextView) rowView.findViewById(R.id.product_unit_view);
        productUnitTextView.setText(strProUnit[position]);

        ImageView productImageView = (ImageView) rowView.findViewById(R.id.product_image_view);

        productImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Keeps the ID of the most recently long-pressed product.
                productPictureName = strProId[position];
                eventTakeProductPicture.onEventTakeProductPicture(productPictureName);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // The file name comes from the displayed ID, which equals strProId[position]; for example,
        // "12" gives "12.jpeg".
        String name = (productIdTextView.getText().toString()) + ".jpeg";
        String strUrl = iconProduct + name;

        // The placeholder shows while the image loads, the add-product icon shows if loading
        // fails, and fit() scales the image to the view's laid-out size.
        Picasso.with(objContext).
                load(strUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.progress_animation)
                .fit()
                .error(R.drawable.add_product_icon)
                .into(productImageView);

        return rowView;
    }

    //listener for take product picture
    public interface EventTakeProductPicture {
        /**
         * Receives the product ID of the image that was long-pressed.
         */
        void onEventTakeProductPicture(String takePicture);
    }
}

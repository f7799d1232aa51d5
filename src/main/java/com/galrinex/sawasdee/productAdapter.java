/*
 * Supplies the product list rows: each row shows a product's name, ID, price and unit, and loads
 * its picture from the server by product ID. A long press on a picture passes that row's ID to the
 * hosting screen through EventTakeProductId. The context given to the constructor must implement
 * that interface.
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

public class productAdapter extends BaseAdapter
{
    private LayoutInflater productLayoutInflater;
    Context productContext;
    ArrayList<ProductListForNormalSale> productlists;
    String newID;
    private String iconProduct = "http://shop.example/product_image/";
    String productPictureName;

    public interface EventTakeProductId { void onEventTakeProductId(String strProductPicName); }
    EventTakeProductId eventTakeProductId;

    public productAdapter(Context productContext, ArrayList<ProductListForNormalSale> productlists) {
        this.productContext = productContext;
        this.productlists = productlists;
        // The cast throws ClassCastException at construction if the context does not implement
        // EventTakeProductId.
        eventTakeProductId = (EventTakeProductId) productContext;
    }

    @Override
    public int getCount() { return productlists.size(); }
    @Override
    public Object getItem(int i) { return productlists.get(i); }
    /**
     * Row IDs are list positions, not product IDs.
     */
    @Override
    public long getItemId(int i) { return i; }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) productContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses a recycled row when the list offers one and inflates a new row only otherwise, so
        // every field below must be set again on each call.
        if (view == null) { view = layoutInflater.inflate(R.layout.product_item_list_view, null);}

        //TextView
        TextView name = (TextView) view.findViewById(R.id.product_name_view);
        TextView id = (TextView) view.findViewById(R.id.product_id_view);
        TextView price = (TextView) view.findViewById(R.id.product_price_view);
        TextView unit = (TextView) view.findViewById(R.id.product_unit_view);
        name.setText(productlists.get(i).getProduct_name());
        id.setText(productlists.get(i).getProduct_id());
        price.setText(productlists.get(i).getProduct_price());
        unit.setText(productlists.get(i).getProduct_unit());

        newID = String.valueOf(id.getText());
        // keep this row's ID for its listener; the field is overwritten by later rows
        final String rowID = newID;

        //productImage
        final ImageView productImage = (ImageView) view.findViewById(R.id.product_image_view);
        productImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                productPictureName = rowID;
                eventTakeProductId.onEventTakeProductId(productPictureName);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // The picture file name is the product ID shown in the row with ".jpeg" appended, so
        // product P01 loads P01.jpeg from the image folder.
        final String iconProductPicName = newID + ".jpeg";
        final String productPictureURL = iconProduct + iconProductPicName;

        // Both caches are skipped, so each bind downloads the picture again. The animated
        // placeholder shows while the picture loads, and the add-product icon shows if the load
        // fails.
        Picasso.with(productContext).load(productPictureURL).memoryPolicy(MemoryPolicy.NO_CACHE).
        networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.progress_animation).fit().error(R.drawable.add_product_icon).into(productImage);

        return view;
    }

}

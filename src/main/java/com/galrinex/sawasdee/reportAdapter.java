/*
 * Feeds the rows of a sales report list from parallel string arrays, with one entry per row.
 * getCount takes the row count from the date array. getView picks a layout for each position: a
 * non-empty header string gives a section row showing the header, its subtotal and that row's item
 * figures, while an empty header gives a plain item row. Quantity, price and total strings are
 * parsed as doubles and shown through one shared format.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

public class reportAdapter extends BaseAdapter {

    private Context objContext;
    /**
     * These are parallel arrays: index i of each one describes row i, and every array must be at
     * least as long as strDate.
     */
    private String[] strDate;
    private String[] strItem;
    private String[] strQty;
    private String[] strUnit;
    private String[] strPrice;
    private String[] strTotal;
    private String[] strHeader;
    /**
     * Read only at positions whose header is non-empty.
     */
    private double[] subtotal;
    private int dblSubtotalLength = 0;
    /**
     * Groups thousands and forces two decimals, so 1234.5 shows as 1,234.50 and 0.5 shows as .50.
     */
    private DecimalFormat format = new DecimalFormat("#,###.00");

    public reportAdapter(Context context, String[] strDate, String[] strItem, String[] strQty, String[] strUnit, String[] strPrice, String[] strTotal, String[] strHeader, double[] subtotal) {
        this.objContext = context;
        this.strDate = strDate;
        this.strItem = strItem;
        this.strQty = strQty;
        this.strUnit = strUnit;
        this.strPrice = strPrice;
        this.strTotal = strTotal;
        this.strHeader = strHeader;
        this.subtotal = subtotal;
    }

    @Override
    public int getCount() {
        // Only strDate sets the row count, so a shorter companion array makes getView throw
        // ArrayIndexOutOfBoundsException.
        return strDate.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(objContext.LAYOUT_INFLATER_SERVICE);
        // An empty header marks a plain item row; a null entry throws NullPointerException here.
        if (!strHeader[position].equals("")) {
            v = inflater.inflate(R.layout.lv_report_section, parent, false);
            TextView lv_sectionHeader = (TextView) v.findViewById(R.id.lv_sectionHeader);
            lv_sectionHeader.setText(strHeader[position]);

            TextView lv_sectionTotal = (TextView) v.findViewById(R.id.lv_sectionTotal);
            lv_sectionTotal.setText(String.valueOf(format.format(subtotal[position])));

            TextView tv_saleItem = (TextView) v.findViewById(R.id.tv_saleItem);
            tv_saleItem.setText(strItem[position]);

            TextView tv_saleUnit = (TextView) v.findViewById(R.id.tv_saleUnit);
            tv_saleUnit.setText(strUnit[position]);

            TextView tv_saleQty = (TextView) v.findViewById(R.id.tv_saleQty);
            // parseDouble throws NumberFormatException on text that is not a number, so these
            // strings must hold values such as "2.5".
            double dblQty = Double.parseDouble(strQty[position]);
            tv_saleQty.setText(format.format(dblQty));

            TextView tv_salePrice = (TextView) v.findViewById(R.id.tv_salePrice);
            double dblPrice = Double.parseDouble(strPrice[position]);
            tv_salePrice.setText(format.format(dblPrice));

            TextView tv_saleTotal = (TextView) v.findViewById(R.id.tv_saleTotal);
            double dblTotal = Double.parseDouble( strTotal[position]);
            tv_saleTotal.setText(format.format(dblTotal));

            dblSubtotalLength++;
        }else{
            // The item layout has no header or subtotal views, so only the five sale fields are
            // filled.
            v = inflater.inflate(R.layout.lv_report_item, parent, false);
            TextView tv_saleItem = (TextView) v.findViewById(R.id.tv_saleItem);
            tv_saleItem.setText(strItem[position]);

            TextView tv_saleUnit = (TextView) v.findViewById(R.id.tv_saleUnit);
            tv_saleUnit.setText(strUnit[position]);

            TextView tv_saleQty = (TextView) v.findViewById(R.id.tv_saleQty);
            double dblQty = Double.parseDouble(strQty[position]);
            tv_saleQty.setText(format.format(dblQty));

            TextView tv_salePrice = (TextView) v.findViewById(R.id.tv_salePrice);
            double dblPrice = Double.parseDouble(strPrice[position]);
            tv_salePrice.setText(format.format(dblPrice));

            TextView tv_saleTotal = (TextView) v.findViewById(R.id.tv_saleTotal);
            double dblTotal = Double.parseDouble( strTotal[position]);
            tv_saleTotal.setText(format.format(dblTotal));        }

        return v;
    }
}

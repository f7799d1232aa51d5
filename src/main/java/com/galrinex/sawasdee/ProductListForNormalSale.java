/*
 * Holds one product's ID, name, price and unit, all as strings, and offers three static
 * comparators that order lists of these by price, name or ID. The comparators read through the
 * getters, so a value changed with a setter takes effect on the next sort.
 */
package com.galrinex.sawasdee;

import java.util.Comparator;

public class ProductListForNormalSale {

    //Create a class for storing data of list utility

    private String product_id;
    private String product_name;
    /**
     * The price is kept as text, and only productSortByPrice turns it into a number.
     */
    private String product_price;
    private String product_unit;



    public ProductListForNormalSale(String product_id, String product_name, String product_price, String product_unit) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_price = product_price;
        this.product_unit = product_unit;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public void setProduct_unit(String product_unit) {
        this.product_unit = product_unit;
    }

    //Created to sort Product by price
    public static Comparator<ProductListForNormalSale> productSortByPrice = new Comparator<ProductListForNormalSale>() {
        // Float.parseFloat throws NumberFormatException for non-numeric text and
        // NullPointerException for a null price, so one bad entry aborts the whole sort. For
        // example, "12.50" and "9" parse to 12.5 and 9.0, so "9" sorts first, whereas a text
        // compare would put "12.50" first.
        @Override
        public int compare(ProductListForNormalSale pro1, ProductListForNormalSale pro2) {
            //prices are stored as text, parse them to float
            final float pro1Price = Float.parseFloat(pro1.getProduct_price());
            final float pro2Price = Float.parseFloat(pro2.getProduct_price());

            return Float.compare(pro1Price, pro2Price);
        }
    };

    //Created to sort Product by Name
    public static Comparator<ProductListForNormalSale> productSortByName = new Comparator<ProductListForNormalSale>() {
        // Names are compared with String.compareTo, which orders by character code, so capitals
        // come before lowercase letters: "Zinc" sorts ahead of "apple".
        @Override
        public int compare(ProductListForNormalSale pro1, ProductListForNormalSale pro2) {
            final String pro1ProName = pro1.getProduct_name();
            final String pro2ProName = pro2.getProduct_name();

            return pro1ProName.compareTo(pro2ProName);
        }
    };

    //Created to sort Product by ID
    public static Comparator<ProductListForNormalSale> productSortByID = new Comparator<ProductListForNormalSale>() {
        // IDs are also compared as text rather than numbers, so "P10" sorts before "P2" because
        // '1' is less than '2'.
        @Override
        public int compare(ProductListForNormalSale pro1, ProductListForNormalSale pro2) {
            final String pro1ProID = pro1.getProduct_id();
            final String pro2ProID = pro2.getProduct_id();

            return pro1ProID.compareTo(pro2ProID);
        }
    };
}

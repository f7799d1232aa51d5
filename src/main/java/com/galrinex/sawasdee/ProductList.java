/*
 * Value holder for one market product, set once in the constructor and only read afterwards. Four
 * static comparators order lists of them by distance, price, name or date. Price and date are
 * stored as text, so their comparators parse or compare strings, while distance is a float
 * compared directly.
 */
package com.galrinex.sawasdee;

import java.util.Comparator;

/**
 * One product of the market (buy): its owner group, the distance and travel time from the buyer,
 * the supplier's address and the date it was posted.
 */
public class ProductList {

    private String strGroupID;
    private String product_id;
    private String product_name;
    private String product_price;
    private String product_unit;
    /**
     * Distance is the only numeric field and is compared without parsing.
     */
    private float product_distance;
    private String product_duration;
    private String product_address;
    private String product_date;

    public ProductList(String strGroupID, String product_id, String product_name, String product_price,
                       String product_unit, float product_distance, String product_duration,
                       String product_address, String product_date) {
        this.strGroupID = strGroupID;
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_price = product_price;
        this.product_unit = product_unit;
        this.product_distance = product_distance;
        this.product_duration = product_duration;
        this.product_address = product_address;
        this.product_date = product_date;
    }

    public String getStrGroupID() {
        return strGroupID;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public float getProduct_distance() {
        return product_distance;
    }

    public String getProduct_duration() {
        return product_duration;
    }

    public String getProduct_address() {
        return product_address;
    }

    public String getProduct_date() {
        return product_date;
    }

    //Nearest first
    public static Comparator<ProductList> productSortByDistance = new Comparator<ProductList>() {
        @Override
        public int compare(ProductList pro1, ProductList pro2) {
            // Float.compare puts NaN after every number and treats -0.0 as smaller than 0.0.
            return Float.compare(pro1.getProduct_distance(), pro2.getProduct_distance());
        }
    };

    //Cheapest first; prices are stored as text
    public static Comparator<ProductList> productSortByPrice = new Comparator<ProductList>() {
        @Override
        public int compare(ProductList pro1, ProductList pro2) {
            // Both prices are parsed on every comparison, so the order is numeric: "9.5" comes
            // before "12", although as text "12" sorts first. Text that is not a number throws
            // NumberFormatException and stops the sort.
            return Float.compare(Float.parseFloat(pro1.getProduct_price()), Float.parseFloat(pro2.getProduct_price()));
        }
    };

    public static Comparator<ProductList> productSortByName = new Comparator<ProductList>() {
        @Override
        public int compare(ProductList pro1, ProductList pro2) {
            // String.compareTo compares UTF-16 code units, so the order is case-sensitive and
            // every uppercase Latin letter comes before every lowercase one.
            return pro1.getProduct_name().compareTo(pro2.getProduct_name());
        }
    };

    //Newest first; dates are yyyy-MM-dd HH:mm:ss text
    public static Comparator<ProductList> productSortByDate = new Comparator<ProductList>() {
        @Override
        public int compare(ProductList pro1, ProductList pro2) {
            // The arguments are swapped to give descending order. Text order equals time order
            // only because every field is zero-padded to a fixed width. A null date throws.
            return pro2.getProduct_date().compareTo(pro1.getProduct_date());
        }
    };
}

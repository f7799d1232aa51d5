/*
 * Pairs a customer ID with a balance and sorts such pairs by ID as text.
 */
package com.galrinex.sawasdee;

import java.util.Comparator;

public class UnpaidList {

    //Create a class for storing data and sort by ID

    public static Comparator<UnpaidList> UnpaidSortByID = new Comparator<UnpaidList>() {
        @Override
        public int compare(UnpaidList cusID1, UnpaidList cusID2) {
            // String.compareTo orders by character, so "C10" comes before "C9"; a null ID throws
            // NullPointerException.
            int result = cusID1.getCusID().compareTo(cusID2.getCusID());

            return result;
        }
    };

    private String cusID;
    /**
     * The balance is a boxed Double, so it may be null, and unboxing a null balance in arithmetic
     * throws.
     */
    private Double cusBalance;

    public UnpaidList(String cusID, Double cusBalance) {
        this.cusID = cusID;
        this.cusBalance = cusBalance;
    }

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public Double getCusBalance() {
        return cusBalance;
    }

    public void setCusBalance(Double cusBalance) {
        this.cusBalance = cusBalance;
    }
}

/*
 * Inserts sale rows into the SQLite table saleTABLE. The constructor opens handles through
 * MyOpenHelper, and addValuesToSale copies thirteen arguments into a ContentValues keyed by the
 * column constants and inserts it. The column names match PaymentTABLE's except that its _date
 * column is absent, and this class has no read methods.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SaleTABLE {

    //Table Name
    public static final String SALE_TABLE = "saleTABLE";

    //Column Name of Table
    public static final String COLUMN_SALE_ID = "SaleID";

    public static final String COLUMN_PAYMENT_ID = "PaymentID";

    public static final String COLUMN_PAYMENT_DATE = "PaymentDate";

    public static final String COLUMN_CUS_ID = "CusID";

    public static final String COLUMN_SALE_DATE = "SaleDate";

    public static final String COLUMN_PRODUCT_ID = "ProductID";

    public static final String COLUMN_PRODUCT_NAME = "ProductName";

    public static final String COLUMN_PRODUCT_QTY = "ProductQty";

    public static final String COLUMN_PRODUCT_RECENT_PRICE = "ProductRecentPrice";

    public static final String COLUMN_PAYMENT_AMNT = "PaymentAmnt";

    public static final String COLUMN_TOTAL_UNPAID = "TotalUnpaid";

    public static final String COLUMN_PAYMENT_TOTAL = "PaymentTotal";

    /**
     * _id is declared here but addValuesToSale never puts it.
     */
    public static final String COLUMN_ID_PAYMENT = "_id";

    public static final String COLUMN_EMAIL = "email";

    //create Object instance for using database
    private SQLiteDatabase writeSQLiter ;
    private SQLiteDatabase readSQLite;

    private MyOpenHelper objMyOpenHelper;

    /**
     * addValuesToSale inserts through the write handle opened here.
     */
    public SaleTABLE(Context contextA) {
        objMyOpenHelper = new MyOpenHelper(contextA);

        writeSQLiter = objMyOpenHelper.getWritableDatabase();
        readSQLite = objMyOpenHelper.getReadableDatabase();
    }


    //method for return id when insert successful
    public long addValuesToSale (String SaleID,
                                     String PaymentID,
                                    String PaymentDate,
                                    String CusID,
                                    String SaleDate,
                                    String ProductID,
                                    String ProductName,
                                    double ProductQty,
                                    double ProductRecentPrice,
                                    double PaymentAmnt,
                                    double TotalUnpaid,
                                    double PaymentTotal,
                                 String email) {

        // The argument order differs from addValuesToPayment: SaleID comes first here, so a caller
        // passing the same values to both tables must reorder them.
        ContentValues objContentValues = new ContentValues();

        objContentValues.put(COLUMN_SALE_ID, SaleID);
        objContentValues.put(COLUMN_PAYMENT_ID, PaymentID);
        objContentValues.put(COLUMN_PAYMENT_DATE, PaymentDate);
        objContentValues.put(COLUMN_CUS_ID, CusID);
        objContentValues.put(COLUMN_SALE_DATE, SaleDate);
        objContentValues.put(COLUMN_PRODUCT_ID, ProductID);
        objContentValues.put(COLUMN_PRODUCT_NAME, ProductName);
        // Quantity, price and the three money fields arrive as doubles and are bound as numbers.
        objContentValues.put(COLUMN_PRODUCT_QTY, ProductQty);
        objContentValues.put(COLUMN_PRODUCT_RECENT_PRICE, ProductRecentPrice);
        objContentValues.put(COLUMN_PAYMENT_AMNT, PaymentAmnt);
        objContentValues.put(COLUMN_TOTAL_UNPAID, TotalUnpaid);
        objContentValues.put(COLUMN_PAYMENT_TOTAL, PaymentTotal);

        objContentValues.put(COLUMN_EMAIL, email);

        // Returns the inserted row ID, or -1 on failure, as SQLiteDatabase.insert does.
        return writeSQLiter.insert(SALE_TABLE, null, objContentValues);
    }   //addValuesToSale






}   //class

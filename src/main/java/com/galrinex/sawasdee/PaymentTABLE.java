/*
 * Stores payment rows in the SQLite table paymentTABLE and reads them back one column at a time.
 * The constructor opens write and read handles through MyOpenHelper. addValuesToPayment copies
 * fourteen arguments into a ContentValues and inserts them. Each list method queries the whole
 * table for one column and copies it into a String or double array sized by the row count. No list
 * query has a WHERE or ORDER BY, so every array covers all rows in the database's default order,
 * and a caller that pairs two arrays by index depends on that order staying the same between the
 * two queries.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PaymentTABLE {

    //Table Name
    public static final String PAYMENT_TABLE = "paymentTABLE";

    //Column Name of Table
    public static final String COLUMN_DATE_PAYMENT = "_date";

    /**
     * The column constants are the keys addValuesToPayment writes under and the names the list
     * methods project, so changing one here changes which column every insert and query names.
     */
    public static final String COLUMN_PAYMENT_ID = "PaymentID";

    public static final String COLUMN_PAYMENT_DATE = "PaymentDate";

    public static final String COLUMN_CUS_ID = "CusID";

    public static final String COLUMN_SALE_ID = "SaleID";

    public static final String COLUMN_SALE_DATE = "SaleDate";

    public static final String COLUMN_PRODUCT_ID = "ProductID";

    public static final String COLUMN_PRODUCT_NAME = "ProductName";

    public static final String COLUMN_PRODUCT_QTY = "ProductQty";

    public static final String COLUMN_PRODUCT_RECENT_PRICE = "ProductRecentPrice";

    public static final String COLUMN_PAYMENT_AMNT = "PaymentAmnt";

    public static final String COLUMN_TOTAL_UNPAID = "TotalUnpaid";

    public static final String COLUMN_PAYMENT_TOTAL = "PaymentTotal";

    /**
     * _id is never put by addValuesToPayment; the list methods only name it in their projections
     * next to the column they actually read.
     */
    public static final String COLUMN_ID_PAYMENT = "_id";

    public static final String COLUMN_EMAIL = "email";

    //create Object instance for using database
    private SQLiteDatabase writeSQLiter ;
    /**
     * Both handles are set once in the constructor and reused by every call, and no method in this
     * class closes them.
     */
    private SQLiteDatabase readSQLite ;

    private MyOpenHelper objMyOpenHelper;

    /**
     * Opening the databases here means a failure to open shows up when the object is built, and
     * every later method can use the handles without a null check.
     */
    public PaymentTABLE(Context contextA) {
        objMyOpenHelper = new MyOpenHelper(contextA);

        writeSQLiter = objMyOpenHelper.getWritableDatabase();
        readSQLite = objMyOpenHelper.getReadableDatabase();
    }


    //method for return id when insert successful
    public long addValuesToPayment (String _date,
                                    String PaymentID,
                                        String PaymentDate,
                                        String CusID,
                                        String SaleID,
                                        String SaleDate,
                                        String ProductID,
                                        String ProductName,
                                        double ProductQty,
                                        double ProductRecentPrice,
                                        double PaymentAmnt,
                                        double TotalUnpaid,
                                        double PaymentTotal,
                                    String email) {

        // Each argument goes under the column constant of the same meaning, and a null String is
        // stored as SQL NULL. For example, ProductQty 2.0 and ProductRecentPrice 15.0 are put as
        // Double values under ProductQty and ProductRecentPrice.
        ContentValues objContentValues = new ContentValues();
        objContentValues.put(COLUMN_DATE_PAYMENT, _date);

        objContentValues.put(COLUMN_PAYMENT_ID, PaymentID);
        objContentValues.put(COLUMN_PAYMENT_DATE, PaymentDate);
        objContentValues.put(COLUMN_CUS_ID, CusID);
        objContentValues.put(COLUMN_SALE_ID, SaleID);
        objContentValues.put(COLUMN_SALE_DATE, SaleDate);
        objContentValues.put(COLUMN_PRODUCT_ID, ProductID);
        objContentValues.put(COLUMN_PRODUCT_NAME, ProductName);
        // The quantity, price and three money fields are passed as doubles, so they are bound as
        // numbers rather than text.
        objContentValues.put(COLUMN_PRODUCT_QTY, ProductQty);
        objContentValues.put(COLUMN_PRODUCT_RECENT_PRICE, ProductRecentPrice);
        objContentValues.put(COLUMN_PAYMENT_AMNT, PaymentAmnt);
        objContentValues.put(COLUMN_TOTAL_UNPAID, TotalUnpaid);
        objContentValues.put(COLUMN_PAYMENT_TOTAL, PaymentTotal);

        objContentValues.put(COLUMN_EMAIL, email);

        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, so callers
        // must check for -1 instead of waiting for an exception.
        return writeSQLiter.insert(PAYMENT_TABLE, null, objContentValues);
    }   //addValuesToPayment

    //Method for show data in paymentTABLE
    //list one column of all rows
    public String[] listDate () {
        // The projection asks for _id and _date, but only _date is read below; the null selection,
        // grouping and order arguments return every row in the database's default order.
        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_DATE_PAYMENT},
                null, null, null, null, null);
        // moveToFirst places the cursor on the first row. On an empty table it returns false,
        // getCount is 0 and the loop never reads, so the method returns an empty array instead of
        // failing.
        objCursor.moveToFirst();

        // The array is sized from getCount before any read, so its length always equals the number
        // of rows returned. For example, three payment rows give a length-3 array filled at
        // indexes 0, 1 and 2.
        String[] strResunt = new String[objCursor.getCount()];

        for (int i = 0; i< objCursor.getCount(); i++) {

            // getColumnIndex finds the column by name within the projection, so the read stays
            // correct even if the projection's column order changes.
            strResunt[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_DATE_PAYMENT));

            // Moving once per iteration keeps the cursor row and the index i in step; the loop
            // bound taken from getCount is what stops the reads after the last row.
            objCursor.moveToNext();

        }   //for

        // The cursor is closed before returning; the array already holds the values, so it stays
        // usable after the close.
        objCursor.close();

        return strResunt;
    }//listDate


    public String[] listPaymentID() {

        // Same steps as listDate, applied to the PaymentID column: one entry per row, in the
        // default row order.
        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PAYMENT_ID},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PAYMENT_ID));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public String[] listPaymentDate() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PAYMENT_DATE},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PAYMENT_DATE));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    /**
     * Customer IDs are returned once per payment row, so an ID appears as many times as it has
     * rows; nothing here removes duplicates.
     */
    public String[] listCusID() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_CUS_ID},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_CUS_ID));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public String[] listSaleID() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_SALE_ID},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_SALE_ID));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public String[] listSaleDate() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_SALE_DATE},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_SALE_DATE));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public String[] listProductID() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PRODUCT_ID},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PRODUCT_ID));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public String[] listProductName() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PRODUCT_NAME},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PRODUCT_NAME));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    /**
     * The numeric readers build a double[] with getDouble, so callers get primitive values they
     * can add up directly; the name strResult is carried over from the String readers.
     */
    public double[] listProductQty() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PRODUCT_QTY},
                null, null, null, null, null);
        objCursor.moveToFirst();

        double[] strResult = new double[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getDouble(objCursor.getColumnIndex(COLUMN_PRODUCT_QTY));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public double[] listProductRecentPrice() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PRODUCT_RECENT_PRICE},
                null, null, null, null, null);
        objCursor.moveToFirst();

        double[] strResult = new double[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getDouble(objCursor.getColumnIndex(COLUMN_PRODUCT_RECENT_PRICE));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public double[] listPaymentAmnt() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PAYMENT_AMNT},
                null, null, null, null, null);
        objCursor.moveToFirst();

        double[] strResult = new double[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getDouble(objCursor.getColumnIndex(COLUMN_PAYMENT_AMNT));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    /**
     * TotalUnpaid comes back per row exactly as addValuesToPayment stored it; nothing here sums it
     * or picks one value per customer.
     */
    public double[] listTotalUnpaid() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_TOTAL_UNPAID},
                null, null, null, null, null);
        objCursor.moveToFirst();

        double[] strResult = new double[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getDouble(objCursor.getColumnIndex(COLUMN_TOTAL_UNPAID));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }

    public double[] listPaymentTotal() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_PAYMENT_TOTAL},
                null, null, null, null, null);
        objCursor.moveToFirst();

        double[] strResult = new double[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getDouble(objCursor.getColumnIndex(COLUMN_PAYMENT_TOTAL));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }
    /**
     * This last reader handles the email column and, like the others, returns an empty array when
     * the table has no rows.
     */
    public String[] listemail() {

        Cursor objCursor = readSQLite.query(PAYMENT_TABLE,
                new String[]{COLUMN_ID_PAYMENT, COLUMN_EMAIL},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResult = new String[objCursor.getCount()];

        for (int i = 0; i < objCursor.getCount(); i++) {

            strResult[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_EMAIL));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResult;
    }


}   //class

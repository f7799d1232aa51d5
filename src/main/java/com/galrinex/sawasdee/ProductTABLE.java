/*
 * Reads and writes the SQLite table productTABLE of products. The constructor opens database
 * handles through MyOpenHelper. addValuesToPro inserts one product with all four fields as
 * strings, and each of the four list methods returns one column of every row as a String array.
 * The lists come from separate unordered queries, so pairing a name with a price by index relies
 * on the database returning the rows in the same order each time.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProductTABLE {

    //Table Name
    public static final String PRODUCT_TABLE = "productTABLE";

    //Column Name of Table
    public static final String COLUMN_PRODUCT_ID = "ProductID";

    public static final String COLUMN_PRODUCT_NAME = "ProductName";

    /**
     * addValuesToPro writes the price as a string, so the readers get text back and must parse it
     * before doing arithmetic.
     */
    public static final String COLUMN_PRODUCT_PRICE = "ProductPrice";

    public static final String COLUMN_PRODUCT_UNIT = "ProductUnit";

    public static final String COLUMN_ID_PRODUCT_AUTO = "_id";

    //create Object instance for using database
    private SQLiteDatabase writeSQLite ;
    private SQLiteDatabase readSQLite ;

    private MyOpenHelper objMyOpenHelper;

    public ProductTABLE(Context contextA) {
        objMyOpenHelper = new MyOpenHelper(contextA);

        writeSQLite = objMyOpenHelper.getWritableDatabase();
        readSQLite = objMyOpenHelper.getReadableDatabase();
    }


    //Method for show data in productTABLE

    //list one column of all rows
    public String[] listProduct () {
        // Returns product names; the _id column is requested, but only ProductName is read.
        Cursor objCursor = readSQLite.query(PRODUCT_TABLE,
                new String[]{COLUMN_ID_PRODUCT_AUTO, COLUMN_PRODUCT_NAME},
                null, null, null, null, null);
        // On an empty table getCount is 0, so the loop is skipped and an empty array is returned.
        objCursor.moveToFirst();

        String[] strResunt = new String[objCursor.getCount()];

        for (int i = 0; i< objCursor.getCount(); i++) {

            strResunt[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PRODUCT_NAME));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResunt;
    }//listProduct

    //list one column of all rows
    public String[] listProductID () {
        Cursor objCursor = readSQLite.query(PRODUCT_TABLE,
                new String[]{COLUMN_ID_PRODUCT_AUTO, COLUMN_PRODUCT_ID},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResunt = new String[objCursor.getCount()];

        for (int i = 0; i< objCursor.getCount(); i++) {

            strResunt[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PRODUCT_ID));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResunt;
    }//listProductID

    //list one column of all rows
    public String[] listProductPrice () {
        // This projection pairs ProductID with the price instead of _id; only the price column is
        // read, so the choice does not change the result.
        Cursor objCursor = readSQLite.query(PRODUCT_TABLE,
                new String[]{COLUMN_PRODUCT_ID, COLUMN_PRODUCT_PRICE},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResunt = new String[objCursor.getCount()];

        for (int i = 0; i< objCursor.getCount(); i++) {

            strResunt[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PRODUCT_PRICE));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResunt;
    }//listProductPrice

    //list one column of all rows
    public String[] listProductUnit () {
        Cursor objCursor = readSQLite.query(PRODUCT_TABLE,
                new String[]{COLUMN_PRODUCT_ID, COLUMN_PRODUCT_UNIT},
                null, null, null, null, null);
        objCursor.moveToFirst();

        String[] strResunt = new String[objCursor.getCount()];

        for (int i = 0; i< objCursor.getCount(); i++) {

            strResunt[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PRODUCT_UNIT));

            objCursor.moveToNext();

        }   //for

        objCursor.close();

        return strResunt;
    }//listProductUnit

    //method for return id when insert successful
    public long addValuesToPro (String strProduct_id, String strProduct_name, String strProduct_price, String strProduct_unit) {

        ContentValues objContentValues = new ContentValues();
        objContentValues.put(COLUMN_PRODUCT_ID, strProduct_id);
        objContentValues.put(COLUMN_PRODUCT_NAME, strProduct_name);
        objContentValues.put(COLUMN_PRODUCT_PRICE, strProduct_price);
        objContentValues.put(COLUMN_PRODUCT_UNIT, strProduct_unit);

        // Returns the new row ID, or -1 if SQLite rejects the insert; nothing here checks whether
        // the ProductID already exists before inserting.
        return writeSQLite.insert(PRODUCT_TABLE, null, objContentValues);
    }   //addValuesToPro



}   //class

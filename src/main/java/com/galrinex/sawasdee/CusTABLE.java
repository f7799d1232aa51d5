/*
 * Reads and writes the cusTABLE SQLite table through MyOpenHelper. Each list method reads one
 * column from every row into a String array, in the order the cursor returns the rows, and
 * addValuesToCus inserts one row.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CusTABLE {

    private MyOpenHelper objMyOpenHelper;
    private SQLiteDatabase writeSQLite,readSQLite;

    /**
     * Column names used both in the queries and as ContentValues keys.
     */
    public static final String COLUMN_ID_CUS = "_id",
            COLUMN_MEMBER_ID = "Member_id",
            COLUMN_CUS_NAME = "Cus_name",
            COLUMN_PHONE = "Phone",
            COLUMN_ROUTE = "Route",
            CUS_TABLE = "cusTABLE";

    /**
     * Both database handles are opened here, in the constructor, so every later call uses these
     * same handles.
     */
    public CusTABLE(Context context) {
        objMyOpenHelper = new MyOpenHelper(context);
        writeSQLite = objMyOpenHelper.getWritableDatabase();
        readSQLite  = objMyOpenHelper.getReadableDatabase();
    }

    public String[] listCustomer() {

        String[] resultStringArray;
        // No selection and no orderBy, so every row comes back in the order SQLite picks; the
        // arrays from the four list methods line up by index only when that order is the same.
        Cursor objCursor = readSQLite.query(CUS_TABLE,
                new String[]{COLUMN_ID_CUS, COLUMN_CUS_NAME}, null, null, null, null, null);
        // On an empty table moveToFirst finds no row, the count is 0, and an empty array is
        // returned without entering the loop.
        objCursor.moveToFirst();
        resultStringArray = new String[objCursor.getCount()];

        for(int i=0 ;i<objCursor.getCount(); i++) {
            // The column index is looked up by name on every row; a missing column would give -1.
            resultStringArray[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_CUS_NAME));
            objCursor.moveToNext();
        }
        // The cursor is closed before returning; the array already holds copies of the strings.
        objCursor.close();
        return resultStringArray;
    }

    public String[] listMemberID() {

        String[] resultStringArray;
        Cursor objCursor = readSQLite.query(CUS_TABLE,
                new String[]{COLUMN_ID_CUS, COLUMN_MEMBER_ID}, null, null, null, null, null);
        objCursor.moveToFirst();
        resultStringArray = new String[objCursor.getCount()];

        for(int i=0 ;i<objCursor.getCount(); i++) {
            resultStringArray[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_MEMBER_ID));
            objCursor.moveToNext();
        }
        objCursor.close();
        return resultStringArray;
    }

    public String[] listCustomerPhone() {

        String[] resultStringArray;
        Cursor objCursor = readSQLite.query(CUS_TABLE,
                new String[] {COLUMN_ID_CUS, COLUMN_PHONE}, null, null, null, null, null);
        objCursor.moveToFirst();
        resultStringArray = new String[objCursor.getCount()];

        for(int i=0; i<objCursor.getCount(); i++) {
            resultStringArray[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_PHONE));
            objCursor.moveToNext();
        }
        objCursor.close();
        return resultStringArray;
    }

    public String[] listCustomerRoute() {

        String[] resultStringArray;
        Cursor objCursor = readSQLite.query(CUS_TABLE, new String[]{COLUMN_ID_CUS, COLUMN_ROUTE},
                null, null, null, null, null);
        objCursor.moveToFirst();
        resultStringArray = new String[objCursor.getCount()];

        for(int i=0; i<objCursor.getCount(); i++) {
            resultStringArray[i] = objCursor.getString(objCursor.getColumnIndex(COLUMN_ROUTE));
            objCursor.moveToNext();
        }
        objCursor.close();
        return resultStringArray;
    }

    /**
     * Inserts one row from the four values; SQLiteDatabase.insert returns the new row ID, or -1 on
     * error.
     */
    public long addValuesToCus(String strMember_id,
                               String strCus_name,
                               String strRoute,
                               String strPhone) {

        ContentValues objContentValues = new ContentValues();
        objContentValues.put(COLUMN_MEMBER_ID, strMember_id);
        objContentValues.put(COLUMN_CUS_NAME, strCus_name);
        objContentValues.put(COLUMN_ROUTE, strRoute);
        objContentValues.put(COLUMN_PHONE, strPhone);

        return writeSQLite.insert(CUS_TABLE, null, objContentValues);

    } //addValuesToCus

}

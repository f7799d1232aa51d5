/*
 * Creates and opens the app's local SQLite database and reads message and location rows back into
 * model objects. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the stored
 * version is below DATABASE_VERSION. getAllContacts and getAllLocation each run a SELECT over one
 * whole table, copy each row by column index into a new model object, and return the list, or null
 * if anything throws. deleteLocation removes a single location row by its _id. The column order in
 * each SELECT must match the indexes its loop reads.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//Data Base

public class MyOpenHelper extends SQLiteOpenHelper {
    /**
     * Changing this name makes the helper open a different database file, and the old one is left
     * behind.
     */
    public static final String DATABASE_NAME = "MyDatabase.db";  // ชื่อฐานข้อมูล
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * version. Lowering it makes opening fail, because the default onDowngrade throws.
     */
    public static final int DATABASE_VERSION = 4;  //เวอร์ชั่น

    /**
     * Dates and levels are stored as text. "_id integer primary key" aliases SQLite's rowid, so
     * _id gets a value automatically when an insert leaves it out.
     */
    public static final String USER_TABLE = "create table userTABLE " +
            "(_id integer primary key, " +
            "groupID text, " +
            "memberID text, " +
            "Fname text, " +
            "Lname text, " +
            "Email text, " +
            "Password text, " +
            "userLevel text, " +
            "Verify text, " +
            "RegisDate text, " +
            "RegisExpire text);";

    public static final String ORDER_TABLE = "create table orderTABLE (" +
            "_id integer primary key, " +
            " Officer text, " +
            "Date text," +
            " Item text, " +
            "Order_qty text);";

    public static final String CUS_TABLE = "create table cusTABLE(" +
            "_id integer primary key, " +
            " Member_id text, " +
            "Cus_name text," +
            " Route text, " +
            "Phone text);";

    public static final String PRODUCT_TABLE = "create table productTABLE(" +
            "_id integer primary key, " +
            " ProductID text, " +
            "ProductName text," +
            " ProductPrice text, " +
            "ProductUnit text);";

    /**
     * The payment and sale tables share the same money columns, stored as double, unlike the text
     * columns in the other tables.
     */
    public static final String PAYMENT_TABLE = "create table paymentTABLE(" +
            "_id integer primary key, " +
            " PaymentID text, " +
            "_date text, " +
            "PaymentDate text, " +
            "CusID text, " +
            "SaleID text, " +
            "SaleDate text, " +
            "ProductID text, " +
            "ProductName text, " +
            "ProductQty double, " +
            "ProductRecentPrice double, " +
            "PaymentAmnt double, " +
            "TotalUnpaid double, " +
            "PaymentTotal double, " +
            "email text);";

    public static final String SALE_TABLE = "create table saleTABLE(" +
            "_id integer primary key, " +
            " SaleID text, " +
            "_date text, " +
            "PaymentID text, " +
            "PaymentDate text, " +
            "CusID text, " +
            "SaleDate text, " +
            "ProductID text, " +
            "ProductName text, " +
            "ProductQty double, " +
            "ProductRecentPrice double, " +
            "PaymentAmnt double, " +
            "TotalUnpaid double, " +
            "PaymentTotal double, " +
            "email text);";

    /**
     * send_id is the only integer column besides _id, and getAllContacts reads it back with
     * getInt.
     */
    public static final String MSG_TABLE = "create table messageTABLE(" +
            "_id integer primary key, " +
            " groupID text, " +
            "memberID text, " +
            "memberName text, " +
            "msgDate text, " +
            "msg text, " +
            "send_id integer);";


    public static final String LOCATION_TABLE = "create table locationTABLE(" +
            "_id integer primary key, " +
            " groupID text, " +
            "memberID text, " +
            "lats text, " +
            "lngs text, " +
            "cron text);";

    public MyOpenHelper(Context context) {
        // A null cursor factory makes the database use the default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {  //ทำครั้งเดียว ตอนสร้างตาราง
        Log.d("swd", this.getClass().getSimpleName() + "|" + (new Exception()).getStackTrace()[0].getMethodName());

        // No table declares a foreign key, so the creation order does not matter. This runs only
        // when the database file does not exist yet.
        db.execSQL(USER_TABLE);
        db.execSQL(ORDER_TABLE);
        db.execSQL(CUS_TABLE);
        db.execSQL(PRODUCT_TABLE);
        db.execSQL(PAYMENT_TABLE);
        db.execSQL(SALE_TABLE);
        db.execSQL(MSG_TABLE);
        db.execSQL(LOCATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d("swd", this.getClass().getSimpleName() + "|" + (new Exception()).getStackTrace()[0].getMethodName());

        // Any version increase creates only the location table and leaves every other table as it
        // is.
        if (oldVersion < newVersion) {
            db.execSQL(LOCATION_TABLE);
        }
    }

    /**
     * Reads every messageTABLE row into a msgTABLE object. With no ORDER BY, rows come back in
     * whatever order SQLite returns them.
     */
    public List<msgTABLE> getAllContacts() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + (new Exception()).getStackTrace()[0].getMethodName());

        try {
            List<msgTABLE> list = new ArrayList<msgTABLE>();
            String sql = "SELECT _id " +
                    ", groupID" +
                    ", memberID" +
                    ", memberName" +
                    ", msgDate" +
                    ", msg" +
                    ", send_id" +
                    " FROM messageTABLE ";


            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            // moveToFirst is false for an empty table, so an empty list is returned, not null.
            if (cursor.moveToFirst()) {
                do {
                    msgTABLE msg = new msgTABLE();
                    // _id is read as a string and parsed, and index 0 matches its position in the
                    // SELECT.
                    msg.set_id(Integer.parseInt(cursor.getString(0)));
                    msg.set_groupID(cursor.getString(1));
                    msg.set_memberID(cursor.getString(2));
                    msg.set_memberName(cursor.getString(3));
                    msg.set_msgDate(cursor.getString(4));
                    msg.set_msg(cursor.getString(5));
                    // Index 6 is send_id, the last column in the SELECT.
                    msg.set_sendID(cursor.getInt(6));

                    list.add(msg);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            return list;

        } catch (Exception e) {
            // Any exception, such as the table being absent, returns null, so callers must handle
            // null as well as an empty list.
            Log.d("swd", "No msg data");
            return null;
        }
    }


    /**
     * Follows the same pattern as getAllContacts for locationTABLE. lats, lngs and cron are
     * returned as stored strings, with no parsing.
     */
    public List<LocationTABLE> getAllLocation() {
        Log.d("swd", this.getClass().getSimpleName() + "|" + (new Exception()).getStackTrace()[0].getMethodName());

        try {
            List<LocationTABLE> list = new ArrayList<LocationTABLE>();
            String sql = "SELECT _id " +
                    ", groupID" +
                    ", memberID" +
                    ", lats" +
                    ", lngs" +
                    ", cron" +
                    " FROM locationTABLE ";


            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    LocationTABLE msg = new LocationTABLE();
                    // The read order here must match the SELECT: _id, groupID, memberID, lats,
                    // lngs, cron.
                    msg.set_id(Integer.parseInt(cursor.getString(0)));
                    msg.set_groupID(cursor.getString(1));
                    msg.set_memberID(cursor.getString(2));
                    msg.set_lats(cursor.getString(3));
                    msg.set_lngs(cursor.getString(4));
                    msg.set_cron(cursor.getString(5));

                    list.add(msg);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            return list;

        } catch (Exception e) {
            Log.d("swd", "No msg data");
            // Returns null on any failure, the same way getAllContacts does.
            return null;
        }
    }

    /**
     * Deletes the row whose _id equals ID, passed as a bound ? argument, and returns the number of
     * rows removed: 1 when a row matched, 0 otherwise.
     */
    public Integer deleteLocation(String ID) {
        Log.d("swd", this.getClass().getSimpleName() + "|" + (new Exception()).getStackTrace()[0].getMethodName());

        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("locationTABLE",
                "_id = ?",
                new String[]{ID});
    }
}

/*
 * Stores and looks up user rows in one SQLite table reached through MyOpenHelper. The context
 * constructor opens a write handle and a read handle once. searchUser finds a row by email and
 * returns its eleven columns as strings, and addValueToUser inserts a row from ten string values
 * while the database fills in _id. The two-string constructor only holds a first and last name for
 * the getters and opens no database, so on such an instance only getFname and getLname are
 * meaningful.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserTABLE {


    // Table Name
    public static final String TABLE_USER = "userTABLE";

    //Attributes Column
    public static final String COLUMN_ID_USER = "_id";
    /**
     * These constants are shared by the query projection and the insert map, so renaming one
     * changes both the read and the write side.
     */
    public static final String COLUMN_GROUP_ID = "groupID";
    public static final String COLUMN_MEMBER_ID = "memberID";
    public static final String COLUMN_FNAME = "Fname";
    public static final String COLUMN_LNAME = "Lname";
    public static final String COLUMN_EMAIL = "Email";
    public static final String COLUMN_PASSWORD = "Password";
    public static final String COLUMN_USERLEVEL = "UserLevel";
    public static final String COLUMN_VERIFY = "Verify";
    public static final String COLUMN_REGISDATE = "RegisDate";
    public static final String COLUMN_REGISEXPIRE = "RegisExpire";

    /**
     * Both handles are assigned only by the context constructor: reads go through readSQLite and
     * inserts through writeSQLite.
     */
    private SQLiteDatabase writeSQLite, readSQLite;
    private MyOpenHelper objMyOpenHelper;

    /**
     * These are set only by the two-string constructor; the context constructor leaves them null.
     */
    String fname, lname;

    public UserTABLE(Context context) {

        //creat and connect Database
        objMyOpenHelper = new MyOpenHelper(context);
        // Both handles are opened eagerly, so a failure to open the database surfaces when the
        // object is built rather than on the first query or insert.
        writeSQLite = objMyOpenHelper.getWritableDatabase();
        readSQLite = objMyOpenHelper.getReadableDatabase();

    } //constructor

    /**
     * Holds a name pair only and does no database work.
     */
    public UserTABLE(String fname, String lname) {
        this.fname = fname;
        this.lname = lname;

    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }


    // Returns all columns of the user with the given email, or null if not found
    public String[] searchUser(String strUser) {

        try {
            // The email is bound to the "?" placeholder instead of being spliced into the SQL
            // text; String.valueOf turns a null email into the text "null", which is then searched
            // for.
            Cursor objCursor = readSQLite.query(TABLE_USER,
                    new String[]{COLUMN_ID_USER, COLUMN_GROUP_ID, COLUMN_MEMBER_ID, COLUMN_FNAME, COLUMN_LNAME, COLUMN_EMAIL, COLUMN_PASSWORD,COLUMN_USERLEVEL,COLUMN_VERIFY,COLUMN_REGISDATE,COLUMN_REGISEXPIRE},COLUMN_EMAIL + "=?",
                    new String[]{String.valueOf(strUser)},
                    null,null,null,null);

            // moveToFirst is false when no row matches; if several rows share the email, only the
            // first one is read.
            if (objCursor != null && objCursor.moveToFirst()) {

                // The array length comes from the projection, which has eleven columns, so the
                // fixed indices 0 to 10 below line up with it: 0 is _id, 5 is the email, 6 the
                // password and 10 the expiry.
                String[] strResult = new String[objCursor.getColumnCount()];

                strResult[0] = objCursor.getString(0);
                strResult[1] = objCursor.getString(1);
                strResult[2] = objCursor.getString(2);
                strResult[3] = objCursor.getString(3);
                strResult[4] = objCursor.getString(4);
                strResult[5] = objCursor.getString(5);
                strResult[6] = objCursor.getString(6);
                strResult[7] = objCursor.getString(7);
                strResult[8] = objCursor.getString(8);
                strResult[9] = objCursor.getString(9);
                strResult[10] = objCursor.getString(10);

                objCursor.close();
                return strResult;


            } else {

                objCursor.close();
                return null;

            }   // if

        } catch (Exception e) {
            // A failed query returns the same null as a missing user, so callers cannot tell the
            // two apart.
            return null;
        }


    } // searchUser

    /**
     * Returns the row id that insert gives back, or -1 if the insert fails; every value, the level
     * and dates included, is stored as a string.
     */
    public long addValueToUser(String strGroup, String strMemberID,String strFname,String strLname,String strUserEmail,
                               String strUserPassword, String strUserLevel,String strUserVerify, String strUserRegis, String strUserExp) {

        ContentValues objContentValues = new ContentValues();

        objContentValues.put(COLUMN_GROUP_ID, strGroup);
        objContentValues.put(COLUMN_MEMBER_ID, strMemberID);
        objContentValues.put(COLUMN_FNAME, strFname);
        objContentValues.put(COLUMN_LNAME, strLname);
        objContentValues.put(COLUMN_EMAIL, strUserEmail);
        objContentValues.put(COLUMN_PASSWORD, strUserPassword);
        objContentValues.put(COLUMN_USERLEVEL, strUserLevel);
        objContentValues.put(COLUMN_VERIFY, strUserVerify);
        objContentValues.put(COLUMN_REGISDATE, strUserRegis);
        objContentValues.put(COLUMN_REGISEXPIRE, strUserExp);


        return writeSQLite.insert(TABLE_USER, null, objContentValues);

    }


} // main class

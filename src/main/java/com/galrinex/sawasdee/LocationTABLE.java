/*
 * Maps rows of the SQLite table locationTABLE, which stores a group ID, member ID, latitude and
 * longitude text and a cron value under an _id key. An instance built from a Context holds
 * database handles from MyOpenHelper and writes rows. An instance built with the field constructor
 * or the no-argument one is a plain row holder, filled through its setters.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LocationTABLE {
    /**
     * These names are used as ContentValues keys when inserting, so they must match the table's
     * actual columns.
     */
    public static final String LOCATION_TABLE="locationTABLE";
    public static final String COLUMN_ID_LOCATION ="_id";
    public static final String COLUMN_GROUP_ID ="groupID";
    public static final String COLUMN_MEMBER_ID="memberID";
    public static final String COLUMN_Lats="lats";
    public static final String COLUMN_Lngs="lngs";
    public static final String COLUMN_CRON="cron";

    int _id;
    String _groupID;
    String _memberID;
    String _lats;
    String _lngs;
    String _cron;

    private MyOpenHelper objMyOpenHelper;
    private SQLiteDatabase writeSQLite;
    private SQLiteDatabase readSQLite;

    /**
     * Opens writable and readable handles once. Only instances built here can call
     * addValueToLocation, since the other constructors leave writeSQLite null.
     */
    public LocationTABLE(Context baseContext) {
        this.objMyOpenHelper=new MyOpenHelper(baseContext);
        this.writeSQLite=objMyOpenHelper.getWritableDatabase();
        this.readSQLite=objMyOpenHelper.getReadableDatabase();
    }

    public LocationTABLE(int _id, String _groupID, String _memberID, String _lats, String _lngs, String _cron) {
        this._id = _id;
        this._groupID = _groupID;
        this._memberID = _memberID;
        this._lats = _lats;
        this._lngs = _lngs;
        this._cron = _cron;
    }

    public LocationTABLE() {
    }
    /**
     * Inserts one row with the five values and returns SQLiteDatabase.insert's result: the new row
     * ID, or -1 if the insert fails. _id is not supplied, so its value comes from the table
     * definition, and strCon goes into the cron column.
     */
    public long addValueToLocation(String strGroupID,String strMemberID, String strLats,
                                   String strLngs,String strCon){
        ContentValues objContentValues = new ContentValues();
        objContentValues.put(COLUMN_GROUP_ID,strGroupID);
        objContentValues.put(COLUMN_MEMBER_ID,strMemberID);
        objContentValues.put(COLUMN_Lats,strLats);
        objContentValues.put(COLUMN_Lngs,strLngs);
        objContentValues.put(COLUMN_CRON,strCon);

        return writeSQLite.insert(LOCATION_TABLE,null,objContentValues);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_groupID() {
        return _groupID;
    }

    public void set_groupID(String _groupID) {
        this._groupID = _groupID;
    }

    public String get_memberID() {
        return _memberID;
    }

    public void set_memberID(String _memberID) {
        this._memberID = _memberID;
    }

    public String get_lats() {
        return _lats;
    }

    public void set_lats(String _lats) {
        this._lats = _lats;
    }

    public String get_lngs() {
        return _lngs;
    }

    public void set_lngs(String _lngs) {
        this._lngs = _lngs;
    }

    public String get_cron() {
        return _cron;
    }

    public void set_cron(String _cron) {
        this._cron = _cron;
    }
}

/*
 * Defines the message table's name and columns, inserts message rows into it through MyOpenHelper,
 * and also serves as a plain record for one message row. Only the Context constructor opens the
 * database, so addValueToMsg needs an instance made that way. The other two constructors only fill
 * or leave empty the seven fields that the getters and setters read and write.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class msgTABLE
{
	//messageDB
   private MyOpenHelper objMyOpenHelper;
   private SQLiteDatabase writeSQLiter;
   private SQLiteDatabase readSQLite;

   //Create variable
   public static final String MSG_TABLE = "messageTABLE";
   public static final String COLUMN_ID_MSG = "_id";
   public static final String COLUMN_GROUP = "groupID";
   public static final String COLUMN_MEMBER = "memberID";
   public static final String COLUMN_MEMBERNAME = "memberName";
   public static final String COLUMN_DATE = "msgDate";
   public static final String COLUMN_MSG = "msg";
   public static final String COLUMN_SENDID = "send_id";

   //Variable
   int _id;
   String _groupID;
   String _memberID;
   String _memberName;
   String _msgDate;
   String _msg;
   int _sendID;

   //Functions
   public msgTABLE(Context context)
   {
       objMyOpenHelper = new MyOpenHelper(context);
       // Both handles are obtained once here rather than on each call, so every later insert
       // reuses the same writable handle.
       writeSQLiter = objMyOpenHelper.getWritableDatabase();
       readSQLite = objMyOpenHelper.getReadableDatabase();

   } //Constructor

   /**
    * Puts the six values under their column names and inserts them as one row; _id is left out of
    * the values. Returns the new row ID, or -1 if the insert fails, as SQLiteDatabase.insert
    * reports.
    */
   public long addValueToMsg(String strGROUP, String strMEMBER, String strMEMBERNAME, String strDATE, String strMSG, int intSENDID)
   {
       ContentValues objContentValues = new ContentValues();
       objContentValues.put(COLUMN_GROUP, strGROUP);
       objContentValues.put(COLUMN_MEMBER, strMEMBER);
       objContentValues.put(COLUMN_MEMBERNAME, strMEMBERNAME);
       objContentValues.put(COLUMN_DATE, strDATE);
       objContentValues.put(COLUMN_MSG, strMSG);
       objContentValues.put(COLUMN_SENDID, intSENDID);

       return writeSQLiter.insert(MSG_TABLE, null, objContentValues);
   }
	
	public msgTABLE(){

    }

	/**
	 * Builds a record from values that were already read; no database is opened or touched.
	 */
	public msgTABLE(int id, String groupID, String memberID, String memberName, String msgDate, String msg, int sendID)
    {
		this._id = id;
		this._groupID = groupID;
		this._memberID = memberID;
		this._memberName = memberName;
		this._msgDate = msgDate;
		this._msg = msg;
		this._sendID=sendID;
	}

	public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
    {
		this._id = _id;
	}

	public String get_groupID()
    {
		return _groupID;
	}

	public void set_groupID(String _groupID)
    {
		this._groupID = _groupID;
	}

	public String get_memberID()
	{
		return _memberID;
	}

	public void set_memberID(String _memberID)
    {
		this._memberID = _memberID;
	}

	public String get_memberName()
	{
		return _memberName;
	}

	public void set_memberName(String _memberName)
    {
		this._memberName = _memberName;
	}

	public String get_msgDate()
    {
		return _msgDate;
	}

	public void set_msgDate(String _msgDate)
    {
		this._msgDate = _msgDate;
	}

	public String get_msg()
    {
		return _msg;
	}

	public void set_msg(String _msg)
    {
		this._msg = _msg;
	}

	public int get_sendID()
    {
		return _sendID;
	}

	public void set_sendID(int _sendID)
    {
		this._sendID = _sendID;
	}

}

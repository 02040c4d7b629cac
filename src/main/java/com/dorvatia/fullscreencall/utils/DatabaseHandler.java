/*
 * Keeps contacts in one SQLite table whose rows are matched by phone number. addContact inserts a
 * row, or rewrites the existing rows that have the same number. The lookups return one column of
 * the first matching row. Each data method opens the database through getWritableDatabase, and
 * only addContact closes it afterwards. The lookups return an empty string both when no row
 * matches and when the query throws.
 */
package com.dorvatia.fullscreencall.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvatia.fullscreencall.model.Contact;

public class DatabaseHandler extends SQLiteOpenHelper {
	private final String TAG = getClass().getSimpleName();
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "contacts";
 
    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts";
    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_PHOTO = "photo_name";
 
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it on insert. phone_number has no unique
        // constraint, so the schema itself does not prevent duplicate numbers.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PH_NO + " TEXT,"+ KEY_PHOTO + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);  
        // Create tables again
        onCreate(db);
    }
    // Adding new contact, or updating it when the phone number already exists
    void addContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();       
        // Looks for stored rows with this number, and the result chooses between update and
        // insert. Example: adding a contact whose number is already stored rewrites its name and
        // photo instead of adding a second row.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CONTACTS  +  " WHERE " + KEY_PH_NO + " =?", new String[] { String.valueOf(contact.getPhoneNumber()) });  
        
        if(cursor.getCount()>=1)
        {
        	// updateContact already rewrites every row with this number. Each pass of this
        	// do-while, which advances with moveToNext until the cursor runs out, therefore writes
        	// the same values again.
        	do{
        		this.updateContact(contact);
                Log.e("DatabaseHelper"," updateContact ......");
                }while (cursor.moveToNext());        
        }
        else
        {
	        // No id is put, so SQLite assigns one; insert's returned row id is dropped.
	        ContentValues values = new ContentValues();
	        values.put(KEY_NAME, contact.getName()); // Contact Name
	        values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone
	        values.put(KEY_PHOTO, contact.get_photo());// Contact Photo File Path
	        // Inserting Row
	        db.insert(TABLE_CONTACTS, null, values);
        }
        cursor.close();
        // Closes the helper's database handle; later calls reopen it through getWritableDatabase.
        db.close(); // Closing database connection
    }
    public String getMobilenumber(String phoneNumber) 
    {
    	String mobileNumber="";
    	SQLiteDatabase sqldb = this.getWritableDatabase();
        try{
        	// Selects only the phone column, so the result is either the input number itself or
        	// empty, which makes this a presence check.
        	Cursor cursor = sqldb.rawQuery("select "+KEY_PH_NO+"" +"  FROM "+TABLE_CONTACTS+" where "+KEY_PH_NO+"=?", new String[] { String.valueOf(phoneNumber) });           
               
                    Log.i("Logging", "Cursor size is: "+cursor.getCount());        
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return "";
                    }
                    if(cursor != null)
                    {
                    	cursor.moveToFirst();
                    	mobileNumber = cursor.getString(0);
                    	cursor.close();
                    }
                    
        }catch(Exception ex){
               // Failures are logged at verbose level, and the method returns whatever
               // mobileNumber held, normally the empty string.
               Log.v(TAG,ex.getMessage());
        }
        
        return mobileNumber;
    }
    public String getPath(String phoneNumber) 
    {
    	String path_of_file="";
    	SQLiteDatabase sqldb = this.getWritableDatabase();
        try{
               String sql = "select "+KEY_PH_NO+","+KEY_PHOTO+" FROM "+TABLE_CONTACTS+" where "+KEY_PH_NO+"=?";
               Log.i("Logging", "Query in Database : "+sql);
               Cursor cursor = sqldb.rawQuery(sql, new String[] { String.valueOf(phoneNumber) });
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return "";
                    }
                    if(cursor != null)
                    {
                    	cursor.moveToFirst();
                    	// Reads photo_name of the first matching row by column name. A row stored
                    	// without a photo yields null here rather than an empty string.
                    	path_of_file = cursor.getString(cursor.getColumnIndex(KEY_PHOTO));
                    	Log.i("Logging", "path is in Database : "+path_of_file);           
                    	cursor.close();
                    }
                    
        }catch(Exception ex){
               Log.v(TAG,ex.getMessage());
        }
        
        return path_of_file;
    }
  
    // Updating single contact
    public int updateContact(Contact contact) {
        // Matches rows by phone number, not by id, and rewrites name, number and photo. Returns
        // the count of rows changed, which is 0 when the number is not stored.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_PH_NO, contact.getPhoneNumber());
        values.put(KEY_PHOTO, contact.get_photo());
 
        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_PH_NO + " = ?",
                new String[] { String.valueOf(contact.getPhoneNumber()) });
    }
    public int updatePath(String ph_no,String path){
    	 SQLiteDatabase db = this.getWritableDatabase();      
         ContentValues values = new ContentValues();
         // Changes only the photo path for rows with this number and never inserts. The return is
         // the number of rows changed, so 0 means the number is absent.
         values.put(KEY_PHOTO, path);

         //updating row
         return db.update(TABLE_CONTACTS, values, KEY_PH_NO + "=?", new String[] { ph_no });
    }
}

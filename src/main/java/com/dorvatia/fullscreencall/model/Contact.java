/*
 * Plain mutable record for one contact: an int id, a name, a phone number and a photo file path,
 * each with a getter and setter. DatabaseHandler maps it to and from its contacts table.
 */
package com.dorvatia.fullscreencall.model;

public class Contact{
	 
    // private variables
    int _id;
    String _name;
    String _phone_number;
    String _photo;
 
    // Empty constructor
    public Contact(){
 
    }
    // constructor
    public Contact(int id, String name, String _phone_number,String path){
        this._id = id;
        this._name = name;
        this._phone_number = _phone_number;
        this._photo = path;
  
    }
     
    // constructor
    public Contact(String name, String _phone_number,String path){
        // The id keeps Java's default 0 here. DatabaseHandler never writes the id column, so
        // stored rows get their id from SQLite.
        this._name = name;
        this._phone_number = _phone_number;
        this._photo = path;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int id){
        this._id = id;
    }
     
    // getting name
    public String getName(){
        return this._name;
    }
     
    // setting name
    public void setName(String name){
        this._name = name;
    }
     
    // getting phone number
    public String getPhoneNumber(){
        return this._phone_number;
    }

    /**
     * Holds a file path, which DatabaseHandler stores in the photo_name column.
     */
    public String get_photo() {
		return _photo;
	}

	public void set_photo(String _photo) {
		this._photo = _photo;
	}
	// setting phone number
    public void setPhoneNumber(String phone_number){
        this._phone_number = phone_number;
    }
    

}

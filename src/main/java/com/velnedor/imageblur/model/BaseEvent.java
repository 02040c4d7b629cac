/*
 * Carries one event code plus optional int, string, boolean or object payloads. Each constructor
 * sets the code and one mix of payloads; any field it skips keeps the Java default of 0, null or
 * false.
 */
package com.velnedor.imageblur.model;

public class BaseEvent {

	/**
	 * The event code is fixed at construction, because no setter exists for it, unlike the payload
	 * fields.
	 */
	private int event;
	private int intValue;
	private String stringValue;
	private boolean booleanValue;
	private Object data;
	
	public BaseEvent(int event) {
		this.event = event;
	}
	public BaseEvent(int event ,Object data) {
		this.event = event;
		this.data = data;
	}
	
	public BaseEvent(int event, String value) {
        this.event = event;
        this.stringValue = value;
    }
	public BaseEvent(int event, boolean value) {
        this.event = event;
        this.booleanValue = value;
    }
	public BaseEvent(int event, int intValue, String stringValue) {
		this.event = event;
		this.intValue = intValue;
		this.stringValue = stringValue;
	}
	
	/**
	 * The boolean comes first, then the int and the string, so the argument order differs from the
	 * three-argument constructor.
	 */
	public BaseEvent(int event,boolean booleanValue, int intValue, String stringValue) {
		this.event = event;
		this.booleanValue = booleanValue;
		this.intValue = intValue;
		this.stringValue = stringValue;
	}

	public int getEvent() {
		return event;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public Object getData() {
		return data;
	}

	public boolean isBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(boolean booleanValue) {
		this.booleanValue = booleanValue;
	}


}

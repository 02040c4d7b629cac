/*
 * Holds one ad's name, description, icon and link strings as set by a parser; arrAdData is one
 * static list shared by the whole process, kept until it is replaced or cleared.
 */
package com.exchange.website;

import java.util.ArrayList;

/**
 * One splash ad; arrAdData holds the last list read.
 */
public class AdData {
	public static ArrayList<AdData> arrAdData = new ArrayList<AdData>();

	private String app_name;
	private String app_desc;
	private String app_icon;
	private String app_rul;

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_desc(String app_desc) {
		this.app_desc = app_desc;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public String getApp_rul() {
		return app_rul;
	}

	public void setApp_rul(String app_rul) {
		this.app_rul = app_rul;
	}
}

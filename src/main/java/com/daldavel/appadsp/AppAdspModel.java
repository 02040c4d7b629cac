/*
 * Holds one ad offer as plain mutable fields with a getter and setter for each, plus a nested
 * Creatives holder for image URLs keyed by size names. Unset fields keep Java defaults: null for
 * strings and creatives, 0 for id and price. RequestApi builds these objects and fills only
 * icon_url, title, preview_url, tracking_link and price. So id, desc, allow_device, allow_country,
 * kpi, appid and creatives stay at their defaults for offers built there.
 */
package com.daldavel.appadsp;

public class AppAdspModel {

	private int id;

	/**
	 * When filled from JSON through optDouble, a missing price key arrives here as NaN rather than
	 * 0, so comparisons with it are always false.
	 */
	private double price;

	private String title;

	private String desc;

	private String icon_url;

	private String tracking_link;

	private String allow_device;

	private String preview_url;

	private String allow_country;

	private String kpi;

	private String appid;

	private Creatives creatives;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPrice() {
		return price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setTracking_link(String tracking_link) {
		this.tracking_link = tracking_link;
	}

	public String getTracking_link() {
		return tracking_link;
	}

	public void setAllow_device(String allow_device) {
		this.allow_device = allow_device;
	}

	public String getAllow_device() {
		return allow_device;
	}

	public void setAllow_country(String allow_country) {
		this.allow_country = allow_country;
	}

	public String getAllow_country() {
		return allow_country;
	}

	public void setKpi(String kpi) {
		this.kpi = kpi;
	}

	public String getKpi() {
		return kpi;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppid() {
		return appid;
	}

	public void setCreatives(Creatives creatives) {
		this.creatives = creatives;
	}

	public Creatives getCreatives() {
		return creatives;
	}

	public String getPreview_url() {
		return preview_url;
	}

	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}

	/**
	 * Creatives is an inner, non-static class, so creating one needs an enclosing AppAdspModel
	 * instance, as in outer.new Creatives(); a JSON mapper that needs a no-argument constructor
	 * cannot build it directly.
	 */
	public class Creatives {
		private String icon480x75;
		private String icon420x210;
		private String icon480x320;
		private String icon320x50;
		private String icon320x480;
		private String icon320x160;

		public String getIcon480x75() {
			return icon480x75;
		}

		public void setIcon480x75(String icon480x75) {
			this.icon480x75 = icon480x75;
		}

		public String getIcon420x210() {
			return icon420x210;
		}

		public void setIcon420x210(String icon420x210) {
			this.icon420x210 = icon420x210;
		}

		public String getIcon480x320() {
			return icon480x320;
		}

		public void setIcon480x320(String icon480x320) {
			this.icon480x320 = icon480x320;
		}

		public String getIcon320x50() {
			return icon320x50;
		}

		public void setIcon320x50(String icon320x50) {
			this.icon320x50 = icon320x50;
		}

		public String getIcon320x480() {
			return icon320x480;
		}

		public void setIcon320x480(String icon320x480) {
			this.icon320x480 = icon320x480;
		}

		public String getIcon320x160() {
			return icon320x160;
		}

		public void setIcon320x160(String icon320x160) {
			this.icon320x160 = icon320x160;
		}
	}

}

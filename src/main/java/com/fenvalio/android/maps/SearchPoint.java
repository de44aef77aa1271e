/*
 * Holds a search point's title, label and geographic location as plain mutable fields; each starts
 * null and is set or read independently.
 */
package com.fenvalio.android.maps;

public final class SearchPoint {

	private String title = null;
	
	private String label = null;
	
	private GeoPoint location = null;
	
	/**
	 * 空的构造方法
	 */
	public SearchPoint() {

	}

	/**
	 * Getters return null until the matching setter has been called.
	 */
	public final String getTitle() {
		return title;
	}
	
	public final GeoPoint getLocation() {
		return location;
	}

	public final String getLabel() {
		return label;
	}
	
	/**
	 * 设置标注点title
	 * @param title: title值
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 设置标注点label
	 * @param label：label值
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 设置标注点地理坐标
	 * @param location: 点的地理坐标
	 */
	public final void setLocation(GeoPoint location) {
		this.location = location;
	}
	
}

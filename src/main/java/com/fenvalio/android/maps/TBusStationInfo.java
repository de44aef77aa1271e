/*
 * A mutable value holder for one bus station. Every field starts null except the line list, which
 * starts empty and has no setter, so lines are added through the list that getBusLines returns.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus station with its point and the lines that stop there.
 */
public class TBusStationInfo {
	private String name = null;
	private String uuid = null;
	private GeoPoint point = null;
	/**
	 * Never reassigned here, so every caller of getBusLines shares this one list.
	 */
	private List<TBusLineInfo> busLines = new ArrayList<TBusLineInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	/**
	 * The live list; the search appends to it.
	 */
	public List<TBusLineInfo> getBusLines() {
		return busLines;
	}
}

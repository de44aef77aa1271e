/*
 * Holds one driving route: its shape points, center, length, cost time, and a list of SearchPoint
 * segments whose label, location and title are served as each segment's description, start point
 * and street name.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

public class TDrivingRouteResult {
	private ArrayList<GeoPoint> shapePoints = null;
	private ArrayList<SearchPoint> segments = null;
	private GeoPoint centerPoint = null;
	private int length = 0;
	private int costTime = 0;

	/**
	 * Segments start empty, so getSegmentCount gives 0 before setSegments; the other fields stay
	 * null or 0 until set.
	 */
	TDrivingRouteResult() {
		this.segments = new ArrayList<SearchPoint>();
	}
	
	public ArrayList<GeoPoint> getShapePoints() {
		return shapePoints;
	}
	
	public int getLength() {
		return length;
	}
	
	public int getCostTime() {
		return costTime;
	}
	
	public int getSegmentCount() {
		return segments.size();
	}
	
	public GeoPoint getCenterPoint() {
		return centerPoint;
	}
	
	/**
	 * The index must run from 0 to getSegmentCount() - 1, or the list throws.
	 */
	public String getSegDescription(int index) {
		return segments.get(index).getLabel();
	}
	
	public GeoPoint getStartPoint(int index) {
		return segments.get(index).getLocation();
	}
	
	public String getStreetName(int index) {
		return segments.get(index).getTitle();
	}
	
	public final void setShapePoints(ArrayList<GeoPoint> points) {
		this.shapePoints = points;
	}
	
	public final void setSegments(ArrayList<SearchPoint> segments) {
		this.segments = segments;
	}
	
	public final void setLength(int length) {
		this.length = length;
	}
	
	public final void setCostTime(int time) {
		this.costTime = time;
	}
	
	public final void setCenterPoint(GeoPoint centerPoint) {
		this.centerPoint = centerPoint;
	}
}

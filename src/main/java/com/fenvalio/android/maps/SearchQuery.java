/*
 * Holds its values in public fields, all unset by default. Every field except the two GeoPoints is
 * a string, so numbers such as level and count are kept as text.
 */
package com.fenvalio.android.maps;

/**
 * The fields of one search request; SearchRequest turns them into the request's JSON. Null fields
 * are left out.
 */
public class SearchQuery {
	public String keyWord = null;
	/** "leftLon,topLat,rightLon,bottomLat" in degrees. */
	public String mapBound = null;
	public String level = null;
	public String queryType = null;
	public String start = null;
	public String count = null;
	public String adminCode = null;
	public String queryTerminal = null;
	public String uuid = null;
	public GeoPoint startPoint = null;
	public GeoPoint endPoint = null;
	public String lineType = null;
}

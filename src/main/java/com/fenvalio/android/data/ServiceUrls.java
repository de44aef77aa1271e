/*
 * Builds every service address by appending a fixed path to the base address.
 */
package com.fenvalio.android.data;

/**
 * The addresses of the map service. The base address comes from the system property
 * fenvalio.service.url (ending with '/'), read at each call; runs and tests point it at the
 * service they start. TGeoDecode reads its address once, when it loads.
 */
public final class ServiceUrls {
	public static final String BASE_PROPERTY = "fenvalio.service.url";

	private static String getBaseUrl() {
		// When the property is unset, a fixed default base is used.
		return System.getProperty(BASE_PROPERTY, "http://localhost:8642/");
	}

	public static String getSearchUrl() {
		return getBaseUrl() + "search";
	}

	public static String getGeocodeUrl() {
		return getBaseUrl() + "geocode";
	}

	/**
	 * Ends with '?', so the query is appended directly.
	 */
	public static String getRouteBaseUrl() {
		return getBaseUrl() + "route?";
	}

	/**
	 * Its last segment names the cached copy of the list.
	 */
	public static String getMapListUrl() {
		return getBaseUrl() + "maplist.xml";
	}
}

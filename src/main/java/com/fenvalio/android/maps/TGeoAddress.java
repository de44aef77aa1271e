/*
 * A plain holder for the address found for a point, filled through setters and read through
 * getters with no checks or conversions. Text fields start null and distances start 0, so an unset
 * distance reads the same as a distance of 0.
 */
package com.fenvalio.android.maps;

/**
 * The address found for a point: the nearest place, road and address, with distances in metres
 * and directions.
 */
public class TGeoAddress {
	private String fullName = null;
	private String poiName = null;
	/**
	 * Goes with poiName and poiDirection; the three are set one by one, so nothing keeps them in
	 * step.
	 */
	private int poiDistance = 0;
	private String poiDirection = null;
	private String roadName = null;
	/**
	 * The road has only a name and a distance, with no direction field as the place and address
	 * have.
	 */
	private int roadDistance = 0;
	/**
	 * Set on its own; fullName is not built from it or from any other field here.
	 */
	private String city = null;
	private String address = null;
	private int addrDistance = 0;
	private String addrDirection = null;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public int getPoiDistance() {
		return poiDistance;
	}

	public void setPoiDistance(int poiDistance) {
		this.poiDistance = poiDistance;
	}

	public String getPoiDirection() {
		return poiDirection;
	}

	public void setPoiDirection(String poiDirection) {
		this.poiDirection = poiDirection;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public int getRoadDistance() {
		return roadDistance;
	}

	public void setRoadDistance(int roadDistance) {
		this.roadDistance = roadDistance;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAddrDistance() {
		return addrDistance;
	}

	public void setAddrDistance(int addrDistance) {
		this.addrDistance = addrDistance;
	}

	public String getAddrDirection() {
		return addrDirection;
	}

	public void setAddrDirection(String addrDirection) {
		this.addrDirection = addrDirection;
	}
}

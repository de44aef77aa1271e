/*
 * Models the offline map list as a tree: each MapAdminSet holds City entries and each City holds
 * TOfflineMapInfo entries, built by calling the add methods in order. The list getters return the
 * live lists, so a caller can also change them directly. getMapPath joins the storage root from
 * StorageConfig with a fixed folder name.
 */
package com.fenvalio.android.maps;

import com.fenvalio.android.data.StorageConfig;

import java.util.ArrayList;

/**
 * Offline maps: where their files are kept, and the provinces and cities of the map list.
 */
public class TOfflineMapManager {

	/**
	 * A province of the map list with its cities.
	 */
	public static class MapAdminSet {
		private String name = null;
		private int adminCode = 0;
		/**
		 * Starts empty and is appended to in call order, with no check for duplicates or null.
		 */
		private ArrayList<City> cities = new ArrayList<City>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAdminCode() {
			return adminCode;
		}

		public void setAdminCode(int adminCode) {
			this.adminCode = adminCode;
		}

		public ArrayList<City> getCities() {
			return cities;
		}

		public void addCity(City city) {
			cities.add(city);
		}
	}

	/**
	 * A city of the map list with its offline maps.
	 */
	public static class City {
		private String name = null;
		private int adminCode = 0;
		private GeoPoint center = null;
		private ArrayList<TOfflineMapInfo> mapInfos = new ArrayList<TOfflineMapInfo>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAdminCode() {
			return adminCode;
		}

		public void setAdminCode(int adminCode) {
			this.adminCode = adminCode;
		}

		public GeoPoint getCenter() {
			return center;
		}

		public void setCenter(GeoPoint center) {
			this.center = center;
		}

		public ArrayList<TOfflineMapInfo> getMapInfos() {
			return mapInfos;
		}

		public void addMapInfo(TOfflineMapInfo info) {
			mapInfos.add(info);
		}
	}

	/**
	 * The folder of the offline map files, ending with a separator.
	 */
	public String getMapPath() {
		// Plain concatenation: a root of "/x/" gives "/x/offline/", and a root without a trailing
		// separator runs straight into the folder name.
		return StorageConfig.getRootPath() + "offline/";
	}
}

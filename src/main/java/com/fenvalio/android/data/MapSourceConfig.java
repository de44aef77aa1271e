/*
 * Describes the offered maps in parallel arrays, one slot per map in the order vec, img, ter, and
 * keeps the layer names currently shown. Lookups by map type go through indexOf, while lookups by
 * index or mapId use the slot number directly. MapEngine reads getSources, getMapNames and
 * getLayerNames on every frame to decide what to draw.
 */
package com.fenvalio.android.data;

import android.content.Context;

import com.fenvalio.android.maps.MapLayer;
import com.fenvalio.android.maps.MapView.TMapType;

/**
 * The maps the SDK offers, each with its type, zoom range and layers, and the layers shown.
 */
public class MapSourceConfig {
	private static final String[] MAP_NAMES = { "vec", "img", "ter" };
	private static final int[] MAP_TYPES = { TMapType.MAP_TYPE_VEC, TMapType.MAP_TYPE_IMG, TMapType.MAP_TYPE_TERRAIN };
	private static final int[] MIN_ZOOM = { 1, 1, 1 };
	private static final int[] MAX_ZOOM = { 18, 18, 14 };
	/** Each map's base layer, then its place-name layer. */
	private static final String[][] LAYERS = { { "vector", "vector-label" }, { "image", "image-label" },
			{ "terrain", "terrain-label" } };

	/**
	 * Starts as the vec map's own layer pair, so both its base and place-name layers are shown.
	 * setSources stores the caller's array itself.
	 */
	private String[] sources = LAYERS[0];

	public MapSourceConfig(Context context) {
	}

	private static int indexOf(int mapType) {
		for (int i = 0; i < MAP_TYPES.length; i++) {
			if (MAP_TYPES[i] == mapType) {
				return i;
			}
		}
		// Unknown types fall back to the first slot, so they get vec's zoom range and layers.
		return 0;
	}

	public int getMaxZoomLevel(int mapType) {
		return MAX_ZOOM[indexOf(mapType)];
	}

	public int getMinZoomLevel(int mapType) {
		return MIN_ZOOM[indexOf(mapType)];
	}

	public void setSources(String[] names) {
		sources = names;
	}

	public String[] getSources() {
		return sources;
	}

	public String[] getLayerNames(int index) {
		return LAYERS[index];
	}

	public String[] getLayerNamesOf(int mapType) {
		return LAYERS[indexOf(mapType)];
	}

	/**
	 * The layers of map mapId. All maps come from one organisation, so orgId selects nothing.
	 */
	public MapLayer[] getLayers(int orgId, int mapId) {
		// mapId is a slot number from 0 to 2; any other value throws.
		MapLayer[] layers = new MapLayer[LAYERS[mapId].length];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new MapLayer(LAYERS[mapId][i]);
		}
		return layers;
	}

	public String[] getMapNames() {
		return MAP_NAMES;
	}

	/**
	 * MAP_TYPE_UNSUPPOTED for an unknown name.
	 */
	public int getMapType(String name) {
		for (int i = 0; i < MAP_NAMES.length; i++) {
			if (MAP_NAMES[i].equals(name)) {
				return MAP_TYPES[i];
			}
		}
		return TMapType.MAP_TYPE_UNSUPPOTED;
	}
}

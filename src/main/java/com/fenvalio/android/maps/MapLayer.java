/*
 * Holds a layer name fixed at construction; MapSourceConfig.getLayers makes one per name.
 */
package com.fenvalio.android.maps;

/**
 * One named layer of a map.
 */
public class MapLayer {
	public final String name;

	public MapLayer(String name) {
		this.name = name;
	}
}

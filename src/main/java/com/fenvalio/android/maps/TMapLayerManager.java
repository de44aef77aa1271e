/*
 * Forwards layer and map queries to the given MapView's map config, and reads or replaces the map
 * view's shown sources, keeping no state of its own beyond that view.
 */
package com.fenvalio.android.maps;

public class TMapLayerManager {
	private MapView mapView = null;

	public TMapLayerManager(MapView mapView) {
		this.mapView = mapView;
	}
	
	public String[] getLayers(int index) {
		return this.mapView.getMapConfig().getLayerNames(index);
	}
	
	MapLayer[] getLayers(int orgId, int mapId) {
		return this.mapView.getMapConfig().getLayers(orgId, mapId);
	}
	
	public void setLayersShow(String[] names) {
		this.mapView.setMapSources(names);
	}
	
	public String[] getLayersShow() {
		return this.mapView.getMapSources();
	}
	
	public String[] getMaps() {
		return this.mapView.getMapConfig().getMapNames();
	}
	
	public int getMapType(String name) {
		return this.mapView.getMapConfig().getMapType(name);
	}
}

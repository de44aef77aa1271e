/*
 * Mutable holder of a line's name and uuid, both null until set; TBusLineSearch stores one for its
 * listener.
 */
package com.fenvalio.android.maps;

/**
 * A bus line, by name and uuid.
 */
public class TBusLineInfo {
	private String name = null;
	private String uuid = null;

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
}

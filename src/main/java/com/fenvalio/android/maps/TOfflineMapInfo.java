/*
 * Describes one offline map package: identity, level range, center, sizes, download state,
 * locations and a table of OfflineBlock entries. Two infos are equal when name, version and city
 * match, and hashCode mixes those same three, so equal infos hash alike in hash sets and maps.
 */
package com.fenvalio.android.maps;

public class TOfflineMapInfo {

	/**
	 * Public mutable ints, all 0 until set, with no checks.
	 */
	public static final class OfflineBlock {
		public int index = 0;
		public int offset = 0;
		public int length = 0;
		public int flags = 0;
		public int count = 0;
	}

	private String name = null;
	private GeoPoint center = new GeoPoint(0, 0);
	private int type = 0;
	private int maxLevel = 16;
	private int minLevel = 1;
	private int version = 0;
	private int size = 0;
	private int downloadedSize = 0;
	private int state = 0;
	private OfflineBlock[] blocks = null;
	private String fileName = null;
	private String city = null;
    private String url = null;
    private String filePath = null;

    /**
     * Takes the maximum first; nothing checks that minLevel stays at or below maxLevel, and the
     * defaults are 16 and 1.
     */
    public final void setLevels(int maxLevel, int minLevel) {
    	this.maxLevel = maxLevel;
    	this.minLevel = minLevel;
    }	
    
	/**
	 * Throws NullPointerException before setBlocks and ArrayIndexOutOfBoundsException outside the
	 * array.
	 */
	public final OfflineBlock getBlock(int index) {
		return blocks[index];
	}
	
	
	public final void setBlocks(OfflineBlock[] blocks) {
		this.blocks = blocks;
	}
	
	public int getMaxLevel() {
		return maxLevel;
	}
	
	public int getMinLevel() {
		return minLevel;
	}
	
	public final void setCenter(GeoPoint center) {
		this.center = center;
	}
	
	public GeoPoint getCenter() {
		return center;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public final void setCity(String city) {
		this.city = city;
	}
	
	public String getCity() {
		return city;
	}
	
	public final void setVersion(int version) {
		this.version = version;
	}
	
	public int getVersion() {
		return version;
	}
	
	final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public int getSize() {
		return size;
	}
	
	public final void setSize(int size) {
		this.size = size;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getFileName() {
		return fileName;
	}
	
	public final void setFileName(String file) {
		this.fileName = file;
	}

	/**
	 * The local file: the manager's map path plus the file name.
	 */
	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String path) {
		this.filePath = path;
	}
	
	public int getDownloadedSize() {
		return downloadedSize;
	}
	
	public final void setDownloadedSize(int size) {
		this.downloadedSize = size;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/**
	 * Size, state, blocks and paths are ignored, so entries that differ only in download progress
	 * compare equal.
	 */
	public boolean equals(Object o) {
        boolean bEqual = false;
        if (o!=null && o instanceof TOfflineMapInfo) {
        	TOfflineMapInfo map = (TOfflineMapInfo)o;
        	if (map.name.equals(this.name) && map.version==this.version && map.city.equals(this.city)) {
        		bEqual = true;
        	}
        }
        return bEqual;
	}

	public int hashCode() {
		// Null fields count as 0; for example, a null name, version 3 and a null city give (0 * 31
		// + 3) * 31 + 0 = 93.
		return ((name == null ? 0 : name.hashCode()) * 31 + version) * 31 + (city == null ? 0 : city.hashCode());
	}
}

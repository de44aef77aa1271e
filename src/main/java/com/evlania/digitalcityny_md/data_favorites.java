/*
 * Plain record of a saved place: key, name, address, coordinates and two file names.
 */
package com.evlania.digitalcityny_md;

public class data_favorites {
	public String key = "";
	public String name = "";
	public String address = "";
	public double lon = 0;
	public double lat = 0;
	public String filename_pic = "";
	public String filename_other = "";
}

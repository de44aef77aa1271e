/*
 * A collected map feature (point, line or plane) with display settings, coordinates and several
 * lists of text entries, plus XML save and load for a list of them. write_to_file emits one data
 * element per record, writing each scalar as a child element, flattening the line points into one
 * comma-separated listPt text, and giving each list entry its own repeated element. read_from_file
 * reverses this with a pull parser, starting a record at each data start tag and appending it at
 * the matching end tag. The uuid is not written, so every record read back gets a new one from the
 * constructor.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class data_collect implements Cloneable{
	/**
	 * Powers of two; type_flag is stored and read as a plain decimal integer.
	 */
	public static final int flag_type_point = 1;
	public static final int flag_type_line  = 2;
	public static final int flag_type_plane = 4;
	public int type_flag = flag_type_point;//1,point;2,line;4,plane
	public String name = "";
	public String address = "";
	public String block = "";
	public String linewidth = "";
	public String color = "";
	public String uuid = "";
	/**
	 * lon and lat are what the writer puts into the point element; lon_device and lat_device are
	 * saved as separate elements.
	 */
	public double lon = 0;
	public double lat = 0;
	public double lon_device = 0;
	public double lat_device = 0;
	/**
	 * Only read_from_file sets this, from the point element; values are narrowed to float.
	 */
	public PointF point = new PointF(0, 0);//点定位
	/**
	 * Each PointF holds one lon/lat pair in x and y, saved flattened in order.
	 */
	public List<PointF> listPt = new ArrayList<PointF>();//线定位
	public List<String> list_base = new ArrayList<String>();//基本信息
	public List<String> list_files = new ArrayList<String>();//附件
	public List<String> list_photos = new ArrayList<String>();//照片
	public List<String> list_chronicleevents = new ArrayList<String>();//大事记
	public List<String> list_lastinfos = new ArrayList<String>();//最新信息
	/**
	 * Every new record, including each one built while reading a file, gets a fresh random uuid
	 * and these display defaults until they are overwritten.
	 */
	public data_collect(){
		uuid = UUID.randomUUID().toString();
		block = "10";
		linewidth = "4";
		color = "#ff0000";
	}
	/**
	 * Object.clone copies fields by reference, so the copy shares point, listPt and every list
	 * with the original; adding a point to one shows in both. It returns null only if cloning were
	 * unsupported, which cannot happen since the class implements Cloneable.
	 */
	public Object clone(){ 
		data_collect b = null; 
		try{ 
			b=(data_collect)super.clone(); 
		} 
		catch(CloneNotSupportedException e) { 
			e.printStackTrace(); 
		} 
		return b; 
	} 
	/**
	 * A null list writes nothing and leaves any existing file untouched; otherwise the file is
	 * replaced, and an empty list still produces an empty datas root.
	 */
	public static void write_to_file(Context context,String folder_name,String filename,List<data_collect> datalist)
	{
		if(datalist != null){
		    FileOutputStream fos = null;
		    try {  
		    	File file = new File(folder_name, filename);
		    	// FileOutputStream truncates an existing file, so an error after this point leaves
		    	// a partial document on disk.
		    	fos = new FileOutputStream(file); 
		    	XmlSerializer xmlSerializer = Xml.newSerializer();  
		    	xmlSerializer.setOutput(fos, "UTF-8");  
		    	xmlSerializer.startDocument("UTF-8", true); 
		    	//根节点：<datas>  
		    	xmlSerializer.startTag(null, "datas");  
	    		// Children are written in a fixed order, but the reader matches by tag name, so
	    		// order does not matter for reading.
	    		for(data_collect item:datalist){
	    	      	xmlSerializer.startTag(null, "data");  
	    		    {  
	    		      	xmlSerializer.startTag(null, "type_flag");  
	    		      	xmlSerializer.text(String.valueOf(item.type_flag));  
	    		      	xmlSerializer.endTag(null, "type_flag");  
	    		      	xmlSerializer.startTag(null, "name");  
	    		      	xmlSerializer.text(item.name);  
	    		      	xmlSerializer.endTag(null, "name");  
		    		    xmlSerializer.startTag(null, "address");  
		    		    xmlSerializer.text(item.address);  
		    		    xmlSerializer.endTag(null, "address");  
		    		    xmlSerializer.startTag(null, "block");  
	    		      	xmlSerializer.text(item.block);  
	    		      	xmlSerializer.endTag(null, "block");  
	    		      	xmlSerializer.startTag(null, "linewidth");  
	    		    	xmlSerializer.text(item.linewidth);  
	    		    	xmlSerializer.endTag(null, "linewidth");  
	    		      	xmlSerializer.startTag(null, "color");  
	    		    	xmlSerializer.text(item.color);  
	    		    	xmlSerializer.endTag(null, "color");  
	    		      	xmlSerializer.startTag(null, "lon");  
	    		    	xmlSerializer.text(String.valueOf(item.lon));  
	    		    	xmlSerializer.endTag(null, "lon");  
	    		      	xmlSerializer.startTag(null, "lat");  
	    		    	xmlSerializer.text(String.valueOf(item.lat));  
	    		    	xmlSerializer.endTag(null, "lat");  
	    		      	xmlSerializer.startTag(null, "lon_device");  
	    		    	xmlSerializer.text(String.valueOf(item.lon_device));  
	    		    	xmlSerializer.endTag(null, "lon_device");  
	    		      	xmlSerializer.startTag(null, "lat_device");  
	    		    	xmlSerializer.text(String.valueOf(item.lat_device));  
	    		    	xmlSerializer.endTag(null, "lat_device");  
	    		      	xmlSerializer.startTag(null, "point");  
	    		    	// point is written from lon and lat, not from the point field; e.g. lon
	    		    	// 116.5 and lat 39.9 give "116.5,39.9".
	    		    	xmlSerializer.text(item.lon+","+item.lat);  
	    		    	xmlSerializer.endTag(null, "point");  
	    		      	String value = "";
	    		      	String split = "";
	    		      	// Points (1,2) and (3,4) become "1.0,2.0,3.0,4.0"; split is empty before
	    		      	// the first pair, so no leading comma appears. An empty list still writes
	    		      	// an empty listPt element.
	    		      	if(item.listPt != null && item.listPt.size() > 0){
	    		      		StringBuffer buffer = new StringBuffer(value);
	    		      		for(int i = 0; i < item.listPt.size(); i++){
	    		      			PointF pt = item.listPt.get(i);
	    		      			buffer.append(split+pt.x+","+pt.y);
	    		      			split = ",";
	    		      		}
	    		      		value = buffer.toString();
	    		      	}
	    		      	xmlSerializer.startTag(null, "listPt");  
	    		      	xmlSerializer.text(value);  
	    		      	xmlSerializer.endTag(null, "listPt");  
	    		    }  
	    		    // Each entry gets its own element with the list's name, and an empty list
	    		    // writes no element at all.
	    		    if(item.list_base != null && item.list_base.size() > 0){
	    		      	for(int i = 0; i < item.list_base.size(); i++){
	    		      		String value = item.list_base.get(i);
	    		      		xmlSerializer.startTag(null, "list_base");  
	    		      		xmlSerializer.text(value);  
	    		      		xmlSerializer.endTag(null, "list_base");  
	    		      	}
	    		    }
	    		    if(item.list_files != null && item.list_files.size() > 0){
	    		      	for(int i = 0; i < item.list_files.size(); i++){
	    		      		String value = item.list_files.get(i);
	    		      		xmlSerializer.startTag(null, "list_files");  
	    		    		xmlSerializer.text(value);  
	    		    		xmlSerializer.endTag(null, "list_files"); 
	    		      	}
	    		    }
	    		    if(item.list_photos != null && item.list_photos.size() > 0){
	    		      	for(int i = 0; i < item.list_photos.size(); i++){
	    		      		String value = item.list_photos.get(i);
	    		      		xmlSerializer.startTag(null, "list_photos");  
	    		    		xmlSerializer.text(value);  
	    		    		xmlSerializer.endTag(null, "list_photos"); 
	    		      	}
	    		    }
	    		    if(item.list_chronicleevents != null && item.list_chronicleevents.size() > 0){
	    		      	for(int i = 0; i < item.list_chronicleevents.size(); i++){
	    		      		String value = item.list_chronicleevents.get(i);
	    		      		xmlSerializer.startTag(null, "list_chronicleevents");  
	    		    		xmlSerializer.text(value);  
	    		    		xmlSerializer.endTag(null, "list_chronicleevents"); 
	    		      	}
	    		    }
	    		    if(item.list_lastinfos != null && item.list_lastinfos.size() > 0){
	    		      	for(int i = 0; i < item.list_lastinfos.size(); i++){
	    		      		String value = item.list_lastinfos.get(i);
	    		      		xmlSerializer.startTag(null, "list_lastinfos");  
	    		      		xmlSerializer.text(value);  
	    		      		xmlSerializer.endTag(null, "list_lastinfos"); 
	    		      	}
	    		    }
	    		    xmlSerializer.endTag(null, "data"); 
	    		}
	    	    xmlSerializer.endTag(null, "datas");  
	    	    xmlSerializer.endDocument();  
	    	    // Flush before the finally block closes the stream so buffered output reaches the
	    	    // file.
	    	    fos.flush();  
		    } catch (Exception e) {  
		        Log.e("Write xml", e.toString());  
		    } finally {
		    	try { if(fos != null) fos.close(); } catch (Exception e) { Log.e("Write xml", e.toString()); }
		    }
		}
	}
	/**
	 * Returns null when the file does not exist; on an exception it returns the records whose data
	 * end tag was reached before the failure.
	 */
	@SuppressWarnings("null")
	public static List<data_collect> read_from_file(String folder_name,String filename)
	{
		List<data_collect> list_data = null;
		InputStream is = null;
		data_collect value = null;
		try
		{
			File file = new File(folder_name, filename);
			if(file.exists()){
				is = new FileInputStream(file);  
		        XmlPullParser parser_xml = Xml.newPullParser();  
		        parser_xml.setInput(is, "UTF-8");  
		        int event_type = parser_xml.getEventType();
		        while (event_type != XmlPullParser.END_DOCUMENT) {  
		            switch (event_type) {  
		                case XmlPullParser.START_DOCUMENT:  
		                	// START_DOCUMENT is the first event, so the list exists before any
		                	// data element ends.
		                	list_data = new ArrayList<data_collect>();  
		                    break;  
		                case XmlPullParser.START_TAG:  
		                    if ("data".equals(parser_xml.getName())) {  
		                    	// The child branches write into value, so child tags are only read
		                    	// inside a data element.
		                    	value = new data_collect();  
		                    }
		                    if("type_flag".equals(parser_xml.getName())){
		                    	// nextText reads the element's text and leaves the parser on its
		                    	// end tag, so the outer next() moves past it; non-numeric text
		                    	// throws and ends the read.
		                    	value.type_flag = Integer.valueOf(parser_xml.nextText());
		                    }
		                    if("name".equals(parser_xml.getName())){
		                    	value.name = parser_xml.nextText();
		                    }
		                    if("address".equals(parser_xml.getName())){
		                    	value.address = parser_xml.nextText();
		                    }
		                    if("block".equals(parser_xml.getName())){
		                    	value.block = parser_xml.nextText();
		                    }
		                    if("linewidth".equals(parser_xml.getName())){
		                    	value.linewidth = parser_xml.nextText();
		                    }
		                    if("color".equals(parser_xml.getName())){
		                    	value.color = parser_xml.nextText();
		                    }
		                    if("lon".equals(parser_xml.getName())){
		                    	value.lon = Double.valueOf(parser_xml.nextText());
		                    }
		                    if("lat".equals(parser_xml.getName())){
		                    	value.lat = Double.valueOf(parser_xml.nextText());
		                    }
		                    if("lon_device".equals(parser_xml.getName())){
		                    	value.lon_device = Double.valueOf(parser_xml.nextText());
		                    }
		                    if("lat_device".equals(parser_xml.getName())){
		                    	value.lat_device = Double.valueOf(parser_xml.nextText());
		                    }
		                    if("point".equals(parser_xml.getName())){
			                    // Fewer than two comma parts leave point at (0,0); extra parts are
			                    // ignored.
			                    String[] lonlatPt = parser_xml.nextText().split(",");
			                    if(lonlatPt.length >= 2){
			                    	double lon = Double.valueOf(lonlatPt[0]);
			                    	double lat = Double.valueOf(lonlatPt[1]);
			                    	value.point.set((float)lon, (float)lat);
			                    }
		                    }
		                    if("listPt".equals(parser_xml.getName())){
		                    	// Numbers are taken in pairs as x then y; with "1,2,3,4,5" the
		                    	// loop builds (1,2) and (3,4), and the unpaired 5 is skipped.
		                    	// Empty text splits into one empty part, so no points are added.
		                    	String[] str_array = parser_xml.nextText().split(",");
		                    	if(str_array.length >= 2){
		                    		for(int j = 0; j < str_array.length; j++){
		                    			if(j + 1 < str_array.length){
		                    				double lon = Double.valueOf(str_array[j]);
		                    				double lat = Double.valueOf(str_array[j + 1]);
		                    				PointF pt = new PointF((float)lon,(float)lat);
		                    				value.listPt.add(pt);
		                    				j++;
		                    			}
		                    		}
		                    	}
		                    }
		                    
		                    // Repeated elements append in file order, rebuilding the lists the
		                    // writer flattened one entry per element.
		                    if("list_base".equals(parser_xml.getName())){
		                    	value.list_base.add(parser_xml.nextText());
		                    }
		                    if("list_files".equals(parser_xml.getName())){
		                    	value.list_files.add(parser_xml.nextText());
		                    }
		                    if("list_photos".equals(parser_xml.getName())){
		                    	value.list_photos.add(parser_xml.nextText());
		                    }
		                    if("list_chronicleevents".equals(parser_xml.getName())){
		                    	value.list_chronicleevents.add(parser_xml.nextText());
		                    }
		                    if("list_lastinfos".equals(parser_xml.getName())){
		                    	value.list_lastinfos.add(parser_xml.nextText());
		                    }
		                    break;  
		                case XmlPullParser.END_TAG:  
		                    if ("data".equals(parser_xml.getName())) {  
		                    	// The record joins the list only at its end tag, so a data element
		                    	// cut off by an error is not returned.
		                    	list_data.add(value);
		                    }  
		                    break;  
		            }
		            event_type = parser_xml.next();
		        }
			}
			return list_data;
		}catch (Exception e) {  
	        Log.e("Read xml", e.toString()); 
	        return list_data;
		} finally {
			// Runs on every path, including the returns inside try and catch.
			try { if(is != null) is.close(); } catch (Exception e) { Log.e("Read xml", e.toString()); }
		}
	}
}

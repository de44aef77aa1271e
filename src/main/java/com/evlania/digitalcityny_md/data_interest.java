/*
 * A point of interest or favorite, told apart by type_flag, with name, address, coordinates and
 * two file names, plus XML save and load for a list of them. write_to_file emits one data element
 * per record with eight child elements. read_from_file rebuilds records with a pull parser,
 * starting one at each data start tag and appending it at the matching end tag. The uuid is not
 * written, so records read back get a fresh one.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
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

public class data_interest {
	/**
	 * type_flag starts at 0, which matches neither constant until it is set or read from a file.
	 */
	public static int TYPE_FLAG_INTEREST  = 1;
	public static int TYPE_FLAG_FAVORITES = 2;
	public int type_flag = 0;
	/**
	 * Kept as text both in memory and in the file, so no numeric check is made.
	 */
	public String index = "";
	public String name = "";
	public String uuid = "";
	public String address = "";
	public double lon = 0;
	public double lat = 0;
	public String filename_pic = "";
	public String filename_other = "";
	/**
	 * Each new record, including each one built while reading, gets a new random uuid.
	 */
	public data_interest(){
		uuid = UUID.randomUUID().toString();
	}
	/**
	 * A null list writes nothing; otherwise the file is replaced, and an empty list yields an
	 * empty datas root. Errors are logged, not thrown.
	 */
	public static void write_to_file(Context context,String folder_name,String filename,List<data_interest> datalist)
	{
		if(datalist != null){
		    FileOutputStream fos = null;
		    try {  
		    	File file = new File(folder_name, filename);
		    	fos = new FileOutputStream(file); 
		    	XmlSerializer xmlSerializer = Xml.newSerializer();  
		    	xmlSerializer.setOutput(fos, "UTF-8");  
		    	xmlSerializer.startDocument("UTF-8", true); 
		    	xmlSerializer.startTag(null, "datas");  
		    	for(data_interest item:datalist){
	    	      	xmlSerializer.startTag(null, "data");  
		    		{  
		    		      	xmlSerializer.startTag(null, "type_flag");  
		    		      	xmlSerializer.text(String.valueOf(item.type_flag));  
		    		      	xmlSerializer.endTag(null, "type_flag");  
		    		      	xmlSerializer.startTag(null, "index");  
		    		    	xmlSerializer.text(item.index);  
		    		    	xmlSerializer.endTag(null, "index");  
		    		    	xmlSerializer.startTag(null, "name");  
		    		      	xmlSerializer.text(item.name);  
		    		      	xmlSerializer.endTag(null, "name");  
		    		    	xmlSerializer.startTag(null, "address");  
		    		      	xmlSerializer.text(item.address);  
		    		      	xmlSerializer.endTag(null, "address");  
		    		    	xmlSerializer.startTag(null, "lon");  
		    			    // Doubles are written with String.valueOf, e.g. 116.5 becomes "116.5",
		    			    // which Double.valueOf reads back unchanged.
		    			    xmlSerializer.text(String.valueOf(item.lon));  
		    			    xmlSerializer.endTag(null, "lon");  
		    		    	xmlSerializer.startTag(null, "lat");  
		    			    xmlSerializer.text(String.valueOf(item.lat));  
		    			    xmlSerializer.endTag(null, "lat");  
		    		    	xmlSerializer.startTag(null, "filename_pic");  
		    		      	xmlSerializer.text(item.filename_pic);  
		    		      	xmlSerializer.endTag(null, "filename_pic");  
		    		    	xmlSerializer.startTag(null, "filename_other");  
		    		      	xmlSerializer.text(item.filename_other);  
		    		      	xmlSerializer.endTag(null, "filename_other");  
		    		}
		    		xmlSerializer.endTag(null, "data");   
		    	}
		    	xmlSerializer.endTag(null, "datas");  
		    	xmlSerializer.endDocument();  
		    	// Flush before the finally block closes the stream.
		    	fos.flush();  
		    } catch (Exception e) {  
		        Log.e("Write xml", e.toString());  
		    } finally {
		    	try { if(fos != null) fos.close(); } catch (Exception e) { Log.e("Write xml", e.toString()); }
		    }
		}
	}
	@SuppressWarnings("null")
	public static List<data_interest> read_from_file(String folder_name,String filename)
	{
		List<data_interest> list_data = null;
		InputStream is = null;
		data_interest value = null;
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
		                	// START_DOCUMENT comes first, so the list exists before any data
		                	// element ends.
		                	list_data = new ArrayList<data_interest>();  
		                    break;  
		                case XmlPullParser.START_TAG:  
		                    if ("data".equals(parser_xml.getName())) {  
		                    	// Child branches write into value, so these tags are only read
		                    	// inside a data element.
		                    	value = new data_interest();  
		                    }
		                    if("type_flag".equals(parser_xml.getName())){
		                    	// nextText leaves the parser on the end tag; text that is not an
		                    	// integer, including an empty element, throws and ends the read.
		                    	value.type_flag = Integer.valueOf(parser_xml.nextText());
		                    }
		                    if("index".equals(parser_xml.getName())){
		                    	value.index = parser_xml.nextText();
		                    }
		                    if("name".equals(parser_xml.getName())){
		                    	value.name = parser_xml.nextText();
		                    }
		                    if("address".equals(parser_xml.getName())){
		                    	value.address = parser_xml.nextText();
		                    }
		                    if("lon".equals(parser_xml.getName())){
		                    	// Same for lon and lat: the text must parse as a double.
		                    	value.lon = Double.valueOf(parser_xml.nextText());
		                    }
		                    if("lat".equals(parser_xml.getName())){
		                    	value.lat = Double.valueOf(parser_xml.nextText());
		                    }
		                    if("filename_pic".equals(parser_xml.getName())){
		                    	value.filename_pic = parser_xml.nextText();
		                    }
		                    if("filename_other".equals(parser_xml.getName())){
		                    	value.filename_other = parser_xml.nextText();
		                    }
		                    break;  
		                case XmlPullParser.END_TAG:  
		                    if ("data".equals(parser_xml.getName())) {  
		                    	// A record is kept only once its end tag is reached.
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
			// Runs on every path, including the returns in try and catch.
			try { if(is != null) is.close(); } catch (Exception e) { Log.e("Read xml", e.toString()); }
		}
	}
}

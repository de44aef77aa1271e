/*
 * Loads per-city map settings from an XML file into data_city records: a start location, a lon/lat
 * delta, a list of WMTS layers and an address-query endpoint. read_from_file walks the document
 * with one pull parser, and a city start tag opens a new record. The location, wmtslayer and
 * addressquery sections each run their own inner loop, which consumes events up to that section's
 * closing tag before the outer loop continues. A record joins the returned list only when its city
 * end tag is reached. The nested holder classes are inner classes, so they are built through the
 * create_ methods on the city being filled.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class data_city {
	/**
	 * Filled from the city element's name and value attributes; null if an attribute is absent.
	 */
	public String city_key = "";
	public String city_value = "";
	public class data_location{
		public double lon = 0;
		public double lat = 0;
		/**
		 * Stays 6 unless a level Property is given.
		 */
		public int    level = 6;
	}
	public class data_lonlatdeta{
		public double lon = 0;
		public double lat = 0;
	}
	public class data_wmtslayer{
		public String type = "";
		public String servicetype = "";
		public String layername = "";
		public String url = "";
		public String resolutions = "";
	}
	public class data_wfslayer{
		public String type = "";
		public String key = "";
		public String describe = "";
		public String url = "";
		public String layer = "";
	}
	public class data_addressquery{
		public String url = "";
		public String layer = "";
	}
	/**
	 * These stay null when the city element has no matching child; list_wmtslayer also stays null
	 * for a wmtslayer with no layer children.
	 */
	public data_location location = null;
	public data_lonlatdeta lonlatdeta = null;
	public List<data_wmtslayer> list_wmtslayer = null;
	public List<data_wfslayer> list_wfslayer = null;
	public data_addressquery addressquery = null;
	/**
	 * Inner classes need an enclosing data_city, so the parser calls these on the record it is
	 * filling.
	 */
	public data_location create_data_location(){
		data_location value = new data_location();
		return value;
	}
	public data_lonlatdeta create_data_lonlatdeta(){
		data_lonlatdeta value = new data_lonlatdeta();
		return value;
	} 
	public data_wmtslayer create_data_wmtslayer(){
		data_wmtslayer value = new data_wmtslayer();
		return value;
	}
	public data_wfslayer create_data_wfslayer(){
		data_wfslayer value = new data_wfslayer();
		return value;
	}
	public data_addressquery create_data_addressquery(){
		data_addressquery value = new data_addressquery();
		return value;
	}
	/**
	 * Returns null when the file does not exist; otherwise returns the cities whose end tag was
	 * reached, even if parsing later fails.
	 */
	public static List<data_city> read_from_file(Context context,String folder_name,String filename)
	{
		List<data_city> list_data = null;
		InputStream is = null;
		data_city value = null;
		try{
			File file = new File(folder_name, filename);
			if(file.exists()){
				is = new FileInputStream(file);
				XmlPullParser parser_xml = Xml.newPullParser();
				parser_xml.setInput(is, "UTF-8");
				int event_type = parser_xml.getEventType();
				while(event_type != XmlPullParser.END_DOCUMENT)
				{
					boolean is_exti = false;
					switch (event_type) {
						case XmlPullParser.START_DOCUMENT:
							// The list exists only once START_DOCUMENT is seen, which a pull
							// parser reports first.
							list_data = new ArrayList<data_city>();
							break;
						case XmlPullParser.START_TAG:
							if("city".equals(parser_xml.getName())){
								value = new data_city();
								value.city_key = parser_xml.getAttributeValue("","name");
								value.city_value = parser_xml.getAttributeValue("","value");
							}
							// location, lonlatdeta, wmtslayer and addressquery all use value, so
							// they are only read inside a city element.
							if("location".equals(parser_xml.getName())){
								int location_event_type = parser_xml.next();
								is_exti = false;
								data_location temp_value = value.create_data_location();
								// Consumes events up to </location>, so the outer loop never sees
								// the inner Property tags or that end tag.
								while(location_event_type != XmlPullParser.END_DOCUMENT)
								{
									switch (location_event_type) {
										case XmlPullParser.START_TAG:
											if("Property".equals(parser_xml.getName())){
												// Property needs a name attribute; a value that does
												// not parse as a number throws, ending the whole
												// read.
												if(parser_xml.getAttributeValue("","name").equals("lon"))
													temp_value.lon = Double.valueOf(parser_xml.getAttributeValue("","value"));
												if(parser_xml.getAttributeValue("","name").equals("lat"))
													temp_value.lat = Double.valueOf(parser_xml.getAttributeValue("","value"));
												if(parser_xml.getAttributeValue("","name").equals("level"))
													temp_value.level = Integer.valueOf(parser_xml.getAttributeValue("","value"));
											}
											break;
										case XmlPullParser.END_TAG:
											if("location".equals(parser_xml.getName())){
												value.location = temp_value;
												is_exti = true;
											}
											break;
									}
									if(is_exti)break;
									location_event_type = parser_xml.next();
								}
							}
							// Unlike the other sections, the delta comes from attributes on this
							// element itself, e.g. lon="0.01" lat="0.01".
							if("lonlatdeta".equals(parser_xml.getName())){
								data_lonlatdeta temp_value = value.create_data_lonlatdeta();
								temp_value.lon = Double.valueOf(parser_xml.getAttributeValue("","lon"));
								temp_value.lat = Double.valueOf(parser_xml.getAttributeValue("","lat"));
								value.lonlatdeta = temp_value;
							}
							if("wmtslayer".equals(parser_xml.getName())){
								int wmtslayer_event_type = parser_xml.next();
								is_exti = false;
								List<data_wmtslayer> temp_list = new ArrayList<data_wmtslayer>();
								data_location temp_value = value.create_data_location();
								while(wmtslayer_event_type != XmlPullParser.END_DOCUMENT)
								{
									switch (wmtslayer_event_type) {
										case XmlPullParser.START_TAG:
											// Each layer child becomes one data_wmtslayer: type
											// and servicetype from its attributes, the rest from
											// Property children, and it is added when </layer> is
											// reached.
											if("layer".equals(parser_xml.getName())){
												data_wmtslayer temp = value.create_data_wmtslayer();
												temp.type = parser_xml.getAttributeValue("","type");
												temp.servicetype = parser_xml.getAttributeValue("","servicetype");
												int layer_event_type = parser_xml.next();
												boolean is_exti_layer = false;
												while(layer_event_type != XmlPullParser.END_DOCUMENT)
												{
													switch (layer_event_type) {
														case XmlPullParser.START_TAG:
															if("Property".equals(parser_xml.getName())){
																if(parser_xml.getAttributeValue("","name").equals("layername"))
																	temp.layername = parser_xml.getAttributeValue("","value");
																if(parser_xml.getAttributeValue("","name").equals("url"))
																	temp.url = parser_xml.getAttributeValue("","value");
																if(parser_xml.getAttributeValue("","name").equals("resolutions"))
																	temp.resolutions = parser_xml.getAttributeValue("","value");
															}
															break;
														case XmlPullParser.END_TAG:
															if("layer".equals(parser_xml.getName())){
																temp_list.add(temp);
																is_exti_layer = true;
															}
															break;
													}
													// Leaving at </layer> returns control to the
													// wmtslayer loop, whose next() moves past it.
													if(is_exti_layer)break;
													layer_event_type = parser_xml.next();
												}
											}
											break;
										case XmlPullParser.END_TAG:
											if("wmtslayer".equals(parser_xml.getName())){
												// A wmtslayer with no layer children leaves
												// list_wmtslayer null rather than empty.
												if(temp_list != null && temp_list.size() > 0)
													value.list_wmtslayer = temp_list;
												is_exti = true;
											}
											break;
									}
									if(is_exti)break;
									wmtslayer_event_type = parser_xml.next();
								}
							}
							if("addressquery".equals(parser_xml.getName())){
								int addressquery_event_type = parser_xml.next();
								is_exti = false;
								data_addressquery temp_value = value.create_data_addressquery();
								// Same pattern as location: Property children named url or layer
								// fill the query, which is stored at </addressquery>.
								while(addressquery_event_type != XmlPullParser.END_DOCUMENT)
								{
									switch (addressquery_event_type) {
										case XmlPullParser.START_TAG:
											if("Property".equals(parser_xml.getName())){
												if(parser_xml.getAttributeValue("","name").equals("url"))
													temp_value.url = parser_xml.getAttributeValue("","value");
												if(parser_xml.getAttributeValue("","name").equals("layer"))
													temp_value.layer = parser_xml.getAttributeValue("","value");
												
											}
											break;
										case XmlPullParser.END_TAG:
											if("addressquery".equals(parser_xml.getName())){
												value.addressquery = temp_value;
												is_exti = true;
											}
											break;
									}
									if(is_exti)break;
									addressquery_event_type = parser_xml.next();
								}
							}
							break;
						case XmlPullParser.END_TAG:
							// A city is added only here, so one cut off by the end of the file or
							// an exception is dropped.
							if("city".equals(parser_xml.getName())){
								list_data.add(value);
							}
							break;
					}
					// When an inner loop broke on its end tag, this next() steps past that tag.
					event_type = parser_xml.next();
				}
				return list_data;
			}else{
				return list_data;
			}
		}catch (Exception e) {  
			// Any parse or I/O error is logged and the method falls through to return the cities
			// finished so far.
			Log.e("Read xml", e.toString());
		} finally {
			// Closing runs on every path, including the early returns inside the try.
			try { if(is != null) is.close(); } catch (Exception e) { Log.e("Read xml", e.toString()); }
		}
		return list_data;
	}
}

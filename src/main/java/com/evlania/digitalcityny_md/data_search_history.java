/*
 * Keeps a list of searches, each with a time text and a name, in one XML file. write_to_file
 * writes a datas root with one data element per entry, and read_from_file rebuilds the list from
 * that layout with a pull parser. Errors are logged and never thrown.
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

public class data_search_history {
	public String datetime = "";
	public String name = "";
	public String uuid = "";
	
	/**
	 * uuid is not written to the file, so each object read back gets a new random uuid.
	 */
	public data_search_history()
	{
		uuid = UUID.randomUUID().toString();
	}
	/**
	 * A null list leaves the file as it is. Otherwise the file is overwritten, and datetime and
	 * name are written in list order; an exception is logged and ends the write.
	 */
	public static void write_to_file(Context context,String path,String filename,List<data_search_history> list_data)
	{
		if(list_data!=null)
		{
			FileOutputStream fos = null;
			try {
				File xmlfile = new File(path,filename);
				fos = new FileOutputStream(xmlfile);
				XmlSerializer xs = Xml.newSerializer();
				xs.setOutput(fos, "UTF-8");
				xs.startDocument("UTF-8", true);
				xs.startTag(null, "datas");
				
				for(data_search_history data:list_data)
				{
					xs.startTag(null, "data");
					
					xs.startTag(null, "datetime");
					xs.text(data.datetime);
					xs.endTag(null, "datetime");
					
					xs.startTag(null, "name");
					xs.text(data.name);
					xs.endTag(null, "name");
					
					xs.endTag(null, "data");
				}
				xs.endTag(null, "datas");
				xs.endDocument();
				fos.flush();
			} catch (Exception e) {
				Log.e("Write xml", e.toString());
			} finally {
				try { if(fos != null) fos.close(); } catch (Exception e) { Log.e("Write xml", e.toString()); }
			}
		}
	}
	/**
	 * Returns null if the file is missing, an empty list for a file with no data elements, and on
	 * an exception the entries completed before it.
	 */
	public static List<data_search_history> read_from_file(String path,String filename) {
		List<data_search_history> list_data = null;
		InputStream is = null;
		try {
			File xmlfile = new File(path,filename);
			if(xmlfile.exists())
			{
				is = new FileInputStream(xmlfile);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				data_search_history data = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						list_data = new ArrayList<data_search_history>();
						break;
					case XmlPullParser.START_TAG:
						// A data start tag creates the entry, and the child tags after it fill its
						// fields; the entry is added only at the data end tag.
						if ("data".equals(parser.getName())) {
							data = new data_search_history();
						}
						if ("datetime".equals(parser.getName())) {
							data.datetime = parser.nextText();
						}
						if ("name".equals(parser.getName())) {
							data.name = parser.nextText();
						}
						
						break;
					case XmlPullParser.END_TAG:
						if ("data".equals(parser.getName())) {
							list_data.add(data);
						}
					default:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			Log.e("Read xml", e.toString());
		} finally {
			try { if(is != null) is.close(); } catch (Exception e) { Log.e("Read xml", e.toString()); }
		}
		return list_data;
	}

}

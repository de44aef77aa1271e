/*
 * Saves and loads a list of favourite entries. An index XML file in path_root stores each entry's
 * key and, when present, the uuid of its data_seminar_sjgz record. That record's JSON text is kept
 * in its own file named path_sub/uuid.xml. On read, each uuid is resolved by loading that file and
 * parsing it back through set_json_data.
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

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

//会议数据点
public class data_seminar_favorites {
	/**
	 * Entries whose key is empty are dropped when the index is read.
	 */
	public String key = "";
	public data_seminar_sjgz data_sjgz = null;
	
	/**
	 * Skips everything for a null list. For each entry with a record, the uuid goes into the sjgz
	 * element and the record's JSON is written to its side file. writeFileSdcard catches its own
	 * errors, so the index still names a uuid whose side file may not exist.
	 */
	public static void write_to_file(Context context,String path_root,String filename,String path_sub,List<data_seminar_favorites> list_data)
	{
		if(list_data!=null)
		{
			FileOutputStream fos = null;
			try {
				File xmlfile = new File(path_root,filename);
				fos = new FileOutputStream(xmlfile);
				XmlSerializer xs = Xml.newSerializer();
				xs.setOutput(fos, "UTF-8");
				xs.startDocument("UTF-8", true);
				xs.startTag(null, "datas");
		
				for(data_seminar_favorites data:list_data)
				{
					xs.startTag(null, "data");
				
					xs.startTag(null, "key");
					xs.text(data.key);
					xs.endTag(null, "key");
					
					if(data.data_sjgz!=null)
					{
						xs.startTag(null, "sjgz");
						xs.text(data.data_sjgz.uuid);
						String jon_xml_filename = path_sub+"/"+data.data_sjgz.uuid+".xml";
						data.data_sjgz.writeFileSdcard(jon_xml_filename);
						xs.endTag(null, "sjgz");
					}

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
	 * Index-level failures end parsing and return what was collected so far. A missing index file
	 * gives null.
	 */
	public static List<data_seminar_favorites> read_from_file(String path_root,String filename,String path_sub) {
		List<data_seminar_favorites> list_data = null;
		InputStream is = null;
		try {
			File xmlfile = new File(path_root,filename);
			if(xmlfile.exists())
			{
				is = new FileInputStream(xmlfile);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				data_seminar_favorites data = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						list_data = new ArrayList<data_seminar_favorites>();
							break;
					case XmlPullParser.START_TAG:
						// This inner catch keeps a bad tag from ending the whole read. For
						// example, an unreadable side file makes readFileSdcard return "", and the
						// JSONObject constructor then throws; that entry simply has no record.
						try {
							if ("data".equals(parser.getName())) {
								data = new data_seminar_favorites();
							}
							if ("key".equals(parser.getName())) {
								data.key = parser.nextText();
							}
							if ("sjgz".equals(parser.getName())) {
								String uuid_jon = parser.nextText();
								
								String jon_xml_filename = path_sub+"/"+uuid_jon+".xml";
								data_seminar_sjgz data_temp = new data_seminar_sjgz();
								String str_json = data_temp.readFileSdcard(jon_xml_filename);
								JSONObject json = new JSONObject(str_json);
								// The record is attached only when set_json_data returns true, and
								// it takes the uuid from the index rather than the freshly
								// generated one.
								if(data_temp.set_json_data(json))
								{
									data_temp.uuid = uuid_jon;
									data.data_sjgz = data_temp;
								}
							}
						}catch (Exception e) {
							Log.e("Read xml", e.toString());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("data".equals(parser.getName())) {
							if(!data.key.equals(""))
							{
								list_data.add(data);
							}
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

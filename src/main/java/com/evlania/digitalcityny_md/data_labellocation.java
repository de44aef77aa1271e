/*
 * Stores map annotations (point, line or area labels) and saves or loads a list of them as one XML
 * file. write_to_file turns each object into a data element under a datas root, with one child
 * element per field. read_from_file walks the same layout with a pull parser and rebuilds the
 * objects. Both methods log errors rather than throw them, so callers learn of a failure only from
 * a null or short list on read.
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

public class data_labellocation {
	
	/**
	 * The three kinds are distinct powers of two (1, 2, 4), and type_flag is stored in the file as
	 * its decimal text.
	 */
	public static final int flag_type_point = 1;//点标注
	public static final int flag_type_line = 2;//线标注
	public static final int flag_type_plane = 4;//面标注
	
	public int type_flag = flag_type_point;//标注类型,1：点；2：线；4：面
	public String name = "";
	public String address = "";
	public String block = "";
	public String linewidth = "";
	public String color = "";
	public String uuid = "";
	/**
	 * lon and lat are written on their own and also together as the point element; the point field
	 * is never written and is only rebuilt from that pair on read.
	 */
	public double lon = 0;
	public double lat = 0;
	public PointF point = new PointF(0,0);
	/**
	 * On disk the list becomes one flat comma-separated string of x,y values, not one element per
	 * point.
	 */
	public List<PointF> listPt = new ArrayList<PointF>();
	public String filename_pic = "";
	public String filename_other = "";
	
	/**
	 * Each new instance draws a fresh random uuid, and since uuid is not written, objects read
	 * back get new uuids too; block, linewidth and color keep these defaults whenever a file lacks
	 * their elements.
	 */
	public data_labellocation()
	{
		uuid = UUID.randomUUID().toString();
		block = "10";
		linewidth = "4";
		color = "#ff0000";
	}
	/**
	 * Does nothing for a null list; otherwise it replaces the file with one data element per
	 * entry, in list order. Any exception is logged and stops the write, which can leave a partly
	 * written file.
	 */
	public static void write_to_file(Context context,String path,String filename,List<data_labellocation> list_data)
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
				
				for(data_labellocation data:list_data)
				{
					xs.startTag(null, "data");
					
					xs.startTag(null, "type_flag");
					xs.text(String.valueOf(data.type_flag));
					xs.endTag(null, "type_flag");
					
					xs.startTag(null, "name");
					xs.text(data.name);
					xs.endTag(null, "name");
					
					xs.startTag(null, "address");
					xs.text(data.address);
					xs.endTag(null, "address");
					
					xs.startTag(null, "block");
					xs.text(data.block);
					xs.endTag(null, "block");
					
					xs.startTag(null, "linewidth");
					xs.text(data.linewidth);
					xs.endTag(null, "linewidth");
					
					xs.startTag(null, "color");
					xs.text(data.color);
					xs.endTag(null, "color");
					
					xs.startTag(null, "lon");
					xs.text(String.valueOf(data.lon));
					xs.endTag(null, "lon");
					
					xs.startTag(null, "lat");
					xs.text(String.valueOf(data.lat));
					xs.endTag(null, "lat");
					
					xs.startTag(null, "point");
					xs.text(data.lon+","+data.lat);
					xs.endTag(null, "point");
					
					// Flattening example: points (1,2) and (3,4) become "1.0,2.0,3.0,4.0"; the
					// separator is empty before the first pair and a comma after it.
					String str_pt_listPt = "";
					String str_pt_split = "";
					if(data.listPt!=null&&data.listPt.size()>0)
					{
						StringBuffer strtemp = new StringBuffer (str_pt_listPt);
						for(int i=0;i<data.listPt.size();i++)
						{
							PointF pt = data.listPt.get(i);
							strtemp.append(str_pt_split+pt.x+","+pt.y);
							str_pt_split = ",";
						}
						str_pt_listPt= strtemp.toString();
					}
					xs.startTag(null, "listPt");
					xs.text(str_pt_listPt);
					xs.endTag(null, "listPt");
		
					xs.startTag(null, "filename_pic");
					xs.text(data.filename_pic);
					xs.endTag(null, "filename_pic");
					
					xs.startTag(null, "filename_other");
					xs.text(data.filename_other);
					xs.endTag(null, "filename_other");
		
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
	 * Returns null when the file does not exist. Otherwise the list is created at START_DOCUMENT,
	 * so a readable file gives at least an empty list. An exception ends parsing and returns only
	 * the entries whose end tags were already reached.
	 */
	public static List<data_labellocation> read_from_file(String path,String filename) {
		List<data_labellocation> list_data = null;
		InputStream is = null;
		try {
			File xmlfile = new File(path,filename);
			if(xmlfile.exists())
			{
				is = new FileInputStream(xmlfile);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				data_labellocation data = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						list_data = new ArrayList<data_labellocation>();
						break;
					case XmlPullParser.START_TAG:
						// A data start tag creates the object that the following child tags fill;
						// it joins the list only at the matching end tag.
						if ("data".equals(parser.getName())) {
							data = new data_labellocation();
						}
						if ("type_flag".equals(parser.getName())) {
							// Non-numeric text makes Integer.valueOf or Double.valueOf throw,
							// which ends the whole read through the outer catch.
							data.type_flag = Integer.valueOf(parser.nextText());
						}
						if ("name".equals(parser.getName())) {
							data.name = parser.nextText();
						}
						if ("address".equals(parser.getName())) {
							data.address = parser.nextText();
						}
						if ("block".equals(parser.getName())) {
							data.block = parser.nextText();
						}
						if ("linewidth".equals(parser.getName())) {
							data.linewidth = parser.nextText();
						}
						if ("color".equals(parser.getName())) {
							data.color = parser.nextText();
						}
						if ("lon".equals(parser.getName())) {
							data.lon = Double.valueOf(parser.nextText());
						}
						if ("lat".equals(parser.getName())) {
							data.lat = Double.valueOf(parser.nextText());
						}
						if ("point".equals(parser.getName())) {
							String str_point = parser.nextText();
							// The point is set as floats from the first two comma-separated
							// values; with fewer than two it stays (0,0).
							String[] items = str_point.split(",");
							if(items.length>=2)
							{
								double x = Double.valueOf(items[0]);
								double y = Double.valueOf(items[1]);
								data.point.set((float)x, (float)y);
							}
						}
						if ("listPt".equals(parser.getName())) {
							String str_pt_listPt = parser.nextText();
							// Values are taken in pairs: "1.0,2.0,3.0" adds only (1,2), because
							// the unpaired trailing value reaches the break.
							String[] items_listPt = str_pt_listPt.split(",");
							if(items_listPt.length>=2)
							{
								int i=0;
								while(i<items_listPt.length)
								{
									if((i+1)<items_listPt.length)
									{
										double x = Double.valueOf(items_listPt[i]);
										double y = Double.valueOf(items_listPt[i+1]);
										PointF pt = new PointF((float)x, (float)y);
										data.listPt.add(pt);
									}
									else
									{
										break;
									}
									
									i += 2;
								}
							}
						}
						if ("filename_pic".equals(parser.getName())) {
							data.filename_pic = parser.nextText();
						}
						if ("filename_other".equals(parser.getName())) {
							data.filename_other = parser.nextText();
						}
						
						break;
					// With no break here, control falls into default, which only breaks.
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

/*
 * Holds one land parcel feature from GeoJSON-style JSON: its geometry ring, a set of trimmed
 * property strings and a representative lon/lat. set_json_data fills the fields from a JSONObject
 * and keeps the raw text in json. writeFileSdcard and readFileSdcard save and load that raw text,
 * so a record can be stored and later rebuilt by passing the text back through set_json_data.
 */
package com.evlania.digitalcityny_md;

import android.graphics.PointF;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class data_seminar_sjgz implements Cloneable  {
	public String key = "";
	public String name = "";
	public String address = "";
	/**
	 * -10000 is below any real coordinate, so the first parsed point always replaces it.
	 */
	public double lon = -10000;
	public double lat = -10000;
	public String uuid = "";
	/**
	 * Raw JSON text of the last parsed object; writeFileSdcard writes this string, not the
	 * individual fields.
	 */
	public String json = "";
	
	
	public String geometry_type = "";
	public List<PointF> geometry_coordinates = new ArrayList<PointF>();
	public String properties_ID = "";
	public String properties_YSDM = "";
	public String properties_XZQDM = "";
	public String properties_XMDKBH = "";
	public String properties_JHGZNF = "";
	public String properties_GZLX = "";
	public String properties_ZLDWMC = "";
	public String properties_QSDWMC = "";
	public String properties_YDMJ = "";
	public String properties_GYMJ = "";
	public String properties_JTMJ = "";
	public String properties_NYDMJ = "";
	public String properties_HFYDMJ = "";
	public String properties_TDYT = "";
	public String properties_GHYT = "";
	public String properties_NGZYT = "";
	public String properties_SFBZGH = "";
	
	
	public data_seminar_sjgz()
	{
		uuid = UUID.randomUUID().toString();
	}
	/**
	 * Object.clone gives a shallow copy, so the clone and the original share the same
	 * geometry_coordinates list.
	 */
	@Override
	public Object clone() 
	{
		data_seminar_sjgz o = null;
	   try
	   {
	    o = (data_seminar_sjgz)super.clone();
	   } catch(CloneNotSupportedException e) 
	   {
	    e.printStackTrace();
	   }
	   return o; 
	}
	
	
	/**
	 * Needs a geometry member; without it the method returns false and leaves the fields
	 * untouched, apart from clearing the coordinates. Properties are copied only when present and
	 * are trimmed. It returns true only when no exception occurred, but key is set from XMDKBH in
	 * both cases.
	 */
	public boolean set_json_data(JSONObject json_data)
	{
		boolean flag_ok = false;
		geometry_coordinates.clear();
		if(json_data!=null&&json_data.has("geometry"))
		{
		    try 
		    {
		    	this.json = json_data.toString();
		    	
		    	JSONObject json_geometry = json_data.getJSONObject("geometry");
		    	//类型
		    	if(json_geometry.has("type"))
		    	{
		    		geometry_type = json_geometry.getString("type").trim();
		    	}
		    	//坐标
		    	JSONArray json_coordinates = null;
		    	if(json_geometry.has("coordinates"))
		    	{
		    		json_coordinates = json_geometry.getJSONArray("coordinates");
		    	}
		    	if(json_coordinates!=null&&json_coordinates.length()>0)
		    	{
		    		// Only the first ring of coordinates is read; each item gives x from index 0
		    		// and y from index 1.
		    		json_coordinates = json_coordinates.getJSONArray(0);
		    		if(json_coordinates!=null&&json_coordinates.length()>0)
		    		{
			    		for(int i=0;i<json_coordinates.length();i++)
			    		{
			    			JSONArray json_coordinates_item = json_coordinates.getJSONArray(i);
			    			if(json_coordinates_item!=null&&json_coordinates_item.length()>0)
			    			{
			    				double x = json_coordinates_item.getDouble(0);
			    				double y = json_coordinates_item.getDouble(1);
			    				PointF pt = new PointF((float)x, (float)y);
			    				geometry_coordinates.add(pt);
			    				
			    				// lon/lat follow the point with the largest y. For example,
			    				// [113.1,33.0], [113.2,33.5], [113.3,33.2] give lon 113.2 and lat
			    				// 33.5; a tie keeps the earlier point because the test is strict.
			    				if(y>this.lat)
			    				{
			    					this.lon = x;
			    					this.lat = y;
			    				}
			    			}
			    		}
		    		}
		    	}
		    	
		    	JSONObject json_properties = null;
		    	if(json_data.has("properties"))
		    	{
		    		json_properties = json_data.getJSONObject("properties");
		    	}
		    	if(json_properties!=null)
		    	{
		    		//ID
		    		if(json_properties.has("ID"))
		    		{
		    			this.properties_ID = json_properties.getString("ID").trim();
		    		}
		    		//YSDM
		    		if(json_properties.has("YSDM"))
		    		{
		    			this.properties_YSDM = json_properties.getString("YSDM").trim();
		    		}
		    		//XZQDM
		    		if(json_properties.has("XZQDM"))
		    		{
		    			this.properties_XZQDM = json_properties.getString("XZQDM").trim();
		    		}
		    		//XMDKBH
		    		if(json_properties.has("XMDKBH"))
		    		{
		    			this.properties_XMDKBH = json_properties.getString("XMDKBH").trim();
		    		}
		    		//JHGZNF
		    		if(json_properties.has("JHGZNF"))
		    		{
		    			this.properties_JHGZNF = json_properties.getString("JHGZNF").trim();
		    		}
		    		//GZLX
		    		if(json_properties.has("GZLX"))
		    		{
		    			this.properties_GZLX = json_properties.getString("GZLX").trim();
		    		}
		    		//ZLDWMC
		    		if(json_properties.has("ZLDWMC"))
		    		{
		    			this.properties_ZLDWMC = json_properties.getString("ZLDWMC").trim();
		    		}
		    		//QSDWMC
		    		if(json_properties.has("QSDWMC"))
		    		{
		    			this.properties_QSDWMC = json_properties.getString("QSDWMC").trim();
		    		}
		    		//YDMJ
		    		if(json_properties.has("YDMJ"))
		    		{
		    			this.properties_YDMJ = json_properties.getString("YDMJ").trim();
		    		}
		    		//GYMJ
		    		if(json_properties.has("GYMJ"))
		    		{
		    			this.properties_GYMJ = json_properties.getString("GYMJ").trim();
		    		}
		    		//JTMJ
		    		if(json_properties.has("JTMJ"))
		    		{
		    			this.properties_JTMJ = json_properties.getString("JTMJ").trim();
		    		}
		    		//NYDMJ
		    		if(json_properties.has("NYDMJ"))
		    		{
		    			this.properties_NYDMJ = json_properties.getString("NYDMJ").trim();
		    		}
		    		//HFYDMJ
		    		if(json_properties.has("HFYDMJ"))
		    		{
		    			this.properties_HFYDMJ = json_properties.getString("HFYDMJ").trim();
		    		}
		    		//TDYT
		    		if(json_properties.has("TDYT"))
		    		{
		    			this.properties_TDYT = json_properties.getString("TDYT").trim();
		    		}
		    		//GHYT
		    		if(json_properties.has("GHYT"))
		    		{
		    			this.properties_GHYT = json_properties.getString("GHYT").trim();
		    		}
		    		//NGZYT
		    		if(json_properties.has("NGZYT"))
		    		{
		    			this.properties_NGZYT = json_properties.getString("NGZYT").trim();
		    		}
		    		//SFBZGH
		    		if(json_properties.has("SFBZGH"))
		    		{
		    			this.properties_SFBZGH = json_properties.getString("SFBZGH").trim();
		    		}
		    	}
		    	
				
				flag_ok = true;
		    	
			} catch (Exception e) {
				flag_ok = false;
			}
			this.key =this.properties_XMDKBH;
		}
		return flag_ok;
	}
	
	
	/**
	 * Writes the json string bytes to the given path, replacing the file; errors are printed, not
	 * thrown.
	 */
	public void writeFileSdcard(String filename){
		try{
			FileOutputStream fout =new FileOutputStream(filename);
			byte[]bytes=json.getBytes();
			fout.write(bytes);
			fout.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reads the whole file in one read, sized by available(), and decodes it as UTF-8; any failure
	 * returns "".
	 */
	public String readFileSdcard(String filename){
		String res="";
		try{
			FileInputStream fin = new FileInputStream(filename);
			int length=fin.available();
			byte [ ]buffer=new byte[length];
			fin.read(buffer);
			res=EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
}

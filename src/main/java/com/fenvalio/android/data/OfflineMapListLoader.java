/*
 * Supplies the offline map catalogue as provinces holding cities and their downloadable map
 * entries. loadMapList keeps an XML catalogue under the storage root and fetches it again when it
 * is missing or older than thirty days. It then hands the file to parseMapList, which fills
 * province, city and url objects in document order. The no-argument constructor leaves url and
 * manager null. Two static helpers turn degrees into tile indexes and in-tile fractions for a zoom
 * level.
 */
package com.fenvalio.android.data;

import android.util.Xml;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView.TMapType;
import com.fenvalio.android.maps.TOfflineMapInfo;
import com.fenvalio.android.maps.TOfflineMapManager;
import com.fenvalio.android.maps.TOfflineMapManager.City;
import com.fenvalio.android.maps.TOfflineMapManager.MapAdminSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

/**
 * 离线地图列表加载类
 *
 */
public final class OfflineMapListLoader {

	private TOfflineMapManager manager;

	/**
	 * Catalogue address; its last path segment also names the local copy.
	 */
	private String url;

	public OfflineMapListLoader() {

	}

	/**
	 * 构造函数
	 * 
	 * @param manager
	 *            离线地图管理类
	 */
	public OfflineMapListLoader(TOfflineMapManager manager) {
		this.url = ServiceUrls.getMapListUrl();
		this.manager = manager;
	}

	/**
	 * 载入离线地图列表
	 * 
	 * 下载或加载离线列表文件
	 */
	public final ArrayList<MapAdminSet> loadMapList() {

		/* 初始化更新文件路径名称 */
		File file;
		String path;
		String rootPath = StorageConfig.getRootPath();
		boolean bDownload = true;
		// The local name is the text after the last slash, and no separator is inserted, so
		// rootPath needs its own trailing one.
		path = rootPath
				+ url.substring(url.lastIndexOf("/") + 1, url.length());
		file = new File(path);
		Date curDate = Calendar.getInstance().getTime();
		ArrayList<MapAdminSet> provinceSet = new ArrayList<MapAdminSet>();
		/* 是否需要更新 */
		if (file.exists()) {
			// 2592000000 ms is 30 × 86400000, so a copy stamped 29 days ago is reused and one 31
			// days old is fetched again.
			long tmp = curDate.getTime() - file.lastModified();
			if (tmp <= 2592000000L)// 2592000000L 为三十天 单位毫秒
				bDownload = false;
		}
		/* 更新列表文件 */
		if (bDownload) {
			BasicHttpParams params = new BasicHttpParams();
			// 设置超时
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			HttpGet request = new HttpGet();
			// 设置从网上下载新的列表文件
			file.delete();
			HttpClient client = new DefaultHttpClient(params);
			request.setURI(URI.create(url));
			// 向服务器请求文件
			try {
				HttpResponse response = client.execute(request);
				// 判断Http状态返回值
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
					// Both 200 and 206 are accepted as the body; any other status returns the
					// empty list unread.
					InputStream stream = response.getEntity().getContent();
					// Without a Content-Type header the body is dropped and the empty list
					// returned, leaving no local file since it was deleted above.
					if (response.getEntity().getContentType() != null) {
						// 保存下载的离线列表文件
						byte[] buffer = new byte[1024];
						int iLen;
						RandomAccessFile outPut = new RandomAccessFile(file, "rw");
						try {
							while ((iLen = stream.read(buffer)) != -1) {
								outPut.write(buffer, 0, iLen);
							}
						} finally {
							stream.close();
							outPut.close();
						}
						System.out.println(curDate.getTime());
						// This stamp is what the thirty-day check reads on later calls.
						file.setLastModified(curDate.getTime());
					} else {
						stream.close();
						return provinceSet;
					}
				} else {
					return provinceSet;
				}
			} catch (Exception e) {
				// Removing the possibly partial file makes the next call download again.
				file.delete();
				e.printStackTrace();
				return provinceSet;
			}
		}
		/* 分析列表文件 */
		try {
			InputStream fin = new FileInputStream(file);
			try {
				parseMapList(fin, provinceSet);
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing on a parse error means callers get the whole catalogue or nothing.
			provinceSet.clear();
		}

		return provinceSet;
	}

	/**
	 * 分析列表文件，并将结果保存到更新管理列表中
	 * 
	 * @param fin
	 *            数据IO
	 * @param areaSet
	 *            管理区域
	 */
	private void parseMapList(InputStream fin, ArrayList<MapAdminSet> areaSet)
			throws Exception {
		// 生成一个Pull解析器
		XmlPullParser parser = Xml.newPullParser();
		// 为Pull解析器设置要解析的XML数据
		parser.setInput(fin, "UTF-8");
		// These persist across events: url entries take the name and center of the city being
		// read, and a city is built only inside an open province.
		int nEventType = parser.getEventType();
		String cityName = null;
		GeoPoint center = null;
		MapAdminSet province = null;
		City city = null;
		TOfflineMapInfo pInfo = null;
		while (nEventType != XmlPullParser.END_DOCUMENT) {
			switch (nEventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("province")) { // 读取省级信息
					province = new MapAdminSet();
					String str = parser.getAttributeValue(0);
					// Attributes are read by position, name at 0 and code at 1; a non-numeric code
					// throws and loadMapList clears the result.
					int iCode = Integer.parseInt(parser.getAttributeValue(1));
					province.setName(str);
					province.setAdminCode(iCode);
				} else if (name.equals("city")) { // 读取地市级信息
					if (province != null) {
						city = new City();
						// cityName is copied into every url entry of that city.
						cityName = parser.getAttributeValue(0);
						city.setName(cityName);
						String strVal = parser.getAttributeValue(1);
						if (strVal != null)
							city.setAdminCode(Integer.parseInt(strVal));
						strVal = parser.getAttributeValue(2);
						if (strVal != null) {
							// Text is X,Y and is stored scaled by one million with Y first, so
							// "116.5,39.5" gives GeoPoint(39500000, 116500000).
							String[] strCenter = strVal.split(",");
							double dBaseX = Double.parseDouble(strCenter[0]);
							double dBaseY = Double.parseDouble(strCenter[1]);
							// 保留小数点后6位
							center = new GeoPoint((int) (dBaseY * 1E6),
									(int) (dBaseX * 1E6));
						}
						// Without a center attribute this stores null, since center is cleared at
						// each city end tag.
						city.setCenter(center);
					}
				} else if (name.equals("url")) {
					pInfo = new TOfflineMapInfo();
					pInfo.setCenter(center);
					pInfo.setCity(cityName);
					try {
						String strVal = parser.getAttributeValue(0);
						// Types other than vec/矢量 or img/影像 leave the type unset; index 1 is never
						// read.
						if (strVal.equals("vec") || strVal.equals("矢量"))
							pInfo.setType(TMapType.MAP_TYPE_VEC);
						else if (strVal.equals("img") || strVal.equals("影像"))
							pInfo.setType(TMapType.MAP_TYPE_IMG);
						int iVal = Integer.parseInt(parser.getAttributeValue(2));
						pInfo.setSize(iVal);
						strVal = parser.getAttributeValue(3);
						if (strVal != null && strVal.length() > 0) {
							iVal = Integer.parseInt(strVal);
							pInfo.setVersion(iVal);
						}
						// nextText() leaves the parser on the url end tag, which the loop then
						// skips, so the entry is added by the check below.
						strVal = parser.nextText();
						String urlText = null;
						if (strVal != null && strVal.length() != 0) {
							int iStart = 0, iEnd = strVal.length();
							while (true) {
								char c = strVal.charAt(iStart);
								if (c == '\n' || c == '\t' || c == ' ')
									++iStart;// 移除领近空白字符
								else {
									while (true) {
										c = strVal.charAt(iEnd - 1);
										if (c == '\n' || c == '\t' || c == ' ')
											--iEnd;// 移除尾近空白字符
										else {
											urlText = strVal.substring(iStart,
													iEnd);
											break;
										}
									}
									break;
								}
							}
						}
						pInfo.setUrl(urlText);
						int pos = urlText.lastIndexOf("/");
						strVal = urlText.substring(pos + 1, urlText.length());
						pInfo.setFileName(strVal);
						pInfo.setFilePath(manager.getMapPath() + pInfo.getFileName());
						File file = new File(pInfo.getFilePath());
						if (file.exists())
							pInfo.setState(3);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (parser.getEventType() == XmlPullParser.END_TAG) {
						if (city != null)
							city.addMapInfo(pInfo);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equals("province")) {
					if (province != null) {
						areaSet.add(province);
						province = null;
					}
				} else if (name.equals("city")) {
					if (province != null)
						province.addCity(city);
					cityName = null;
					center = null;
					city = null;
				} else if (name.equals("url")) {
					// Reached only when the url handler stopped before nextText(), so the partly
					// filled entry is added here.
					if (city != null)
						city.addMapInfo(pInfo);
				}
				break;
			}
			// 取得下一个事件
			nEventType = parser.next();
		}
	}

	/**
	 * 按缩放等级得到分辨率 （世界范围）
	 * 
	 * @param zoom
	 *            缩放等级
	 * @return 分辨率
	 */
	static double zoomResolution(int zoom) {
		// Degrees per 256-pixel tile, 180 / 2^(zoom-1): zoom 1 gives 180, zoom 3 gives 45.
		double dResult = 180.0;
		int iZoomMap = (int) Math.pow(2.0, zoom - 1);
		dResult = dResult / iZoomMap;
		return dResult;
	}

	/**
	 * 经纬度与瓦片坐标的转换
	 * 
	 * @param x
	 *            经度
	 * @param y
	 *            纬度
	 * @param dis
	 *            偏移量
	 * @param tile
	 *            瓦片坐标
	 * @param z
	 *            缩放等级
	 * @return 是否转换成功
	 */
	static boolean lonLatToTile(double x, double y, int z, int[] tile,
			double[] dis) {
		final double[] fx = new double[1];
		final double[] fy = new double[1];
		int iZoomMap = (int) Math.pow(2.0, z - 1);
		double dMapRes = 180.0 / iZoomMap;
		// Shifting by 180 and 90 makes both axes non-negative; in tile units the integer part is
		// the index and the fraction the position inside it.
		fx[0] = 180.0 + x;
		fy[0] = 90.0 + y;
		dis[0] = fx[0];
		dis[1] = fy[0];
		fx[0] /= dMapRes;
		fy[0] /= dMapRes;
		dis[0] -= ((int) fx[0] * dMapRes);
		dis[1] -= ((int) fy[0] * dMapRes);
		dis[0] /= dMapRes;
		dis[1] /= dMapRes;
		// Rows count from the top, so the fraction is flipped; an exact tile edge keeps 0. For
		// x=10, y=20, z=3 the result is tile (4, 1), dis (0.222, 0.556).
		if (dis[1] != 0.0)
			dis[1] = 1.0 - dis[1];
		tile[0] = (int) fx[0];
		tile[1] = (int) (iZoomMap - fy[0]);
		return true;
	}
}

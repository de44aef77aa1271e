/*
 * Sends searches as a form-encoded POST with fields type and postStr, where postStr is JSON. send
 * picks the body: type 3 gives a route between two points, a non-empty uuid gives a uuid lookup,
 * anything else a keyword query that also carries the user's location. fillViewport writes the
 * visible bounds and zoom into a query beforehand. It and toQueryJson read the static mapView, so
 * a constructor call with a view affects every instance.
 */
package com.fenvalio.android.data;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.SearchQuery;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天地图搜索服务类
 *
 */

public final class SearchRequest {

	private final String url = ServiceUrls.getSearchUrl();
	/**
	 * The view from the latest SearchRequest(MapView) call is shared by all instances and static
	 * helpers; it is null until then.
	 */
	private static MapView mapView = null;

	public SearchRequest() {
	}

	public SearchRequest(MapView view) {
		mapView = view;
	}

	/**
	 * 填充Viewport属性
	 * 
	 * @param curQuery
	 *            当前请求
	 */

	public static void fillViewport(SearchQuery curQuery) {
		// Without a view, the query's mapBound and level keep their old values.
		if (mapView != null) {
			GeoPoint topLeft = mapView.getProjection().fromPixels(0, 0);
			GeoPoint bottomRight = mapView.getProjection().fromPixels(
					mapView.getWidth(), mapView.getHeight());
			// E6 values divide back to degrees, so 116500000 becomes 116.5; mapBound is top-left
			// lon,lat then bottom-right lon,lat.
			double dLeftX = (double) topLeft.getLongitudeE6() / (double) 1000000;
			double dLeftY = (double) topLeft.getLatitudeE6() / (double) 1000000;
			double dRightX = (double) bottomRight.getLongitudeE6()
					/ (double) 1000000;
			double dRightY = (double) bottomRight.getLatitudeE6()
					/ (double) 1000000;
			curQuery.mapBound = new StringBuilder(String.valueOf(dLeftX)).append(",")
					.append(dLeftY).append(",").append(dRightX).append(",")
					.append(dRightY).toString();
			curQuery.level = String.valueOf(mapView.getMapState().zoom);
		}
	}

	/**
	 * 按uuid生成JSON(公交)
	 * 
	 * @param curQuery
	 *            当前请求
	 * @return string
	 */
	private static String toUuidJson(SearchQuery curQuery) {
		JSONObject jsonPostObj = new JSONObject();
		try {
			jsonPostObj.put("uuid", curQuery.uuid);
		} catch (JSONException e) {
			// A JSON error is only printed, and the object built so far is still returned.
			e.printStackTrace();
		}
		return jsonPostObj.toString();
	}

	/**
	 * json转换
	 * 
	 * @param curQuery
	 *            当前请求
	 * @return String 请求post字符串
	 */
	private static String toQueryJson(SearchQuery curQuery) {
		JSONObject jsonPostObj = new JSONObject();
		try {
			jsonPostObj.put("keyWord", curQuery.keyWord);
			jsonPostObj.put("mapBound", curQuery.mapBound);
			jsonPostObj.put("queryType", curQuery.queryType);
			jsonPostObj.put("level", curQuery.level);
			jsonPostObj.put("start", curQuery.start);
			jsonPostObj.put("count", curQuery.count);
			// specifyAdminCode is sent only when adminCode is non-null and non-empty.
			if (curQuery.adminCode != null && !curQuery.adminCode.equals("")) {
				jsonPostObj.put("specifyAdminCode", curQuery.adminCode);
			}
			// Location comes from the first MyLocationOverlay; with no view, no such overlay or no
			// fix it stays 0,0 and is sent as "0.0,0.0".
			GeoPoint locPoint = new GeoPoint(0, 0);
			if (mapView != null) {
				for (int i = 0; i < mapView.getOverlays().size(); i++) {
					Overlay overlay = mapView.getOverlays().get(i);
					if (overlay instanceof MyLocationOverlay) {
						locPoint = ((MyLocationOverlay) overlay).getMyLocation();
						if (locPoint == null) {
							locPoint = new GeoPoint(0, 0);
						}
						break;
					}
				}
			}
			String positionLonLat = new StringBuilder(String.valueOf((double) locPoint.getLongitudeE6() / 1E6))
					.append(",").toString();
			positionLonLat += String.valueOf((double) locPoint.getLatitudeE6() / 1E6);
			jsonPostObj.put("positionLonlat", positionLonLat);
			jsonPostObj.put("queryTerminal", curQuery.queryTerminal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonPostObj.toString();
	}

	/**
	 * 生成JSON 请求post串
	 * 
	 * @param curQuery
	 *            当前请求
	 * @return string
	 */
	private static String toLineJson(SearchQuery curQuery) {
		JSONObject jsonPostObj = new JSONObject();
		try {
			double dLeftLon = (double) curQuery.startPoint.getLongitudeE6() / 1000000;
			double dLeftLat = (double) curQuery.startPoint.getLatitudeE6() / 1000000;
			double dRightLon = (double) curQuery.endPoint.getLongitudeE6() / 1000000;
			double dRightLat = (double) curQuery.endPoint.getLatitudeE6() / 1000000;
			// Each position ends with a pipe, e.g. "116.5,39.5|".
			String startPosition = String.valueOf(dLeftLon) + ","
					+ String.valueOf(dLeftLat) + "|";
			String endPosition = String.valueOf(dRightLon) + ","
					+ String.valueOf(dRightLat) + "|";
			jsonPostObj.put("startposition", startPosition);
			jsonPostObj.put("endposition", endPosition);
			jsonPostObj.put("linetype", curQuery.lineType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonPostObj.toString();
	}

	/**
	 * 发送请求【包括简单检索和公交】
	 * 
	 * @param curQuery
	 *            当前请求
	 * @param type
	 *            请求类型，3 为公交线路
	 * @return 服务器返回的字符串，状态码不为200时返回null
	 * @throws ClientProtocolException
	 *             ,
	 * @throws IOException
	 * @throws JSONException
	 */

	public final String send(SearchQuery curQuery, int type)
			throws ClientProtocolException, IOException, JSONException {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpPost request = new HttpPost(url);
		HttpClient client = new DefaultHttpClient(httpParams);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String postStr;
		// Type 3 wins over uuid. A uuid lookup is also labelled busline, and only the keyword path
		// sends query.
		if (type == 3) { // busline
			postStr = toLineJson(curQuery);
			params.add(new BasicNameValuePair("type", "busline"));
		} else if (curQuery.uuid != null && !curQuery.uuid.equals("")) { // 按uuid
			postStr = toUuidJson(curQuery);
			params.add(new BasicNameValuePair("type", "busline"));
		} else {
			postStr = toQueryJson(curQuery);// 获得字符串
			params.add(new BasicNameValuePair("type", "query"));
		}
		params.add(new BasicNameValuePair("postStr", postStr));
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		HttpResponse response = client.execute(request);
		// The body stream is opened for any status but read only on 200, so other statuses return
		// null.
		InputStream stream = response.getEntity().getContent();
		String resultStr = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			int count = 0;
			byte[] bRet = new byte[1024];
			while ((count = stream.read(bRet)) != -1)
				baf.append(bRet, 0, count);
			// Bytes are decoded with the platform default charset.
			resultStr = new String(baf.toByteArray());
		}
		stream.close();
		// Shutting the manager down ends this one-off client; it is reached only when execute and
		// reading did not throw.
		client.getConnectionManager().shutdown();
		return resultStr;
	}
}

/*
 * Reverse-geocodes a point into a TGeoAddress. search starts a worker thread that calls
 * requestAddress, which form-posts a JSON request to the geocode service URL, reads the whole
 * reply, parses it with parseAddress and copies the fields into the caller's TGeoAddress. The
 * worker then posts a callback through the Handler made in the constructor, so the listener runs
 * on the constructing thread. Codes are 0 on success, -1 for an unbuilt request or a refused
 * status, -2 for an encoding, exchange or parse failure, and -3 for a non-200 reply.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvalio.android.data.ServiceUrls;

public class TGeoDecode {
	public interface OnGeoResultListener {
		public void onGeoDecodeResult(TGeoAddress address, int errCode);
	}
	
	OnGeoResultListener listener = null;
	Handler handler = null;
    /**
     * Read once when the class loads and shared by all instances.
     */
    private static final String serverUrl = ServiceUrls.getGeocodeUrl();
	
	public TGeoDecode(OnGeoResultListener listener) {
		handler = new Handler();
		this.listener = listener;
	}
	
	/**
	 * Converts microdegrees to degrees, so latitude 39910000 becomes 39.91; returns null if the
	 * JSON cannot be built.
	 */
	private static String buildRequestJson(GeoPoint point) {
		JSONObject json = new JSONObject();
		try {
			json.put("lon", point.getLongitudeE6()/1E6);
			json.put("lat", point.getLatitudeE6()/1E6);
			json.put("appkey", "YOUR_APP_KEY");
			json.put("ver", 1);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}
	
	/**
	 * Returns null when the reply's status string is non-zero or not an integer; a missing result
	 * key throws JSONException, which requestAddress turns into -2.
	 */
	private static TGeoAddress parseAddress(String string) throws JSONException {
		TGeoAddress result = new TGeoAddress();
		JSONObject json = new JSONObject(string);
		try {
			if (Integer.parseInt(json.getString("status")) != 0) {
				return null;
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		json = json.getJSONObject("result");
		result.setFullName(json.getString("formatted_address"));
		JSONObject addrComp = json.getJSONObject("addressComponent");
        result.setPoiName(addrComp.getString("poi"));
        result.setPoiDistance(addrComp.getInt("poi_distance"));
        result.setPoiDirection(addrComp.getString("poi_position"));
        result.setRoadName(addrComp.getString("road"));
        result.setRoadDistance(addrComp.getInt("road_distance"));
        result.setCity(addrComp.getString("city"));
        result.setAddress(addrComp.getString("address"));
        result.setAddrDistance(addrComp.getInt("address_distance"));
        result.setAddrDirection(addrComp.getString("address_position"));

        return result;
	}

	/**
	 * Writes into addrResult rather than returning an address, and only on success, so after an
	 * error it holds whatever it came in with.
	 */
	static int requestAddress(GeoPoint point, TGeoAddress addrResult) {
		int result = -1;
		HttpParams params = new BasicHttpParams();
		
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
		HttpPost postMethod = new HttpPost(serverUrl);
		HttpClient client = new DefaultHttpClient(params);
		String requestJson = buildRequestJson(point);
		if (requestJson == null) {
			return result;
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The JSON travels as form field postStr beside type=geocode, UTF-8 form-encoded.
		nameValuePairs.add(new BasicNameValuePair("postStr", requestJson));
		nameValuePairs.add(new BasicNameValuePair("type", "geocode"));
		
		UrlEncodedFormEntity reqEntity = null;
		try {
			reqEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -2;
		}
		postMethod.setEntity(reqEntity);

		HttpResponse response = null;
		final ByteArrayBuffer buf = new ByteArrayBuffer(1024);
		try {
            response = client.execute(postMethod);
			// The body is buffered in full, 1024 bytes at a time, before parsing, and is decoded
			// with the platform default charset.
			InputStream retSteam = response.getEntity().getContent();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] buffer = new byte[1024];
				while (true) {
					int readed = retSteam.read(buffer);
					if (readed == -1) {
						break;
					}
					buf.append(buffer, 0, readed);
				}
				TGeoAddress address = parseAddress(new String(buf.toByteArray()));
                if (address != null) {
                	addrResult.setAddrDistance(address.getAddrDistance());
                	addrResult.setAddress(address.getAddress());
                	addrResult.setAddrDirection(address.getAddrDirection());
                	addrResult.setCity(address.getCity());
                	addrResult.setFullName(address.getFullName());
                	addrResult.setPoiDistance(address.getPoiDistance());
                	addrResult.setPoiName(address.getPoiName());
                	addrResult.setPoiDirection(address.getPoiDirection());
                	addrResult.setRoadDistance(address.getRoadDistance());
                	addrResult.setRoadName(address.getRoadName());
                }
                retSteam.close();
                result = (address != null) ? 0 : -1;
			}
			else {
				// Any status other than 200 gives -3 without reading the body.
				result = -3;
			}
		}
		catch (Exception e) {
			result = -2;
			e.printStackTrace();
		}
		finally {
			// Runs for every outcome of the exchange, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * A null point returns without any callback; otherwise the listener gets a fresh address
	 * object and the code, even on failure.
	 */
	public void search(final GeoPoint point) {
		if (point == null) {
			return;
		}
		Thread searchThread = new Thread(new Runnable() {
			// Kept on the Runnable so the posted callback can read what the worker wrote before
			// posting.
			TGeoAddress address = null;
			int errCode = -1;
			public final void run() {
				address = new TGeoAddress();
				errCode = requestAddress(point, address);
				handler.post(new Runnable() {
					public final void run() {
						if (listener != null) {
							listener.onGeoDecodeResult(address, errCode);
						}
					}
				});
			}				
		});
		searchThread.start();
	}
}

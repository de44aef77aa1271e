/*
 * Prepares state for HTTP GET calls: a parameter set with 20-second connection and socket timeouts
 * and a GET request with no URI yet; the client field stays unset here.
 */
package com.fenvalio.android.data;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络会话类
 *
 * 维护和http的连接
 */
public final class HttpSession {

	HttpParams params;// 设置参数
	HttpGet request;// get 请求方式
	HttpClient client;// 客户端

	/**
	 * 构造函数 可控制时间
	 */
	public HttpSession() {
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		request = new HttpGet();
	}
}

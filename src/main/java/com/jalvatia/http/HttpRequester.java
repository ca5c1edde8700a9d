/*
 * Sends GET and POST requests through one shared Apache HttpClient and returns the response body
 * as raw bytes or as text. A lazily created single instance builds the client once, with a pooled
 * thread-safe connection manager and fixed timeouts. Each request call builds the request and then
 * sets or clears a client-wide proxy based on the current network. It then drops expired pooled
 * connections and executes the request. Execution failures become AdError code -300, while a
 * request that cannot be built yields null.
 */
package com.jalvatia.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.jalvatia.util.Logger;
import com.jalvatia.error.AdError;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpRequester {
	private Context context;
	private HttpClient httpClient;
	private static HttpRequester instance = null;

	/**
	 * The context from the first call is kept for proxy lookups; later calls return the same
	 * instance and ignore their argument.
	 */
	public static HttpRequester getInstance(Context context) {
		if (instance == null) {
			instance = new HttpRequester(context);
		}
		return instance;
	}

	HttpRequestRetryHandler retryHandler = new RetryHandler(this);

	/**
	 * 根据type返回byte[]或String（按UTF-8解码）实例；请求无法创建时返回null
	 * 
	 * @param type byte[].class 或 String.class
	 * @param url 请求地址
	 * @param method GET 或 POST
	 * @return 响应内容
	 * @throws AdError 请求执行失败时
	 */
	@SuppressWarnings("unchecked")
	public final <T> T request(Class<T> type, String url, String method) throws AdError {
		Logger.log("JalvaTiaHttp", "[[request url]]:"+url);

		// createRequest turns a bad url or method into null, so null here means nothing was sent,
		// not an empty response.
		HttpRequestBase request = createRequest(url, method);
		if (request == null)
			return null;

		Object result;
		// Types are compared by identity, so only exactly byte[].class or String.class work; any
		// other class throws an unchecked exception rather than AdError.
		if (type == byte[].class) {
			result = executeBytes(request);
		} else if (type == String.class) {
			result = executeString(request);
		} else {

			throw new RuntimeException("Unknown resoureType :" + type);

		}

		// The unchecked cast holds because each branch produces the type that was requested.
		return (T) result;
	}

	private HttpRequester(Context context) {
		this.context = context;
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams httpParams = new BasicHttpParams();

		// Idle pooled connections are not probed before reuse; closing expired connections before
		// each execute is the only pruning done here.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		// Both connecting and waiting for data are limited to 15000 ms; the connection-manager
		// timeout below applies the same 15 s to waiting for a pooled connection.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		// Redirects are not followed, so a 3xx response reaches executeString as a non-200 status
		// and yields "".
		HttpClientParams.setRedirecting(httpParams, false);
		// The pool allows 50 connections in total and 20 per route.
		ConnManagerParams.setMaxTotalConnections(httpParams, 50);
		ConnManagerParams.setTimeout(httpParams, 15000);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(20));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(cm, httpParams);
		// Allows up to 2 retries after an I/O failure, even for requests whose body was already
		// sent.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));

		httpClient = client;

	}

	/**
	 * 创建请求并设置代理；出错时返回null
	 */
	private HttpRequestBase createRequest(String url, String method) {
		HttpRequestBase request = null;
		try {
			if (TextUtils.isEmpty(url))
				throw new IllegalArgumentException("Request url MUST NOT be null");
			// A null method throws NullPointerException here, which the catch below also turns
			// into a null return.
			if (!(method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("POST")))
				throw new IllegalArgumentException("Only support GET and POST");

			if (method.equalsIgnoreCase("GET")) {
				request = new HttpGet(url);
			} else {
				request = new HttpPost(url);
			}

			HttpHost proxy = getProxyHost(context);
			if (proxy != null) {
			    // The proxy is stored in the client's shared params, so it affects every request
			    // on this client, not only this one.
			    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			} else {
			    httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}

		} catch (Exception e) {
			e.printStackTrace();
			request = null;
		}
		return request;
	}
	
	private HttpHost getProxyHost(Context context) {
		HttpHost proxy = null;
		if (context != null) {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			
			String apnProxy;
			int apnPort;
			// With no active network or on Wi-Fi, the request goes direct; other network types use
			// the system default proxy, and if that host is null no proxy is used.
			if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
				apnProxy = null;
				apnPort = 0;
			} else {
				apnProxy = Proxy.getDefaultHost();
				apnPort = Proxy.getDefaultPort();
			}

			proxy = apnProxy != null ? new HttpHost(apnProxy, apnPort) : null;
		}

		return proxy;
	}

	private void closeExpiredConnections() {
		httpClient.getConnectionManager().closeExpiredConnections();
	}

	private byte[] executeBytes(HttpRequestBase request) throws AdError {
		try {
			closeExpiredConnections();
			// Any exception from execute or the handler aborts the request and is rethrown as
			// AdError -300, using the message or an empty string.
			return httpClient.execute(request, new BytesResponseHandler(this));
		} catch (Exception e) {
			request.abort();
			throw new AdError(-300, (e.getMessage() == null ? "" : e.getMessage()));
		} 
	}

	private String executeString(HttpRequestBase request) throws AdError {
		try {
			closeExpiredConnections();
			HttpResponse resp = httpClient.execute(request);
			// Only status 200 yields a body; any other status aborts and returns "", so callers
			// cannot tell it apart from an empty 200 body.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					// The whole entity is read into memory; UTF-8 is used only when the response
					// declares no charset, and a missing entity throws, which ends up as AdError.
					return EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
				} catch (IOException e) {
					e.printStackTrace();
					// The catch below aborts the request and reports the failure as -300.
					throw e;
				}
			} else {
				request.abort();
				return "";
			}
		} catch (Exception e) {
			request.abort();
			throw new AdError(-300, (e.getMessage() == null ? "" : e.getMessage()));
		} 
	}
}

/*
 * Static HTTP GET client built on Apache HttpClient. Each public entry point builds a full URL
 * from a base and a parameter map, then hands it to execute, which sends the request with fixed
 * timeouts and a cookie store shared through CookieHolder. ResponseMode decides whether the caller
 * gets the open response stream or the whole body as text. buildQueryString uses only the given
 * parameters, while buildQuery also appends the device information from DynamicAdLoader. Network
 * failures leave execute as IOException or ClientProtocolException, even though no method declares
 * them.
 */
package com.evrovan.mobile.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import com.evrovan.mobile.ads.banner.DynamicAdLoader;

public class HttpRequester {

	private HttpRequester() {
	}

	public static ApiResponse get(String urlString) {
		return execute(urlString, null, ResponseMode.Stream);
	}

	/**
	 * A 200 reply sets the code. In Stream mode it also stores the still-open entity stream, which
	 * the caller must read and close. In Stringcontent mode the body is read line by line and the
	 * cookies are saved back. Any other status gives that code with an empty body and no stream.
	 */
	private static ApiResponse execute(String urlString, Map header,
                                       ResponseMode mode) {

		ApiResponse apiResponse = new ApiResponse();

		HttpGet request = new HttpGet(urlString);
		request.getParams().getParameter("true");
		HttpRequester.addHeaders(header, request);

		AdLog.verbose("adsdk", "url: " + urlString);
		CookieStore cookieStore = CookieHolder.getInstance().getCookieStore();
		HttpParams httpParameters = new BasicHttpParams();
		// Connections time out after 15 seconds and reads after 30.
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();

		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		try {
			client.setCookieStore(cookieStore);
			 HttpResponse response = client.execute(request, localContext);
            AdLog.info("adsdk",response.getStatusLine().getStatusCode()+"");
			if (response.getStatusLine().getStatusCode() == 200) {
				apiResponse.setCode(200);
				HttpEntity entity = response.getEntity();
				InputStream ips = entity.getContent();
				switch (mode) {
				case Stream:
					apiResponse.setContent(ips);
					entity.getContentLength();

					break;
				case Stringcontent:
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(ips));
					StringBuilder stringBuffer = new StringBuilder();
					String str = null;
					while ((str = reader.readLine()) != null) {
						// Every line, the last included, gets a newline, so a non-empty body
						// always ends with one.
						stringBuffer.append(str + "\n");
					}
					ips.close();
					reader.close();

					apiResponse.setBody(stringBuffer.toString());
					CookieHolder.getInstance().saveCookieStore(cookieStore);
					break;
				}
			}else {
				apiResponse.setCode(response.getStatusLine().getStatusCode());
				apiResponse.setBody("");
			}
		} catch (ClientProtocolException e) {
			AdLog.error("adsdk", e.getMessage());
			// sneakyThrow rethrows a new exception of the same type without a message and without
			// a throws clause; the IOException's message is not logged.
			throw sneakyThrow(new ClientProtocolException());
		} catch (IOException e) {
			throw sneakyThrow(new IOException());
		}

		return apiResponse;
	}

	public static ApiResponse update(String baseURL, Map header,
			Map<String, String> params) {
		String query = HttpRequester.buildQueryString(params);
		String fullURL = baseURL + query;
		AdLog.verbose("adsdk", "update url: " + fullURL);
		return execute(fullURL, header, ResponseMode.Stringcontent);
	}

	private static HttpRequester instance = null;

	/**
	 * Lazily creates the single instance; the static request methods do not use it.
	 */
	public static HttpRequester getInstance() {
		if (instance == null) {
			synchronized (HttpRequester.class) {
				if (instance == null) {
					instance = new HttpRequester();
				}
			}
		}
		return instance;
	}

	/**
	 * Produces text of the form ?a=1&b=2 with values GBK-encoded and keys left as they are. A null
	 * value is left out, but its ? or & is still written.
	 */
	private static String buildQueryString(Map<String, String> params) {
		if (params == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (String name : params.keySet()) {
			if (i == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			if (params.containsKey(name)
					&& (params.get(name) != null && params.get(name) != "null")){
				try {
					sb.append(name).append("=")
							.append(URLEncoder.encode(params.get(name), "GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
		// URLEncoder already turns spaces into +, so this replace only touches spaces in keys:
		// {q=a b} gives ?q=a+b.
		return sb.toString().replace(" ", "%20");
	}

	public static void sendExtInfo(String url, Map<String, String> params)
			throws UnsupportedEncodingException, JSONException {
		AdLog.verbose("adsdk",url);

		Map<String, String> headers = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		for (String key : params.keySet()) {
			// Each value is GBK-encoded before it goes into the JSON object, which is sent as the
			// __ext_info header; the response is discarded.
			json.put(key, URLEncoder.encode(params.get(key), "GBK"));
		}
		headers.put("__ext_info", json.toString());
		AdLog.verbose("adsdk",json.toString());
		execute(url, headers, ResponseMode.Stringcontent);
	}

	private static void addHeaders(Map header, HttpUriRequest request) {
		if (header != null) {
			for (Object o : header.keySet()) {
				// Keys and values are cast to String, so any other type in the header map throws
				// ClassCastException.
				Header h = new BasicHeader((String) o, (String) header.get(o));
				request.addHeader(h);
			}
		}
	}

	/**
	 * Unlike update and sendCharge, this path appends device information through buildQuery.
	 */
	public static ApiResponse getBanner(String baseURL,
			Map<String, String> params, Map header) {
		String query = buildQuery(params);
		String fullURL = baseURL + query;
		AdLog.verbose("adsdk","get banner url "+fullURL);
		return execute(fullURL, header, ResponseMode.Stringcontent);
	}

	// Builds the query from the given parameters followed by the phone information
	private static String buildQuery(Map<String, String> params) {
		// A null map returns an empty string without any device information.
		if( params != null) {
			StringBuffer sb = new StringBuffer();
			int k = 0;
			for( String key : params.keySet()) {
				if( k == 0 ) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				if( params.containsKey(key) && params.get(key) != null && params.get(key)!= "null") {
					try {
						sb.append(key).append("=").append(URLEncoder.encode(params.get(key), "GBK"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				k += 1;
			}
			
			DynamicAdLoader.getInstance();
			Map phoneInformation = DynamicAdLoader.getPhoneInformation();
			// k carries on from the parameter loop, so device entries follow with &, or start with
			// ? when params is empty.
			for( String key : (Set<String>) phoneInformation.keySet() ) {
				if( k == 0 ) {
					sb.append("?");
				}else {
					sb.append("&");
				}
				if( phoneInformation.containsKey(key) && phoneInformation.get(key) != null && phoneInformation.get(key) != "null") {
					try {
						sb.append(key).append("=").append(URLEncoder.encode((String)phoneInformation.get(key), "GBK"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				k += 1;
			}
			return sb.toString().replace(" ", "%20");
		}
		return "";
	}
	
	public static ApiResponse getWithQuery(String baseURL, Map paramsMap, Map header) {
		String query = buildQuery(paramsMap);
		return execute(baseURL + query, header, ResponseMode.Stringcontent);
	}

	public static void fetchStream(String baseURL, Map paramsMap, Map header) {
		String query = buildQuery(paramsMap);
		String apiURL = query != null ? baseURL + query : baseURL;
		execute(apiURL, header, ResponseMode.Stream);
	}

	public static ApiResponse sendCharge(String baseURL,
			Map<String, String> statParam, Map header) {
		String query = buildQueryString(statParam);
		String fullURL = baseURL + query;
		AdLog.verbose("adsdk", "send charge url: " + fullURL);
		return execute(fullURL, header, ResponseMode.Stringcontent);
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call, so the compiler requires no throws
		// clause; the method always throws and never returns.
		throw (T) thrown;
	}

}

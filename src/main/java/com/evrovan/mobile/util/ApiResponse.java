/*
 * Holds the result of one HTTP request. It carries the status code plus either the still-open
 * response stream or the fully read body text, depending on the mode the request used; toString
 * reports the code.
 */
package com.evrovan.mobile.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ApiResponse {
	
	private int code;
	
	/**
	 * When set, the caller must read and close this stream itself.
	 */
	private InputStream content;
	
	private String body;
	
	public final String getBody() {
		return body;
	}

	private Map<String, String> header = new HashMap<String, String>();

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setContent(InputStream content) {
		this.content = content;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final int getCode() {
		return code;
	}

	public final InputStream getContent() {
		return content;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("code:" + code + "\n");
		sb.append("  encoding:" + (String) null);
		sb.append(" URLString:" + (String) null);
		return sb.toString();
	}
}

/*
 * Delegates each hostname check to whatever default verifier HttpsURLConnection holds at call
 * time, so later changes to that default take effect.
 */
package com.dorvarex.escore.sdk.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 
 * 校验hostname，交由系统默认的校验器处理
 * 
 */
final class SystemHostnameVerifier implements HostnameVerifier {

	// 验证hostname是否有效
	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}

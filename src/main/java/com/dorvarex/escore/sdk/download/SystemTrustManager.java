/*
 * Passes certificate checks on to the platform's default X509 trust manager, which each instance
 * looks up once when its field is initialised. If that lookup fails, both checks throw
 * CertificateException instead of passing, so a connection using this manager is refused rather
 * than accepted without a check.
 */
package com.dorvarex.escore.sdk.download;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 委托给系统默认信任管理器的信任管理器
 * 
 */
final class SystemTrustManager implements X509TrustManager {

	/**
	 * Null when the factory could not be created or initialised, or when it offered no X509
	 * manager.
	 */
	private final X509TrustManager systemManager = systemTrustManager();

	// 取得系统默认的X509信任管理器，取不到时返回null
	private static X509TrustManager systemTrustManager() {
		try {
			// A null KeyStore makes the factory load the platform's default trusted roots.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// The first X509 manager the factory offers is used. Others are ignored.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// 无可用的系统信任管理器，后续校验将全部拒绝
		}
		return null;
	}

	// 校验客户端证书
	@Override
	public final void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("no system trust manager");
		}
		// Any CertificateException the system manager throws reaches the caller unchanged.
		systemManager.checkClientTrusted(cert, authType);
	}

	// 校验服务端证书
	@Override
	public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("no system trust manager");
		}
		systemManager.checkServerTrusted(cert, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// An empty array, never null, when no system manager could be obtained.
		return systemManager != null ? systemManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}

/*
 * Network kinds a request can report: wifi, G2 and G3.
 */
package com.evrovan.mobile.util;

public enum NetworkType {
	wifi,
	G2,
	G3;
}

/*
 * Fixed table mapping request parameter names to two-letter codes, filled once when the class
 * loads. getAbbreviations returns the shared map itself, so any change one caller makes is seen by
 * every other caller. Keys match only exactly as written, case included, such as hight and
 * netConneted.
 */
package com.evrovan.mobile.util;

import java.util.HashMap;
import java.util.Map;

public final class ParamAbbreviations {

	/**
	 * A raw HashMap: keys and values are Strings, but callers get no type checking.
	 */
	private static Map abbreviations = new HashMap();

	static {
		abbreviations.put("IMEI", "EI");
		abbreviations.put("IMSI", "SI");
		abbreviations.put("MAC", "MC");
		abbreviations.put("softVersion", "SV");
		abbreviations.put("networkCountryIso", "NC");
		abbreviations.put("networkOperation", "NO");
		abbreviations.put("networkOperationName", "NN");
		abbreviations.put("networkType", "NT");
		abbreviations.put("simCountryIso", "SC");
		abbreviations.put("simOperation", "SO");
		abbreviations.put("simOperationName", "SM");
		abbreviations.put("phoneType", "PT");
		abbreviations.put("SDK", "SK");
		abbreviations.put("OS", "OS");
		abbreviations.put("packageName", "PN");
		abbreviations.put("fileName", "NE");
		abbreviations.put("MD5", "MD");
		abbreviations.put("currentTime", "MT");

		abbreviations.put("developerId", "AI");
		abbreviations.put("keywordSets", "KS");
		abbreviations.put("secretKey", "ST");

		abbreviations.put("width", "WT");
		abbreviations.put("hight", "HT");
		abbreviations.put("androidId", "AD");
		abbreviations.put("netConneted", "ND");
		abbreviations.put("activityName", "AN");
		abbreviations.put("appName", "AM");
		abbreviations.put("density", "DY");
		abbreviations.put("type", "TE");
		abbreviations.put("version", "VR");

	}

	public static Map getAbbreviations() {
		return abbreviations;
	}
}

/*
 * Converts the server type descriptions stored in the database into short server type codes for
 * filters. The lookup table is filled once, when getInstance first builds the instance.
 */
package com.obbenor.scc.web.util;

import java.util.HashMap;
import java.util.Map;

public class ServerTypeAdapter {
	//Maps server type descriptions stored in the DB to short server type codes
	private static final String CD = "CD";
	private static final String CD_DB = "Sterling Connect:Direct";
	private static final String CE = "CE";
	private static final String CE_DB = "Sterling Connect:Enterprise";
	private static final String B2BI = "GIS";
	private static final String B2BI_DB = "B2B Integrator/Sterling File Gateway";
	private static final String FTP = "FTP";
	private static final String FTP_DB = "File Transfer Protocol";
	private static final String CX = "CX";
	private static final String CX_DB = "Sterling Connect:Express";
	private static final String QUICKFILE = "ADHOC";
	private static final String QUICKFILE_DB = "IBM QuickFile";
	private static final String MQMFT = "MQMFT";
	private static final String MQMFT_DB = "MQ MFT";
	private static final String SSP = "SSP";
	private static final String SSP_DB = "Sterling Secure Proxy";
	private static final String CONTROL_CENTER = "CC";
	private static final String CONTROL_CENTER_DB = "IBM Control Center";
	private static ServerTypeAdapter instance = null;
	/**
	 * Static and filled only by the constructor, so it holds exactly the nine description-to-code
	 * pairs.
	 */
	private static Map map = null;
	
	private ServerTypeAdapter() {
		if(null == map) map = new HashMap();
		map.put(B2BI_DB, B2BI);
		map.put(CD_DB, CD);
		map.put(CE_DB, CE);
		map.put(CX_DB, CX);
		map.put(FTP_DB, FTP);
		map.put(MQMFT_DB, MQMFT);
		map.put(QUICKFILE_DB, QUICKFILE);
		map.put(SSP_DB, SSP);
		map.put(CONTROL_CENTER_DB, CONTROL_CENTER);
	}
	
	/**
	 * The match is exact and case-sensitive, and an unlisted description gives null, which
	 * NWCViewFilterUtils uses to skip that row.
	 */
	public String get(String key) {
		return (String)map.get(key);
	}
	
	public static ServerTypeAdapter getInstance() {
		if(null == instance) {
			instance = new ServerTypeAdapter();
		}
		return instance;
	}
}

/*
 * Constructing a record passes only fields prefixed "c_", with their OID, to
 * ConnectOIDs.buildTables.
 */
package com.obbenor.scc.ccFtpAgent;

public class SnmpOidRecord {

	public SnmpOidRecord(String field, String oid, String type) {
    
    	if (field.startsWith("c_")) {
    		ConnectOIDs.buildTables(field, oid);
    	}
    	return;
	}

}

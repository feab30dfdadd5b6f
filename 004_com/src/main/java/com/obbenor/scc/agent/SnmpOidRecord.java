/*
 * Passes each record whose field starts with "c_" to ConnectOIDs.buildTables.
 */
package com.obbenor.scc.agent;

public class SnmpOidRecord
{
	public SnmpOidRecord( String field, String oid, String type )
	{
		if ( field.startsWith( "c_" ) ) {
			ConnectOIDs.buildTables( field, oid );
		}
	}
}

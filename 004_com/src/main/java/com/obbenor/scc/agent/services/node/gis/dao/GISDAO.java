/*
 * Declares a single lookup from three string keys to a string, allowed to throw any exception.
 */
package com.obbenor.scc.agent.services.node.gis.dao;

public interface GISDAO {
	String getProcNameForWFID(String ccName, String serviceId, String id) throws Exception ;
}

/*
 * Contract for a store of SCCObjects keyed by string id: create and update from a definition
 * string, delete and get by id, list them all, and expose the Builder in use.
 */
package com.obbenor.scc.common;

import java.util.ArrayList;

public interface SCCObjectMgr
{
	SCCObject update(String def)  throws SCCException;
	SCCObject create(String def)  throws SCCException;
	SCCObject delete(String id)   throws SCCException;
	SCCObject get(String id) throws SCCException;
	ArrayList<String> getAllDefs() throws SCCException;
	ArrayList<String> getAllIds() throws SCCException;
	ArrayList<SCCObject> getAllObjects() throws SCCException;
	Builder getBuilder();
}

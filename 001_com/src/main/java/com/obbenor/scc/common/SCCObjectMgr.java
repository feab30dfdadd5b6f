/*
 * Declares how SCCObject instances are created and updated from an XML definition, deleted and
 * looked up by id, and listed as ids, definitions or objects. Each operation may fail with
 * SCCException.
 */
package com.obbenor.scc.common;

import java.util.ArrayList;

/**
 *
 <P>Description: Public methods for managing SCC objects.
 */

public interface SCCObjectMgr {
	public SCCObject update(String xml) throws SCCException;
    public Builder getBuilder();
    public SCCObject create(String xml) throws SCCException;
    public SCCObject delete(String id) throws SCCException;
    public SCCObject get(String id) throws SCCException;
    public ArrayList<String> getAllDefs() throws SCCException;
    public ArrayList<String> getAllIds() throws SCCException;
    public ArrayList<SCCObject> getAllObjects() throws SCCException;
	/**
	 * These overloads add a clusterEvent flag. In SCCObjectMgrImpl the one-argument forms pass
	 * false, and true skips writing the files table.
	 */
	public SCCObject create(String xml, boolean clusterEvent) throws SCCException;
	public SCCObject update(String xml, boolean clusterEvent) throws SCCException;
	public SCCObject delete(String id, boolean clusterEvent) throws SCCException;
}

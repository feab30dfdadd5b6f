package com.obbenor.scc.common.nodeconfig;

import java.util.Date;
import java.util.List;

/**
 * A stored version: the server and object type it belongs to, its objects, and who added it and
 * when.
 */
public interface Version {
	
	public String getServerID();
	
	public int getObjectType();
	
	public String getAddedBy();
	
	public Date getAddedTime();
	
	public String getDescription();
	
	public List<ConfigObject> getObjects();
	
	public VersionID getVersionID();
}

/*
 * Declares storage for versions of a node's ConfigObject list. Versions can be added with or
 * without a description, and fetched either by node name plus version number or by VersionID. They
 * can also be given a new description, deleted, and listed up to a given count.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.List;

public interface VersionManager {

	public boolean addVersion(String nodeName, int nodeVersion, List<ConfigObject> objects);

	public boolean addVersion(String nodeName, int nodeVersion, List<ConfigObject> objects, String description);

	public void setVersionDescription(VersionID id, String description);

	public Version getVersion(String nodeName, int nodeVersionNumber);

	public Version getVersion(VersionID id);

	public void deleteVersion(VersionID id);

	public List<VersionID> getVersions(String nodeName, int maxNumber);

}

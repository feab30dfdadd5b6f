/*
 * Contract for keeping versions of configuration objects. Each version holds a list of
 * ConfigObject snapshots filed under an object type and an integer operation code. Callers find
 * versions either by that type and operation pair or by a VersionID.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.List;

public interface VersionManager {

	public boolean addVersion(final String configObjectType, final int configOperation, final List<ConfigObject> versionedObjects);

	/**
	 * Same as the three-argument form, but also stores a description. setVersionDescription can
	 * change it later through the VersionID.
	 */
	public boolean addVersion(final String configObjectType, final int operation, final List<ConfigObject> versionedObjects, final String description);
	
	public void setVersionDescription(VersionID versionID, String description);

	/**
	 * Looks up by type and operation, while the VersionID overload targets one stored version.
	 */
	public Version getVersion(final String configObjectType, final int operation);

	public Version getVersion(final VersionID versionID);

	public void deleteVersion(VersionID key);

	public List<VersionID> getVersions(final String configObjectType, final int configOperation);

	/**
	 * Returns a raw List, so callers must know which element type the implementation puts in it.
	 */
	public List getConfigObjectVersionCountsandOldestVersionDate(final String configObjectType, final int configOperation);
	
	/**
	 * The dates are passed as strings, so the implementation sets their format.
	 */
	public List getConfigObjectVersionCountsandCurrentVersionDate(final String configObjectType, final int configOperation, final String fromDate, final String toDate);
	
	public List<String> getVersionObjectsIDs(final String configObjectType, final int configOperation);
}

/*
 * Loads data visibility group definitions from XML files in a dataVisibilityGroups subdirectory of
 * a configuration root, builds each into a DataVisibilityGroup and keeps them in a table keyed by
 * group ID for lookup and validation. The constructor only records the root and registers the
 * instance as the one getInstance returns, so initialize must run afterwards before any lookup can
 * find a group. Loading goes file by file through buildVisibilityGroup, which both builds and
 * registers each group, and the first failing file stops the load with an exception. The list and
 * table readers go back to disk and read each registered ID's file again rather than using the
 * built objects.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.DataVisibilityGroup;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.DataVisibilityGroupBuilder;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.DataVisibilityGroupImpl;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataVisibilityGroupMgr {
	private static final Logger logger = Logger.Factory.getLogger(DataVisibilityGroupMgr.class);
	private String configDirRoot = null;
	/**
	 * Maps each loaded group ID to its DataVisibilityGroup. Entries are added by
	 * buildVisibilityGroup and never removed here, so a second definition of an ID already present
	 * fails.
	 */
	protected IgnoreCaseStringKeyHashMap VisibilityGroupsTable 	= new IgnoreCaseStringKeyHashMap();
	/**
	 * Set by every constructor call, so getInstance returns the most recently constructed manager,
	 * or null before the first one.
	 */
	private static DataVisibilityGroupMgr visibilityGroupMgr = null;
	/**
	 * One builder turns every definition string into a group object.
	 */
	private DataVisibilityGroupBuilder builder = new DataVisibilityGroupBuilder();

	public DataVisibilityGroupMgr (String configDir) throws AclException {
		super ();
		configDirRoot = configDir;
		visibilityGroupMgr = this;
	}

	/**
	 * Call once after construction. A second call would find every ID already in the table and
	 * fail on the first file as a duplicate.
	 */
	void initialize() throws SCCException {
		loadVisibilityGroups();
	}

	public static DataVisibilityGroupMgr getInstance () {
		return visibilityGroupMgr;
	}

	Map getVisibilityGroups () {
		return VisibilityGroupsTable;
	}

	/**
	 * Falls back to "unknown" when no context checker is set, when it reports a null ID, or when
	 * asking it throws; in that last case the exception is only logged.
	 */
	private String getLoginID() {
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) {
                    userID = "unknown";
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

	/**
	 * Returns the definition string of a loaded group. An ID not in the table raises an
	 * AclException with CVIS015E rather than returning null.
	 */
	public String getVisibilityGroup(String visibilityGroupId)
			throws AclException {
		String visibilityGroupDef = null;

		DataVisibilityGroup visibilityGroup = getVisibilityGroupObject(visibilityGroupId);

		if (null == visibilityGroup) {
			throw new AclException(new EngineMessage("CVIS015E", visibilityGroupId));
		}

		visibilityGroupDef = visibilityGroup.getDef();

		return visibilityGroupDef;
	}

	/**
	 * getVisibilityGroupObject
	 *
	 * @param visibilityGroupId
	 *            String
	 * @return DataVisibilityGroup
	 */
	public DataVisibilityGroup getVisibilityGroupObject(String visibilityGroupId) {
		// Returns null for an ID that was not loaded. The cast holds because buildVisibilityGroup
		// puts DataVisibilityGroup values in the table.
		DataVisibilityGroup visibilityGroup = (DataVisibilityGroup) VisibilityGroupsTable
				.get(visibilityGroupId);

		return visibilityGroup;
	}

	private void loadVisibilityGroups() throws SCCException, AclException {

		File rootFile = new File(configDirRoot + File.separator
				+ VISIBILITY_GROUPS_DIR);

		// A missing or non-directory path is logged with CVIS018E and leaves the table empty
		// instead of failing initialization.
		if (rootFile.isDirectory()) {
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(
					".xml"));

			for (int i = 0; i < files.length; i++) {

				// Any failure for a file is caught below and rethrown as CVIS017E naming the file,
				// with the original as cause. This includes the duplicate-ID and name-mismatch
				// AclExceptions.
				try {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String visibilityGroupString = sbufData.toString();
					// The group is put into the table inside this call, before its file name is
					// checked.
					DataVisibilityGroup visibilityGroup = buildVisibilityGroup(visibilityGroupString);

					String fileName = files[i].getName().toString();

					// The file name without its last extension must equal the group ID exactly.
					// For gold.xml the base is gold, so a definition whose ID is Gold or silver is
					// rejected with CVIS016E.
					if (!fileName.substring(0, fileName.lastIndexOf('.'))
							.equals(visibilityGroup.getId())) {

						throw new AclException(new EngineMessage("CVIS016E", visibilityGroup.getId()));
					}

				} catch (Exception e) {
					throw new AclException(new EngineMessage("CVIS017E", files[i]
							.toString()), e);
				}
			}
		} else {
			logger
					.error(new EngineMessage("CVIS018E", configDirRoot
							+ VISIBILITY_GROUPS_DIR));
		}

	}

	/**
	 * At debug level the whole definition XML goes to the log; otherwise only an info line without
	 * it is written.
	 */
	private DataVisibilityGroup buildVisibilityGroup(
			String visibilityGroupDefXml) throws SCCException {
		if (logger.isDebug()) {
			logger
					.debug("DataVisibilityGroupMgr.buildVisibilityGroup(String visibilityGroupDefXml... def String="
							+ visibilityGroupDefXml);
		} else {
			logger
					.info("DataVisibilityGroupMgr.buildVisibilityGroup(String visibilityGroupDefXml");
		}

		DataVisibilityGroup visibilityGroup = (DataVisibilityGroupImpl) builder
				.build(visibilityGroupDefXml);

		String visibilityGroupID = visibilityGroup.getId();

		// A repeated ID raises CVIS019E carrying the full XML of the second definition, and the
		// first definition loaded stays registered.
		if (VisibilityGroupsTable.containsKey(visibilityGroupID)) {
			throw new AclException(new EngineMessage("CVIS019E", visibilityGroupDefXml));
		}

		VisibilityGroupsTable.put(visibilityGroupID, visibilityGroup);

		return visibilityGroup;

	}

	/**
	 * writeServerGroupToDisk
	 *
	 * @param serverGroupID
	 *            String
	 * @param serverGroupDefXml
	 *            String
	 * @throws AclException
	 */
	private void writeServerGroupToDisk(String serverGroupID,
			String serverGroupDefXml) throws AclException {
		logger.info("ServerGroupMgr.writeServerGroupToDisk(...Server Group ID="
				+ serverGroupID);
		try {
			// Builds the path from the root, the groups directory and ID.xml, joined with
			// Constants.FILE_SEP. Any write failure becomes CVIS020E with the cause attached.
			String serverGroupFile = configDirRoot + Constants.FILE_SEP
					+ VISIBILITY_GROUPS_DIR + Constants.FILE_SEP + serverGroupID
					+ ".xml";
			logger
					.debug("ServerGrouyMgr.writeServerGroupToDisk(...Server Group File="
							+ serverGroupFile);
			XMLUtil.writeToFile(serverGroupFile, serverGroupDefXml);
		} catch (Exception ex) {
			throw new AclException(new EngineMessage("CVIS020E", serverGroupID), ex);

		}
	}

	/**
	 * getVisibilityGroupList
	 *
	 * @return List
	 */
	List getVisibilityGroupList() {
		List visibilityGroupList = new ArrayList();
		Iterator i = VisibilityGroupsTable.entrySet().iterator();
		String pathPrefix = configDirRoot + File.separator
				+ VISIBILITY_GROUPS_DIR;
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			// readDefinition appends .xml to this path, so for ID gold the file read is the root,
			// then dataVisibilityGroups, then gold.xml.
			String fullPath = pathPrefix + File.separator
					+ e.getKey().toString();
			try {
				// A file removed since loading yields null from readDefinition, and that null is
				// added to the list as is. Read errors are logged and that entry is skipped.
				visibilityGroupList.add(IOUtil.readDefinition(fullPath));
			} catch (Exception ex) {
				logger.error(new EngineMessage("CVIS017E", fullPath), ex);
			}
		}
		return visibilityGroupList;
	}

	/**
	 * getVisibilityGroupTable
	 *
	 * @return Map
	 */
	Map getVisibilityGroupTable() {
		// Does the same disk reads as getVisibilityGroupList but keys the result by group ID, so
		// callers can pair IDs with their definition XML. Failures are logged and leave that ID
		// out.
		Map visibilityGroupsTable = new HashMap();
		String pathPrefix = configDirRoot + File.separator
				+ VISIBILITY_GROUPS_DIR;
		String fullPath = null;
		Iterator i = VisibilityGroupsTable.entrySet().iterator();
		while (i.hasNext()) {
			try {
				Map.Entry e = (Map.Entry) i.next();
				fullPath = pathPrefix + File.separator + e.getKey().toString();
				visibilityGroupsTable.put(e.getKey().toString(), IOUtil
						.readDefinition(fullPath));

			} catch (Exception e) {
				logger.error(new EngineMessage("CVIS017E", fullPath), e);
			}
		}
		return visibilityGroupsTable;
	}

	/**
	 * Returns the elements of the given list that are not loaded group IDs, in input order with
	 * repeats kept. For [gold, none, none] with only gold loaded, the result is [none, none]. An
	 * empty input gives an empty list.
	 */
	public List validateVisibilityGroups(List visibilityGroupList) {
		List invalidVisibilityGroups = new ArrayList();

		for (int i = 0; i < visibilityGroupList.size(); i++) {
			Object visibilityGroup = visibilityGroupList.get(i);

			if (!VisibilityGroupsTable.containsKey(visibilityGroup)) {
				invalidVisibilityGroups.add(visibilityGroup);
			}

		}

		return invalidVisibilityGroups;
	}

	/**
	 * Static, so it is initialized before any constructor runs even though it is declared last.
	 */
	private static String VISIBILITY_GROUPS_DIR = "dataVisibilityGroups";
}

/*
 * Keeps the server groups of the agent in memory, keyed by group ID in ServerGroupsTable, and
 * mirrors every change to the database through ServerGroupTableAdapter. The constructor registers
 * for cluster events and resolves the names of the built-in system groups, and initialize() must
 * follow it: that call loads stored groups, imports XML files from the servergroups directory and
 * creates any missing system groups. Create, update and delete lock the table, check subgroups,
 * user access and cycles, and undo their own change on failure. Their clusterEvent flag is set
 * when onConfigurationChanged replays a change from the cluster; delete and the catch of create
 * then skip the database, and update skips its write unless rolling back. Server lookups walk
 * subgroups recursively through the same table.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.CollectionUtil;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.ServerGroupTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerGroupMgr implements ConfigurationChangedListener {
	
	private static final Logger logger = Logger.Factory.getLogger(ServerGroupMgr.class);
	
	/**
	 * Root configuration directory; SERVER_GROUPS_DIR is appended to it to locate both the system
	 * group properties file and the group XML files.
	 */
	private String configDirRoot = null;
	/**
	 * Group ID to ServerGroup map, filled by loadGroupsInDatabase and buildServerGroup. Create,
	 * update, delete and the bulk-removal methods synchronize on this object, and
	 * updateServerGroup(nodeId, osType) re-enters the lock through nested updateServerGroup calls,
	 * which synchronized allows.
	 */
	protected IgnoreCaseStringKeyHashMap ServerGroupsTable = new IgnoreCaseStringKeyHashMap();
	/**
	 * Names treated as system groups; replaced during initialization by the adapter's stored set,
	 * then extended by createServerGroup and buildServerGroup for system-defined groups. Every
	 * addition here must also go into the upper-case copy below.
	 */
	private Set<String> systemServerGroupIDs = new HashSet<String>();
	/**
	 * Upper-cased copy of systemServerGroupIDs, used by isSystemServerGroup so that "cd unix"
	 * matches "CD UNIX".
	 */
	private Set<String> systemServerGroupIDsUpperCase = new HashSet<String>();
	/**
	 * The five CD platform group names. The field is static so getSystemPlatformServerGroupIDs
	 * works without an instance, but it is filled only by instance initialization.
	 */
	private static Set<String> systemPlatformServerGroupIDs = new HashSet<String>();

	/**
	 * Resolved names of the built-in groups, set once in initializeSystemServerGroupIDs from
	 * properties or built-in defaults.
	 */
	private String cdServerGroupID;
	private String ceServerGroupID;
	private String cxServerGroupID;
	private String b2bServerGroupID;
	private String adhocServerGroupID;
	private String ftpServerGroupID;
	private String cd400ServerGroupID;
	private String cdHPNonstopServerGroupID;
	private String cdWindowsServerGroupID;
	private String cdUNIXServerGroupID;
	private String cdZosServerGroupID;
	private String mqMFTServerGroupID;
	private String sspServerGroupID;
	
	/**
	 * Last constructed instance, returned by getInstance; null until the constructor runs.
	 */
	private static ServerGroupMgr serverGroupMgr = null;
	private FilesTableAdapter filesTableAdapter;

	/**
	 * filesTableAdapter must be assigned before initializeSystemServerGroupIDs, which reads the
	 * stored system group names through it; loading the groups themselves is left to initialize().
	 */
	public ServerGroupMgr(String configDir) throws AclException {
		configDirRoot = configDir;
		serverGroupMgr = this;
		filesTableAdapter = FilesTableAdapter.getInstance();
		EngineClusterEventMonitor.getInstance().addListener(this);
		initializeSystemServerGroupIDs();
	}

	/**
	 * Resolves the system group names and fills the system ID sets. Every failure while reading
	 * the names is logged, and the built-in defaults then fill whatever the properties lack.
	 */
	private void initializeSystemServerGroupIDs() {
		Properties p = new Properties();
		String serverGroupPropertiesFilePath = configDirRoot + Constants.FILE_SEP + SERVER_GROUPS_DIR
				+ Constants.FILE_SEP + SYSTEM_GROUPS_PROPERTIES;
		String serverGroupFilePath = configDirRoot + Constants.FILE_SEP + SERVER_GROUPS_DIR;
		Collection<File> imported = new ArrayList<File>();
		// A copy stored in the files table takes precedence. Only when none exists is the
		// properties file read, validated and stored as XML, after which the file is moved to the
		// imported area.
		String content = filesTableAdapter.findContentByPathAndName(serverGroupFilePath, SYSTEM_GROUPS_PROPERTIES);
		if (content == null) {
			try {
				try (FileInputStream fis = new FileInputStream(serverGroupPropertiesFilePath)) {
					p.load(fis);
				}
				// isValidSystemGroupKeys rewrites bad values in p even when it returns false, so
				// the names used below are the corrected ones although nothing is stored and the
				// file stays in place.
				if (isValidSystemGroupKeys(p)) {
					CCFile configObject = new CCFileImpl(serverGroupFilePath, SYSTEM_GROUPS_PROPERTIES, getXml(p));
					try {
						filesTableAdapter.create(configObject);
						File sgProperties = new File(serverGroupPropertiesFilePath);
						if (sgProperties.exists()) {
							imported.add(sgProperties);
							AbstractEntityTableAdapter.moveToImported(imported);
						}
					} catch (SCCException e) {
						logger.warn(new EngineMessage("CGRP039E", e.getMessage()));
					}
				}
			} catch (Exception e) {
				// Any failure, including a missing properties file, is only logged; p then holds
				// whatever was loaded, possibly nothing, and the defaults below take over.
				logger.warn(new EngineMessage("CGRP033E", serverGroupPropertiesFilePath));
			}
		} else {
			try {
				Document profile = XMLUtil.getDocument(content);
				// If parsing fails, p stays empty and every name below falls back to its default.
				p = getPropsFromDoc(profile);
			} catch (ComponentException e) {
				logger.warn(new EngineMessage("CGRP040E", content, e.getMessage()));
			}

		}

		// getProperty with a default returns the default only when the key is absent; a key
		// present with an empty value gives an empty name.
		cdServerGroupID = p.getProperty(CD_SERVER_GROUP, "All CD Servers");
		ceServerGroupID = p.getProperty(CE_SERVER_GROUP, "All CE Servers");
		cxServerGroupID = p.getProperty(CX_SERVER_GROUP, "All CX Servers");
		b2bServerGroupID = p.getProperty(B2B_SERVER_GROUP, "All B2B Servers");
		adhocServerGroupID = p.getProperty(ADHOC_SERVER_GROUP, "All QuickFile Servers");
		ftpServerGroupID = p.getProperty(FTP_SERVER_GROUP, "All FTP Servers");
		cd400ServerGroupID = p.getProperty(CD_400_SERVER_GROUP, "CD OS400");
		cdHPNonstopServerGroupID = p.getProperty(CD_HP_NONSTOP_SERVER_GROUP, "CD HP Nonstop");
		cdWindowsServerGroupID = p.getProperty(CD_WINDOWS_SERVER_GROUP, "CD Windows");
		cdUNIXServerGroupID = p.getProperty(CD_UNIX_SERVER_GROUP, "CD UNIX");
		cdZosServerGroupID = p.getProperty(CD_ZOS_SERVER_GROUP, "CD zOS");
		
		// MQ_MFT_SERVER_GROUP takes precedence; MQ_MFT_GROUP is read only when it is absent, and
		// the default applies when both are missing. The SSP keys below follow the same rule.
		if (p.getProperty(MQ_MFT_SERVER_GROUP) != null) {
			mqMFTServerGroupID = p.getProperty(MQ_MFT_SERVER_GROUP, "All MQ MFT Servers");
		} else {
			mqMFTServerGroupID = p.getProperty(MQ_MFT_GROUP, "All MQ MFT Servers");
		}
		if (p.getProperty(SSP_SERVER_GROUP) != null) {
			sspServerGroupID = p.getProperty(SSP_SERVER_GROUP, "All SSP Servers");
		} else {
			sspServerGroupID = p.getProperty(SSP_GROUP, "All SSP Servers");
		}

		// The platform set gets only the five OS-specific CD groups; updateServerGroup(nodeId,
		// osType) and the All CD Servers group rely on exactly this set.
		systemPlatformServerGroupIDs.add(cd400ServerGroupID);
		systemPlatformServerGroupIDs.add(cdHPNonstopServerGroupID);
		systemPlatformServerGroupIDs.add(cdWindowsServerGroupID);
		systemPlatformServerGroupIDs.add(cdUNIXServerGroupID);
		systemPlatformServerGroupIDs.add(cdZosServerGroupID);

		// Make sure the node type for server groups exists.
		Server.getManager().getOrCreateNodeType(GM_SERVER_TYPE_CODE);

		// Starts from the system-defined names stored in the database, so groups persisted as
		// system groups count even when their names differ from the configured ones.
		systemServerGroupIDs = ServerGroupTableAdapter.getInstance().getSystemDefinedServerNames();
		
		systemServerGroupIDs.add(cdServerGroupID);
		systemServerGroupIDs.add(ceServerGroupID);
		systemServerGroupIDs.add(cxServerGroupID);
		systemServerGroupIDs.add(b2bServerGroupID);
		systemServerGroupIDs.add(adhocServerGroupID);
		systemServerGroupIDs.add(ftpServerGroupID);
		systemServerGroupIDs.add(cd400ServerGroupID);
		systemServerGroupIDs.add(cdHPNonstopServerGroupID);
		systemServerGroupIDs.add(cdWindowsServerGroupID);
		systemServerGroupIDs.add(cdUNIXServerGroupID);
		systemServerGroupIDs.add(cdZosServerGroupID);
		systemServerGroupIDs.add(mqMFTServerGroupID);
		systemServerGroupIDs.add(sspServerGroupID);
		systemServerGroupIDs.add(JAVA_CONSOLE_REDIRECT_GROUP);
		
		// The upper-case mirror is built only after the full set is assembled.
		for (String id : systemServerGroupIDs) {
			systemServerGroupIDsUpperCase.add(id.toUpperCase());
		}
	}
		
	/**
	 * Returns false when any key is not a recognized system group key or any value contains
	 * characters reported by FileUtil.getInvalidChars. It also edits props: a bad value is
	 * replaced by its key's default name, or the key is removed when it has no default. For
	 * example, a bad CD_UNIX_SERVER_GROUP value becomes "CD UNIX", and a bad value under an
	 * unrecognized key is dropped. An unrecognized key with a good value stays in props.
	 */
	private boolean isValidSystemGroupKeys(Properties props) {
		synchronized (props) {
			boolean valid = true;
			for (String key : props.stringPropertyNames()) {
				if (!(key.equals(CD_SERVER_GROUP) || key.equals(CE_SERVER_GROUP) || key.equals(CX_SERVER_GROUP) || key.equals(B2B_SERVER_GROUP)
						 || key.equals(ADHOC_SERVER_GROUP) || key.equals(FTP_SERVER_GROUP) || key.equals(CD_400_SERVER_GROUP)
						 || key.equals(CD_HP_NONSTOP_SERVER_GROUP) || key.equals(CD_WINDOWS_SERVER_GROUP) || key.equals(CD_UNIX_SERVER_GROUP)
						 || key.equals(CD_ZOS_SERVER_GROUP) || key.equals(MQ_MFT_SERVER_GROUP) || key.equals(MQ_MFT_GROUP) || key.equals(SSP_SERVER_GROUP)
						 || key.equals(JAVA_CONSOLE_REDIRECT_GROUP) || key.equals(SSP_GROUP))) {
					logger.warn(new EngineMessage("CGRP041E", key));
					valid = false;
				}
			}
			String defaultName = null;
			// stringPropertyNames returns a separate set, so put and remove on props inside this
			// loop do not disturb the iteration.
			for (String key : props.stringPropertyNames()) {
				String sgn = props.getProperty(key);
				String invalidChars = FileUtil.getInvalidChars(sgn);
				if (invalidChars.length() > 0) {
					valid = false;
					switch (key) {
						case CD_SERVER_GROUP :
							defaultName = "All CD Servers";
							break;
						case CE_SERVER_GROUP :
							defaultName = "All CE Servers";
							break;
						case CX_SERVER_GROUP :
							defaultName = "All CX Servers";
							break;
						case B2B_SERVER_GROUP :
							defaultName = "All B2B Servers";
							break;
						case ADHOC_SERVER_GROUP :
							defaultName = "All QuickFile Servers";
							break;
						case FTP_SERVER_GROUP :
							defaultName = "All FTP Servers";
							break;
						case CD_400_SERVER_GROUP :
							defaultName = "CD OS400";
							break;
						case CD_HP_NONSTOP_SERVER_GROUP :
							defaultName = "CD HP Nonstop";
							break;
						case CD_WINDOWS_SERVER_GROUP :
							defaultName = "CD Windows";
							break;
						case CD_UNIX_SERVER_GROUP :
							defaultName = "CD UNIX";
							break;
						case CD_ZOS_SERVER_GROUP :
							defaultName = "CD zOS";
							break;
						case MQ_MFT_SERVER_GROUP :
						case MQ_MFT_GROUP :
							defaultName = "All MQ MFT Servers";
							break;
						case SSP_SERVER_GROUP :
						case SSP_GROUP :
							defaultName = "All SSP Servers";
							break;
						default :
							defaultName = null;
							break;
					}
					if (defaultName != null) {
						props.put(key, defaultName);
					} else {
						props.remove(key);
					}
					// defaultName is null in this message when the key was removed rather than
					// reset.
					logger.warn(new EngineMessage("CGRP042E", sgn, invalidChars, defaultName));
				}
			}
			return valid;
		}
	}

	/**
	 * Wraps each property as an element named by its key inside a root sgNames element, followed
	 * by a newline. For example, {CD_UNIX_SERVER_GROUP=CD UNIX} gives
	 * <sgNames><CD_UNIX_SERVER_GROUP>CD UNIX</CD_UNIX_SERVER_GROUP></sgNames>. getPropsFromDoc
	 * reads this form back.
	 */
	private String getXml(Properties props) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<sgNames>");
		synchronized (props) {
			for (String key : props.stringPropertyNames()) {
				String xmlValue = props.getProperty(key);
				buffer.append("<");
				buffer.append(key);
				buffer.append(">");
				buffer.append(xmlValue);
				buffer.append("</");
				buffer.append(key);
				buffer.append(">");
			}
		}
		buffer.append("</sgNames>\n");
		return buffer.toString();
	}

	
	/**
	 * Rebuilds properties from the sgNames document. Each child of the root becomes a key named by
	 * its node name, and the value comes from the XPath /sgNames/<name>; a null value is stored as
	 * an empty string.
	 */
	private Properties getPropsFromDoc(Document doc) {
		Properties props = new Properties();
		Node node = doc.getDocumentElement();
		NodeList nodeList = node.getChildNodes();
		CachedXPathHelper xpathHelper = null;
		xpathHelper = new CachedXPathHelper(doc);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			String value = xpathHelper.getStringVal("/sgNames/" + currentNode.getNodeName());
			if (null == value) {
				value = "";
			}
			String key = currentNode.getNodeName();
			props.put(key, value);
		}
		return props;
	}
	
	/**
	 * Must run after the constructor, because loadServerGroups uses the system names resolved
	 * there to detect clashes and to create the system groups.
	 */
	public void initialize() throws AclException {
		// Load the server groups and create the system server groups.
		loadServerGroups();
	}

	/**
	 * Returns null until an instance has been constructed.
	 */
	public static ServerGroupMgr getInstance() {
		return serverGroupMgr;
	}

	public String getCDServerGroupID() {
		return cdServerGroupID;
	}

	public String getCEServerGroupID() {
		return ceServerGroupID;
	}

	public String getCXServerGroupID() {
		return cxServerGroupID;
	}

	public String getB2BServerGroupID() {
		return b2bServerGroupID;
	}

	public String getAdhocServerGroupID() {
		return adhocServerGroupID;
	}

	public String getFTPServerGroupID() {
		return ftpServerGroupID;
	}

	public String getCD400ServerGroupID() {
		return cd400ServerGroupID;
	}

	public String getCDHPNonstopServerGroupID() {
		return cdHPNonstopServerGroupID;
	}

	public String getCDWindowsServerGroupID() {
		return cdWindowsServerGroupID;
	}

	public String getCDUNIXServerGroupID() {
		return cdUNIXServerGroupID;
	}

	public String getCDZosServerGroupID() {
		return cdZosServerGroupID;
	}

	public String getMQMFTServerGroupID() {
		return mqMFTServerGroupID;
	}
	
	public String getSSPServerGroupID() {
		return sspServerGroupID;
	}

	/**
	 * Returns the live set; additions made through it are not mirrored into the upper-case set
	 * that isSystemServerGroup checks.
	 */
	public Set<String> getSystemServerGroupIDs() {
		return systemServerGroupIDs;
	}

	/**
	 * A null ID is never a system group. Otherwise the ID is compared after upper-casing, so the
	 * match ignores case.
	 */
	public boolean isSystemServerGroup(String groupID) {
		if (groupID == null) {
			return false;
		}

		return systemServerGroupIDsUpperCase.contains(groupID.toUpperCase());
	}

	/**
	 * Maps a system group name to the node service type number used by updateSystemServerGroup and
	 * loadServerGroups. All CD groups, the platform groups included, map to 1. Names compare with
	 * exact case, unlike isSystemServerGroup, and any other name gives -1. groupID must not be
	 * null, since equals is called on it.
	 */
	public int getNodeTypeId(String groupID) {
		if (groupID.equals(cdServerGroupID) || groupID.equals(cd400ServerGroupID) || groupID.equals(cdHPNonstopServerGroupID)
				|| groupID.equals(cdWindowsServerGroupID) || groupID.equals(cdUNIXServerGroupID) || groupID.equals(cdZosServerGroupID)) {
			return 1;
		} else if (groupID.equals(ceServerGroupID)) {
			return 2;
		} else if (groupID.equals(cxServerGroupID)) {
			return 5;
		} else if (groupID.equals(b2bServerGroupID)) {
			return 3;
		} else if (groupID.equals(adhocServerGroupID)) {
			return 6;
		} else if (groupID.equals(ftpServerGroupID)) {
			return 4;
		} else if (groupID.equals(mqMFTServerGroupID)) {
			return 7;
		} else if (groupID.equals(sspServerGroupID)) {
			return 8;
		}
		return -1;
	}
	
	/**
	 * Static view of the platform names; it stays empty until an instance has initialized.
	 */
	public static Set<String> getSystemPlatformServerGroupIDs() {
		return systemPlatformServerGroupIDs;
	}
	
	/**
	 * Returns the live table itself, with no copy and no lock.
	 */
	Map getServerGroups() {
		return ServerGroupsTable;
	}

	/**
	 * Non-cluster create: the new group is also written to the database.
	 */
	ServerGroup createServerGroup(String serverGroupDefXml) throws AclException {
		return createServerGroup(serverGroupDefXml, false);
	}

	/**
	 * The group is put into the table before it is validated, because hasCircularReference
	 * resolves subgroups through the table. Every failure lands in the catch below. That catch
	 * removes the group from the table and the system sets if this call added it, deletes its
	 * database row unless clusterEvent is true, and rethrows as CGRP004E.
	 */
	ServerGroup createServerGroup(String serverGroupDefXml, boolean clusterEvent) throws AclException {
		ServerGroup serverGroup = null;

		if (logger.isDebug()) {
			logger.debug("ServerGroup.createServerGroup()...Server Group def String=" + serverGroupDefXml);
		} else {
			logger.info("ServerGroup.createServerGroup...Begin");
		}

		synchronized (ServerGroupsTable) {
			try {
				// create server Group
				serverGroup = new ServerGroup(serverGroupDefXml);

				String serverGroupID = serverGroup.getGroupID();
				// check the uniqueness
				if (ServerGroupsTable.containsKey(serverGroupID)) {
					throw new AclException(new EngineMessage("CGRP006E", serverGroupID));
				}

				ServerGroupsTable.put(serverGroupID, serverGroup);
				if (serverGroup.isSystemDefined()) {
					systemServerGroupIDs.add(serverGroupID);
					systemServerGroupIDsUpperCase.add(serverGroupID.toUpperCase());
				}

				// With clusterEvent true only memory changes here and no database create is
				// issued, and the catch below leaves the database row alone.
				if (!clusterEvent) {
					try {
						// The row is created before validation, so any validation failure below
						// reaches the catch, which deletes the row again.
						ServerGroupTableAdapter.getInstance().create(serverGroup);
					} catch (SCCException e) {
						throw new AclException(new EngineMessage("CGRP006E", serverGroupID));
					}
				}
				// Validate Servers and Server Groups
				SCCAgent.getInstance().validateServers(serverGroup.getServers());
				// Subgroup IDs not present in the table are collected and rejected together in a
				// single CGRP032E.
				List invalidServerGroups = validateServerGroups(serverGroup.getSubGroups());
				if (null != invalidServerGroups && invalidServerGroups.size() > 0) {
					throw new RuleException(new EngineMessage("CGRP032E", invalidServerGroups.toString()));
				}
				validateServerAndServerGroupAccessForUser(serverGroup.getServers(), serverGroup.getSubGroups());

				if (hasCircularReference(serverGroup)) {
					throw new AclException(new EngineMessage("CGRP031E"));
				}

			} catch (Exception re) {
				if (null != serverGroup && ServerGroupsTable.get(serverGroup.getGroupID()) == serverGroup) {
					ServerGroupsTable.remove(serverGroup.getGroupID());
					if (serverGroup.isSystemDefined()) {
						systemServerGroupIDs.remove(serverGroup.getGroupID());
						systemServerGroupIDsUpperCase.remove(serverGroup.getGroupID().toUpperCase());
					}
					if (!clusterEvent) {
						ServerGroupTableAdapter.getInstance().delete(serverGroup.getGroupID());
					}
				}
				// Every cause, including a duplicate ID, reaches callers as CGRP004E with the
				// original exception chained.
				throw new AclException(new EngineMessage("CGRP004E", serverGroupDefXml), re);
			}
		}
		return serverGroup;
	}

	/**
	 * Servers are checked before subgroups, so a request failing both reports only CGRP035E.
	 */
	public void validateServerAndServerGroupAccessForUser(List<String> serverIDs, List<String> serverGroupIDs) throws AclException {
		if (!validateServerAccessForUser(serverIDs)) {
			throw new AclException(new EngineMessage("CGRP035E", serverIDs.toString()));
		}
		if (!validateServerGroupAccessForUser(serverGroupIDs)) {
			throw new AclException(new EngineMessage("CGRP036E", serverGroupIDs.toString()));
		}
	}

	/**
	 * When the login ID is "Unknown" (no context, no login, or a lookup error in getLoginID),
	 * access is granted without asking the access-control MBean.
	 */
	boolean validateServerAccessForUser(List<String> servers) throws AclException {
		String userId = getLoginID();
		if ("Unknown".equals(userId)) {
			return true;
		}
		return SCCAgentContext.getAccessControlMBean().validServersForUser(servers);
	}

	boolean validateServerGroupAccessForUser(List<String> serverGroups) throws AclException {
		String userId = getLoginID();
		if ("Unknown".equals(userId)) {
			return true;
		}
		return SCCAgentContext.getAccessControlMBean().validServerGroupsForUser(serverGroups);
	}

	/**
	 * Unlike the two checks above, this one goes through UserMgr and RoleMgr: it looks up the
	 * user's role and asks whether that role holds the group. An "Unknown" login passes.
	 */
	boolean validateServerGroupForUser(String serverGroup) throws AclException {
		// Get the role for the user
		String userId = getLoginID();
		if ("Unknown".equals(userId)) {
			return true;
		}
		String userRoleID = UserMgr.getInstance().getRoleForUser(userId);
		return RoleMgr.getInstance().serverGroupExistsForRole(userRoleID, serverGroup);
	}

	/**
	 * Rebuilds one system group from the current node services of the given type. serviceType must
	 * be a numeric string from 1 to 8; anything else is logged and ignored. For example, "4"
	 * selects the FTP group and sets its servers to getAllNodeServiceNames(4). Type 1 also gets
	 * the platform groups as subgroups. The group name comes from AccessControl, and the result
	 * goes through updateServerGroup, so the group must already be in the table.
	 */
	public void updateSystemServerGroup(String serviceType) throws AclException {
		int type = -1;
		try {
			type = Integer.parseInt(serviceType);
		} catch (NumberFormatException ex) {
			logger.warn("NodeServiceController.updateSystemServerGroup() invoked with unsupported/dynamically discovered serviceType: " + serviceType);
			return;
		}

		// Figure out Server Group Name.
		String serverGroupID = null;
		switch (type) {
		case 1:
			serverGroupID = AccessControl.getInstance().getCDServerGroupID();
			break;
		case 2:
			serverGroupID = AccessControl.getInstance().getCEServerGroupID();
			break;
		case 3:
			serverGroupID = AccessControl.getInstance().getB2BServerGroupID();
			break;
		case 4:
			serverGroupID = AccessControl.getInstance().getFTPServerGroupID();
			break;
		case 5:
			serverGroupID = AccessControl.getInstance().getCXServerGroupID();
			break;
		case 6:
			serverGroupID = AccessControl.getInstance().getAdhocServerGroupID();
			break;
		case 7:
			serverGroupID = AccessControl.getInstance().getMQMFTServerGroupID();
			break;
		case 8:
			serverGroupID = AccessControl.getInstance().getSSPServerGroupID();
			break;
		default:
			logger.warn("NodeServiceController.updateSystemServerGroup() invoked with unsupported/dynamically discovered serviceType: " + serviceType);
			return;
		}

		List<String> nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(type);
		// The SDK object is used only to produce the definition XML, which updateServerGroup
		// parses again.
		com.obbenor.scc.sdk.ccapi.ServerGroup sg = new com.obbenor.scc.sdk.ccapi.ServerGroup(serverGroupID);
		sg.setSystemDefined(true);
		sg.setServersList(nodeServiceNames);
		if (type == 1) {
			sg.setServerGroupsList(new ArrayList(getSystemPlatformServerGroupIDs()));
		}
		updateServerGroup(sg.toString());
	}

	/**
	 * Places a CD node in the platform group for its OS and removes it from the other platform
	 * groups. OS400, NONSTOP, WINDOWS, UNIX and OS390 select a group; any other osType returns an
	 * empty list. For example, node n1 with osType UNIX sitting in "CD Windows" is removed there
	 * and added to "CD UNIX". The list returned holds the IDs of the groups changed, in table
	 * iteration order.
	 */
	List<String> updateServerGroup(String nodeId, String osType) throws AclException {
		if (logger.isDebug()) {
			logger.debug("ServerGroupMgr.updateServerGroup(" + nodeId + ", " + osType + ") invoked.");
		}
		List<String> updatedServerGroups = new ArrayList<String>();
		String correctGroup = null;

		if ("OS400".equals(osType)) {
			correctGroup = getCD400ServerGroupID();
		} else if ("NONSTOP".equals(osType)) {
			correctGroup = getCDHPNonstopServerGroupID();
		} else if ("WINDOWS".equals(osType)) {
			correctGroup = getCDWindowsServerGroupID();
		} else if ("UNIX".equals(osType)) {
			correctGroup = getCDUNIXServerGroupID();
		} else if ("OS390".equals(osType)) {
			correctGroup = getCDZosServerGroupID();
		} else {
			// Caller passed in an unsupported OS Type.
			return updatedServerGroups;
		}

		synchronized (ServerGroupsTable) {
			// Loop through all groups to see if this servername is affected.
			Iterator i = ServerGroupsTable.values().iterator();
			while (i.hasNext()) {
				ServerGroup sg = (ServerGroup)i.next();
				// Group IDs are compared with exact case here.
				if (correctGroup.equals(sg.getGroupID())) {
					// The server belongs in this group.
					if (logger.isDebug()) {
						logger.debug("ServerGroupMgr.updateServerGroup() found correct group and about to see if an update is even necessary.  Group: " + sg);
					}
					if (sg.serverExists(nodeId)) {
						// The server already exists in the correct group. Nothing to do here.
						if (logger.isDebug()) {
							logger.debug("ServerGroupMgr.updateServerGroup() found correct group and this server is already in it");
						}
						// Returns at once with the groups collected so far; groups later in the
						// iteration are not visited.
						return updatedServerGroups;
					} else {
						// The server does not exist in the correct group. Add it and push out an update.
						if (logger.isDebug()) {
							logger.debug("ServerGroupMgr.updateServerGroup() found correct group but an update is necessary");
						}
						com.obbenor.scc.sdk.ccapi.ServerGroup updatedSG = new com.obbenor.scc.sdk.ccapi.ServerGroup(correctGroup);
						List<String> sgList = new ArrayList<String>(sg.getServers());
						sgList.add(nodeId);
						updatedSG.setServersList(sgList);
						updatedSG.setSystemDefined(true);
						// The nested update takes the table lock again, which the reentrant
						// synchronized lock allows.
						updateServerGroup(updatedSG.toString());

						updatedServerGroups.add(correctGroup);
					}
				} else {
					if (logger.isDebug()) {
						logger.debug("ServerGroupMgr.updateServerGroup() found other group and about to see if an update is necessary.  Group: " + sg);
					}
					// Only platform groups lose the node; user groups and the All CD Servers group
					// keep it.
					if (getSystemPlatformServerGroupIDs().contains(sg.getGroupID())) {
						if (sg.serverExists(nodeId)) {
							// The server exists in another group. Remove it and push out an update.
							if (logger.isDebug()) {
								logger.debug("ServerGroupMgr.updateServerGroup() found group that should not contain this server but does so an update is necessary");
							}
							com.obbenor.scc.sdk.ccapi.ServerGroup updatedSG = new com.obbenor.scc.sdk.ccapi.ServerGroup(sg.getGroupID());
							List<String> sgList = new ArrayList<String>(sg.getServers());
							sgList.remove(nodeId);
							updatedSG.setServersList(sgList);
							updatedSG.setSystemDefined(sg.isSystemDefined());
							updateServerGroup(updatedSG.toString());
							updatedServerGroups.add(sg.getGroupID());
						}
					}
				}
			}

			return updatedServerGroups;
		}
	}

	/**
	 * Non-cluster update: the new definition is written to the database.
	 */
	ServerGroup updateServerGroup(String serverGroupDefXml) throws AclException {
		return updateServerGroup(serverGroupDefXml, false);
	}

	/**
	 * Replaces an existing group with a new definition. Subgroups and cycles are checked before
	 * the lock is taken, against the table as it stands then; servers are checked under the lock.
	 * An unchanged definition returns early with no database write, event or notification.
	 */
	ServerGroup updateServerGroup(String serverGroupDefXml, boolean clusterEvent) throws AclException {

		ServerGroup oldServerGroup = null;
		IgnoreCaseStringKeyHashMap ServerGroupsTableBackup = null;
		String updatedServerGroupID = null;
		
		if (logger.isDebug()) {
			logger.debug("ServerGroupMgr().updateServerGroup(String serverGroupDefXml)...Server Group def String=" + serverGroupDefXml);
		}
		try {
			//Create a server group object from the XML definition
			ServerGroup updatedServerGroup = new ServerGroup(serverGroupDefXml);
			updatedServerGroupID = updatedServerGroup.getGroupID();

			List invalidServerGroups = validateServerGroups(updatedServerGroup.getSubGroups());
			if(null != invalidServerGroups && invalidServerGroups.size() > 0) {
				throw new RuleException(new EngineMessage("CGRP032E", invalidServerGroups.toString()));
			}
			
			// The direct self-reference test is needed because hasCircularReference only searches
			// the subgroups of the subgroups. For example, A listing A itself would pass
			// hasCircularReference.
			if (updatedServerGroup.getSubGroups().contains(updatedServerGroupID) || hasCircularReference(updatedServerGroup)) {
				throw new AclException(new EngineMessage("CGRP031E"));
			}

			synchronized (ServerGroupsTable) {
				// On failure the catch puts oldServerGroup back in the table and writes it back to
				// the database; changes to other groups are kept.
				ServerGroupsTableBackup = (IgnoreCaseStringKeyHashMap)ServerGroupsTable.clone();
				String serverGroupID = updatedServerGroup.getGroupID();
				if (!ServerGroupsTable.containsKey(serverGroupID)) {
					throw new AclException(new EngineMessage("CGRP017E", serverGroupID));
				}
				oldServerGroup =(ServerGroup)ServerGroupsTable.get(serverGroupID);
				// If this isn't a no-op, validate servers
				if (!oldServerGroup.equals(updatedServerGroup)) {
					SCCAgent.getInstance().validateServers(updatedServerGroup.getServers());
				} else {
					logger.info("ServerGroupMgr.updateServerGroup ID=" + serverGroupID + " sees current definition matches updated one.  Returning.");
					return updatedServerGroup;
				}
				
				logger.info("ServerGroupMgr.updateServerGroup ID=" + serverGroupID);
				if (logger.isDebug()) {
					logger.debug("ACL Service.updateUser()...User File=" + configDirRoot + Constants.FILE_SEP + SERVER_GROUPS_DIR + Constants.FILE_SEP + updatedServerGroup.getGroupID() + ".xml");
				}
				// The table is updated before the database, so a failing database write is undone
				// by the catch.
				ServerGroupsTable.put(serverGroupID, updatedServerGroup);
				if (!clusterEvent) { 
					ServerGroupTableAdapter.getInstance().update(updatedServerGroup);
				}
				// Generate Event
				AccessControlUtil.generateServerGroupUpdateEvent(serverGroupID, getLoginID(), AccessControl.getInstance(), oldServerGroup.getGroupDefXml(), updatedServerGroup.getGroupDefXml());
				// Notify clients of server group change
				AccessControl.getInstance().notifyServicesAboutServerGroupUpdate(serverGroupID);
				return updatedServerGroup;
			}
		} catch (Exception ex) {
			// After a failure, the old group is written back to the database even when
			// clusterEvent is true, and even when the failure came before any change was made.
			if (null != ServerGroupsTableBackup && null != oldServerGroup) {
				synchronized (ServerGroupsTable) {
					ServerGroupsTable.put(oldServerGroup.getGroupID(), oldServerGroup);
				}
			}
			if (null != oldServerGroup) {
				try {
					ServerGroupTableAdapter.getInstance().update(oldServerGroup);
				} catch (SCCException e) {
					logger.error("ServerGroupMgr.updateServerGroup could not write server group " + oldServerGroup.getGroupID() + " back to the database", e);
				}
			}
			// The cause appears only in the message text and in the log; it is not chained to the
			// thrown exception.
			EngineMessage em = new EngineMessage("CGRP020E", updatedServerGroupID, ex.getMessage());
			logger.error(em.getMessage(), ex);
			throw new AclException(em);
		} finally {
			ServerGroupsTableBackup = null;
		}
	}

	/**
	 * Non-cluster delete: the database row is removed too.
	 */
	void deleteServerGroup(String aServerGroupID) throws AclException {
		deleteServerGroup(aServerGroupID, false);
	}

	/**
	 * System groups are refused by ID, ignoring case, before the existence and role checks.
	 * References to this group inside other groups are left in place.
	 */
	void deleteServerGroup(String aServerGroupID, boolean clusterEvent) throws AclException {
		try {
			synchronized (ServerGroupsTable) {
				// Both the exact-case set and the upper-case mirror are checked, so a name added
				// to either one blocks deletion.
				if (getSystemServerGroupIDs().contains(aServerGroupID) || isSystemServerGroup(aServerGroupID)) {
					throw new AclException(new EngineMessage("CGRP030E"));
				}

				if (!ServerGroupsTable.containsKey(aServerGroupID)) {
					throw new AclException(new EngineMessage("CGRP017E", aServerGroupID));
				}

				// Get the role for the login user
				boolean validGroupForRole = validateServerGroupForUser(aServerGroupID);
				if (!validGroupForRole) {
					throw new AclException(new EngineMessage("CGRP023E", aServerGroupID, getLoginID()));
				}

				// Get ServerGroup Object
				ServerGroup serverGroup = (ServerGroup)ServerGroupsTable.get(aServerGroupID);
				if (logger.isDebug()) {
					logger.debug("Server Group def String=" + serverGroup.getGroupDefXml());
				}

				// Server Group table update
				ServerGroupsTable.remove(serverGroup.getGroupID());
				if (!clusterEvent) {
					// Persist changes in database if this wasn't a cluster event.
					try {
						ServerGroupTableAdapter.getInstance().delete(serverGroup.getGroupID());
					} catch (Exception ex) {
						throw new RuleException(new EngineMessage("CGRP019E", aServerGroupID), ex);
					}
				}
			} // done with server group table

			// All done...

		} catch (Exception re) {
			// Every failure, including the system-group and unknown-ID errors above, reaches
			// callers as CGRP019E with the cause chained.
			throw new AclException(new EngineMessage("CGRP019E", aServerGroupID), re);
		}
	}

	/**
	 * Returns "Unknown" when there is no context checker, when it reports no login, or when it
	 * throws. The validate methods treat that value as full access.
	 */
	private String getLoginID() {
		String userID = "Unknown";
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (null == userID) {
					userID = "Unknown";
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	/**
	 * No role check is made here; getServerGroupProperties adds one. An unknown ID throws
	 * CGRP008E.
	 */
	public String getServerGroup(String serverGroupId) throws AclException {
		String serverGroupDef = null;
		ServerGroup serverGroup = getServerGroupObject(serverGroupId);

		if (null == serverGroup) {
			 throw new AclException(new EngineMessage("CGRP008E", serverGroupId));
		}
		serverGroupDef = serverGroup.getGroupDefXml();

		return serverGroupDef;
	}

	public String getServerGroupProperties(String serverGroupId) throws AclException {

		boolean validGroupForRole = validateServerGroupForUser(serverGroupId);
		if (!validGroupForRole) {
			throw new AclException(new EngineMessage("CGRP023E", serverGroupId, getLoginID()));
		}

		return getServerGroup(serverGroupId);
	}

	/**
	 * Collects the group's own servers, then those of its subgroups depth-first, keeping
	 * duplicates and skipping subgroup IDs not in the table. A null or unknown ID gives an empty
	 * list. The recursion relies on the subgroup graph having no cycles, which create and update
	 * check for.
	 */
	List getServersForGroup(String groupID) {
		List serversList = new ArrayList();
		if (null == groupID) {
			return serversList;
		}
		ServerGroup serverGroup = getServerGroupObject(groupID);
		if (serverGroup != null) {
			// Add all servers belonging to this group
			serversList.addAll(serverGroup.getServers());
			// Recursively visit all the sub groups and add the servers
			getAllServersForGroup(serverGroup, serversList);
		}
		return serversList;
	}

	/**
	 * Adds only the subgroups' servers to serverList, never those of group itself;
	 * getServersForGroup adds those first.
	 */
	void getAllServersForGroup(ServerGroup group, List serverList) {
		List subGroups = group.getSubGroups();
		Iterator iterator = subGroups.iterator();
		while (iterator.hasNext()) {
			String subGroupId = (String)iterator.next();
			ServerGroup subGroup = getServerGroupObject(subGroupId);
			if (subGroup != null) {
				serverList.addAll(subGroup.getServers());
				getAllServersForGroup(subGroup, serverList);
			}
		}
	}

	/**
	 * Merges the expanded servers of every known group and removes duplicates. For example, G1
	 * with server s1 and subgroup G2 holding s1 and s2 gives s1 and s2 once each. Null entries and
	 * unknown IDs are skipped, a null list gives an empty list, and a non-empty list that resolves
	 * to nothing gives ["#"].
	 */
	public List getServersForServerGroups(List serverGroups) {
		List serversList = new ArrayList();
		if (null == serverGroups) {
			return serversList;
		}
		for (int i = 0; i < serverGroups.size(); i++) {
			String serverGroupID = (String)serverGroups.get(i);
			if (null != serverGroupID) {
				ServerGroup serverGroup = getServerGroupObject(serverGroupID);
				if (null != serverGroup) {
					List servers = getServersForGroup(serverGroup.getGroupID());
					if (null != servers) {
						serversList.addAll(servers);
					}
				}
			}
		}

		// Groups were given but none resolved to a server: add the "#" placeholder entry
		if ((serversList.size() == 0) && (serverGroups.size() > 0)) {
			serversList.add("#");
		}
		serversList = CollectionUtil.removeDuplicates(serversList);
		return serversList;
	}

	/**
	 * Direct table lookup; returns null when absent and does not expand subgroups.
	 */
	public ServerGroup getServerGroupObject(String serverGroupId) {
		ServerGroup serverGroup =(ServerGroup)ServerGroupsTable.get(serverGroupId);
		return serverGroup;
	}

	/**
	 * Loads groups in a fixed order: database rows first, then each XML file in the servergroups
	 * directory, then the system groups that are still missing. The user-defined names are read
	 * before any of this, and those from imported files are added as they load. Any file failure
	 * aborts the whole load with CGRP009E, leaving the directory in place. Finally, user-defined
	 * IDs equal to a system name abort with CGRP034E.
	 */
	private void loadServerGroups() throws AclException {
		Set<String> userServerGroupIDs = ServerGroupTableAdapter.getInstance().getUserDefinedServerNames();

		loadGroupsInDatabase();

		File rootFile = getRootFile();

		// Get all the file from the directory
		if (rootFile.isDirectory()) {

			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));

			for (int i = 0; i < files.length; i++) {
				// Create Server Groups
				try {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String serverGroupString = sbufData.toString();
					// buildServerGroup puts the group into the table and creates its row; the
					// update call then stores the full definition.
					ServerGroup serverGroup = buildServerGroup(serverGroupString);
					// Store in database
					ServerGroupTableAdapter.getInstance().update(serverGroup);

					String fileName = files[i].getName().toString();
					// If the file name is not same as server name
					if (!(fileName.substring(0, fileName.lastIndexOf(46)).equals(serverGroup.getGroupID()))) {
						throw new AclException(new EngineMessage("CGRP015E", serverGroup.getGroupID()));
					}
					if (!serverGroup.isSystemDefined()) {
						userServerGroupIDs.add(serverGroup.getGroupID());
					}
				} catch (Exception e) {
					throw new AclException(new EngineMessage("CGRP009E", files[i].toString()), e);
				}
			}
			// Reached only when every file loaded, so a failed import leaves the files in place
			// for the next start.
			AbstractEntityTableAdapter.moveToImported(SERVER_GROUPS_DIR);
		} else {
			logger.error(new EngineMessage("CGRP010E", configDirRoot + SERVER_GROUPS_DIR));
		}

		// Create system Server Groups
		System.out.println("Initializing System Server Groups...");
		List<String> duplicateGroupIDs = new ArrayList();
		for (String id : userServerGroupIDs) {
			// This comparison is exact-case, unlike isSystemServerGroup.
			if (systemServerGroupIDs.contains(id) || systemPlatformServerGroupIDs.contains(id)) {
		         duplicateGroupIDs.add(id);
			}
		}
		if (duplicateGroupIDs.size() > 0) {
			throw new AclException(new EngineMessage("CGRP034E", duplicateGroupIDs.toString()));
		}

		// The platform groups are created before All CD Servers, so they are in the table before
		// the group that lists them as subgroups is built.
		List<String> nodeServiceNames = SCCAgent.getInstance().getCDNodeServiceNamesByOsType("OS400");
		persistSystemServerGroup(getCD400ServerGroupID(), nodeServiceNames, null);
		nodeServiceNames = SCCAgent.getInstance().getCDNodeServiceNamesByOsType("NONSTOP");
		persistSystemServerGroup(getCDHPNonstopServerGroupID(), nodeServiceNames, null);
		nodeServiceNames = SCCAgent.getInstance().getCDNodeServiceNamesByOsType("WINDOWS");
		persistSystemServerGroup(getCDWindowsServerGroupID(), nodeServiceNames, null);
		nodeServiceNames = SCCAgent.getInstance().getCDNodeServiceNamesByOsType("UNIX");
		persistSystemServerGroup(getCDUNIXServerGroupID(), nodeServiceNames, null);
		nodeServiceNames = SCCAgent.getInstance().getCDNodeServiceNamesByOsType("OS390");
		persistSystemServerGroup(getCDZosServerGroupID(), nodeServiceNames, null);

		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(1);
		persistSystemServerGroup(getCDServerGroupID(), nodeServiceNames, new ArrayList(getSystemPlatformServerGroupIDs()));
		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(2);
		persistSystemServerGroup(getCEServerGroupID(), nodeServiceNames, null);
		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(3);
		persistSystemServerGroup(getB2BServerGroupID(), nodeServiceNames, null);
		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(4);
		persistSystemServerGroup(getFTPServerGroupID(), nodeServiceNames, null);
		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(5);
		persistSystemServerGroup(getCXServerGroupID(), nodeServiceNames, null);

		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(6);
		persistSystemServerGroup(getAdhocServerGroupID(), nodeServiceNames, null);

		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(7);
		persistSystemServerGroup(getMQMFTServerGroupID(), nodeServiceNames, null);

		nodeServiceNames = SCCAgent.getInstance().getAllNodeServiceNames(8);
		persistSystemServerGroup(getSSPServerGroupID(), nodeServiceNames, null);

		// The console redirect group is created with no servers and no subgroups.
		persistSystemServerGroup(JAVA_CONSOLE_REDIRECT_GROUP, null, null);
	}

	/**
	 * Puts every stored group into the table without any validation; a later put with the same ID
	 * replaces the entry.
	 */
	private void loadGroupsInDatabase() {
		List<ServerGroup> serverGroups = ServerGroupTableAdapter.getInstance().findAll();
		for (ServerGroup serverGroup : serverGroups) {
			if (logger.isDebug()) {
				logger.debug("ServerGroupMgr.loadGroupsInDataBase() adding the following group to ServerGroupsTable: " + serverGroup);
			}
			ServerGroupsTable.put(serverGroup.getGroupID(), serverGroup);
		}
	}

	/**
	 * Creates a system group only when the Controller is active and no group with this ID is in
	 * the table, so existing groups keep their stored membership. Only whether serverGroups is
	 * null matters: when it is non-null, the subgroups are set from
	 * getSystemPlatformServerGroupIDs().
	 */
	private void persistSystemServerGroup(String id, List<String> nodeServiceNames, List<String> serverGroups) throws AclException {
		if (!Controller.getInstance().isActive()) {
			return;
		}
		if (ServerGroupsTable.containsKey(id)) {
			if (logger.isDebug()) {
				logger.debug("ServerGroupMgr.persistSystemServerGroup isn't going to persist the specified system server group because one already exists for " + id);
			}
			return;
		}

		if (logger.isDebug()) {
			logger.debug("ServerGroupMgr.persistSystemServerGroup sees no system server group already exists for " + id);
		}

		com.obbenor.scc.sdk.ccapi.ServerGroup sg = new com.obbenor.scc.sdk.ccapi.ServerGroup(id);
		sg.setServersList(nodeServiceNames);
		sg.setSystemDefined(true);
		if (serverGroups != null) {
			sg.setServerGroupsList(new ArrayList(getSystemPlatformServerGroupIDs()));
		}

		try {
			// buildServerGroup registers the group and creates its row; update then writes the
			// full definition.
			ServerGroupTableAdapter.getInstance().update(buildServerGroup(sg.toString()));
		} catch (SCCException e) {
			throw new AclException(new EngineMessage("CGRP009E", sg.toString()), e);
		}
	}

	/**
	 * Points to the same directory that getRootDir returns as a string.
	 */
	public File getRootFile() {
		File rootFile = new File(configDirRoot + File.separator + SERVER_GROUPS_DIR);
		return rootFile;
	}

	public String getRootDir() {
		return configDirRoot + File.separator + SERVER_GROUPS_DIR;
	}
	
	/**
	 * Parses a definition, puts it into the table (replacing any entry with the same ID) and
	 * creates its database row by ID and system flag only. There are no duplicate, access or cycle
	 * checks, unlike createServerGroup. Callers store the full definition afterwards with update.
	 * A database failure throws CGRP006E without the cause.
	 */
	private ServerGroup buildServerGroup(String serverGroupDefXml) throws AclException {

		if (logger.isDebug()) {
			logger.debug("ServerGroupMgr.buildServerGroup(String serverGroupDefXml... def String=" + serverGroupDefXml);
		} else {
			logger.info("ServerGroupMgr.buildServerGroup(String serverGroupDefXml");
		}

		// create server Group
		ServerGroup serverGroup = new ServerGroup(serverGroupDefXml);

		String serverGroupID = serverGroup.getGroupID();

		ServerGroupsTable.put(serverGroupID, serverGroup);
		if (serverGroup.isSystemDefined()) {
			systemServerGroupIDs.add(serverGroupID);
			systemServerGroupIDsUpperCase.add(serverGroupID.toUpperCase());
		}
		
		try {
			ServerGroupTableAdapter.getInstance().createServerGroup(serverGroupID, serverGroup.isSystemDefined());
		} catch (SCCException e) {
			throw new AclException(new EngineMessage("CGRP006E", serverGroupDefXml));
		}

		return serverGroup;
	}
	
	/**
	 * Definition XML of every group, in table iteration order; this method takes no lock on the
	 * table.
	 */
	List getServerGroupList() {
		List serverGroupList = new ArrayList();
		Iterator i = ServerGroupsTable.values().iterator();
		while (i.hasNext()) {
			ServerGroup sg = (ServerGroup)i.next();
            serverGroupList.add(sg.getGroupDefXml());
		}
		return serverGroupList;
	}
	
	/**
	 * Copies ID to definition XML under the lock; the returned map is independent of the table.
	 */
	Map getServerGroupTable() {
		Map serverGroupsTable = new HashMap();
		synchronized (ServerGroupsTable) {
			Iterator i = ServerGroupsTable.keySet().iterator();
			while (i.hasNext()) {
				Object id = i.next();
				ServerGroup sg = (ServerGroup)ServerGroupsTable.get(id);
	            String serverGroupDef = sg.getGroupDefXml();
	            serverGroupsTable.put((String)id, serverGroupDef);
			}
		}
		return serverGroupsTable;	
	}

	/**
	 * For a restricted role, returns the role's groups that exist in the table, in the role's
	 * order; otherwise returns every ID. For example, with the table holding A, B and C and a
	 * restricted role listing C and X, the result is [C].
	 */
	public List<String> getServerGroupIDs() throws Exception {
		List<String> serverGroupIDs = new ArrayList(ServerGroupsTable.keySet());
		// Get the role for the login user
		String userID = getLoginID();
		String roleID = SCCAgentContext.getAccessControlMBean().getRoleForUser(userID);
		Role role = SCCAgentContext.getAccessControlMBean().getRoleObject(roleID);
		if ((role != null) && role.isRestricted()) {
			List<String> values = new ArrayList();
			for (String id : (List<String>) role.getServerGroups()) {
				if (serverGroupIDs.contains(id)) {
					values.add(id);
				}
			}
			return values;
		}
		return serverGroupIDs;
	}

	/**
	 * Returns the entries of serverGroupList that are not keys of the table, in input order; the
	 * result is empty when all are known. serverGroupList must not be null.
	 */
	public List validateServerGroups(List serverGroupList) {
		List invalidServerGroups = new ArrayList();
		for(int i= 0; i< serverGroupList.size(); i++) {
			Object serverGroup = serverGroupList.get(i);
			if (!ServerGroupsTable.containsKey(serverGroup)) {
				invalidServerGroups.add(serverGroup);
			}
		}
		return invalidServerGroups;
	}

	/**
	 * True when any group lists the server directly; since every group is checked, membership
	 * through a subgroup is found at that subgroup. This method takes no lock on the table.
	 */
	boolean serverExists (String serverId) {
		boolean exists = false;
		Iterator i = ServerGroupsTable.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			ServerGroup serverGroup = (ServerGroup)e.getValue();
			if (serverGroup.serverExists(serverId)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Returns the IDs of the groups listing the server directly; a null or empty ID gives an empty
	 * list.
	 */
	List getAllServerGroupsForServer(String serverId) {
		List groupList = new ArrayList();
		if ((null == serverId) || (serverId.equals(""))) {
			return groupList;
		}
		Iterator i = ServerGroupsTable.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			ServerGroup serverGroup = (ServerGroup)e.getValue();
			if (serverGroup.serverExists(serverId)) {
				groupList.add(e.getKey());
			}
		}
		return groupList;
	}

	/**
	 * Removes the server from every group that lists it, editing each group in place, then
	 * persisting it, logging an update event and notifying services. A failure for one group is
	 * logged, the pre-edit copy is put back in the table, and the loop continues. A null or empty
	 * ID does nothing.
	 */
	void deleteServerFromAllServerGroups(String serverId) {
		if ((null == serverId) || (serverId.equals(""))) {
			return;
		}
		synchronized( ServerGroupsTable ) {
			Iterator i = ServerGroupsTable.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				ServerGroup serverGroup = (ServerGroup)e.getValue();
				ServerGroup serverGroupBackup = null;
				try {
					// The copy is made before the membership check; if parsing fails, it stays
					// null and that group cannot be restored.
					serverGroupBackup = new ServerGroup(serverGroup.getGroupDefXml());
				} catch (AclException e1) {
				}
				if (serverGroup.serverExists(serverId)) {
					serverGroup.deleteServer(serverId);
					try {
						ServerGroupTableAdapter.getInstance().update(serverGroup);
						// Generate Event
						AccessControlUtil.generateServerGroupUpdateEvent(serverGroup.getGroupID(), getLoginID(), AccessControl.getInstance(), serverGroupBackup.getGroupDefXml(), serverGroup.getGroupDefXml());
						// Notify clients of server group change
						AccessControl.getInstance().notifyServicesAboutServerGroupUpdate(serverGroup.getGroupID());
					} catch (Exception ex) {
						logger.error("Error : " + ex.toString() + " while deleting server : " + serverId + " from server Group " + serverGroup.getGroupID());
						// restore the server group
						if (null != serverGroupBackup) {
							serverGroup = serverGroupBackup;
							ServerGroupsTable.put(serverGroup.getGroupID(), serverGroup);
						}
					}
				}
			}
		}
	}

	/**
	 * Removes a subgroup reference from every group that holds it, with the same persist, event
	 * and restore steps as deleteServerFromAllServerGroups. deleteServerGroup does not call this
	 * method.
	 */
	void deleteServerGroupFromAllServerGroups(String serverGroupId) {
		if ((null == serverGroupId) || (serverGroupId.equals(""))) {
			return;
		}
		synchronized( ServerGroupsTable ) {
			Iterator i = ServerGroupsTable.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				ServerGroup serverGroup = (ServerGroup)e.getValue();
				ServerGroup serverGroupBackup = null;
				try {
					serverGroupBackup = new ServerGroup(serverGroup.getGroupDefXml());

				} catch (AclException e1) {
				}

				if (serverGroup.serverGroupExists(serverGroupId)) {
					serverGroup.deleteServerGroup(serverGroupId);
					try {
						ServerGroupTableAdapter.getInstance().update(serverGroup);
						// Generate Event
						AccessControlUtil.generateServerGroupUpdateEvent(serverGroup.getGroupID(), getLoginID(), AccessControl.getInstance(), serverGroupBackup.getGroupDefXml(), serverGroup.getGroupDefXml());
						// Notify clients of server group change
						AccessControl.getInstance().notifyServicesAboutServerGroupUpdate(serverGroup.getGroupID());
					} catch (Exception ex) {
						logger.error("Error : " + ex.toString() + " while deleting a sub group : " + serverGroupId + " from server Group " + serverGroup.getGroupID());
						// restore the server group
						if (null != serverGroupBackup) {
							serverGroup = serverGroupBackup;
							ServerGroupsTable.put(serverGroup.getGroupID(), serverGroup);
						}
					}
				}
			}
		}
	}

	/**
	 * Looks for the group's own ID among the subgroups of its subgroups, at any depth, resolving
	 * IDs through the table. For example, with A→B, B→C and C→A, checking A finds A under C. A
	 * direct self-reference is not found this way, which is why updateServerGroup tests that
	 * separately.
	 */
	public boolean hasCircularReference(ServerGroup serverGroup) {
		if (serverGroup != null) {
			String groupId = serverGroup.getGroupID();
			return hasNestedReference(serverGroup.getSubGroups(), groupId);
		}
		return false;
	}

	/**
	 * Depth-first search for serverGroupId inside the subgroup lists of the given subgroups; IDs
	 * missing from the table are skipped. Termination relies on the other groups forming no cycle
	 * among themselves.
	 */
	public boolean hasNestedReference(List subGroups, String serverGroupId) {
		boolean circular = false;
		if (subGroups != null) {
			Iterator iterator = subGroups.iterator();
			while (iterator.hasNext()) {
				String subGroupId = (String)iterator.next();
				ServerGroup subGroup = getServerGroupObject(subGroupId);
				if ((subGroup != null) && (subGroup.getSubGroups().contains(serverGroupId))) {
					circular = true;
					break;
				} else if ((subGroup != null) && hasNestedReference(subGroup.getSubGroups(), serverGroupId)) {
					circular = true;
					break;
				}
			} // while
		}
		return circular;
	}

	/**
	 * True when subGroupId is a direct or nested subgroup. For example, with A→B and B→C,
	 * hasSubGroup(A, C) finds C through B. serverGroupId must name a group in the table, since its
	 * result is dereferenced.
	 */
	public boolean hasSubGroup(String serverGroupId, String subGroupId) {
		boolean result = false;
		if ((serverGroupId != null) && (subGroupId != null)) {
			ServerGroup grp = getServerGroupObject(serverGroupId);
			if (grp.getSubGroups() != null) {
				if (grp.getSubGroups().contains(subGroupId)) {
					result = true;
				} else result = hasNestedReference(grp.getSubGroups(), subGroupId);
			}
		}
		return result;
	}
	
	/**
	 * Replays cluster changes to server groups with clusterEvent set to true. Deletes and inserts
	 * go through the access-control MBean, while updates call updateServerGroup directly.
	 * Non-entity events and other entity types are ignored, and failures are only logged.
	 */
	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		logger.debug("ServerGroupMgr.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName());
		if (SCCAgent.isNonEntityClusterEvent(e)) {
			return;
		}
		if (e.getChangedEntityDefinition() == com.ibm.cc.model.ServerGroup.DEFINITION) {
			if (e.isDelete()) {
				try {
					SCCAgentContext.getAccessControlMBean().deleteServerGroup(e.getChangedEntityName(), true);
				} catch (SCCException e1) {
					logger.error("Couldn't delete server group", e1);
				}
			} else if (e.isUpdate()) {
				try {
					com.ibm.cc.model.ServerGroup serverGroup = (com.ibm.cc.model.ServerGroup) e.getChangedEntity();
					String xml = serverGroup.toXML().toXML();
					updateServerGroup(xml, true);
				} catch (AclException e1) {
					logger.error("Couldn't update server group", e1);
				}
			} else if (e.isInsert()) {
				try {
					com.ibm.cc.model.ServerGroup serverGroup = (com.ibm.cc.model.ServerGroup) e.getChangedEntity();
					String xml = serverGroup.toXML().toXML();
					SCCAgentContext.getAccessControlMBean().createServerGroup(xml, true);
				} catch (AclException e1) {
					logger.error("Couldn't create server group", e1);
				}
			}
		}
	}

	/**
	 * Subdirectory of configDirRoot holding the properties file and the group XML files; it is
	 * also the argument given to moveToImported.
	 */
	private static String SERVER_GROUPS_DIR = "servergroups";

	/**
	 * Keys accepted in systemGroups.properties and element names in its stored XML form; their
	 * values are group names.
	 */
	public static final String CD_SERVER_GROUP = "CD_SERVER_GROUP";
	public static final String CE_SERVER_GROUP = "CE_SERVER_GROUP";
	public static final String CX_SERVER_GROUP = "CX_SERVER_GROUP";
	public static final String B2B_SERVER_GROUP = "B2B_SERVER_GROUP";
	public static final String ADHOC_SERVER_GROUP = "ADHOC_SERVER_GROUP";
	public static final String FTP_SERVER_GROUP = "FTP_SERVER_GROUP";
	public static final String CD_400_SERVER_GROUP = "CD_400_SERVER_GROUP";
	public static final String CD_HP_NONSTOP_SERVER_GROUP = "CD_HP_NONSTOP_SERVER_GROUP";
	public static final String CD_WINDOWS_SERVER_GROUP = "CD_WINDOWS_SERVER_GROUP";
	public static final String CD_UNIX_SERVER_GROUP = "CD_UNIX_SERVER_GROUP";
	public static final String CD_ZOS_SERVER_GROUP = "CD_ZOS_SERVER_GROUP";
	public static final String MQ_MFT_SERVER_GROUP = "MQ_MFT_SERVER_GROUP";
	/**
	 * Alternate key; it is read only when MQ_MFT_SERVER_GROUP is absent, and SSP_GROUP follows the
	 * same rule.
	 */
	public static final String MQ_MFT_GROUP = "MQ_MFT_GROUP";
	public static final String SSP_SERVER_GROUP = "SSP_SERVER_GROUP";
	public static final String SSP_GROUP = "SSP_GROUP";
	/**
	 * Used directly as a group ID in the system set and in persistSystemServerGroup.
	 * isValidSystemGroupKeys accepts it as a key, but initialization never reads its value.
	 */
	public static final String JAVA_CONSOLE_REDIRECT_GROUP = "ZZZZJAVA_CONSOLE_REDIRECT";
	
	/**
	 * Name of the properties file under the servergroups directory, and the name under which its
	 * XML form is kept in the files table.
	 */
	public static final String SYSTEM_GROUPS_PROPERTIES = "systemGroups.properties";
	/**
	 * Node type code that initialization creates through getOrCreateNodeType when it is missing.
	 */
	public static final String GM_SERVER_TYPE_CODE = "gm";
}

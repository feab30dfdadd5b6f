package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CollectionUtil;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Main class to create/update/load Server Group(s)
 */
public class ServerGroupMgr {

	private static final Logger logger = Logger.Factory.getLogger(ServerGroupMgr.class);

	private String configDirRoot = null;
	
	private static String SERVER_GROUPS_DIR = "servergroups";	
	
	// Map containing all the server groups
	protected IgnoreCaseStringKeyHashMap ServerGroupsTable = new IgnoreCaseStringKeyHashMap();  
	
	private static ServerGroupMgr serverGroupMgr = null;
	
	/**
	 * Creates the manager for the given configuration directory
	 * @param configDir
	 */
	public ServerGroupMgr(String configDir) throws AclException {
		// Initalizing local members
		configDirRoot = configDir;
		
		// The static instance is always the most recently constructed manager. getInstance returns
		// null until one is created.
		serverGroupMgr  = this;
	}
	
	/**
	 * Initialization method, loading all server groups at startup
	 * @throws AclException
	 */
	void initialize() throws AclException {
		
		// Load all server groups
		loadServerGroups();
	}

	/**
	 * Function which returns this managers instance
	 * @return
	 */
	public static ServerGroupMgr getInstance() {
		
		// Get the instance
		return serverGroupMgr;
	}
	
	/**
	 * Get Hashtable containing all the server group definitions
	 * @return all the server groups
	 */
	Map getServerGroups() {
		// Return the server group table
		return ServerGroupsTable;
	}
	
	/**
	 * Create a ServerGroup from a XML definition
	 * @param serverGroupDefXml
	 * @return
	 * @throws AclException
	 */
	ServerGroup createServerGroup(String serverGroupDefXml) throws AclException {
		
		// Create the server group
		ServerGroup serverGroup = null;
		
		// Check the definition here
		if (logger.isDebug()){
			// The full definition XML is logged only at debug level. Otherwise a short marker is
			// logged.
			logger.debug("ServerGroup.createServerGroup()...Server Group def String=" + serverGroupDefXml);
		}else{
			logger.info("ServerGroup.createServerGroup...Begin");
		}
		
		synchronized( ServerGroupsTable ) {
			
			try {
				// Build the server group, and store it in memory
				serverGroup = buildServerGroup(serverGroupDefXml);
				
				// Validate the servers
				SCCAgent.getInstance().validateServers(serverGroup.getServers());
				
				// Check to see if the sub groups exists
				List invalidServerGroups = validateServerGroups(serverGroup.getSubGroups());
				// Unknown sub-groups are rejected before the cycle check, so the cycle walk only
				// follows IDs that exist.
				if (null != invalidServerGroups && invalidServerGroups.size()>0)
					throw new RuleException(new EngineMessage("CGRP032E", invalidServerGroups.toString() ));

				//Judging sub-group reference is circular or not
				if (hasCircularReference(serverGroup))
				    throw new AclException(new EngineMessage("CGRP031E"));
				
				// Write the server group to the disk
				writeServerGroupToDisk(serverGroup.getGroupID(), serverGroup.getGroupDefXml());
				
				} catch (Exception re) {
				
				// Remove the server group created, because of validation error
				if ( null != serverGroup) {
					// buildServerGroup has already put the group in the table, so any later
					// failure must take it out here. When buildServerGroup itself throws, for
					// example on a duplicate ID, serverGroup stays null and the existing entry is
					// kept.
					ServerGroupsTable.remove(serverGroup.getGroupID());
				}
				
				// Log error and propogate exception
				throw new AclException(new EngineMessage("CGRP004E"), re);
			}
			return serverGroup;
		}
	}

	/**
	 * Returns true if the server group can be found in the role groups
	 * false otherwise
	 * 
	 * @param serverGroup
	 * @return
	 * @throws AclException
	 */
	boolean validateServerGroupForUser(String serverGroup) throws AclException {
		
		// Get the user that is doing this operation
		String userId = getLoginID();
		
		// Find out the role, as server groups are stored in roles
		String userRoleID = UserMgr.getInstance().getRoleForUser( userId );
		
		// Call roleMgr
		return RoleMgr.getInstance().serverGroupExistsForRole( userRoleID,serverGroup );
		
	}
	
	/**
	 * Update a ServerGroup from a XML definition
	 * @param serverGroupDefXml
	 * @throws AclException
	 */
	ServerGroup updateServerGroup(String serverGroupDefXml) throws AclException {
		
		// Create the current and new server group
		ServerGroup oldServerGroup = null;
		IgnoreCaseStringKeyHashMap ServerGroupsTableBackup = null;

		String updatedServerGroupID = null;
		
		// Check the definition here
		if (logger.isDebug())
			logger.debug("ServerGroupMgr().updateServerGroup(String serverGroupDefXml)...Server Group def String=" + serverGroupDefXml);

		try {
			// Create server Group
			ServerGroup updatedServerGroup = new ServerGroup(serverGroupDefXml);
			
			// Check to see if the sub groups exist
            List invalidServerGroups = validateServerGroups(updatedServerGroup.getSubGroups());
            if (null != invalidServerGroups && invalidServerGroups.size()>0)
                throw new RuleException(new EngineMessage("CGRP032E", invalidServerGroups.toString() ));

            if (updatedServerGroup.getSubGroups().contains(updatedServerGroup.getGroupID()) || hasCircularReference(updatedServerGroup))
                throw new AclException(new EngineMessage("CGRP031E"));

			updatedServerGroupID = updatedServerGroup.getGroupID();

			synchronized( ServerGroupsTable ) {
				// Backup up previous table
				ServerGroupsTableBackup = (IgnoreCaseStringKeyHashMap)ServerGroupsTable.clone();
				
				// Check to see if the server group exists for this id
				String serverGroupID = updatedServerGroup.getGroupID();
				if (! ServerGroupsTable.containsKey(serverGroupID))
					throw new AclException(new EngineMessage("CGRP017E", serverGroupID));
				
				// Get the existing definition
				oldServerGroup = (ServerGroup)ServerGroupsTable.get(serverGroupID);
				
				// Make sure the user exists in the server group for this role
				boolean validGroupForRole =  validateServerGroupForUser(serverGroupID);
							
				// The caller's role must already list this group. Otherwise the update is refused
				// with CGRP023E.
				if ( !validGroupForRole )
					throw new AclException(new EngineMessage("CGRP023E", serverGroupID, getLoginID() ));

				// Validate servers
				SCCAgent.getInstance().validateServers(updatedServerGroup.getServers());
				
				logger.info("ServerGroupMgr.updateServerGroup ID="+serverGroupID);
				if (logger.isDebug())
					logger.debug("ACL Service.updateUser()...User File=" + configDirRoot + Constants.FILE_SEP +  SERVER_GROUPS_DIR  + Constants.FILE_SEP + updatedServerGroup.getGroupID() +".xml");
				
				// Put the new definition in
				ServerGroupsTable.put(serverGroupID, updatedServerGroup);
				
				// Write the ServerGroup to disk
				writeServerGroupToDisk(updatedServerGroup.getGroupID(), updatedServerGroup.getGroupDefXml());
				
				// Return the updated server group
				return updatedServerGroup;
			}
		} catch (Exception ex) {
			// Log error and propogate exception
			
			// Restore the table
			if (null != ServerGroupsTableBackup && null != oldServerGroup) {
				// This puts back the previous definition of this group only. Changes made to
				// other groups are kept.
				synchronized( ServerGroupsTable ) {
					ServerGroupsTable.put(oldServerGroup.getGroupID(), oldServerGroup);
				}
			}
			
			// Restore the previous definition
			if (null != oldServerGroup)
				writeServerGroupToDisk(oldServerGroup.getGroupID(), oldServerGroup.getGroupDefXml());
			
			// updatedServerGroupID is still null if the XML could not be parsed.
			throw new AclException(new EngineMessage("CGRP020E", updatedServerGroupID), ex);
		} finally {
			ServerGroupsTableBackup = null;
		}
	}

	/**
	 * Delete a ServerGroup
	 * @param aServerGroupID
	 * @throws AclException
	 */
	void deleteServerGroup(String aServerGroupID) throws AclException {
		
		try {
			synchronized( ServerGroupsTable ) {
				// Check to see if the server group exists for this id
				if (! ServerGroupsTable.containsKey(aServerGroupID)) 
					throw new AclException(new EngineMessage("CGRP017E", aServerGroupID));
				
				// Check to see if the user is inside the group. Check the role 
				boolean validGroupForRole =  validateServerGroupForUser(aServerGroupID);
				if ( !validGroupForRole )
					throw new AclException(new EngineMessage("CGRP023E", aServerGroupID, getLoginID() ));
				
				// Get the server group object
				ServerGroup serverGroup = (ServerGroup)ServerGroupsTable.get(aServerGroupID);
				
				if (logger.isDebug())
					logger.debug("Server Group def String=" + serverGroup.getGroupDefXml());
				
				// Remove the server group from memory 
				ServerGroupsTable.remove(serverGroup.getGroupID());

				// Remove server group definition file from disk
				try{
					// The file path is configDir, servergroups, then the ID plus ".xml". For
					// example, "/cfg" and "G1" give "/cfg/servergroups/G1.xml" with a "/"
					// separator.
					String serverGroupFilePath = configDirRoot + Constants.FILE_SEP +  SERVER_GROUPS_DIR  + Constants.FILE_SEP + serverGroup.getGroupID() +".xml";
					File serverGroupFile = new File(serverGroupFilePath);
					if (serverGroupFile.exists())
						serverGroupFile.delete();
				}
				catch (Exception ex){
					throw new RuleException(new EngineMessage("CGRP019E", aServerGroupID), ex);
				}								
			}
		} catch (Exception re) {
			// Log error and propogate exception
			throw new AclException(new EngineMessage("CGRP019E", aServerGroupID), re);
		}
	}

	/**
	 * Get the login ID of the current user
	 */
	private String getLoginID() {
		// return the login ID using the context checker
		String userID = "unknown";
		// "unknown" is returned when there is no context checker, when it returns null, or when it
		// throws. The error is logged and never propagated.
		try {
			// Check to see if the login ID is available
			if ( null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if ( null == userID ) {
					userID = "unknown";
				}
			}
		} catch (Exception e) {
			//Sent to Logger
			logger.error(e);
		}
		return userID;
	}
	
	/**
	 * This will return the respective ServerGroup def file
	 * @param serverGroupId
	 * @return
	 * @throws AclException
	 */
	public String getServerGroup(String serverGroupId) throws AclException {
		
		// Create the server group object
		String serverGroupDef = null;
		
		// Create the server group
		ServerGroup serverGroup = getServerGroupObject(serverGroupId);
		
		// Check to see if the serverGroup was found
		if ( null == serverGroup ) 
			throw new AclException(new EngineMessage("CGRP008E", serverGroupId));

		// Get the definition
		serverGroupDef = serverGroup.getGroupDefXml();

		// Return the serverGroup definition
		return serverGroupDef;
	}

	/**
	 * Get All the servers for this group
	 * @param groupID
	 * @return
	 */
	List getServersForGroup( String groupID ) {
		List serversList = new ArrayList();
		
		// A null ID yields an empty list. Duplicates from nested groups are left for the caller.
		if ( null == groupID)
			return serversList;
		
		// Get the ServerGroup object
		ServerGroup serverGroup = getServerGroupObject(groupID);
		
		// Add the servers for this group. Caller will be responsible for removing duplicates if any
		serversList.addAll(serverGroup.getServers());

		// Now call the function to return the other list 
		getAllServersForGroup(serverGroup, serversList);
		
		return serversList;
	}
	/**
	 * Recursive call to get all the sub groups for this group	
	 * @param group
	 * @param serverList
	 */
	void getAllServersForGroup( ServerGroup group, List serverList)  {
		
		// The recursion relies on the rules kept at create and update time: every sub-group ID
		// exists in the table and the graph has no cycles. Servers reached through several paths
		// are added more than once.
		List subGroups = group.getSubGroups();
		Iterator iterator= subGroups.iterator(); 
		while (iterator.hasNext()) {
			String subGroupId = (String)iterator.next();
			ServerGroup subGroup = getServerGroupObject(subGroupId);
			serverList.addAll(subGroup.getServers());
			getAllServersForGroup(subGroup, serverList);
		}
	}
	
	/**
	 * Get All the servers in the ServerGroup List
	 * @param serverGroups
	 * @return
	 */
	public List getServersForServerGroups( List serverGroups ) {
		List servers = null;
		List serversList = new ArrayList();
		
		// A null list gives an empty list with no placeholder. An empty list does the same,
		// because the placeholder needs at least one group.
		if ( null == serverGroups)
			return serversList;
		
		for ( int i=0; i < serverGroups.size(); i++) {
			String serverGroupID = (String)serverGroups.get(i);
			// Null IDs and IDs not in the table are skipped rather than reported.
			if ( null == serverGroupID)
				continue;
			
			// Get the ServerGroup object
			ServerGroup serverGroup = getServerGroupObject(serverGroupID);
			
			if ( null == serverGroup)
				continue;
		    servers = getServersForGroup(serverGroup.getGroupID());
			if ( null ==servers)
				continue;
			else
				serversList.addAll(servers);
				
		}
		
		// Groups were given but no servers found: return a single empty entry
		if ( null != serversList && serversList.size() == 0 && serverGroups.size() > 0 ) {
			// When groups were given but none of them contributed a server, the result is [""]
			// rather than an empty list.
			serversList.add("");
		}
		
		// Remove duplicates
		serversList = CollectionUtil.removeDuplicates(serversList);
		
		return serversList;
	}
	
	/**
	 * Return the serverGroup object for the Id
	 * @param serverGroupId
	 * @return
	 */
	public ServerGroup getServerGroupObject( String serverGroupId ) {
		ServerGroup serverGroup = (ServerGroup)ServerGroupsTable.get(serverGroupId);
		
		return serverGroup;
	}
	
	/**
	 * Function to load all the ServerGroups at Service startup
	 * @throws AclException
	 */
	private void loadServerGroups() throws AclException {

		File rootFile = new File(configDirRoot + File.separator + SERVER_GROUPS_DIR );
		if (rootFile.isDirectory()) {
			// Only files passing the ".xml" filter are read. Other files in the directory are
			// ignored.
			File[] files =  rootFile.listFiles( new FileNameExtensionFilter(".xml") );
			for( int i=0; i < files.length ; i++ ) {
				try {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String serverGroupString = sbufData.toString();

					ServerGroup serverGroup = buildServerGroup(serverGroupString);
					
					// Check to see if the name of the file is the same as the server group ID defined inside the file
					String fileName = files[i].getName().toString();
					// The file name without its extension must equal the group ID exactly. For
					// example, G1.xml must define ID "G1". One bad file stops the whole load, and
					// groups already built stay in the table.
					if ( !fileName.substring(0, fileName.lastIndexOf('.')).equals(serverGroup.getGroupID())) {
						throw new AclException(new EngineMessage("CGRP015E", serverGroup.getGroupID()));
					}
				} catch (Exception e) {
					// Any read, parse, duplicate or file name error is wrapped as CGRP009E naming
					// the offending file.
					throw new AclException(new EngineMessage("CGRP009E", files[i].toString()), e);
				}
			}
		} else {
			logger.error(new EngineMessage("CGRP010E", configDirRoot+ SERVER_GROUPS_DIR ));
		}
		
	}
	
	/**
	 * Build the ServerGroup from the def xml
	 * @param serverGroupDefXml
	 * @return
	 * @throws AclException
	 */
	private ServerGroup buildServerGroup(String serverGroupDefXml) throws AclException{

		// Check the definition here
		if (logger.isDebug())
			logger.debug("ServerGroupMgr.buildServerGroup(String serverGroupDefXml... def String=" + serverGroupDefXml);
		else
			logger.info("ServerGroupMgr.buildServerGroup(String serverGroupDefXml");
		
		// Create server Group
		ServerGroup serverGroup = new ServerGroup(serverGroupDefXml);
		
		// Check to see if the Server Group already exists
		String serverGroupID = serverGroup.getGroupID();
		// A duplicate ID is rejected before the put. The method both checks and registers the
		// group, so callers that validate afterwards must remove it again on failure.
		if (ServerGroupsTable.containsKey(serverGroupID))
			throw new AclException(new EngineMessage("CGRP006E", serverGroupDefXml));
		
		// Add the ServerGroups to the table
		ServerGroupsTable.put(serverGroupID, serverGroup);
		
		// Return the server group created
		return serverGroup;
	}
	
	/**
	 * Function that writes the given ServerGroup to disk
	 * @param serverGroupID
	 * @param serverGroupDefXml
	 * @throws AclException
	 */
	private void writeServerGroupToDisk(String serverGroupID, String serverGroupDefXml) throws AclException {
		logger.info("ServerGroupMgr.writeServerGroupToDisk(...Server Group ID=" + serverGroupID);
		try {
			String serverGroupFile = configDirRoot + Constants.FILE_SEP +  SERVER_GROUPS_DIR  + Constants.FILE_SEP + serverGroupID +".xml";
			logger.debug("ServerGrouyMgr.writeServerGroupToDisk(...Server Group File=" + serverGroupFile);
			// The canonical parent of the target file must be the canonical servergroups
			// directory. An ID that holds separators or ".." is refused with CGRP016E before
			// anything is written. For example, ID "../x" resolves to configDir/x.xml, whose
			// parent is configDir, so it is rejected.
			if (!isInServerGroupsDir(serverGroupFile))
				throw new AclException(new EngineMessage("CGRP016E", serverGroupID));
			XMLUtil.writeToFile( serverGroupFile , serverGroupDefXml);
		}
		catch (Exception ex) {
			throw new AclException(new EngineMessage("CGRP016E", serverGroupID), ex);
		}
		
	}		

	/**
	 * Checks that the given file lies directly inside the server groups directory
	 * @param filePath
	 * @return true if the file's directory is the server groups directory
	 * @throws IOException
	 */
	private boolean isInServerGroupsDir(String filePath) throws IOException {
		File baseDir = new File(configDirRoot + Constants.FILE_SEP + SERVER_GROUPS_DIR).getCanonicalFile();
		File file = new File(filePath).getCanonicalFile();
		return baseDir.equals(file.getParentFile());
	}
	
	/**
	 * Function which returns all the ServerGroups present in the manager
	 * @return
	 */
	List getServerGroupList() {
		// Initialize
		List serverGroupList = new ArrayList();
		Map.Entry e;
		// Get the list of server group IDs
		Iterator i = ServerGroupsTable.entrySet().iterator();
		String fullPath = null;
		String pathPrefix = configDirRoot + File.separator + SERVER_GROUPS_DIR;

		// Parse through and prepare the list
		while(i.hasNext()) {
			e = (Map.Entry)i.next();
			// Definitions are read back from disk, not from memory. A group whose file cannot be
			// read is logged and left out, so the list can be shorter than the table.
			fullPath = pathPrefix + File.separator + e.getKey().toString();
			try{
				serverGroupList.add(IOUtil.readDefinition(fullPath));	
			}
			catch (Exception ex){
				logger.error(new EngineMessage("CGRP009E", fullPath), ex);
			}
		}
			
		// Return the list
		return serverGroupList;
	}

	/**
	 * Function which returns a map containing all the ServerGroups present in the manager
	 * @return the Map after creating serverGroups
	 */
	Map getServerGroupTable() {
		// Initialize
		Map serverGroupsTable = new HashMap();
		// Get the list of server group IDs
		String fullPath = null;
		// As with getServerGroupList, unreadable definitions are logged and skipped, so keys can
		// be missing from the result.
		String pathPrefix = configDirRoot + File.separator + SERVER_GROUPS_DIR;
		// Parse through and prepare the list
		Iterator i = ServerGroupsTable.entrySet().iterator();
		while(i.hasNext()) {
			try{
				Map.Entry e = (Map.Entry)i.next();
				fullPath = pathPrefix + File.separator + e.getKey().toString();
				serverGroupsTable.put(e.getKey().toString(),IOUtil.readDefinition(fullPath));	
			}
			catch(Exception e){
				logger.error(new EngineMessage("CGRP009E", fullPath), e);
			}
		}

		return serverGroupsTable;
	}
	
	/**
	 * Validates the groups
	 * @param serverGroupList
	 * @return the list after validating the list
	 */
	public List validateServerGroups(List serverGroupList) {
		// The result holds the IDs not found in the table. An empty result means every ID exists.
		List invalidServerGroups =  new ArrayList();
		
		// Parse through all the serverGroups definitions and validate
		for (int i=0; i < serverGroupList.size(); i++) {
			// Get the serverGroup ID
			Object serverGroup = serverGroupList.get(i);
			
			// Collect the group if it is not in the table
			if ( ! ServerGroupsTable.containsKey(serverGroup))
				invalidServerGroups.add(serverGroup);	
		}
		return invalidServerGroups;
	}
	
	/**
	 * check in serever group table whether server id exists or not 
	 * @param serverId
	 * @return
	 */
	boolean serverExists( String serverId ) {
		// The scan stops at the first group that reports the server.
		boolean exists = false;
		Map.Entry e;
		Iterator i = ServerGroupsTable.entrySet().iterator();
		
		// Iterate through the server groups
		while(i.hasNext()) {
			e = (Map.Entry)i.next();
			ServerGroup serverGroup = (ServerGroup)e.getValue();
			if ( serverGroup.serverExists(serverId) ) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Return the list of server groups in which the server belongs
	 * @param serverId
	 * @return
	 */
	List getAllServerGroupsForServer( String serverId ) {
		List groupList = new ArrayList();
		
		// A null or empty server ID yields an empty list without scanning.
		if (null == serverId || serverId.equals(""))
			return groupList;
		Map.Entry e;
		Iterator i = ServerGroupsTable.entrySet().iterator();
		
		// Iterate through the server groups
		while(i.hasNext()) {
			e = (Map.Entry)i.next();
			ServerGroup serverGroup = (ServerGroup)e.getValue();
			if ( serverGroup.serverExists(serverId) ) {
				groupList.add(e.getKey());
			}
		}
		return groupList;
	}
	
	/**
	 * Delete a server from all in memory ServerGroup(s) and also re-writes them to disk
	 * @param serverId
	 */
	void deleteServerFromAllServerGroups( String serverId ) {
		// A null or empty ID is ignored. Otherwise every group holding the server is changed,
		// written, announced and its roles updated, all under the table lock.
		if ( null == serverId || serverId.equals(""))
			return;
		
		synchronized( ServerGroupsTable ) {
			Map.Entry e;
			Iterator i = ServerGroupsTable.entrySet().iterator();
			
			// Iterate through the server groups
			while(i.hasNext()) {
				e = (Map.Entry)i.next();
				ServerGroup serverGroup = (ServerGroup)e.getValue();
				// The backup is parsed from the XML before the group is changed in place. If
				// parsing fails it stays null and the group cannot be restored.
				ServerGroup serverGroupBackup = null;
				try {
					serverGroupBackup = new ServerGroup( serverGroup.getGroupDefXml() );
				} catch (AclException e1 ) {
				}
				if (serverGroup.serverExists(serverId)) {
					serverGroup.deleteServer(serverId);
					
					try {
						// Update server group file on the disk
						writeServerGroupToDisk(serverGroup.getGroupID(), serverGroup.getGroupDefXml());
						
						// Generate ServerGroup Update Event
						AccessControlUtil.generateServerGroupUpdateEvent(serverGroup.getGroupID(), getLoginID(), AccessControl.getInstance(), serverGroupBackup.getGroupDefXml(), serverGroup.getGroupDefXml() );
						
						// Make a notify call to the AC manager
						AccessControl.getInstance().notifySLCsForServerGroupUpdation( serverGroup );
						AccessControl.getInstance().notifyRulesForServerGroupUpdation( serverGroup );
						RoleMgr.getInstance().updateRolesForServerGroup( serverGroup.getGroupID() );						
						
					} catch( AclException ex ) {
						logger.error("Error : "+ ex.toString() + " while deleting server : " + serverId + " from server Group " + serverGroup.getGroupID());
						
						// Restore the previous version
						if ( null != serverGroupBackup ) {
							// Only the in-memory entry is replaced by the backup. The file written
							// before the failing step keeps the changed definition.
							serverGroup = serverGroupBackup;
							ServerGroupsTable.put(serverGroup.getGroupID(), serverGroup);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Remove the deleted sub-group from other serverGroups and re-write to disk
	 * @param serverGroupId
	 */
	void deleteServerGroupFromAllServerGroups( String serverGroupId ) {
		// A null or empty ID is ignored. Each group that lists the deleted group as a sub-group is
		// rewritten and announced, all under the table lock.
		if ( null == serverGroupId || serverGroupId.equals(""))
			return;
		
		synchronized( ServerGroupsTable ) {
			Map.Entry e;
			Iterator i = ServerGroupsTable.entrySet().iterator();
			
			// Iterate through the server groups
			while(i.hasNext()) {
				e = (Map.Entry)i.next();
				ServerGroup serverGroup = (ServerGroup)e.getValue();
				// The backup is taken before deleteServerGroup changes the group in place. A parse
				// failure leaves it null, and then no restore happens.
				ServerGroup serverGroupBackup = null;
				try {
					serverGroupBackup = new ServerGroup( serverGroup.getGroupDefXml() );
				} catch (AclException e1 ) {
				}
				if (serverGroup.serverGroupExists(serverGroupId)) {
					serverGroup.deleteServerGroup(serverGroupId);
					
					try {
						// Update server group file on the disk
						writeServerGroupToDisk(serverGroup.getGroupID(), serverGroup.getGroupDefXml());
						
						// Generate ServerGroup Update Event
						AccessControlUtil.generateServerGroupUpdateEvent(serverGroup.getGroupID(), getLoginID(), AccessControl.getInstance(), serverGroupBackup.getGroupDefXml(), serverGroup.getGroupDefXml() );
						
						// Make a notify call to the AC manager
						AccessControl.getInstance().notifySLCsForServerGroupUpdation( serverGroup );
						AccessControl.getInstance().notifyRulesForServerGroupUpdation( serverGroup );
						RoleMgr.getInstance().updateRolesForServerGroup( serverGroup.getGroupID() );

					} catch( AclException ex ) {
						logger.error("Error : "+ ex.toString() + " while deleting a sub group : " + serverGroupId + " from server Group " + serverGroup.getGroupID());
						// Restore the previous version
						if ( null != serverGroupBackup) {
							// Only the in-memory entry is put back. A file already written keeps
							// the reduced definition.
							serverGroup = serverGroupBackup;
							ServerGroupsTable.put(serverGroup.getGroupID(), serverGroup);
						}
											}
				}
			}
		}
	}

	/**
	 * This looks for the group's own ID among the sub-groups reachable from it, using the
	 * definitions now in the table. For example, A->B, B->C and C->A is reported as circular when
	 * A is checked.
	 */
	public boolean hasCircularReference(ServerGroup serverGroup) {
		if (serverGroup != null) {
		  String groupId = serverGroup.getGroupID();
		  return hasNestedReference(serverGroup.getSubGroups(),groupId);
		}
		return false;
	}
	
	
	/**
	 * Sub-group IDs missing from the table are skipped. The recursion ends only if the graph
	 * already in the table has no cycle, which create and update keep by running this check before
	 * storing.
	 */
	public boolean hasNestedReference(List subGroups, String serverGroupId) {
		boolean circular = false;
		if (subGroups != null) {
			String subGroupId;
			ServerGroup subGroup;
			Iterator iterator= subGroups.iterator(); 
			while (iterator.hasNext()){
			    subGroupId = (String)iterator.next();
			    //Get sub group object
			    subGroup = getServerGroupObject(subGroupId);
			    if (subGroup != null){
			       if( subGroup.getSubGroups().contains(serverGroupId)){
			    	   circular=true;
			    	   break;
			       }else if(hasNestedReference(subGroup.getSubGroups(),serverGroupId)){
			    	  circular=true;
			    	  break;
			       }
			    }
			}
	    }
		return circular;
	}
	
	/**
	 * True when subGroupId is reachable from serverGroupId at any depth, directly or through
	 * nested sub-groups.
	 */
	public boolean hasSubGroup(String serverGroupId, String subGroupId) {
		boolean result = false;
		if (serverGroupId != null && subGroupId != null) {
			ServerGroup grp = getServerGroupObject(serverGroupId);
			if (grp.getSubGroups() != null) {
				if (grp.getSubGroups().contains(subGroupId)){
					result = true;
				}else{
					result = hasNestedReference(grp.getSubGroups(),subGroupId);
				}
			}
		}
		return result;
	}

}

/*
 * Sets up Cognos content for personal and group dashboards: one shared instance holds a content
 * manager connection, creates the workspace folders, copies default dashboards into them, grants
 * CAMID-based permissions, and deletes dashboards and folders when roles or users go away. Startup
 * work runs through prepareWorkspacesAtEngineStartup, which also adds viewer sorting settings to
 * the dispatcher and walks the role and user lists from the access control service. Later changes
 * arrive through the execute* methods, which queue the work on a five-thread pool. Most methods
 * log content manager failures instead of throwing; setPermissions and
 * setWorkspaceFolderPermissions pass RemoteException up.
 */
package com.obbenor.scc.agent.services.cognos.workspace;

import com.cognos.developer.schemas.bibus._3.AccessEnum;
import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.AnyTypeProp;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.BooleanProp;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.CopyOptions;
import com.cognos.developer.schemas.bibus._3.DeleteOptions;
import com.cognos.developer.schemas.bibus._3.Dispatcher_Type;
import com.cognos.developer.schemas.bibus._3.Folder;
import com.cognos.developer.schemas.bibus._3.MonitorService_PortType;
import com.cognos.developer.schemas.bibus._3.OrderEnum;
import com.cognos.developer.schemas.bibus._3.Permission;
import com.cognos.developer.schemas.bibus._3.Policy;
import com.cognos.developer.schemas.bibus._3.PolicyArrayProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.TokenProp;
import com.cognos.developer.schemas.bibus._3.UiClass;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.CognosServerConnectionMgr;
import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;
import com.obbenor.scc.agent.services.cognos.archive.ArchiveImporter;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Shared state is the connection, cmService, the cached default dashboards and the thread pool;
 * every content manager call goes through cmService, which setCmService can swap at runtime.
 */
public class CognosWorkspaceCreator {
	private final static String VIEWER_DISABLE_SECONDARY_SORT_FOR_LISTS = "VIEWER_DISABLE_SECONDARY_SORT_FOR_LISTS";
	private final static String VIEWER_ENABLE_SORT = "VIEWER_ENABLE_SORT";

	/**
	 * Root of the public content tree; every folder and dashboard path below is an XPath-like
	 * search path built from it.
	 */
	private final static String PUBLIC_FOLDERS = "/content";
	/**
	 * Single shared instance; getInstance creates it only when absent, while init replaces it
	 * unconditionally.
	 */
	private static CognosWorkspaceCreator instance = null;
	
	/**
	 * Runs queued configure tasks so callers of the execute* methods return before the content
	 * manager work is done.
	 */
	private final ExecutorService executorService;

	private CognosConnector connection;
	private ContentManagerService_PortType cmService;
	private MonitorService_PortType monitorService;
	
	/**
	 * Folder that holds one dashboard per user, named by the user id.
	 */
	private String personalWorkspacesFolderPath = PUBLIC_FOLDERS
			+ "/folder[@name='Personal Workspaces']";
	private String widgetsFolderPath = PUBLIC_FOLDERS
			+ "/folder[@name='IBM Control Center Widgets']";
	/**
	 * Template dashboards copied when a personal or group workspace is first created.
	 */
	private String defaultPersonalWorkspacePath = PUBLIC_FOLDERS
			+ "/folder[@name='workspaces']"
			+ "/dashboard[@name='default_personal']";
	private String defaultGroupWorkspacePath = PUBLIC_FOLDERS
			+ "/folder[@name='workspaces']"
			+ "/dashboard[@name='default_group']";

	private AccessControlMBean accessControl;

	/**
	 * Query results for the two template dashboards, filled once by the connector-based
	 * constructor; forkWorkspace copies these cached objects instead of querying again.
	 */
	private BaseClass[] bcDefaultGroup;
	private BaseClass[] bcDefaultPersonal;
	private static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");
	
	/**
	 * Once an instance exists, the connector passed on later calls is ignored and the existing
	 * instance is returned.
	 */
	public static CognosWorkspaceCreator getInstance(CognosConnector connector) {
		if (null == instance) {
			instance = new CognosWorkspaceCreator(connector);
		}
		
		return instance;
	}

	/**
	 * Replaces any existing instance, so later getInstance calls return the one built from this
	 * connector.
	 */
	public static void init(CognosConnector connector) {
		instance = new CognosWorkspaceCreator(connector);
	}

	
	/**
	 * Like the connector overload, the URL and namespace are used only when no instance exists
	 * yet.
	 */
	public static CognosWorkspaceCreator getInstance(String CMURL, String namespace) {
		if (null == instance) {
			instance = new CognosWorkspaceCreator(CMURL, namespace);
		}
		
		return instance;
	}

	/**
	 * Takes the content manager and monitor services from an already connected connector, then
	 * caches the template dashboards, which needs cmService to be set first.
	 */
	private CognosWorkspaceCreator(CognosConnector connector) {
		connection = connector;
		cmService = connection.getCMService();
		monitorService = connection.getMonitorService();

		accessControl = AccessControl.getInstance();

		// Up to five configure tasks run at once; further tasks wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(5);

		bcDefaultGroup = getObjects(defaultGroupWorkspacePath);
		bcDefaultPersonal = getObjects(defaultPersonalWorkspacePath);
	}
	
	/**
	 * Opens its own connection and logs on with the credentials supplied by CognosURLBuilder
	 * before reading the services from it.
	 */
	private CognosWorkspaceCreator(String CMURL, String namespace) {
	    connection =  new CognosConnector();
	    connection.connectToCognosServer(CMURL);
	    
		// A failed logon is only logged, so construction finishes and later calls run on whatever
		// services the connector returns.
		try {
			CognosServerConnectionMgr.logon(connection, namespace, CognosURLBuilder.getUserid(),
					CognosURLBuilder.getToken(), CognosURLBuilder.getPasswordString());
		} catch (Exception e) {
			logger.error("Error while logging on Cognos as administrator - " + e);
		}
		cmService = connection.getCMService();
		monitorService = connection.getMonitorService();

		accessControl = AccessControl.getInstance();

		executorService = Executors.newFixedThreadPool(5);

	}	

	/**
	 * Hides the package, then calls the archive deployment; the boolean result of reloadPackage is
	 * discarded here.
	 */
	public void preparePackage() {
		hideModel();
		reloadPackage();
	}

	/**
	 * Marks the first object found at the package path as hidden and writes it back; nothing
	 * happens if the query returns null, nothing, or an object that is not a UiClass.
	 */
	private void hideModel() {
		BaseClass[] bc = getObjects("/content/package[@name='IBMControlCenter']");
		if (bc != null && bc.length > 0) {
			BaseClass packageFolder = bc[0];
			if (packageFolder instanceof UiClass) {
				UiClass folder = (UiClass) packageFolder;
				BooleanProp booleanProp = new BooleanProp();
				booleanProp.setValue(true);
				folder.setHidden(booleanProp);

				try {
					cmService.update(new BaseClass[] { folder },
							new UpdateOptions());
				} catch (RemoteException e) {
					logger.error("Setting IBMControlCenter folder hidden failed.");
					logger.error(e);
				}
			}

		}
	}

	/**
	 * The user id is both the dashboard name and the basis of the permission entry set after the
	 * copy.
	 */
	public void createIndividualWorkspace(String userid) {
		createWorkspace(userid, personalWorkspacesFolderPath,
				defaultPersonalWorkspacePath, false);
	}

	public void createGroupWorkspace(String roleID) {
		String workspaceName = roleID + "_default";
		String roleFolder = PUBLIC_FOLDERS + "/folder[@name='Group Workspaces']"
				+ "/folder[@name='" + roleID + "']";
		createWorkspace(workspaceName, roleFolder,
				PUBLIC_FOLDERS + "/folder[@name='workspaces']"
						+ "/dashboard[@name='default_group']", true);
	}

	/**
	 * Builds the full dashboard path from parent folder and name, and forks only when nothing is
	 * found there, so repeated calls for the same name leave an existing dashboard untouched.
	 */
	private void createWorkspace(String workspaceName, String parentFolderPath,
			String defaultWorkspacePath, boolean isGroup) {
		String workspacePath = parentFolderPath + "/dashboard[@name='"
				+ workspaceName + "']";
		logger.debug("CognosWorkspaceCreator createWorkspace called for "
				+ workspacePath + " with group: " + isGroup);

		if (!checkWorkspace(workspacePath)) {
			forkWorkspace(workspaceName, parentFolderPath,
					defaultWorkspacePath, isGroup);
			// Group dashboards get no policy of their own here; their access comes from the role
			// folder permissions set when createFolder made that folder.
			if (!isGroup) {
				setIndividualWorkspacePermissions(workspaceName);
			}
		}
	}

	private boolean checkSanity() {
		boolean isClean = false;
		if (getObjects(widgetsFolderPath) != null
				&& getObjects(defaultPersonalWorkspacePath) != null) {
			isClean = true;
		}
		return isClean;
	}

	/**
	 * Passes the content and monitor services to ArchiveImporter with fixed archive and import
	 * names and returns its result.
	 */
	private boolean reloadPackage() {
		return ArchiveImporter.deployContent(cmService, monitorService,
				"SCCArchive", "SCCImport", true);
	}

	/**
	 * True only when the query returns at least one object; a null result from a failed query also
	 * counts as missing, which lets createWorkspace try a copy.
	 */
	private boolean checkWorkspace(String workspacePath) {
		boolean workspaceExists = false;
		BaseClass[] bc = getObjects(workspacePath);
		if (bc != null && bc.length > 0) {
			workspaceExists = true;
		}

		return workspaceExists;
	}

	/**
	 * Copies the cached template into folderPath under the new name; all exceptions are caught and
	 * logged, so callers cannot tell whether the copy happened.
	 */
	private void forkWorkspace(String workspaceName, String folderPath,
			String defaultWorkspacePath, boolean isGroup) {
		String[] newName = { workspaceName };
		BaseClass[] bc = null;
		logger.debug("CognosWorkspaceCreator forkWorkspace called for "
				+ workspaceName + " and folderPath " + folderPath
				+ " and group:" + isGroup);

		try {
			if (isGroup) {
				bc = bcDefaultGroup;
			} else {
				bc = bcDefaultPersonal;
			}

			// A null or empty cache means the template was not found when the instance was built,
			// and nothing is copied.
			if (bc != null && bc.length > 0) {
				SearchPathSingleObject searchPathSingleObj = new SearchPathSingleObject();
				searchPathSingleObj.set_value(folderPath);
				CopyOptions copyOpt = new CopyOptions();
				// Replace plus recursive copy makes the copy overwrite a same-named object and
				// bring along the template's children.
				copyOpt.setUpdateAction(UpdateActionEnum.replace);
				copyOpt.setRecursive(true);
				cmService.copyRename(bc, searchPathSingleObj, newName, copyOpt);
				logger.info("New workspace [" + workspaceName
						+ "] has been created in folder " + folderPath);
			} else {
				logger.error("Default workspace cannot be found:  "
						+ defaultWorkspacePath);
			}
		} catch (Exception e) {
			logger.error("Error while forking new workspace.\n"
					+ e.getMessage());
		}
	}

	/**
	 * Returns null when cmService is unset or the query throws RemoteException, and an empty array
	 * when nothing matches; callers check both cases.
	 */
	private BaseClass[] getObjects(String searchPath) {
		PropEnum[] props = { PropEnum.searchPath, PropEnum.name,
				PropEnum.paths };
		BaseClass[] bc = null;
		logger.debug("CognosWorkspaceCreator getObjects called for "
				+ searchPath);
		if (getCmService() != null) {
			// Results are sorted ascending by defaultName, which decides which object is bc[0]
			// when a path matches several.
			Sort[] sortArray = { new Sort() };
			sortArray[0].setOrder(OrderEnum.ascending);
			sortArray[0].setPropName(PropEnum.defaultName);
			SearchPathMultipleObject spmo = new SearchPathMultipleObject(
					searchPath);
			try {
				bc = getCmService().query(spmo, props, sortArray,
						new QueryOptions());
			} catch (RemoteException e) {
				logger.error("Error occurred while query " + searchPath);
				logger.error(e);
			}
			if (bc != null && bc.length <= 0) {
				logger.debug("Object " + searchPath
						+ " doesn't exist in Cognos content store.");
			}
		} else {
			logger.error("cmService is null");
		}

		return bc;
	}

	public ContentManagerService_PortType getCmService() {
		return cmService;
	}

	public void setCmService(ContentManagerService_PortType cmService) {
		this.cmService = cmService;
	}

	/**
	 * Only roleID and operationType reach the task; the work runs later on a pool thread and its
	 * outcome is reported only through the log.
	 */
	public void executeConfigureGroupWorkspace(final String roleID,
			final String oldWorkspacePerm, final String newWorkspacePerm,
			final String operationType) {
		executorService.execute(new Runnable() {
			public void run() {
				configureGroupWorkspace(roleID, operationType);
			}
		});
	}

	/**
	 * "ADD" creates the role folder under Group Workspaces with role permissions, then the role
	 * dashboard inside it; "REMOVE" deletes the dashboard and then the folder recursively. Any
	 * other value does nothing, and a null value makes the String switch throw
	 * NullPointerException.
	 */
	public void configureGroupWorkspace(String roleID, String operationType) {
		String parentFolderPath = PUBLIC_FOLDERS
				+ "/folder[@name='Group Workspaces']";
		boolean doPermission = true;
		switch (operationType) {
		case "ADD":
			logger.debug("CognosWorkspaceCreator adding group folder for "
					+ roleID);
			createFolder(roleID, parentFolderPath, doPermission);
			createGroupWorkspace(roleID);
			break;
		case "REMOVE":
			logger.debug("CognosWorkspaceCreator deleting group folder for "
					+ roleID);
			removeGroupWorkspace(roleID);
			removeCognosObject(roleID, parentFolderPath, "folder");
			break;
		}
	}

	/**
	 * Grants the role execute, read and traverse on its own folder; a RemoteException is logged,
	 * not thrown.
	 */
	private void setRoleFolderPermissions(String roleID, String parentFolderPath) {
		String roleFolderPath = parentFolderPath + "/folder[@name='" + roleID
				+ "']";
		// The role is addressed by a CAMID built from the role id, e.g. "ops" gives
		// CAMID("SCC_Cognos:r:ops").
		String roleSearchPath = "CAMID(\"SCC_Cognos:r:" + roleID + "\")";

		Map<String, Permission[]> perms = new HashMap<String, Permission[]>();
		perms.put(roleSearchPath, getPermissions(new String[] { "execute",
				"read", "traverse" }));
		try {
			logger.debug("CognosWorkspaceCreator set role folder permission called for "
					+ roleFolderPath);
			setPermissions(roleFolderPath, perms);
		} catch (RemoteException e) {
			logger.error("Error occurred while setting permissions on folder "
					+ roleFolderPath);
			logger.error(e);
		}
	}

	/**
	 * Turns each name into a granted Permission in the same order; a null or empty array gives
	 * null, not an empty array.
	 */
	private Permission[] getPermissions(String[] permissionsString) {
		Permission[] permissions = null;
		if (permissionsString != null && permissionsString.length > 0) {
			permissions = new Permission[permissionsString.length];
			for (int i = 0; i < permissionsString.length; i++) {
				Permission permission = new Permission();
				permission.setName(permissionsString[i]);
				permission.setAccess(AccessEnum.grant);
				permissions[i] = permission;
			}
		}
		return permissions;
	}

	/**
	 * Mirrors createGroupWorkspace's naming, so it deletes exactly the dashboard
	 * "<roleID>_default" in the role folder.
	 */
	private void removeGroupWorkspace(String roleID) {
		String workspaceName = roleID + "_default";
		String roleFolder = PUBLIC_FOLDERS + "/folder[@name='Group Workspaces']"
				+ "/folder[@name='" + roleID + "']";
		removeCognosObject(workspaceName, roleFolder, "dashboard");
	}

	/**
	 * Walks every user, pulls the id element from each user's XML definition, and configures a
	 * personal workspace only for users whose role equals roleID; this runs on the calling thread,
	 * not the pool.
	 */
	private void manageIndividualWorkspaceForUsers(String roleID,
			String operationType) {
		List<String> userList = accessControl.getUserList();
		logger.debug("CognosWorkspaceCreator manageIndividualWorkspaceForUsers for "
				+ roleID);
		if (userList != null && userList.size() > 0) {
			for (String userDef : userList) {
				String userID = XMLUtil.extractElement("id", userDef);
				try {
					// A failure to look up one user's role is logged and the loop moves on to the
					// next user.
					if (roleID.equals(accessControl.getRoleForUser(userID))) {
						configureIndividualWorkspace(userID, operationType);
					}
				} catch (AclException e) {
					logger.error("Error occurred while getting role for user "
							+ userID);
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Writes a new policy list onto the first object found at the search path: each map key is a
	 * security object search path, each value the permissions granted to it. The existing policies
	 * are replaced, not merged, so a later call on the same object drops what an earlier call set.
	 */
	public void setPermissions(String cognosObjectSearchPath,
			Map<String, Permission[]> permissions) throws RemoteException {
		BaseClass cognosObject = null;
		BaseClass entry = null;
		SearchPathMultipleObject spMulti = new SearchPathMultipleObject();
		spMulti.set_value(cognosObjectSearchPath);

		logger.debug("CognosWorkspaceCreator set permission query for "
				+ cognosObjectSearchPath);

		BaseClass[] bc = cmService.query(spMulti, new PropEnum[] {
				PropEnum.searchPath, PropEnum.policies }, new Sort[0],
				new QueryOptions());

		if (bc != null && bc.length > 0) {
			cognosObject = bc[0];

			// Sized for every map entry; entries whose security object is not found leave trailing
			// null slots, which copyOf trims.
			Policy[] newPols = new Policy[permissions.size()];
			int policyIndex = 0;
			for (String securityObjectSearchPath : permissions.keySet()) {

				entry = null;
				spMulti.set_value(securityObjectSearchPath);

				// spMulti is reused, so after the first object query it now points at the security
				// object being resolved.
				BaseClass[] roles = cmService.query(spMulti, new PropEnum[0],
						new Sort[0], new QueryOptions());

				if (roles != null && roles.length > 0) {
					entry = roles[0];
					Policy newPolicy = new Policy();
					newPolicy.setSecurityObject(entry);
					newPolicy
							.setPermissions(permissions.get(securityObjectSearchPath));
					newPols[policyIndex++] = newPolicy;
				} else {
					logger.error("Cannot find the security object: "
							+ securityObjectSearchPath);
				}
			}

			PolicyArrayProp existingPols = cognosObject.getPolicies();

			// Example: four map entries with one security object not found gives policyIndex 3, so
			// three policies are written; if none are found, an empty policy list is written.
			existingPols.setValue(Arrays.copyOf(newPols, policyIndex));

			cmService
					.update(new BaseClass[] { cognosObject }, new UpdateOptions());
			logger.info("Successfully set permissions on Cognos object "
					+ cognosObjectSearchPath);
		} else {
			logger.error("Cannot find the Cognos object: "
					+ cognosObjectSearchPath);
		}

	}

	/**
	 * Grants execute, read and traverse to the single security object in folderPermission and
	 * replaces the folder's other policies.
	 */
	public void setWorkspaceFolderPermissions(String workspaceFolderSearchPath,
			String folderPermission) throws RemoteException {
		Map<String, Permission[]> perms = new HashMap<String, Permission[]>();
		perms.put(folderPermission, getPermissions(new String[] { "execute",
				"read", "traverse" }));
		setPermissions(workspaceFolderSearchPath, perms);
	}

	/**
	 * Creates the folder without setting any role permissions.
	 */
	private void createFolder(String folderName, String parentFolderPath) {
		createFolder(folderName, parentFolderPath, false);
	}

	/**
	 * Adds the folder only when the query for it returns an empty array; an existing folder keeps
	 * its policies even if includePermission is true.
	 */
	private void createFolder(String folderName, String parentFolderPath,
			boolean includePermission) {
		PropEnum[] properties = { PropEnum.searchPath, PropEnum.defaultName };
		AddOptions add = new AddOptions();
		add.setUpdateAction(UpdateActionEnum.replace);
		Folder aFolder = new Folder();
		TokenProp tp = new TokenProp();
		tp.setValue(folderName);
		aFolder.setDefaultName(tp);
		SearchPathMultipleObject searchPath = new SearchPathMultipleObject();
		searchPath.set_value(parentFolderPath + "/folder" + "[@name='"
				+ folderName + "']");
		try {
			logger.debug("CognosWorkspaceCreator create folder querying to see if this there "
					+ searchPath + " and set permission: " + includePermission);
			BaseClass[] folder = cmService.query(searchPath, properties,
					new Sort[0], new QueryOptions());

			// A null query result falls into the else branch and is logged as "already exists".
			if (folder != null && folder.length == 0) {
				SearchPathSingleObject searchPathSing = new SearchPathSingleObject();
				searchPathSing.set_value(parentFolderPath);
				cmService
						.add(searchPathSing, new BaseClass[] { aFolder }, add);
				logger.info("New folder [" + folderName + "] has been created.");
				// Permissions go only on a folder created by this call, and they treat folderName
				// as the role id.
				if (includePermission) {
					setRoleFolderPermissions(folderName, parentFolderPath);
				}
			} else {
				logger.debug("Folder [" + folderName + "] already exists.");
			}
		} catch (Exception e) {
			logger.error("Exception occurred when creating the new folder ["
					+ folderName + "]");
			logger.error(e);
		}

	}

	/**
	 * Deletes every object of the given type and name found directly under parentFolderPath; a
	 * missing object is only a warning and any exception is logged.
	 */
	private void removeCognosObject(String objectName,
			String parentFolderPath, String objectType) {

		PropEnum[] properties = { PropEnum.searchPath, PropEnum.defaultName };
		DeleteOptions delOpt = new DeleteOptions();
		// Recursive deletion removes the folder's contents as well, so a role folder goes away
		// even if dashboards remain in it.
		delOpt.setRecursive(true);

		SearchPathMultipleObject searchPath = new SearchPathMultipleObject();
		searchPath.set_value(parentFolderPath + "/" + objectType + "[@name='"
				+ objectName + "']");
		try {
			BaseClass[] folder = cmService.query(searchPath, properties,
					new Sort[0], new QueryOptions());
			if (folder != null && folder.length > 0) {

				cmService.delete(folder, delOpt);
				logger.info(objectType + " [" + objectName + "] has been deleted.");
			} else {
				logger.warn(objectType + " [" + objectName + "] doesn't exist, delete nothing.");
			}
		} catch (Exception e) {
			logger.error("Exception occurred when deleting the " + objectType
					+ " [" + objectName + "]");
			logger.error(e);
		}
	}

	/**
	 * Queues the personal workspace change on the pool and returns at once.
	 */
	public void executeConfigureIndividualWorkspace(final String userID,
			final String operationType) {
		executorService.execute(new Runnable() {
			public void run() {
				configureIndividualWorkspace(userID, operationType);
			}
		});
	}

	/**
	 * "ADD" creates the user's dashboard from the personal template with user permissions;
	 * "REMOVE" deletes the dashboard named by the user id; other values do nothing.
	 */
	private void configureIndividualWorkspace(String userID,
			String operationType) {
		switch (operationType) {
		case "ADD":
			createIndividualWorkspace(userID);
			break;
		case "REMOVE":
			removeCognosObject(userID, PUBLIC_FOLDERS
					+ "/folder[@name='Personal Workspaces']", "dashboard");
			break;
		}
	}

	/**
	 * The dashboard path uses the user id as given, but the CAMID lowercases it, e.g. "Abc"
	 * targets dashboard 'Abc' and grants to CAMID("SCC_Cognos:u:abc").
	 */
	private void setIndividualWorkspacePermissions(String userID) {
		String workspaceSearchPath = personalWorkspacesFolderPath
				+ "/dashboard[@name='" + userID + "']";
		String userSearchPath = "CAMID(\"SCC_Cognos:u:"
				+ userID.toLowerCase() + "\")";
		Map<String, Permission[]> perms = new HashMap<String, Permission[]>();
		perms.put(userSearchPath, getPermissions(new String[] { "execute",
				"read", "traverse", "write" }));
		try {

			logger.debug("CognosWorkspaceCreator setIndividualWorkspacePermissions called for "
					+ userID + " and path " + workspaceSearchPath);
			setPermissions(workspaceSearchPath, perms);
		} catch (RemoteException e) {
			logger.error("Error occurred while setting permissions on workspace "
					+ workspaceSearchPath);
			logger.error(e);
		}
	}

	/**
	 * Order matters: the folders must exist before permissions go on them and before workspaces
	 * are copied into them. Each step logs its own errors, so one failure does not stop the rest.
	 */
	public void prepareWorkspacesAtEngineStartup() {
		setCognosViewerSortingAdvancedVariable();
		
		createFolder("Group Workspaces", PUBLIC_FOLDERS);
		createFolder("Personal Workspaces", PUBLIC_FOLDERS);
		// This replaces every policy on Group Workspaces with read access for the consume group;
		// role access is set on the role subfolders instead.
		try {
			setWorkspaceFolderPermissions(PUBLIC_FOLDERS
					+ "/folder[@name='Group Workspaces']",
					"CAMID(\":SCC Workspace Consume\")");
		} catch (RemoteException e) {
			logger.error("Error occurred while setting permissions on folder "
					+ PUBLIC_FOLDERS + "/folder[@name='Group Workspaces']");
			logger.error(e);
		}

		// Each role entry is XML whose id element gives the role id to load the Role object.
		List<String> roles = accessControl.getRoleList();
		for (String roleDef : roles) {
			String roleID = XMLUtil.extractElement("id", roleDef);
			Role role = this.accessControl.getRoleObject(roleID);

			String valueToCheck = "true";

			String workspaceGroupPerm = role
					.getGrantedAuthValueString("/role/workspace_group");

			String workspaceAdminPerm = role
					.getGrantedAuthValueString("/role/workspace_administer");

			// A role gets a group workspace when its workspace_group value is "workspace_group" or
			// "true", or when its workspace_administer value is "workspace_administer" or "true".
			if (workspaceGroupPerm.equals("workspace_group")
					|| workspaceGroupPerm.equals(valueToCheck)
					|| workspaceAdminPerm.equals("workspace_administer")
					|| workspaceAdminPerm.equals(valueToCheck)) {
				logger.debug("CognosWorkspaceCreator preparing group/admin workspace for "
						+ roleID);
				configureGroupWorkspace(roleID, "ADD");
			}

			String workspaceIndividualPerm = role
					.getGrantedAuthValueString("/role/workspace_individual");

			// The same administer check also gives every user of that role a personal workspace.
			if (workspaceIndividualPerm.equals("workspace_individual")
					|| workspaceIndividualPerm.equals(valueToCheck)
					|| workspaceAdminPerm.equals("workspace_administer")
					|| workspaceAdminPerm.equals(valueToCheck)) {
				logger.debug("CognosWorkspaceCreator preparing individual workspace for "
						+ roleID);
				manageIndividualWorkspaceForUsers(roleID, "ADD");
			}
		}

		// Set after the per-user dashboards are created, and like the others it replaces the
		// folder's existing policies.
		try {
			setWorkspaceFolderPermissions(PUBLIC_FOLDERS
					+ "/folder[@name='Personal Workspaces']",
					"CAMID(\":SCC Workspace Interact\")");
		} catch (RemoteException e) {
			logger.error("Error occurred while setting permissions on folder "
					+ PUBLIC_FOLDERS + "/folder[@name='Personal Workspaces']");
			logger.error(e);
		}

		// The widgets folder gets one policy per group: assemble and report admin groups also get
		// write, while interact and consume get read access only.
		try {
			Map<String, Permission[]> perms = new HashMap<String, Permission[]>();
			perms.put("CAMID(\":SCC Workspace Assemble\")",
					getPermissions(new String[] { "execute", "read", "write",
							"traverse" }));
			perms.put("CAMID(\":SCC Workspace Interact\")",
					getPermissions(new String[] { "execute", "read", "traverse" }));
			perms.put("CAMID(\":SCC Workspace Consume\")",
					getPermissions(new String[] { "execute", "read", "traverse" }));
			perms.put("CAMID(\":SCC Report Admins\")",
					getPermissions(new String[] { "execute", "read", "write",
							"traverse" }));
			setPermissions(PUBLIC_FOLDERS
					+ "/folder[@name='IBM Control Center Widgets']", perms);
		} catch (RemoteException e) {
			logger.error("Error occurred while setting permissions on folder "
					+ PUBLIC_FOLDERS + "/folder[@name='IBM Control Center Widgets']");
			logger.error(e);
		}
	}

	private void setWorkspaceAdvancedVariable() {
		PropEnum[] props = { PropEnum.searchPath, PropEnum.dispatcherPath,
				PropEnum.advancedSettings };

		Dispatcher_Type dispatcherType = null;
		try {
			SearchPathMultipleObject searchPath = new SearchPathMultipleObject();
			searchPath.set_value("/configuration/dispatcher[@name='"
					+ CognosURLBuilder.buildDispathcerURI() + "']");

			BaseClass[] bc = cmService.query(searchPath, props, new Sort[0],
					new QueryOptions());

			if (bc != null && bc.length > 0) {
				dispatcherType = (Dispatcher_Type) bc[0];

				logger.debug("Older AdvancedSettings for Dispatcher are: "
						+ dispatcherType.getAdvancedSettings().getValue()
								.toString());

				// Replaces all existing advanced settings with this single one
				StringBuffer setting = new StringBuffer().append("<settings>");
				setting.append("<setting name=\"CW_HIDE_REPORT_PART\">true");
				setting.append("</setting></settings>");

				AnyTypeProp atp = new AnyTypeProp();

				atp.setValue(setting.toString());
				dispatcherType.setAdvancedSettings(atp);

				cmService.update(new BaseClass[] { dispatcherType },
						new UpdateOptions());
				logger.info("AdvancedSettings for Dispatcher "
						+ CognosURLBuilder.buildDispathcerURI() + " have been set to: "
						+ dispatcherType.getAdvancedSettings().getValue()
								.toString());
			}
		} catch (Exception e) {
			logger.error("Error in setting the advanced variable for the Dispathcer"
					+ CognosURLBuilder.buildDispathcerURI(), e);
		}
	}
	
	/**
	 * Reads the dispatcher's advanced settings and appends the two viewer sorting settings once;
	 * unlike a full overwrite, existing settings are kept.
	 */
	private void setCognosViewerSortingAdvancedVariable() {
		PropEnum[] props = { PropEnum.searchPath, PropEnum.dispatcherPath,
				PropEnum.advancedSettings };

		Dispatcher_Type dispatcherType = null;
		try {
			SearchPathMultipleObject searchPath = new SearchPathMultipleObject();
			searchPath.set_value("/configuration/dispatcher[@name='"
					+ CognosURLBuilder.buildDispathcerURI() + "']");

			BaseClass[] bc = cmService.query(searchPath, props, new Sort[0],
					new QueryOptions());

			if (bc != null && bc.length > 0) {
				dispatcherType = (Dispatcher_Type) bc[0];

				String oldSettings = dispatcherType.getAdvancedSettings().getValue();

				logger.debug("Older AdvancedSettings for Dispatcher are: "
						+ oldSettings);
				// A dispatcher with no settings is treated as an empty settings root so the XML
				// can still be parsed and extended.
				if (oldSettings == null) {
					oldSettings = "<settings></settings>";
				}
				
				// Only add the sorting settings if they are not present yet
				if (oldSettings.indexOf(VIEWER_ENABLE_SORT)==-1) {
					String newSettings = addCognosViewerSortingAdvancedVariable(oldSettings);


					AnyTypeProp atp = new AnyTypeProp();

					atp.setValue(newSettings);
					dispatcherType.setAdvancedSettings(atp);

					cmService.update(new BaseClass[] { dispatcherType },
							new UpdateOptions());
					logger.info("AdvancedSettings for Dispatcher "
							+ CognosURLBuilder.buildDispathcerURI() + " have been set to: "
							+ newSettings);
				}
			}
		} catch (Exception e) {
			logger.error("Error in setting the advanced variable for the Dispathcer"
					+ CognosURLBuilder.buildDispathcerURI(), e);
		}
	}
	
	/**
	 * Parses the settings XML and appends two setting elements, each with value "true", to the
	 * root element; e.g. "<settings></settings>" becomes settings holding VIEWER_ENABLE_SORT and
	 * VIEWER_DISABLE_SECONDARY_SORT_FOR_LISTS. Parse or serialization errors are thrown to the
	 * caller, which logs them.
	 */
	private String addCognosViewerSortingAdvancedVariable(String oldSettings) throws ComponentException, IOException {

		Document doc = XMLUtil.getDocument(oldSettings);
		String elementName = "setting";

		Element viewerSort = doc.createElement(elementName);
		viewerSort.setAttribute("name", VIEWER_ENABLE_SORT);
		viewerSort.setTextContent("true");

		// Appending to the document element keeps any settings already present ahead of the new
		// ones.
		doc.getDocumentElement().appendChild(viewerSort);

		Element viewerSecondarySort = doc.createElement(elementName);
		viewerSecondarySort.setAttribute("name", VIEWER_DISABLE_SECONDARY_SORT_FOR_LISTS);
		viewerSecondarySort.setTextContent("true");
		doc.getDocumentElement().appendChild(viewerSecondarySort);
		
		return XMLUtil.documentToString(doc);
	}
}

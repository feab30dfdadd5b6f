package com.obbenor.scc.agent.services.cognos;

/**
 * Shared constants for the Cognos report service. Values are plain strings spliced into Cognos
 * search paths and task names, so spelling and case must match the server content.
 */
public interface CognosReportServiceConstants {
	//Cognos Report related constansts.
	public static final String basesearchPath = "/content/package[@name='IBMControlCenter']";
	public static final String reportSearchPath = "/content/package[@name='IBMControlCenter']/report[@name='";
	/**
	 * Closes the quoted name and bracket opened by reportSearchPath.
	 */
	public static final String reportSearchPathEndTag = "']";
	public static final String defaultFromAddress = "notifications@mail.example";
	// The time interval in milliseconds for a background task to remove
	// the unusedBridge folder from the Cognos server (default : 15 mins)
	public static final long bridgeFolderCleanUpInterval = 15 * 60 * 1000;

	public static final String ADD = "ADD";
	public static final String REMOVE = "REMOVE";
	public static final String UPDATE = "UPDATE";

	// SCC specific constants
	public static final String COGNOS_ROLE_SEARCH_PREFIX = ":r:";
	/**
	 * Each prefix goes with the entry kind below it: ":r:" with ROLE, ":u:" with USER, ":g:" with
	 * GROUP.
	 */
	public static final String COGNOS_USER_SEARCH_PREFIX = ":u:";
	public static final String COGNOS_GROUP_SEARCH_PREFIX = ":g:";
	public static final String ROLE = "Role";
	public static final String USER = "User";
	public static final String GROUP = "Group";

	// URL Constants
	/*
	 * The Control Center Widgets folder is a Reserve Folder and can not be
	 * changed, then following path would need to be set explicitly.
	 */
	public static final String CC_WIDGETS_FOLDER_PATH = "/content/folder[@name='IBM Control Center Widgets']";
	/**
	 * The default workspaces sit in the folder named by WORKSPACES_FOLDER_NAME. Renaming that
	 * folder means changing both default workspace paths.
	 */
	public static final String DEFAULT_PERSONAL_WORKSPACE_PATH = "/content/folder[@name='workspaces']/dashboard[@name='default_personal']";
	/**
	 * The folder name inside these two paths must equal GROUP_WORKSPACES_FOLDER_NAME and
	 * PERSONAL_WORKSPACES_FOLDER_NAME.
	 */
	public static final String GROUP_WORKSPACES_FOLDER_PATH = "/content/folder[@name='Group Workspaces']";
	public static final String PERSONAL_WORKSPACES_FOLDER_PATH = "/content/folder[@name='Personal Workspaces']";
	public static final String DEFAULT_GROUP_WORKSPACE_PATH = "/content/folder[@name='workspaces']/dashboard[@name='default_group']";

	// Archive task related constants
	public static final String SCC_PACKAGE_NAME = "SCCArchive";
	public static final String USER_PACKAGE_NAME = "USERArchive";
	public static final String IMPORT_TASK = "SCCImport";
	public static final String EXPORT_TASK = "SCCExport";
	// The folder that contains default workspaces
	public static final String WORKSPACES_FOLDER_NAME = "workspaces";
	// ICC Cognos namespace name
	public static final String SCC_COGNOS_NAMESPACE = "SCC_Cognos";
	// Cognos default namespace
	public static final String COGNOS_NAMESPACE = "Cognos";
	// Cognos entry types
	public static final String FOLDER = "folder";
	public static final String DASHBOARD = "dashboard";
	/*
	 * Contains group workspaces
	 */
	public static final String GROUP_WORKSPACES_FOLDER_NAME = "Group Workspaces";
	/*
	 * Contains user-specific workspaces
	 */
	public static final String PERSONAL_WORKSPACES_FOLDER_NAME = "Personal Workspaces";
	/*
	 * Contains Reserved Widgets
	 */
	public static final String CC_WIDGETS_FOLDER_NAME = "IBM Control Center Widgets";
	// Archive task relates constants
	public static final String IMPORT_USER_ARCHIVE_TASK = "CCGroupAndPersonalWorkspacesImport";
	/**
	 * These task names are repeated inside the *_TASK_PATH values below. A rename has to change
	 * both places.
	 */
	public static final String EXPORT_USER_ARCHIVE_TASK = "CCGroupAndPersonalWorkspacesExport";
	public static final String IMPORT_ENTIRE_CS_TASK = "CCEntireContentStoreImport";
	public static final String EXPORT_ENTIRE_CS_TASK = "CCEntireContentStoreExport";
	// Location of the archive tasks
	public static final String IMPORT_USER_ARCHIVE_TASK_PATH = "/adminFolder/importDeployment[@name='CCGroupAndPersonalWorkspacesImport']";
	/**
	 * Import tasks sit under importDeployment and export tasks under exportDeployment. Swapping
	 * the element kind changes the path.
	 */
	public static final String EXPORT_USER_ARCHIVE_TASK_PATH = "/adminFolder/exportDeployment[@name='CCGroupAndPersonalWorkspacesExport']";
	public static final String IMPORT_ENTIRE_CS_TASK_PATH = "/adminFolder/importDeployment[@name='CCEntireContentStoreImport']";
	public static final String EXPORT_ENTIRE_CS_TASK_PATH = "/adminFolder/exportDeployment[@name='CCEntireContentStoreExport']";

	// Archive file name
	public static final String EXPORT_ENTIRE_CS_ARCHIVE_NAME = "CCEntireContentStore";

	// Default archive passwords
	public static final String DEFAULT_ARCHIVE_PASSWORD = "ARCHIVE_PASSWORD_PLACEHOLDER";

	/**
	 * Permission names, kept lowercase as written.
	 */
	public static final String TRAVERSE = "traverse";
	public static final String READ = "read";
	public static final String EXECUTE = "execute";
	public static final String WRITE = "write";

}

/*
 * String keys that name GUI actions. The action classes shown hand one to BaseAction's
 * constructor, ActionFactory keys its map by action name, and menus are built from lists of these
 * keys, so a key is how a menu item reaches its shared Action. ActionFactory and TreePopupMenu
 * implement the interface only to use the names unqualified. All values are distinct, and that
 * must stay true: a second map entry under the same name replaces the first.
 */
package com.obbenor.hadrian.client.gui.action;

public interface ActionConstants {
	// File menu
	public static final String ACTION_EXIT = "exit";

	// cert def actions
	public static final String ACTION_MANAGE_CERTVALDEFS = "cvds";

	/**
	 * Item-level operations on certificate validation definitions, alongside the manage key above.
	 * No value here may be empty, because buildMenu turns an empty key into a separator.
	 */
	public static final String ACTION_ADD_CERTVALDEFS = "addcvd";
	public static final String ACTION_DUP_CERTVALDEFS = "dupcvd";
	public static final String ACTION_PROPS_CERTVALDEFS = "propcvd";
	public static final String ACTION_REMOVE_CERTVALDEFS = "removecvd";

	// crl def actions
	public static final String ACTION_MANAGE_CRLDEFS = "crlds";

	public static final String ACTION_ADD_CRLDEFS = "addcrl";
	public static final String ACTION_DUP_CRLDEFS = "dupcrl";
	public static final String ACTION_PROPS_CRLDEFS = "propcrl";
	public static final String ACTION_REMOVE_CRLDEFS = "removecrl";

	// authen def actions
	public static final String ACTION_MANAGE_AUTHDEFS = "authds";

	/**
	 * ACTION_ADD_AUTHDEFS names AddAuthenDefAction, whose permission check passes the literal
	 * "authds", equal to ACTION_MANAGE_AUTHDEFS above; changing that value would not change the
	 * check with it.
	 */
	public static final String ACTION_ADD_AUTHDEFS = "addauth";
	public static final String ACTION_DUP_AUTHDEFS = "dupauth";
	public static final String ACTION_PROPS_AUTHDEFS = "propauth";
	public static final String ACTION_REMOVE_AUTHDEFS = "removeauth";

	// LDAP Query Definitions
	public static final String ACTION_ADD_LDAPQUERYDEFS = "addldapqd";
	/**
	 * A key with no registered action still yields a menu item, because getAction falls back to a
	 * NotSupportedAction named after it.
	 */
	public static final String ACTION_UPDATE_LDAPQUERYDEFS = "updateldapqd";
	public static final String ACTION_REMOVE_LDAPQUERYDEFS = "removeldapqd";
	public static final String ACTION_DUPLICATE_LDAPQUERYDEFS = "dupldapqd";

	// KERBEROS Realms
	public static final String ACTION_ADD_KERBEROS_REALM = "addkbr";
	public static final String ACTION_UPDATE_KERBEROS_REALM = "updatkbr";
	public static final String ACTION_REMOVE_KERBEROS_REALM = "removekbr";
	public static final String ACTION_DUPLICATE_KERBEROS_REALM = "dupkbr";
	public static final String ACTION_PROPS_KERBEROS_REALM = "propkbr";

	// Connection Definitions
	public static final String ACTION_ADD_CONNECTIONDEFS = "addconn";
	public static final String ACTION_UPDATE_CONNECTIONDEFS = "updateconn";
	public static final String ACTION_REMOVE_CONNECTIONDEFS = "removeconn";
	public static final String ACTION_DUPLICATE_CONNECTIONDEFS = "dupconn";

	// Assertion Definitions
	public static final String ACTION_ADD_ASSERTIONDEFS = "addassert";
	public static final String ACTION_UPDATE_ASSERTIONDEFS = "updateassert";
	public static final String ACTION_REMOVE_ASSERTIONDEFS = "removeassert";
	public static final String ACTION_DUPLICATE_ASSERTIONDEFS = "dupassert";

	// Extensions
	public static final String ACTION_ADD_EXTENSIONDEFS = "addextdef";
	public static final String ACTION_UPDATE_EXTENSIONDEFS = "updateextdef";
	public static final String ACTION_REMOVE_EXTENSIONDEFS = "remextdef";


	public static final String ACTION_MAP_LOOKUPDEFS = "maplookdef";
	public static final String ACTION_MAP_KERBEROSDEFS = "mapkbdef";

	public static final String ACTION_ADD_KERBEROSDEF = "addkbdef";
	public static final String ACTION_EDIT_KERBEROSDEF = "editkbdef";
	public static final String ACTION_REMOVE_KERBEROSDEF = "rmkbdef";

	public static final String ACTION_ADD_LOOKUPEFS = "addlookdef";
	public static final String ACTION_UNMAP_LOOKUPDEFS = "unmaplookdef";

	// Help menu
	public static final String ACTION_HELP_EA = "helpea";
	public static final String ACTION_HELP_ABOUT = "helpabout";

	// system settings actions
	public static final String ACTION_MANAGE_SYSTEMSETTINGS = "ss";

	// user manager actions
	public static final String ACTION_MANAGE_USERS = "users";

	public static final String ACTION_ADD_HAASUSERDEFS = "addhud";
	public static final String ACTION_DUP_HAASUSERDEFS = "duphud";
	public static final String ACTION_PROPS_HAASUSERDEFS = "prophud";
	public static final String ACTION_REMOVE_HAASUSERDEFS = "removehud";

	// role manager actions
	public static final String ACTION_MANAGE_ROLES = "roles";

	public static final String ACTION_ADD_HAASROLEDEFS = "addhaasrole";
	public static final String ACTION_DUP_HAASROLEDEFS = "duphaasrole";
	public static final String ACTION_PROPS_HAASROLEDEFS = "prophaasrole";
	public static final String ACTION_REMOVE_HAASROLEDEFS = "removehaasrole";

	// Other toolbar actions
	public static final String ACTION_REFRESH = "refresh";

	public static final String ACTION_WINDOW_CASCADE = "windowCascade";
	public static final String ACTION_WINDOW_TILEHORZ = "windowTileHorz";
	public static final String ACTION_WINDOW_TILEVERT = "windowTileVert";
	public static final String ACTION_WINDOW_CLOSEALL = "windowCloseAll";

	public static final String ACTION_WINDOW_CLOSE = "windowClose";
	// table column action
	public static final String ACTION_TABLE_HIDE_COLUMN = "tableHideColumn";
	/**
	 * Case is significant in these values, since map lookups and resource keys compare strings
	 * exactly.
	 */
	public static final String ACTION_TABLE_MANAGE_COLUMNS = "tableManageColumns";
	public static final String ACTION_TABLE_SAVE_LAYOUT = "tableSaveLayout";
	public static final String ACTION_TABLE_MANAGE_LAYOUTS = "tableManageLayouts";

	public static final String ACTION_SERVER_SHUDOWN = "serverShutdown";
}

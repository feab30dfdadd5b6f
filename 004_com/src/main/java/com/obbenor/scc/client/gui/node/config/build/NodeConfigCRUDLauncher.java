/*
 * Opens the dialogs that create, update, duplicate, copy, apply templates to and delete node
 * configuration objects. Each public entry point passes a numeric CRUD mode and an object type to
 * one of three launchers. Each launcher fills an attribute map with the template flag, target node
 * ids, "_crudMode" and "_showGoto". It then picks a wizard or properties manager by object type
 * and shows it in a CCDialog centred on the main app window. The object-based paths also set the
 * object's read-only flag from the user's permission for that type, or from the "templates"
 * permission when isTemplate is set.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigManagerView;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class NodeConfigCRUDLauncher {
	
	/**
	 * The object-based wizard launcher applies this with setSize after pack, so those wizards open
	 * at 650x550 whatever their packed size; the node-id launcher and the delete launcher do not
	 * use it.
	 */
	public static final Dimension MIN_WIZARD_DIM = new Dimension(650,550);
	
	/**
	 * this method launches the add wizard
	 */
	public static void launchNodeConfigAddWizard(Dialog dialog, String nodeId, int objectType, boolean isTemplate ) {
		// The node-id overload always starts the wizard in crudMode 0, with no existing object.
		launchNodeConfigAddWizardCRUD(dialog, nodeId, objectType, isTemplate);
	}

	/**
	 * @param dialog
	 * @param obj
	 */
	public static void launchNodeConfigAddWizardForCreate( Dialog dialog, CCObject obj, int objectType, boolean isTemplate ) {
		// Mode 0 here goes through the object overload, which wraps the single object in a
		// one-element array.
		launchNodeConfigAddWizardCRUD(dialog, obj, 0, objectType, isTemplate );
	}

	/**
	 * @param dialog
	 * @param obj
	 */
	public static void launchNodeConfigAddWizardForUpdate( Dialog dialog, CCObject obj, int objectType, boolean isTemplate ) {
		launchNodeConfigAddWizardCRUD(dialog, obj, 1, objectType, isTemplate );
	}

	/**
	 * @param dialog
	 * @param obj
	 */
	public static void launchNodeConfigAddWizardForDuplicate( Dialog dialog, CCObject obj, int objectType, boolean isTemplate ) {
		launchNodeConfigAddWizardCRUD(dialog, obj, 2, objectType, isTemplate );
	}
	
	public static void launchNodeConfigAddWizardForDelete( Dialog dialog, String nodeIds, String[] configIds, int objectType, boolean isTemplate, CCJob job ) {
		launchNodeConfigDeleteWizard(dialog, nodeIds, configIds, objectType, isTemplate, job);
	}
	
	/**
	 * @param dialog
	 * @param obj
	 */
	public static void launchNodeConfigAddWizardForCopyTo( Dialog dialog, CCObject obj, int objectType, boolean isTemplate ) {
		// Copy-to uses mode 3, which makes the launcher drop the current node from the targets and
		// record it under "_ignoreServerId".
		launchNodeConfigAddWizardCRUD(dialog, new CCObject []{obj}, 3, objectType, isTemplate );
	}

	/**
	 * @param dialog
	 * @param objs
	 */
	public static void launchNodeConfigAddWizardForCopyTo( Dialog dialog, CCObject[] objs, int objectType, boolean isTemplate ) {
		launchNodeConfigAddWizardCRUD(dialog, objs, 3, objectType, isTemplate );
	}
	
	public static void launchNodeConfigAddWizardForApplyTemplate( Dialog dialog, CCObject obj, int objectType, boolean isTemplate ) {
		// Mode 5 is passed straight into "_crudMode" for the chosen wizard.
		launchNodeConfigAddWizardCRUD(dialog, obj, 5, objectType, isTemplate );
	}


	/**
	 * this method launches the add wizard
	 */
	public static void launchNodeConfigAddWizardCRUD(Dialog dialog, String nodeId, int objectType, boolean isTemplate ) {
		CCDialog ccdialog 	= new CCDialog(dialog, true);
		HashMap attribs		= new HashMap();
		// A template gets the "_isTemplate" marker and no target node; a non-template gets
		// config_nodes as the plain nodeId string, not the String[] the object path uses.
		if (isTemplate)
			attribs.put("_isTemplate", "true");
		
		if (!isTemplate)
			attribs.put("config_nodes", nodeId);
		WizardPanelManager wizard = null;
		attribs.put("_crudMode", 0);
		attribs.put("_showGoto", "true");
		// Object type 3 gets a wizard only when isTemplate is set; for a type matching no branch,
		// no wizard is built and the dialog is still packed and shown.
		if ( objectType == 0 ){
			wizard = new AddNetMapNodeEntryWizard(ccdialog, attribs, 0, isTemplate);
		}
		else if ( objectType == 2 ){
			wizard = new AddNetMapCommpathWizard(ccdialog, attribs, 0, isTemplate);
		}
		else if ( objectType == 1 ){
			wizard = new AddNetmapModeWizard(ccdialog, attribs, 0, isTemplate);
		}
		else if ( objectType == 3 && isTemplate ){
			wizard = new InitparmsWizard(ccdialog, attribs, 0, isTemplate);
		}
		else if ( objectType == 10 ){
			wizard = new AddSecurePlusNodeWizard(ccdialog, attribs, objectType, null, 0, isTemplate);
		}
		else if ( objectType == 7 ){
			wizard = new SecurePlusKeyCertificateWizard(ccdialog, attribs, 0, isTemplate);
		}
		else if ( objectType == 8 ){
			wizard = new SecurePlusTrustedCertificateWizard(ccdialog, attribs, 0, isTemplate);
		}
		else if ( objectType == 4 ){
			wizard = new AddFunctionalAuthWizard(ccdialog, attribs, objectType, 0, isTemplate);
		}
		else if (objectType == 5) {
			wizard = new AddUserProxyWizard(ccdialog, attribs, 0, isTemplate);
		}
		
		// There is no setSize here, so the dialog keeps its packed size.
		ccdialog.pack();
		ccdialog.setResizable(true);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.setVisible(true);
	}

	//DUPLICATE, ADD, GOTO etc..
	public static void launchNodeConfigAddWizardCRUD(Dialog dialog, CCObject obj, int mode, int objectType, boolean isTemplate ) {
		launchNodeConfigAddWizardCRUD(dialog, new CCObject[]{obj}, mode, objectType, isTemplate );
	}
	
	//DUPLICATE, ADD, GOTO etc..
	public static void launchNodeConfigAddWizardCRUD(Dialog dialog, CCObject[] objs, int mode, int objectType, boolean isTemplate ) {
		// The attribute map comes from the first object only; any further objects reach the wizard
		// only through the objs array.
		Map attribs 	= null;
		CCObject obj	= null;
		if (objs != null && objs.length > 0)
			obj = objs[0];
		if (obj != null)
			attribs = obj.getAttributes();
		
		//check for isReadOnly
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// The permission name is looked up by object type, and isTemplate replaces that result
		// with the "templates" permission instead of combining the two.
		boolean canManage = user.canManage(NodeConfigManagerView.PERMISSIONS_OBJECTTYPE_MAP.get(objectType));
		if (isTemplate)	//templates need templates permissions instead
			canManage = user.canManage("templates");
		if (!canManage){
			obj.setReadOnly(true);
		}else{
			obj.setReadOnly(false);
		}
		
		//find the node we're on
		CCNode node = null;
		// The node is the direct parent, or else the grandparent when that is a CCNode.
		CCObject parent = obj.getParent();
		if (parent instanceof CCNode){
			node = (CCNode)parent;
		}else if (parent != null && parent.getParent() instanceof CCNode){
			node = (CCNode)parent.getParent(); 
		}
		
		// If neither the parent nor the grandparent is a CCNode, servers and config_nodes keep
		// whatever values the object's attributes already held.
		if (node != null){
			if (mode == 3){	//copy-to should only ask for servers that we are not already on
				attribs.put("_ignoreServerId", node.getId());
				attribs.remove("servers");
				attribs.remove("config_nodes");
			}else{
				// For every mode other than copy-to, both keys get a one-element array of the
				// current node, e.g. node "N1" gives servers = {"N1"}.
				attribs.put("servers", new String[]{node.getId()});				
				attribs.put("config_nodes", new String[]{node.getId()});				
			}
		}
		// These are written after the node handling, so they override any "_crudMode" or
		// "_showGoto" already in the object's attributes.
		attribs.put("_crudMode", mode);
		attribs.put("_showGoto", "true");	//tell the wizard we want to see the goto server tab
		CCDialog ccdialog 	= new CCDialog(dialog, true); //the parent of the dialog MUST be the dialog!

		WizardPanelManager wizard = null;
		
		if ( objectType == 0 ){
			wizard = new AddNetMapNodeEntryWizard(ccdialog, attribs, objs, mode, isTemplate);
		}
		else if ( objectType == 2 ){
			wizard = new AddNetMapCommpathWizard(ccdialog, attribs, objs, mode, isTemplate);
		}
		else if ( objectType == 1 ){
			wizard = new AddNetmapModeWizard(ccdialog, attribs, objs, mode, isTemplate);
		}
		else if ( objectType == 3 ){
			// InitparmsWizard receives no objs array, so the object itself travels in the map
			// under "_CCOBJECT".
			attribs.put("_CCOBJECT", obj);
			wizard = new InitparmsWizard(ccdialog, attribs, mode, isTemplate);
		}
		else if ( objectType == 10 ){
			// For this type the mode is also written through obj.getAttributes(), not only into
			// attribs.
			obj.getAttributes().put("_crudMode", mode);
			wizard = new AddSecurePlusNodeWizard(ccdialog, attribs, objectType, objs, mode, isTemplate);
		}
		else if ( objectType == 7 ){
			wizard = new SecurePlusKeyCertificateWizard(ccdialog, attribs, objs, mode, isTemplate);
		}
		else if ( objectType == 8 ){
			wizard = new SecurePlusTrustedCertificateWizard(ccdialog, attribs, objs, mode, isTemplate);
		}
		else if ( objectType == 10 ){
			wizard = new AddSecurePlusNodeWizard(ccdialog, attribs, objectType, objs, 0, isTemplate);
		}
		else if ( objectType == 4 ){
			wizard = new AddFunctionalAuthWizard(ccdialog, attribs, objectType , objs, mode, isTemplate);
		}
		else if (objectType == 5) {
			wizard = new AddUserProxyWizard(ccdialog, attribs, objs, mode, isTemplate);
		}
		
		ccdialog.pack();
		// setSize comes after pack, so the fixed size replaces the packed size.
		ccdialog.setSize(MIN_WIZARD_DIM);
		ccdialog.setResizable(true);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.setVisible(true);
	}

	public static void launchNodeConfigPropertiesManager(Dialog dialog, CCObject obj, boolean readonly, int objectType, boolean isTemplate) {
	
		// A null object only shows an error; no permission check or dialog follows.
		if (null == obj){
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		//check permissions
		CCUser user = ControlCenterProxy.getInstance().getUser();
		boolean canManage = user.canManage(NodeConfigManagerView.PERMISSIONS_OBJECTTYPE_MAP.get(objectType));
		if (isTemplate)	//templates need templates permissions instead
			canManage = user.canManage("templates");
		// The object is editable only when the user can manage it and the caller did not pass
		// readonly.
		if ( canManage && !readonly){
			obj.setReadOnly(false);
		}else{
			obj.setReadOnly(true);
		}
		
		// The properties dialog uses the main app window as its parent.
		CCDialog ccdialog 			= new CCDialog(ControlCenterMain.getMainApp(), true);

		String parentNodeId = obj.getAttribute("_parentNodeId");
		// The node id is looked up only when "_parentNodeId" is missing or empty, and the result
		// is stored on the object so later launches reuse it.
		if (parentNodeId == null || parentNodeId.length() == 0){
			if (obj.getParent() instanceof CCNode){
				parentNodeId = obj.getParent().getId();
				obj.setAttribute("_parentNodeId", parentNodeId);
			}
			else if ((obj.getParent()!=null) && (obj.getParent().getParent() instanceof CCNode)) {
				parentNodeId = obj.getParent().getParent().getId();
				obj.setAttribute("_parentNodeId", parentNodeId);
			}
		}
		
		if (isTemplate)
			obj.setAttribute("_isTemplate", "true");

		String parentId = obj.getAttribute("_parentNodeId");
		// When no parent node id can be found, config_nodes is left as it was.
		if (parentId != null){
			obj.getAttributes().put("config_nodes", new String[]{parentId});
		}
		// The properties path always runs with "_crudMode" 1, whatever value the object carried
		// before.
		obj.getAttributes().remove("_crudMode");
		PropertiesPanelManager manager = null;
		obj.getAttributes().put("_crudMode", 1);
		obj.getAttributes().put("_showGoto", "true"); //tell the wizard we want to see the goto server tab

		if ( objectType == 0 ){
			manager = new NetMapNodeEntryPropertiesManager(ccdialog, obj, isTemplate);
		}
		else if ( objectType == 2 ){
			manager = new NetMapCommpathPropertiesManager(ccdialog, obj, isTemplate);
		}
		else if ( objectType == 1 ){
			manager = new NetmapModePropertiesManager(ccdialog, obj);
		}
		else if ( objectType == 3 ){
			obj.getAttributes().put("_CCOBJECT", obj);
			manager = new InitparmsPropertiesManager(ccdialog, obj);
		}
		else if ( objectType == 10 ){
			obj.getAttributes().put("_crudMode", 1);
			String nodeType = obj.getAttribute("nodeType");
			// A nodeType of "A" forces read-only even when the permission check allowed editing.
			if (null != nodeType && nodeType.equals("A")){
				obj.setReadOnly(true);
			}
			
			manager = new SecurePlusNodePropertiesManager(ccdialog, obj, isTemplate);
		}
		else if ( objectType == 7 ){
			obj.getAttributes().put("_crudMode", 1);
			manager = new SecurePlusKeyCertificatePropertiesManager(ccdialog, obj);
		}
		else if ( objectType == 8 ){
			obj.getAttributes().put("_crudMode", 1);
			manager = new SecurePlusTrustedCertificatePropertiesManager(ccdialog, obj);
		}
		else if ( objectType == 5){
			obj.getAttributes().put("_crudMode", 1);
			manager = new UserProxyPropertiesManager(ccdialog, obj);
		}else if (objectType == 4){
			obj.getAttributes().put("_crudMode", 1);
			manager = new FunctionalAuthPropertiesManager(ccdialog, obj);
		}
		ccdialog.pack();
		Dimension dim = ControlCenterMainApp.getMainApp().getSize();
		// The packed height is compared with the main window before the dialog is first shown.
		int height = ccdialog.getHeight();

		// keep the dialog within the main window's height
		if (height > dim.getHeight()){
			// For example, a 1200-pixel dialog over a 1000-pixel main window gets a preferred
			// height of 800, and the second pack applies it.
			ccdialog.setPreferredSize(new Dimension(ccdialog.getWidth(), (int)(dim.getHeight() * .80)));
		}
		ccdialog.pack();
		ccdialog.setResizable(true);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.setVisible(true);
		// This runs once setVisible returns, so the read-only state set above does not stay on the
		// object.
		obj.setReadOnly(false); //Set object back to readonly = false
	}
	

	public static void launchNodeConfigDeleteWizard(Dialog dialog, String nodeIds, String[] configIds, int objectType, boolean isTemplate ){
		// The job defaults to null, which is still stored under "ccjob".
		launchNodeConfigDeleteWizard(dialog, nodeIds, configIds, objectType, isTemplate, null);
	}
	
	public static void launchNodeConfigDeleteWizard(Dialog dialog, String nodeIds, String[] configIds, int objectType, boolean isTemplate, CCJob job ) {
		CCDialog ccdialog 	= new CCDialog(dialog, true);
		ccdialog.setResizable(true);
		HashMap attribs		= new HashMap();
		// config_nodes holds the raw nodeIds string, "__delete" marks the delete flow, and types
		// 3, 7 and 8 have no delete wizard in this chain.
		attribs.put("config_nodes", nodeIds);
		attribs.put("__delete", "true");
		if (isTemplate)
			attribs.put("_isTemplate", "true");
		attribs.put("_showGoto", "true");
		attribs.put("ccjob", job);

		WizardPanelManager wizard = null;
		if ( objectType == 0 ){
			wizard = new DeleteNetmapNodeEntryWizard(ccdialog, objectType, configIds, attribs, isTemplate);
		}
		else if ( objectType == 2 ){
			wizard = new DeleteNetMapCommpathWizard(ccdialog, objectType, configIds, attribs, isTemplate);
		}
		else if ( objectType == 1 ){
			wizard = new DeleteNetmapModeWizard(ccdialog, objectType, configIds, attribs, isTemplate);
		}
		else if ( objectType == 10 ){
			wizard = new DeleteSecurePlusNodeWizard(ccdialog, objectType, configIds, attribs, isTemplate);
	    }else if (objectType == 5) {
			wizard = new DeleteUserProxyWizard(ccdialog, objectType, configIds, attribs, isTemplate);
		}else if (objectType == 4){
			wizard = new DeleteFunctionalAuthWizard(ccdialog, objectType, configIds, attribs, isTemplate);
		}
		ccdialog.pack();
		ccdialog.setResizable(true);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.setVisible(true);
	}
}

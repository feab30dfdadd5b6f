/*
 * Opens the audit log viewer filtered to one configuration object. The object is either bound
 * through the constructor or taken from the single selected tree item. canDoAction resolves that
 * target into obj. actionPerformed turns it into a list of criteria, each a three-string list of
 * column, operator and value, and hands them to the viewer. It then clears obj, so canDoAction
 * must run again before the next use. The static OBJECT_TYPE table maps the target's runtime class
 * name to the object type string stored in the audit log.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCMetadataRule;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCRuleSchedule;
import com.obbenor.scc.client.proxy.CCScheduledReport;
import com.obbenor.scc.client.proxy.CCSearchResult;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuite;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCSlaCalendar;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.CCWorkflowMilestone;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.services.ObjectTypes;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectToAuditLogAction extends BaseAction {

	/**
	 * Keyed by fully qualified class name, so only the exact class matches: a subclass of a listed
	 * type finds no entry. Some classes share a type. Both metadata field map classes give
	 * META_DATA_FIELD_MAPPING, CCCalendar and CCSlaCalendar give CALENDAR, and the workflow group
	 * and milestone both give SLC_WF.
	 */
	public static final Map<String, String> OBJECT_TYPE = new HashMap<String, String>();
	static {
		OBJECT_TYPE.put(CCRule.class.getName(), ObjectTypes.RULE);
		OBJECT_TYPE.put(CCRuleSchedule.class.getName(), ObjectTypes.RULE_SCHEDULE);
		OBJECT_TYPE.put(CCAction.class.getName(), ObjectTypes.ACTION);
		OBJECT_TYPE.put(CCCalendar.class.getName(), ObjectTypes.CALENDAR);
		OBJECT_TYPE.put(CCSlaGroup.class.getName(), ObjectTypes.SLC_STD);
		OBJECT_TYPE.put(CCSlaWildCardGroup.class.getName(), ObjectTypes.SLC_WC);
		OBJECT_TYPE.put(CCSlaSchedule.class.getName(), ObjectTypes.SLC_SCHEDULE);
		OBJECT_TYPE.put(CCRole.class.getName(), ObjectTypes.ROLE);
		OBJECT_TYPE.put(CCUser.class.getName(), ObjectTypes.USER);
		OBJECT_TYPE.put(CCMessageList.class.getName(), ObjectTypes.MESSAGE_LIST);
		OBJECT_TYPE.put(CCWorkflowSlcGroup.class.getName(), ObjectTypes.SLC_WF);
		OBJECT_TYPE.put(CCMetadataRule.class.getName(), ObjectTypes.META_DATA_RULE);
		OBJECT_TYPE.put(CCMetadataAction.class.getName(), ObjectTypes.META_DATA_ACTION);
		OBJECT_TYPE.put(CCEmailList.class.getName(), ObjectTypes.EMAIL_LIST);
		OBJECT_TYPE.put(CCReportSchedule.class.getName(), ObjectTypes.REPORT_SCHEDULE);
		OBJECT_TYPE.put(CCScheduledReport.class.getName(), ObjectTypes.SCHEDULED_REPORT);
		OBJECT_TYPE.put(CCReportObject.class.getName(), ObjectTypes.REPORT);
		OBJECT_TYPE.put(CCServerMetadataFieldMap.class.getName(), ObjectTypes.META_DATA_FIELD_MAPPING);
		OBJECT_TYPE.put(CCMetadataFieldMap.class.getName(), ObjectTypes.META_DATA_FIELD_MAPPING);
		OBJECT_TYPE.put(CCSlaCalendar.class.getName(), ObjectTypes.CALENDAR);
		OBJECT_TYPE.put(CCNode.class.getName(), ObjectTypes.SERVER);
		OBJECT_TYPE.put(CCGroup.class.getName(), ObjectTypes.SERVER_GROUP);
		OBJECT_TYPE.put(CCWorkflowMilestone.class.getName(), ObjectTypes.SLC_WF);
		OBJECT_TYPE.put(CCDvg.class.getName(), ObjectTypes.DATA_VISIBILITY_GROUP);
		OBJECT_TYPE.put(ControlCenterProxy.class.getName(), ObjectTypes.SYSTEM);
		OBJECT_TYPE.put(CCNetmapNode.class.getName(), ObjectTypes.NETMAP_NODE);
		OBJECT_TYPE.put(CCNetmapMode.class.getName(), ObjectTypes.NETMAP_MODE);
		OBJECT_TYPE.put(CCNetmapCommPath.class.getName(), ObjectTypes.COMM_PATH);
		OBJECT_TYPE.put(CCInitParms.class.getName(), ObjectTypes.INIT_PARMS);
		OBJECT_TYPE.put(CCNodeAuth.class.getName(), ObjectTypes.USER_AUTH);
		OBJECT_TYPE.put(CCUserProxies.class.getName(), ObjectTypes.USER_PROXY);
		
		OBJECT_TYPE.put(CCSecurePlusKeyCert.class.getName(), ObjectTypes.SECURE_PLUS_KEYCERT);
		OBJECT_TYPE.put(CCSecurePlusTrustedCert.class.getName(), ObjectTypes.SECURE_PLUS_TRUSTEDCERT);
		OBJECT_TYPE.put(CCSecurePlusCipherSuite.class.getName(), ObjectTypes.SECURE_PLUS_CIPHER);
		OBJECT_TYPE.put(CCSecurePlusNode.class.getName(), ObjectTypes.SECURE_PLUS_NODE);
    }
	
	private ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * origObj is fixed at construction and, when set, makes the tree selection irrelevant; obj is
	 * the target for the current invocation only.
	 */
	CCObject origObj;
	CCObject obj;
	
	public ObjectToAuditLogAction(CCObject obj) {
		super("auditLog");
		this.origObj = obj;
	}
	/**
	 * Leaves origObj null, so every invocation takes its target from the tree selection.
	 */
	public ObjectToAuditLogAction() {
		super("auditLog");
	}


	public boolean isAllowed() {
		boolean allowed = true;
		return allowed;
	}
	
	/**
	 * Returns true if can do the action.
	 */
	public boolean canDoAction() {
		// Without a bound object exactly one tree item must be selected; an empty or multiple
		// selection disables the action.
		if(origObj == null) { 
			ControlCenterMainApp mainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
			objects	= ControlCenterMainApp.getSelectedTreeObjects();
			if(objects.length == 0 || objects.length > 1) 
				return false;
			// A selected object whose type is "GR" is refused.
			if("GR".equals(objects[0].getType()))
				return false;
			obj = objects[0];
		}
		else {
			obj = origObj;
		}
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		
		// canDoAction is what assigns obj, so it has to run before obj is read below.
		if(!isAllowed() || !canDoAction()) 
			return;
		if(obj == null)
			return;
	
		// Raw list whose elements are three-string lists: column, operator, value.
		List criteria = new ArrayList();
		CCObject parent = obj.getParent();
		// A search result carries its own node id, which becomes the node filter. Otherwise a node
		// filter is added only when the parent is a CCConfig whose version has a non-empty server
		// id.
		if(obj instanceof CCSearchResult) {
			List<String> nodeIdCrit = new ArrayList<String>();
			CCSearchResult res = (CCSearchResult)obj;
			nodeIdCrit.add(AuditLogColumns.NODE_ID);
			nodeIdCrit.add(AuditLogUtils.EQUALS);
			nodeIdCrit.add(res.getNodeId());
			criteria.add(nodeIdCrit);
		}
		else if(parent instanceof CCConfig) {
			Version ver = ((CCConfig)parent).getConfigVersion();
			if(ver != null) {
				String serverId = ver.getServerID();
				if(serverId != null && serverId.length() > 0) {
					List<String> nodeIdCrit = new ArrayList<String>();
					nodeIdCrit.add(AuditLogColumns.NODE_ID);
					nodeIdCrit.add(AuditLogUtils.EQUALS);
					nodeIdCrit.add(serverId);
					criteria.add(nodeIdCrit);
				}
			}
		}
		List<String> typeCrit = new ArrayList<String>();
		// Comes from the class table and is null for an unmapped class. A search result instead
		// indexes NodeConfigConstants.OBJECT_NAMES with its numeric object type.
		String objType = this.getObjectType();
		if(obj instanceof CCSearchResult)
			objType = NodeConfigConstants.OBJECT_NAMES[((CCSearchResult) obj).getObjectType()];
		typeCrit.add(AuditLogColumns.OBJECT_TYPE);
		typeCrit.add(AuditLogUtils.EQUALS);
		typeCrit.add(objType);
		criteria.add(typeCrit);
		
		List<String> idCrit = new ArrayList<String>();
		idCrit.add(AuditLogColumns.OBJECT_ID);
		// The id uses MATCHES while the other criteria use EQUALS. Init parms supply the "_altId"
		// attribute instead of their id, and a search result supplies the id of the object it
		// refers to.
		idCrit.add(AuditLogUtils.MATCHES);
		String id = obj.getId();
		if(obj instanceof CCInitParms)
			id = obj.getAttribute("_altId");
		else if(obj instanceof CCSearchResult)
			id = ((CCSearchResult) obj).getObjectId();
		idCrit.add(id);
		// For the SYSTEM type, which the table gives to ControlCenterProxy, no id filter is added,
		// so the log is filtered by type and, if present, node only.
		if(!ObjectTypes.SYSTEM.equals(objType))
			criteria.add(idCrit);
		
		ControlCenterMainApp mainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
		ControlCenterMainApp.showAuditLogViewer(1000, criteria);	
		// Reset so a stale target is never reused; with a bound object canDoAction restores it
		// from origObj next time.
		obj = null;
	}
	
	private String getObjectType() {
		String type = OBJECT_TYPE.get(obj.getClass().getName());
		return type;
	}

	/**
	 * Asks the current user's view permission for the given role name.
	 */
	private boolean checkViewPerm(String role) {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView(role);
	}

}

/*
 * Creates the four SCC roles in the Cognos namespace and grants them capability policies through
 * the Content Manager service, and clears a fixed member from a list of built-in roles through a
 * user manager. A static singleton holds a connector and its Content Manager port, set by
 * getInstance on first use or replaced by init, so every other method depends on one of those
 * having run first. createNewRoles tries to add each role, queries the roles it could not add,
 * adds any that the query misses, then passes lists of roles to setPoliciesOnCapability. That
 * method looks up one secured function or feature and overwrites its policies. Failures are logged
 * or reported as false rather than thrown.
 */
package com.obbenor.scc.agent.services.cognos.workspace;

import com.cognos.developer.schemas.bibus._3.AccessEnum;
import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.Permission;
import com.cognos.developer.schemas.bibus._3.Policy;
import com.cognos.developer.schemas.bibus._3.PolicyArrayProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.Role;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.SecuredFeature;
import com.cognos.developer.schemas.bibus._3.SecuredFunction;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.TokenProp;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.cognos.CognosConnector;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

public class CognosWorkspaceRoleManager {
	
	/**
	 * Search paths for the same roles named below, in CAMID(":name") form. createNewRoles queries
	 * with them when a role could not be added, so each must stay in step with its name constant.
	 */
	static final String CAMID_SCC_WORKSPACE_CONSUME = "CAMID(\":SCC Workspace Consume\")";
	static final String CAMID_SCC_WORKSPACE_INTERACT = "CAMID(\":SCC Workspace Interact\")";
	static final String CAMID_SCC_WORKSPACE_ASSEMBLE = "CAMID(\":SCC Workspace Assemble\")";
	static final String CAMID_SCC_REPORT_ADMINS = "CAMID(\":SCC Report Admins\")";

	/**
	 * The instance, connector and Content Manager port are static, so every holder of the
	 * singleton shares them, and init or the setters change them for all holders.
	 */
	private static CognosWorkspaceRoleManager instance;

	private static CognosConnector connection;

	private static ContentManagerService_PortType cmService;

	/**
	 * Logger category is "CognosReportService", so messages from this class appear under that
	 * name.
	 */
	private static final Logger  logger = Logger.Factory.getLogger("CognosReportService");
 
	// SCC Roles 
	public final static String workspaceAssembleRoleName = "SCC Workspace Assemble";
	public final static String workspaceInteractRoleName = "SCC Workspace Interact";
	public final static String workspaceConsumeRoleName = "SCC Workspace Consume";
	public final static String controlcenterReportAdminRoleName = "SCC Report Admins";

	
	/**
	 * Fault code looked for in the text of an AxisFault's SOAP body to recognise an add that
	 * failed because the role already exists.
	 */
	private static final String DUPLICATE_NAME = "cmDuplicateName";

	// Cognos built-in roles
	public final static String cognosInbuiltSystemAdministratorsRoleName = "System Administrators";
	public final static String cognosInbuiltReportAdministratorsRoleName = "Report Administrators";

	// Secured functions and features
	// Secured Function:
	private static String secFuncPath = "/capability/securedFunction[@name='Executive Dashboard']";

	// SCC Interactive Dashboard
	private static String interactiveSecFuncPath = "/capability/securedFunction[@name='Executive Dashboard']/securedFeature[@name='Use Interactive Dashboard Features']";
	// Advanced Dashboards Feature:
	private static String advancedSecFuncPath = "/capability/securedFunction[@name='Executive Dashboard']/securedFeature[@name='Use Advanced Dashboard Features']";
	// SCC Report Studio
	private static String reportStudioCap = "/capability/securedFunction[@name='Report Studio']";
	// SCC Report Studio features:
	private static String useHTMLItemsCap = "/capability/securedFunction[@name='Report Studio']/securedFeature[@name='HTML Items in Report']";
	/**
	 * Each path selects one secured function or feature. setPoliciesOnCapability uses only the
	 * first match and returns false when the path finds nothing.
	 */
	private static String userDefinedSQLCap = "/capability/securedFunction[@name='Report Studio']/securedFeature[@name='User Defined SQL']";

	/**
	 * Get the singleton instance of CognosWorkspaceRoleManager
	 * 
	 * @param c - CognosConnector object, used only when the instance is first created
	 * @returns CognosWorkspaceRoleManager
	 */
	public static CognosWorkspaceRoleManager getInstance(CognosConnector c) {

		// Only the first call stores c. Later calls return the existing instance and ignore their
		// argument, so switching connectors has to go through init.
		if(null == instance){
			instance = new CognosWorkspaceRoleManager();
			connection = c;
			cmService = connection.getCMService();
		}
		return instance;
	}

	/**
	 * Create a new instance of CognosWorkspaceRoleManager using the given connection
	 * 
	 * @param c - CognosConnector object
	 */
	public static void init(CognosConnector c){
		// Unlike getInstance, this always replaces the instance and both static fields. Because
		// the fields are static, callers still holding the old instance also see the new
		// connection.
		instance = new CognosWorkspaceRoleManager();
		connection = c;
		cmService = connection.getCMService();
	}

	/**
	 * Private, so instances come only from getInstance or init.
	 */
	private CognosWorkspaceRoleManager(){
	}
	
	public void createNewRoles() {
		// Creates the SCC roles (or looks them up if they already exist) and grants them
		// the Report Studio and Executive Dashboard capabilities.
		Role assembleRole = new Role();
		TokenProp tpAssembleRole = new TokenProp();
		tpAssembleRole.setValue(workspaceAssembleRoleName);
		assembleRole.setDefaultName(tpAssembleRole);
		
		Role interactRole = new Role();
		TokenProp tpInteractRole = new TokenProp();
		tpInteractRole.setValue(workspaceInteractRoleName);
		interactRole.setDefaultName(tpInteractRole);

		Role consumeRole = new Role();
		TokenProp tpConsumeRole = new TokenProp();
		tpConsumeRole.setValue(workspaceConsumeRoleName);
		consumeRole.setDefaultName(tpConsumeRole);
		
		Role reportAdminRole = new Role();
		TokenProp tpReportAdminRole = new TokenProp();
		tpReportAdminRole.setValue(controlcenterReportAdminRoleName);
		reportAdminRole.setDefaultName(tpReportAdminRole);

		AddOptions ao = new AddOptions();
		// With updateAction fail, adding a role that already exists raises a fault instead of
		// changing the role. The catch below looks for cmDuplicateName in that fault.
		ao.setUpdateAction(UpdateActionEnum.fail);
		BaseClass [] assembleRoleSecurityObject = null;
		BaseClass [] interactRoleSecurityObject = null;
		BaseClass [] consumeRoleSecurityObject = null;
		BaseClass [] reportAdminRoleSecurityObject = null;
		try {
			// The first add that throws skips all later adds in this block, so those role arrays
			// stay null and are filled by the queries below, or added there if the query finds
			// nothing. Adds that already succeeded keep their returned objects.
			reportAdminRoleSecurityObject = cmService.add(
				new SearchPathSingleObject("CAMID(\":\")"), 
				new BaseClass[] {reportAdminRole}, ao);
			assembleRoleSecurityObject = cmService.add(
					new SearchPathSingleObject("CAMID(\":\")"), 
						new BaseClass[] {assembleRole},
						ao);
			interactRoleSecurityObject = cmService.add(
					new SearchPathSingleObject("CAMID(\":\")"), 
						new BaseClass[] {interactRole},
						ao);
			consumeRoleSecurityObject = cmService.add(
					new SearchPathSingleObject("CAMID(\":\")"), 
						new BaseClass[] {consumeRole},
						ao);
			
		} catch (Exception e){
			logger.error("Unable to create Cognos Workspace roles: " + workspaceAssembleRoleName + "," + workspaceInteractRoleName + "," + workspaceConsumeRoleName);
			// This block only logs. The duplicate check writes an info message, and nothing here
			// touches the role arrays, so the queries below run whatever the fault was.
			if (e instanceof AxisFault) {
				List headersList = ((AxisFault) e).getHeaders();
				for (Object header: headersList) {
					if (header instanceof SOAPHeaderElement) {
						SOAPEnvelope envelope = ((SOAPHeaderElement) header).getEnvelope();
						SOAPBody body = null;
						try {
							body = ((SOAPBody) envelope.getBody());
						} catch (SOAPException e1) {
							logger.error("SoapException caught while extracting AxisFault's SOAP body" + e1);
						}
						// toString serialises the fault body, and a substring match on
						// cmDuplicateName is what separates the duplicate case from other faults.
						String errorCode = body.toString();
						if (errorCode.indexOf(DUPLICATE_NAME) >= 0) {
							logger.info("Cognos Workspace roles exist already so no need to create them.");
						}
					}
				}
			}
		}
 
		try {
			if(reportAdminRoleSecurityObject == null) {
				// Each query asks for searchPath, policies and defaultName. A role absent from the
				// namespace yields an empty array, which addIfMissing then handles.
				reportAdminRoleSecurityObject = cmService.query( 
						new SearchPathMultipleObject(CAMID_SCC_REPORT_ADMINS), 
							new PropEnum[] {PropEnum.searchPath,PropEnum.policies, PropEnum.defaultName}, 
							new Sort[] {}, new QueryOptions());
			}
			if(assembleRoleSecurityObject == null) {
				assembleRoleSecurityObject = cmService.query( 
					new SearchPathMultipleObject(CAMID_SCC_WORKSPACE_ASSEMBLE), 
						new PropEnum[] {PropEnum.searchPath,PropEnum.policies, PropEnum.defaultName}, 
						new Sort[] {}, new QueryOptions());
			}
			if (interactRoleSecurityObject == null) {
				interactRoleSecurityObject = cmService.query( 
						new SearchPathMultipleObject(CAMID_SCC_WORKSPACE_INTERACT), 
							new PropEnum[] {PropEnum.searchPath,PropEnum.policies, PropEnum.defaultName}, 
							new Sort[] {}, new QueryOptions());
			}
			if (consumeRoleSecurityObject == null) {
				consumeRoleSecurityObject = cmService.query( 
						new SearchPathMultipleObject(CAMID_SCC_WORKSPACE_CONSUME), 
							new PropEnum[] {PropEnum.searchPath,PropEnum.policies, PropEnum.defaultName}, 
							new Sort[] {}, new QueryOptions());
			}

			
			// Example: if reportAdmin was added but assemble failed as a duplicate, reportAdmin
			// keeps its add result and assemble gets its query result. Interact and consume are
			// also queried, and any of them that come back empty are added here. A RemoteException
			// from these adds jumps to the outer catch and skips all policy setting.
			reportAdminRoleSecurityObject = addIfMissing(reportAdminRoleSecurityObject, reportAdminRole, ao);
			assembleRoleSecurityObject = addIfMissing(assembleRoleSecurityObject, assembleRole, ao);
			interactRoleSecurityObject = addIfMissing(interactRoleSecurityObject, interactRole, ao);
			consumeRoleSecurityObject = addIfMissing(consumeRoleSecurityObject, consumeRole, ao);
			ArrayList<BaseClass> sccCognosRoles = new ArrayList<BaseClass>();
			// Only element 0 of each array is used as the security object for the policies.
			sccCognosRoles.add(reportAdminRoleSecurityObject[0]);
			sccCognosRoles.add(assembleRoleSecurityObject[0]);
			sccCognosRoles.add(interactRoleSecurityObject[0]);
			sccCognosRoles.add(consumeRoleSecurityObject[0]);
			// The boolean results are ignored. A capability that cannot be found or updated is
			// passed over, and the next call still runs.
			setPoliciesOnCapability(sccCognosRoles, reportStudioCap);
			setPoliciesOnCapability(sccCognosRoles, useHTMLItemsCap);
			setPoliciesOnCapability(sccCognosRoles, userDefinedSQLCap);		

			// The list holds the same objects, so removing reportAdmin's element leaves assemble,
			// interact and consume for Executive Dashboard. The later calls narrow further:
			// assemble and interact for advanced features, and interact alone for interactive
			// features.
			sccCognosRoles.remove(reportAdminRoleSecurityObject[0]);
			setPoliciesOnCapability(sccCognosRoles, secFuncPath); //Set Executive Dashboard capability
			ArrayList<BaseClass> advancedDashboardMembers = new ArrayList<BaseClass>();
			advancedDashboardMembers.add(assembleRoleSecurityObject[0]);
			advancedDashboardMembers.add(interactRoleSecurityObject[0]);
			
			setPoliciesOnCapability(advancedDashboardMembers, advancedSecFuncPath);
			ArrayList<BaseClass> interactiveDashboardMembers = new ArrayList<BaseClass>();
			interactiveDashboardMembers.add(interactRoleSecurityObject[0]);
			
			setPoliciesOnCapability(interactiveDashboardMembers, interactiveSecFuncPath);
			
		
		} catch (Exception cause) {
			logger.error("Unable to configure Cognos Workspace roles: " + workspaceAssembleRoleName + "," + workspaceInteractRoleName + "," + workspaceConsumeRoleName);
			logger.error(cause);
		}
		
		
	}
	
	/**
	 * Returns found when it holds at least one object. A null or empty array triggers an add under
	 * the namespace root with the given options.
	 */
	private BaseClass[] addIfMissing(BaseClass[] found, Role role, AddOptions ao) throws RemoteException {
		if (found != null && found.length > 0) {
			return found;
		}
		return cmService.add(new SearchPathSingleObject("CAMID(\":\")"), new BaseClass[] {role}, ao);
	}

	/**
	 * Grants read, write, execute and traverse to each given security object on the secured
	 * function or feature at the path. Returns true only when the update call completes without a
	 * RemoteException.
	 */
	public boolean setPoliciesOnCapability(ArrayList<BaseClass> securityObjects, String capability) {
		boolean result = false;
		BaseClass[] results = new BaseClass[0];
		BaseClass securedObject = null;

		Permission readPermission = new Permission();
		Permission writePermission = new Permission();
		Permission execPermission = new Permission();
		Permission travPermission = new Permission();
		readPermission.setName("read");
		readPermission.setAccess(AccessEnum.grant);
		writePermission.setName("write");
		writePermission.setAccess(AccessEnum.grant);
		execPermission.setName("execute");
		execPermission.setAccess(AccessEnum.grant);
		travPermission.setName("traverse");
		travPermission.setAccess(AccessEnum.grant);
		
		// The same four Permission objects are shared by every policy built below.
		Permission[] polPermissions = { readPermission, writePermission,execPermission,travPermission}; 

		try {
			//Get the secured object (function or feature)
			results = cmService
					.query(new SearchPathMultipleObject(capability),
							new PropEnum[] { PropEnum.searchPath,
									PropEnum.policies, PropEnum.defaultName },
							new Sort[] {}, new QueryOptions());
			
			if (results == null || results.length == 0) {
				return false;
			}
			// Only the first query result is used. Anything other than a SecuredFunction or
			// SecuredFeature leaves securedObject null, and the method returns false.
			if (results[0] instanceof SecuredFunction) {
				//Cast the object back to secured function
				securedObject = (SecuredFunction) results[0];
			} else if (results[0] instanceof SecuredFeature) {
				//Cast the object back to secured feature
				securedObject = (SecuredFeature) results[0];
			}
		} catch (RemoteException remoteEx) {
			// Failures here go to the standard error stream, not to the class logger.
			remoteEx.printStackTrace();
			return false;			
		}
		if (securedObject == null) {
			return false;
		}
		
		// The array is built only from the given objects, so policies already on the secured
		// object for other roles or groups are not in what is sent. An empty list sends an empty
		// policy array.
		Policy[] newPolicies = new Policy[securityObjects.size()];
		
		int i = 0;
		for(BaseClass obj:securityObjects) {
			Policy newPol = new Policy();
			newPol.setPermissions(polPermissions);
			//Set the security object (such as role or group) to be assigned the policy
			newPol.setSecurityObject(obj);
			//Add the new policy to the array
			newPolicies[i++] = newPol;
		}

			final PolicyArrayProp policyPropForUpdate = new PolicyArrayProp();
			//Set the policies on the object, replacing the existing ones
			policyPropForUpdate.setValue(newPolicies);			
			securedObject.setPolicies(policyPropForUpdate);

			// The update goes through getCmService(), which reads the same static port as the
			// query above.
			try {
				//Update the policies
				getCmService().update(new BaseClass[] { securedObject },
						new UpdateOptions());
				result = true;
			} catch (RemoteException remoteEx) {
				remoteEx.printStackTrace();
				result = false;
			}
		return result;
	}

	

	/**
	 * One call per built-in role name, made in order, each passing ":Everyone" as the member to
	 * remove.
	 */
	public void secureCognosInbuiltRoles() {
		//Remove Everyone from Cognos built-in roles
		CognosWorkspaceSCCUserManager userMgr = CognosWorkspaceSCCUserManager.getInstance();
		userMgr.removeMembersOfCognosInbuiltRoles("Adaptive Analytics Users", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("Analysis Users", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("Cognos Insight Users", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("Data Manager Authors", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("Metrics Authors", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("Metrics Users", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("Mobile Users", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("Planning Contributor Users", ":Everyone");
		userMgr.removeMembersOfCognosInbuiltRoles("System Administrators", ":Everyone");
	}

	public CognosConnector getConnection() {
		return connection;
	}

	/**
	 * Changes only the static connector. cmService is not re-read from it, so calls keep using the
	 * previous port unless setCmService is also called.
	 */
	public void setConnection(CognosConnector connection) {
		CognosWorkspaceRoleManager.connection = connection;
	}

	public ContentManagerService_PortType getCmService() {
		return cmService;
	}

	/**
	 * Replaces the port used by every method of the shared instance, including the queries and
	 * updates in setPoliciesOnCapability.
	 */
	public void setCmService(ContentManagerService_PortType cmService) {
		CognosWorkspaceRoleManager.cmService = cmService;
	}
}

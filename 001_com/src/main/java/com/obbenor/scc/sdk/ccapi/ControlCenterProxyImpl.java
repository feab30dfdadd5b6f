/*
 * Implements the proxy contract by turning each call into a named operation on a JMX service,
 * reached through a CCEngine. The constructor builds the service ObjectNames once. Each public
 * method then picks a service and an operation name and passes plain strings, either IDs or the
 * XML from an object's getXML. All of them reach one core invokeServiceMethod, which holds the
 * engine's serverLock around connect and invoke and, on failure, logs, disconnects and rethrows.
 * Results are either cast to a list or map, or handed as a String to the matching type's
 * getInstance.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.sdk.CCEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

public class ControlCenterProxyImpl implements ControlCenterProxy {

	private CCEngine ccProxy;

	private ObjectName scheduledReportService = null;

	private ObjectName emailListService = null;

	private ObjectName visibilityService = null;

	private ObjectName ruleService = null;

	private ObjectName metadataService = null;

	private ObjectName slaService = null;

	private ObjectName engineService = null;
	
	private ObjectName accessControl = null;

	private ObjectName calendarService = null;

	private ObjectName reportService = null;
	
	/**
	 * new ObjectName can throw a checked MalformedObjectNameException, which is why this
	 * constructor declares Exception.
	 */
	public ControlCenterProxyImpl( CCEngine ccProxy ) throws Exception {
		super();
		this.ccProxy = ccProxy;
		emailListService = new ObjectName(
				"System:Name=EmailListService,Type=EmailList" );
		visibilityService = new ObjectName(
				"System:Name=VisibilityService,Type=Visibility" );
		scheduledReportService = new ObjectName(
				"System:Name=ScheduledReportService,Type=ScheduledReport" );
		ruleService = new ObjectName(
				"System:Name=RuleService,Type=Rule" );
		metadataService = new ObjectName(
				"System:Name=MetadataService,Type=Metadata" );
		slaService = new ObjectName(
				"System:Name=SLAService,Type=SLA" );
		// Unlike the other names, the engine service sits in the Agent domain with Type=0; server
		// and node operations go here.
		engineService = new ObjectName(
				"Agent:Name=CCEngineService,Type=0");
		accessControl = new ObjectName(
				"System:Name=AccessControlService,Type=Security");
		calendarService = new ObjectName(
				"System:Name=CalendarService,Type=Calendar");
		reportService = new ObjectName(
				"System:Name=ReportService,Type=Report");
	}

	/**
	 * Single path for every remote call in this class. Holding ccProxy.serverLock keeps connect,
	 * invoke and any failure disconnect of one call from interleaving with another caller that
	 * holds the same lock. On failure the log message names the service and operation, for example
	 * "System:Name=AccessControlService,Type=Security.getRoleApi failed - <message>". The
	 * connection is then closed and the original exception rethrown unchanged. Every call starts
	 * with connect(), so a later call makes a fresh attempt.
	 */
	@SuppressWarnings( "unchecked" )
  private Object invokeServiceMethod( ObjectName service, String method,
	    Object[] parms, String[] parmTypes ) throws Exception {
		synchronized (ccProxy.serverLock) {
			Object result = null;
			try {
				ccProxy.connect();
				result = ccProxy.invoke( service, method, parms, parmTypes );
			} catch( Exception e ) {
				ccProxy.error(service.getCanonicalName()+"."+method+" failed - "+e.getMessage(),e);
				ccProxy.disconnect();
				throw e;
			}
			return result;
		}
	}
	
	/**
	 * The signature entry java.lang.String is what the remote side uses to match the operation
	 * overload, not the runtime class of parm.
	 */
	private Object invokeServiceMethod(ObjectName service, String method, String parm ) throws Exception {
		return invokeServiceMethod(service,method,new Object[]{parm},new String[]{String.class.getName()});
	}

	/**
	 * Either string may be null; getRule(ruleID) relies on this to send a null dvgID.
	 */
	private Object invokeServiceMethodTwoStrings(ObjectName service, String method, String parm1, String parm2 ) throws Exception {
		return invokeServiceMethod(service,method,new Object[]{parm1,parm2},new String[]{String.class.getName(),String.class.getName()});
	}	
	
	/**
	 * The value is boxed for the argument array, but the signature says int, so it matches an
	 * operation declared with a primitive int, such as getServerIDs.
	 */
	private Object invokeServiceMethod(ObjectName service, String method, int i ) throws Exception {
		return invokeServiceMethod(service,method,new Object[]{Integer.valueOf(i)},new String[]{int.class.getName()});
	}
	
	/**
	 * Null argument and signature arrays mean a no-argument operation.
	 */
	private Object invokeServiceMethod(ObjectName service, String method ) throws Exception {
		return invokeServiceMethod(service,method,null,null);
	}
	
	public List<String> getDvgIDs() throws Exception {
		// The cast needs the service to return an ArrayList specifically; any other List class
		// fails here with ClassCastException.
		Object o = invokeServiceMethod(this.visibilityService,"getDataVisibilityGroupIdsApi");
		return (ArrayList<String>)o;
	}

	public Dvg getDvg( String dvgID ) throws Exception {
		Object o = invokeServiceMethod(this.visibilityService,"getDvgDefApi",dvgID);
		// The service returns the definition as a String, and Dvg.getInstance builds the object
		// from it. Fetches of roles, servers, server groups, users and rules follow the same
		// pattern.
		Dvg dvg = Dvg.getInstance((String)o);
		return dvg;
	}

	public void createDvg( Dvg ccAPIObject ) throws Exception {
		// Create and update send only the object's XML and ignore any result.
		invokeServiceMethod(this.visibilityService,"createDataVisibilityGroup",ccAPIObject.getXML());
	}
	

	public void deleteDvg( String dvgID ) throws Exception {
		invokeServiceMethod(this.visibilityService,"deleteDataVisibilityGroup",dvgID);
	}

	public void updateDvg( Dvg ccAPIObject ) throws Exception {
		invokeServiceMethod(this.visibilityService,"updateDataVisibilityGroup",ccAPIObject.getXML());
	}
	
	public List<String> getRoleIDs() throws Exception {
		// Passing explicit nulls is equivalent to the two-argument helper: an operation with no
		// parameters.
		Object o = invokeServiceMethod(this.accessControl,"getRoleIDs",null,null);
		List<String> l = (List<String>)o;
		return l;
	}

	public Role getRole( String roleID ) throws Exception {
		Object o = invokeServiceMethod(this.accessControl,"getRoleApi",roleID);
		Role role = Role.getInstance((String)o);
		return role;
	}

	public void createRole( Role ccAPIObject ) throws Exception {
		invokeServiceMethod(this.accessControl,"createRole",ccAPIObject.getXML());
	}

	public void deleteRole( String roleID ) throws Exception {
		invokeServiceMethod(this.accessControl,"deleteRole",roleID);
	}

	public void updateRole( Role ccAPIObject ) throws Exception {
		invokeServiceMethod(this.accessControl,"updateRole",ccAPIObject.getXML());
	}
		
	
	@SuppressWarnings("unchecked")
  public List<String> getServerIDs( Server.ServerType type ) throws Exception {
		// The enum is reduced to its int code because the engine operation takes a primitive int.
		int serverType = type.getServerType();
		Object o = invokeServiceMethod(engineService,"getServerIDs",serverType);
		return (ArrayList<String>)o;
	}

	public Server getServer( String id ) throws Exception {
		Object o = invokeServiceMethod(this.engineService,"getNodeServiceProperties",id);
		Server server = Server.getInstance((String)o);
		return server;
	}
	

	public void createServer( Server ccAPIObject, List<String> serverGroupIDs ) throws Exception {
		// The signature names java.util.List rather than the argument's runtime class, so it
		// matches the declared operation even when serverGroupIDs is null.
		invokeServiceMethod(this.engineService,"createNodeService",new Object[]{ccAPIObject.getXML(),serverGroupIDs},new String[]{String.class.getName(),List.class.getName()});
	}
	
	public void createServer( Server ccAPIObject ) throws Exception {
		// Delegates with a null group list, so both overloads reach the same createNodeService
		// operation.
		createServer(ccAPIObject,null);
	}	

	public void deleteServer( String id ) throws Exception {
		invokeServiceMethod(engineService,"deleteNodeService",id);
	}

	public void updateServer( Server ccAPIObject ) throws Exception {
		invokeServiceMethod(this.engineService,"updateNodeService",ccAPIObject.getXML());
	}
	
	public List<String> getServerGroupIDs() throws Exception {
		Object o = invokeServiceMethod(this.accessControl,"getServerGroupIDs",null,null);
		return (List<String>) o;
	}
	
	public ServerGroup getServerGroup(String id ) throws Exception {
		Object o = invokeServiceMethod(this.accessControl,"getServerGroupProperties",id);
		ServerGroup serverGroup = ServerGroup.getInstance((String)o);
		return serverGroup;
	}
	
	public void createServerGroup( ServerGroup ccAPIObject ) throws Exception {
		invokeServiceMethod(this.accessControl,"createServerGroup",ccAPIObject.getXML());
		
	}
	
	public void deleteServerGroup( String id ) throws Exception {
		invokeServiceMethod(accessControl,"deleteServerGroup",id);
	}
	
	public void updateServerGroup( ServerGroup ccAPIObject ) throws Exception {
		// A constant true is sent as a second argument, boxed in the array but declared as
		// primitive boolean in the signature.
		invokeServiceMethod(this.accessControl,"updateServerGroup",new Object[]{ccAPIObject.getXML(),true},new String[]{String.class.getName(),boolean.class.getName()});
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getUserIDs() throws Exception {
		// Users come back as a Map; only its keys are returned. They are copied into a new
		// ArrayList in the map's key iteration order.
		Object o = invokeServiceMethod(this.accessControl,"getUserMapApi",null,null);
		Map<String,String> m = (Map<String,String>)o;
		return new ArrayList<String>(m.keySet());
	}
	
	public User getUser( String userID ) throws Exception {
		Object o = invokeServiceMethod(this.accessControl,"getUserApi",userID);
		User user = User.getInstance((String)o);
		return user;
	}
	
	public void createUser( User ccAPIObject ) throws Exception {
		invokeServiceMethod(this.accessControl,"createUser",ccAPIObject.getXML());
		
	}
	
	public void deleteUser( String userID ) throws Exception {
		invokeServiceMethod(accessControl,"deleteUser",userID);
	}
	
	public void updateUser( User ccAPIObject ) throws Exception {
		invokeServiceMethod(accessControl,"updateUser",ccAPIObject.getXML());		
	}

	public Rule getRule( String ruleID ) throws Exception {
		// A null dvgID is sent as the second String argument.
		return getRule(ruleID,null);
	}

	public Rule getRule( String ruleID, String dvgID ) throws Exception {
		Object o = invokeServiceMethodTwoStrings(ruleService,"getRule",ruleID,dvgID);
		Rule rule = Rule.getInstance((String)o);
		return rule;
	}	
	
}

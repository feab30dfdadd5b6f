/*
 * Offers the same remote proxy over JMX services, extended with rule creation, statistics reading,
 * writing, clearing and saving, and status-change alert queries against a rule service and a
 * statistics service. Every typed method builds an operation name, an argument array and a
 * matching signature of type names, then calls the four-argument invokeServiceMethod. That method
 * serialises connect and invoke on ccProxy.serverLock and, on failure, logs, disconnects and
 * rethrows. A public five-argument variant also installs a caller-supplied OperationContext on the
 * remote MBean server for one call, restoring the earlier context afterwards. None of the typed
 * methods use that variant.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.agent.services.rule_v3.ruleService.StatusChangeType;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.sdk.CCEngine;
import com.sun.jdmk.OperationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

public class ControlCenterProxyImplTest implements ControlCenterProxyTest {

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
	
	private ObjectName statisticsService = null;
	
	private boolean debug = false;
	
	/**
	 * Builds the same fixed service names as the other proxy, plus a StatisticsService name used
	 * by the statistics operations.
	 */
	public ControlCenterProxyImplTest( CCEngine ccProxy ) throws Exception {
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
		engineService = new ObjectName(
				"Agent:Name=CCEngineService,Type=0");
		accessControl = new ObjectName(
				"System:Name=AccessControlService,Type=Security");
		calendarService = new ObjectName(
				"System:Name=CalendarService,Type=Calendar");
		reportService = new ObjectName(
				"System:Name=ReportService,Type=Report");
		statisticsService = new ObjectName(
				"System:Name=StatisticsService,Type=Statistics");
	}

	/**
	 * Public entry point for any operation. The lock, connect, invoke sequence and the failure
	 * handling (log, disconnect, rethrow the original exception) match the core path every typed
	 * method below uses.
	 */
	@SuppressWarnings( "unchecked" )
	public Object invokeServiceMethod( ObjectName service, String method,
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
	 * Runs one call under opCtxt. After connect it saves the remote server's current context,
	 * installs opCtxt, invokes, and the finally block puts the saved context back. If the saved
	 * context was null, nothing is restored, so opCtxt remains set on the connection after the
	 * call returns.
	 */
	@SuppressWarnings( "unchecked" )
	public Object invokeServiceMethod( ObjectName service, String method,
	    Object[] parms, String[] parmTypes, OperationContext opCtxt) throws Exception {
		synchronized (ccProxy.serverLock) {
			Object result = null;
			OperationContext previousCtxt = null;
			try {
				// Diagnostic printing only; with debug false the block is skipped and the call
				// path is the same.
				if (debug){
					if (opCtxt==null){
						
						System.out.println("3.CCProxyImplTest().invokeServiceMethod - Op Context is null. OpName="+
							  	method + ", Obj Name=" +  service);
					}
					else {
						// Only an SCCOperationContext is inspected for a user name; other context
						// types print nothing.
						if (opCtxt instanceof SCCOperationContext){
							SCCOperationContext scco = (SCCOperationContext) opCtxt;
							// Prints the user name only when it differs from the literal "admin".
							if (!scco.getUser().equals("admin")){
								System.out.println(scco.getUser());
							}
						}	
					}
				}
				ccProxy.connect();
				
				// This must come after connect and before invoke, and inside the lock, so another
				// thread cannot install its own context between these steps. The connection's own
				// context is put back after the call.
				previousCtxt = ccProxy.getRemoteMBeanServer().getOperationContext();
				ccProxy.getRemoteMBeanServer().setOperationContext(opCtxt);
				result = ccProxy.invoke( service, method, parms, parmTypes );
			} catch( Exception e ) {
				ccProxy.error(service.getCanonicalName()+"."+method+" failed - "+e.getMessage(),e);
				ccProxy.disconnect();
				throw e;
			} finally {
				// previousCtxt stays null if connect or getOperationContext threw, so the restore
				// is skipped in those cases.
				if (previousCtxt != null) {
					ccProxy.getRemoteMBeanServer().setOperationContext(previousCtxt);
				}
			}
			return result;
		}
	}
	
	/**
	 * These helpers go through the four-argument form, not the context form, so their calls
	 * install no operation context of their own.
	 */
	private Object invokeServiceMethod(ObjectName service, String method, String parm ) throws Exception {
		return invokeServiceMethod(service,method,new Object[]{parm},new String[]{String.class.getName()});
	}

	private Object invokeServiceMethodTwoStrings(ObjectName service, String method, String parm1, String parm2 ) throws Exception {
		return invokeServiceMethod(service,method,new Object[]{parm1,parm2},new String[]{String.class.getName(),String.class.getName()});
	}	
	
	/**
	 * Boxed for the array but declared as primitive int, so the service matches an int parameter.
	 */
	private Object invokeServiceMethod(ObjectName service, String method, int i ) throws Exception {
		return invokeServiceMethod(service,method,new Object[]{Integer.valueOf(i)},new String[]{int.class.getName()});
	}
	
	private Object invokeServiceMethod(ObjectName service, String method ) throws Exception {
		return invokeServiceMethod(service,method,null,null);
	}
	
	public List<String> getDvgIDs() throws Exception {
		Object o = invokeServiceMethod(this.visibilityService,"getDataVisibilityGroupIdsApi");
		// This cast requires the returned list to be an ArrayList.
		return (ArrayList<String>)o;
	}

	public Dvg getDvg( String dvgID ) throws Exception {
		Object o = invokeServiceMethod(this.visibilityService,"getDvgDefApi",dvgID);
		// Dvg.getInstance builds the object from the String definition the service returns.
		Dvg dvg = Dvg.getInstance((String)o);
		return dvg;
	}

	public void createDvg( Dvg ccAPIObject ) throws Exception {
		invokeServiceMethod(this.visibilityService,"createDataVisibilityGroup",ccAPIObject.getXML());
	}
	

	public void deleteDvg( String dvgID ) throws Exception {
		invokeServiceMethod(this.visibilityService,"deleteDataVisibilityGroup",dvgID);
	}

	public void updateDvg( Dvg ccAPIObject ) throws Exception {
		invokeServiceMethod(this.visibilityService,"updateDataVisibilityGroup",ccAPIObject.getXML());
	}
	
	public List<String> getRoleIDs() throws Exception {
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
	
	/**
	 * Sends the rule's XML to the rule service; rules have create and get here but no update or
	 * delete.
	 */
	public void createRule( Rule ccAPIObject ) throws Exception {
		invokeServiceMethod(ruleService,"createRule",ccAPIObject.getXML());
	}
		
	@SuppressWarnings("unchecked")
  public List<String> getServerIDs( Server.ServerType type ) throws Exception {
		// Only the enum's int code travels to the engine operation.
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
		// The second signature entry is java.util.List regardless of the argument's class, so a
		// null group list still matches.
		invokeServiceMethod(this.engineService,"createNodeService",new Object[]{ccAPIObject.getXML(),serverGroupIDs},new String[]{String.class.getName(),List.class.getName()});
	}
	
	public void createServer( Server ccAPIObject ) throws Exception {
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
		// The fixed true argument is declared as primitive boolean next to the XML string.
		invokeServiceMethod(this.accessControl,"updateServerGroup",new Object[]{ccAPIObject.getXML(),true},new String[]{String.class.getName(),boolean.class.getName()});
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getUserIDs() throws Exception {
		Object o = invokeServiceMethod(this.accessControl,"getUserMapApi",null,null);
		Map<String,String> m = (Map<String,String>)o;
		// Returns only the user map's keys, copied into a new list.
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
		return getRule(ruleID,null);
	}

	public Rule getRule( String ruleID, String dvgID ) throws Exception {
		Object o = invokeServiceMethodTwoStrings(ruleService,"getRule",ruleID,dvgID);
		Rule rule = Rule.getInstance((String)o);
		return rule;
	}
	
	/**
	 * The two getStats overloads differ only in the last signature entry: java.lang.String for an
	 * id here, int for a server type below. The service uses that entry to tell them apart.
	 * StatType and StatUnit values are passed as objects under their own class names.
	 */
	public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, String id ) throws Exception {
		Object o = invokeServiceMethod(statisticsService,"getStats",
				new Object[]{type,unit,dvgID, id},
				new String[]{StatType.class.getName(),StatUnit.class.getName(),String.class.getName(), String.class.getName()});
		return (List<Statistic>) o;		
	}
	
	public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, int serverType ) throws Exception {
		Object o = invokeServiceMethod(statisticsService,"getStats",
				new Object[]{type,unit,dvgID, Integer.valueOf(serverType)},
				new String[]{StatType.class.getName(),StatUnit.class.getName(),String.class.getName(), int.class.getName()});
		return (List<Statistic>) o;		
	}
	
	/**
	 * Arguments travel in the order type, time in milliseconds, sequence number, value, server
	 * type, id, dvg values. For example, a value of 42 at time 1000 is sent as Long 1000 and Long
	 * 42, with long in both signature slots.
	 */
	public void addStat( StatType type, long timeInMillis, long seqNum, long value, int serverType, String id, List<String> dvgValues ) throws Exception {
		invokeServiceMethod(statisticsService,"addStat",
				new Object[]{type, Long.valueOf(timeInMillis), Long.valueOf(seqNum), Long.valueOf(value), Integer.valueOf(serverType), id, dvgValues },
				new String[]{StatType.class.getName(),long.class.getName(),long.class.getName(), long.class.getName(), int.class.getName(), String.class.getName(), List.class.getName()});		
	}

	/**
	 * Returns the single Statistic from the service, cast directly; a null result stays null.
	 */
	public Statistic getLastStat( StatType status, String id ) throws Exception {
		Object o = invokeServiceMethod(statisticsService,"getLastStat",
				new Object[]{status, id},
				new String[]{StatType.class.getName(),String.class.getName()});
		return (Statistic) o;
	}

	@SuppressWarnings("unchecked")
  public List<Integer> getSeverTypesForUser() throws Exception {
		// Empty arrays, like the null arrays of the short helper, name an operation with no
		// arguments.
		Object o = invokeServiceMethod(engineService,"getSeverTypesForUser", new Object[]{}, new String[]{} );
		return (List<Integer>) o;
	}
	
	public void clearTestStats() throws Exception {
		invokeServiceMethod(statisticsService,"clearTestStats", new Object[]{}, new String[]{} );
	}

	/**
	 * Sends the enum's name() as a plain String, so the service receives the constant's name and
	 * the String signature selects this overload.
	 */
	public void clearTestStats( StatType statType ) throws Exception {
		invokeServiceMethod(statisticsService,"clearTestStats",
				new Object[]{statType.name()}, new String[]{String.class.getName()} );
	}
	
	@SuppressWarnings("unchecked")
  public List<SCCNotification> getStatusChangeAlerts( StatusChangeType statusType, int serverType, int limit ) throws Exception {
		// serverType and limit are boxed but declared as int. The result is cast to a list of
		// SCCNotification without a per-element check.
		Object o = invokeServiceMethod(ruleService,"getStatusChangeAlerts",
				new Object[]{statusType, Integer.valueOf(serverType), Integer.valueOf(limit)},
				new String[]{StatusChangeType.class.getName(), int.class.getName(), int.class.getName()});
		return (List<SCCNotification>) o;
	}
	
	/**
	 * Asks the statistics service to save its statistics; no result is returned.
	 */
	public void saveStats() throws Exception {
		invokeServiceMethod(statisticsService,"saveStats",new Object[]{},new String[]{});
	}
}

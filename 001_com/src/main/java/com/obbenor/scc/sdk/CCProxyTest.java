/*
 * Presents the configuration-service and control-center operations as one object by forwarding
 * every call to one of two delegates. Each constructor builds a single CCEngine and hands that
 * same engine to both delegates, so configuration and control-center calls share one engine and
 * whatever connection state it holds. No method adds logic, catches exceptions or changes results:
 * arguments go through unchanged, return values come back unchanged, and any exception from a
 * delegate reaches the caller as thrown. A constructor must return normally before any forwarded
 * method can be used.
 */
package com.obbenor.scc.sdk;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.rule_v3.ruleService.StatusChangeType;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigServiceProxy;
import com.obbenor.scc.common.nodeconfig.ConfigServiceProxyImpl;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.scc.sdk.ccapi.ControlCenterProxyImplTest;
import com.obbenor.scc.sdk.ccapi.ControlCenterProxyTest;
import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.User;
import com.sun.jdmk.OperationContext;

import java.util.Date;
import java.util.List;

import javax.management.ObjectName;

/**
 * Combines the ConfigServiceProxy and ControlCenterProxyTest APIs over a single CCEngine.
 */
public class CCProxyTest implements ConfigServiceProxy, ControlCenterProxyTest
{
    /**
     * Field initializers run before the constructor body, so this logger is already set when each
     * constructor passes it into the CCEngine.
     */
    protected Logger logger = Logger.Factory.getLogger(CCProxyTest.class);
    /**
     * Target of every configuration-service method below; only the constructors assign it, each
     * time over the same engine as ccp.
     */
    private ConfigServiceProxy csp;
    /**
     * Target of every control-center method below; it is built on the same CCEngine instance as
     * csp, never a separate one.
     */
    private ControlCenterProxyTest ccp;

    /**
     * Builds one CCEngine from the login id, password, host address, port and secure flag, then
     * wraps it in both delegates; if the engine constructor throws, no CCProxyTest is created.
     */
    public CCProxyTest(String id, char[] password, String ipAddress, int port, boolean secure) throws Exception
    {
        CCEngine ccEngine = new CCEngine(logger, id, password, ipAddress, port, secure);
        // The control-center delegate is built first; if either delegate constructor throws, the
        // exception leaves this constructor and the half-built object is never returned.
        ccp = new ControlCenterProxyImplTest(ccEngine);
        csp = new ConfigServiceProxyImpl(ccEngine);
    }

    /**
     * Same as the five-argument constructor, with the extra domain and userIpAddr values passed on
     * to the engine.
     */
    public CCProxyTest(String id, char[] password, String ipAddress, int port, boolean secure, String domain, String userIpAddr) throws Exception
    {
        CCEngine ccEngine = new CCEngine(logger, id, password, ipAddress, port, secure, domain, userIpAddr);
        ccp = new ControlCenterProxyImplTest(ccEngine);
        csp = new ConfigServiceProxyImpl(ccEngine);
    }

    /**
     * Adds an OperationContext, which is handed to the engine at construction; the delegates
     * receive only the engine, not the context itself.
     */
    public CCProxyTest(String id, char[] password, String ipAddress, int port, boolean secure, String domain, String userIpAddr, OperationContext opCtxt) throws Exception
    {
        CCEngine ccEngine = new CCEngine(logger, id, password, ipAddress, port, secure, domain, userIpAddr, opCtxt);
        ccp = new ControlCenterProxyImplTest(ccEngine);
        csp = new ConfigServiceProxyImpl(ccEngine);
    }

    /**
     * ConfigServiceProxy APIs
     */
  
	@Override
	public List<ConfigObject> getConfigObjects( String serverID, int objectType) throws Exception {
		// Returns the delegate's list as is, with no copying or filtering here.
		return csp.getConfigObjects(serverID,  objectType);
	}

	@Override
	public List<String> getConfigObjectsIDs( String serverID, int objectType) throws Exception {
		return csp.getConfigObjectsIDs(serverID,  objectType);
	}     

	@Override
	public List<String> getServers(int objectType) throws Exception {
    	return csp.getServers(objectType);
    }
	
	@Override
	public List<Integer> getManagementObjectTypes(String serverID) throws Exception {
		return csp.getManagementObjectTypes(serverID);
	}
	
	@Override
	public String getServerOSType( String serverID) throws Exception {
	       return csp.getServerOSType(serverID);

	}

	@Override
	public com.obbenor.scc.common.nodeconfig.CRUDAbility getCRUDAbility( String serverID, int objectType) throws Exception {
		return csp.getCRUDAbility(serverID,objectType);
	}
	
	/**
	 * Each of the three rekey overloads forwards to the csp overload of the same arity, so any
	 * default for an omitted time or job name and description is decided by csp, not here.
	 */
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean backup) throws Exception {
        return csp.rekeySecurePlusParmFile(serverID, seedValue, backup);
	}

	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean backup, Date time) throws Exception {
        return csp.rekeySecurePlusParmFile(serverID, seedValue, backup, time);
	}

	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean backup, Date time, String jobName, String jobDescription) throws Exception {
        return csp.rekeySecurePlusParmFile(serverID, seedValue, backup, time, jobName, jobDescription);
	}
	
    /**
     * The synch overloads follow the same pattern: the node list, overwrite flag and optional
     * schedule and job labels pass through to csp untouched.
     */
    @Override
    public JobID synchSecurePlusParmFile( String serverID, List<String> nodeIDs, boolean overwrite) throws Exception {
    	return csp.synchSecurePlusParmFile(  serverID,  nodeIDs, overwrite);
    }

    @Override
    public JobID synchSecurePlusParmFile( String serverID, List<String> nodeIDs, boolean overwrite, Date time) throws Exception {
    	return csp.synchSecurePlusParmFile(  serverID,  nodeIDs, overwrite, time);
    }

    @Override
    public JobID synchSecurePlusParmFile( String serverID, List<String> nodeIDs, boolean overwrite, Date time, String jobName, String jobDescription) throws Exception {
    	return csp.synchSecurePlusParmFile(  serverID,  nodeIDs, overwrite, time, jobName, jobDescription);
    }


    /**
     * Each of the three validate overloads forwards reportOnly and the optional time and job
     * labels to the matching csp overload.
     */
    @Override
    public JobID validateSecurePlusParmFile( String serverID, boolean reportOnly) throws Exception {
    	return csp.validateSecurePlusParmFile(  serverID, reportOnly);
    }

    @Override
    public JobID validateSecurePlusParmFile( String serverID, boolean reportOnly, Date time) throws Exception {
    	return csp.validateSecurePlusParmFile(  serverID, reportOnly, time);
    }

    @Override
    public JobID validateSecurePlusParmFile( String serverID, boolean reportOnly, Date time, String jobName, String jobDescription) throws Exception {
    	return csp.validateSecurePlusParmFile(  serverID, reportOnly, time, jobName, jobDescription);
    }

	/**
	 * The seven delete overloads cover one server or a list of servers, one object or a list of
	 * objects, with or without a time and job labels; passing a literal null as the first argument
	 * to a five- or six-argument call does not compile, because both the String and List overloads
	 * fit.
	 */
	@Override
	public JobID delete(String serverID, int objectType, String objectID, int waitFlag, boolean releaseNow) throws Exception {
        return csp.delete(serverID, objectType, objectID, waitFlag, releaseNow);
    }
	
	@Override
	public JobID delete(String serverID, int objectType, String objectID, int waitFlag, boolean releaseNow, Date time)  throws Exception {
        return csp.delete(serverID, objectType, objectID, waitFlag, releaseNow, time);
	}
	
	@Override
	public JobID delete(List<String> serverIDs, int objectType, String objectID, int waitFlag, boolean releaseNow)  throws Exception {
        return csp.delete(serverIDs, objectType, objectID, waitFlag, releaseNow);
	}

	@Override
	public JobID delete(List<String> serverIDs, int objectType, String objectID, int waitFlag, boolean releaseNow, Date time) throws Exception {
        return csp.delete(serverIDs, objectType, objectID, waitFlag, releaseNow, time);
	}

	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int waitFlag, boolean releaseNow) throws Exception {
        return csp.delete(serverIDs, objectType, objectIDs, waitFlag, releaseNow);
	}

	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int waitFlag, boolean releaseNow, Date time) throws Exception {
        return csp.delete(serverIDs, objectType, objectIDs, waitFlag, releaseNow, time);
	}

	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int waitFlag, boolean releaseNow, Date time, String jobName, String jobDescription) throws Exception {
        return csp.delete(serverIDs, objectType, objectIDs, waitFlag, releaseNow, time, jobName, jobDescription);
	}

	/**
	 * The create overloads mirror delete; a literal null server argument in the four- or
	 * five-argument forms is likewise ambiguous, so callers must cast it to String or List to
	 * choose an overload.
	 */
	@Override
	public JobID create( String serverID, ConfigObject object, int waitFlag, boolean releaseNow) throws Exception {
		return csp.create(serverID, object, waitFlag, releaseNow);
	}

	@Override
	public JobID create( String serverID, ConfigObject object,     int waitFlag, boolean releaseNow, Date time) throws Exception {
		return csp.create(serverID, object, waitFlag, releaseNow, time);
	}

	@Override
	public JobID create( List<String> serverIDs,   ConfigObject object,     int waitFlag, boolean releaseNow) throws Exception {
		return csp.create(serverIDs, object, waitFlag, releaseNow);
	}

	@Override
	public JobID create( List<String> serverIDs,   ConfigObject object,     int waitFlag, boolean releaseNow, Date time) throws Exception {
		return csp.create(serverIDs, object, waitFlag, releaseNow, time);
	}

	@Override
	public JobID create( List<String> serverIDs,   List<ConfigObject> objects,     int waitFlag, boolean releaseNow) throws Exception {
		return csp.create(serverIDs, objects, waitFlag, releaseNow);
	}

	@Override
	public JobID create( List<String> serverIDs,   List<ConfigObject> objects,     int waitFlag, boolean releaseNow, Date time) throws Exception {
		return csp.create(serverIDs, objects, waitFlag, releaseNow, time);
	}

	@Override
	public JobID create( List<String> serverIDs,   List<ConfigObject> objects,     int waitFlag, boolean releaseNow, Date time, String jobName, String jobDescription) throws Exception {
		return csp.create(serverIDs, objects, waitFlag, releaseNow, time, jobName, jobDescription);
	}

	/**
	 * The synch overloads forward to csp with or without a time, for one server or a list of
	 * servers.
	 */
	@Override
	public JobID synch( String serverID, int objectType) throws Exception {
       return csp.synch(serverID, objectType);
	}

	@Override
	public JobID synch( String serverID, int objectType, Date time) throws Exception {
        return csp.synch(serverID,  objectType,  time);
	}

	@Override
	public JobID synch( List<String> serverIDs, int objectType) throws Exception {
        return csp.synch(serverIDs, objectType);
	}

	@Override
	public JobID synch( List<String> serverIDs, int objectType, Date time) throws Exception {
		return csp.synch(serverIDs, objectType, time);
	}

	/**
	 * Returns whatever Date csp reports, passed through unchanged.
	 */
	@Override
	public Date getLastSynch( String serverID, int objectType) throws Exception {
	    return csp.getLastSynch( serverID, objectType);
	}

	/**
	 * The update overloads mirror create, with the same parameter order, so code written against
	 * create can switch to update by changing only the method name.
	 */
	@Override
	public JobID update( String serverID,   ConfigObject object,     int waitFlag, boolean releaseNow) throws Exception {
		return csp.update(serverID,  object,  waitFlag, releaseNow);
	}

	@Override
	public JobID update( String serverID,   ConfigObject object,     int waitFlag, boolean releaseNow, Date time) throws Exception {
		return csp.update(serverID,  object,  waitFlag, releaseNow, time);
	}

	@Override
	public JobID update( List<String> serverIDs,   ConfigObject object,     int waitFlag, boolean releaseNow) throws Exception {
		return csp.update(serverIDs,  object,  waitFlag, releaseNow);
	}

	@Override
	public JobID update( List<String> serverIDs,   ConfigObject object,     int waitFlag, boolean releaseNow, Date time) throws Exception {
		return csp.update(serverIDs,  object,  waitFlag, releaseNow, time);
	}

	@Override
	public JobID update( List<String> serverIDs,   List<ConfigObject> objects,     int waitFlag, boolean releaseNow) throws Exception {
		return csp.update(serverIDs, objects, waitFlag, releaseNow);
	}

	@Override
	public JobID update( List<String> serverIDs,   List<ConfigObject> objects,     int waitFlag, boolean releaseNow, Date time) throws Exception {
		return csp.update(serverIDs, objects, waitFlag, releaseNow, time);
	}

	@Override
	public JobID update( List<String> serverIDs,   List<ConfigObject> objects,     int waitFlag, boolean releaseNow, Date time, String jobName, String jobDescription) throws Exception {
       return csp.update(serverIDs, objects, waitFlag, releaseNow, time, jobName, jobDescription);
	}

	/**
	 * The job-control methods take either a JobID or a whole Job, matching the csp signatures
	 * exactly; releaseJob, updateJob, holdJob and cancelJob return nothing, so failures surface
	 * only as exceptions.
	 */
	@Override
	public void releaseJob( JobID jobID) throws Exception {
		csp.releaseJob(jobID);
	}

	@Override
	public void updateJob( Job job) throws Exception {
	   csp.updateJob(job);
	}

	@Override
	public void holdJob( Job job) throws Exception {
	      csp.holdJob(job);
	}

	/**
	 * Returns the delegate's answer directly, with no caching, so each call goes back through csp.
	 */
	@Override
	public boolean isJobInProgress( JobID job) throws Exception {
		return csp.isJobInProgress( job);
	}

	@Override
	public void cancelJob( JobID job) throws Exception {
	      csp.cancelJob(job);
	    
	}

	/**
	 * The queued-job and completed-job lists come straight from csp on every call.
	 */
	@Override
	public List<Job> getQueuedJobs() throws Exception {
		return csp.getQueuedJobs();
	}

	@Override
	public List<Job> getCompletedJobs() throws Exception {
		return csp.getCompletedJobs();
	}

	@Override
	public Job getJob( JobID job) throws Exception {
		return csp.getJob( job);   
	}

	/**
	 * Forwards the id and timeRange as given; this class does not check the range value.
	 */
	@Override
	public List<JobID> getJobs( String id, int timeRange) throws Exception {
        return csp.getJobs( id,   timeRange) ;
	}

	@Override
	public List<String> getJobResults(JobID job) throws Exception {
		return csp.getJobResults(job);
	}

	/**
	 * The version methods forward to csp: setVersionDescription by VersionID, and getVersion or
	 * getVersions by object id and type.
	 */
	@Override
	public void setVersionDescription( VersionID id, String descr) throws Exception {
		csp.setVersionDescription(id, descr);
	}

	@Override
	public Version getVersion( String objectID, int type) throws Exception {
		return csp.getVersion( objectID,  type);
	}

	@Override
	public Version getVersion( VersionID id) throws Exception {
	    return csp.getVersion(  id);
	}

	@Override
	public List<VersionID> getVersions( String objectID, int type) throws Exception {
        return csp.getVersions(  objectID,  type);
	}

	/**
	 * The template methods forward list, fetch, delete, update and create calls on templates to
	 * csp, keyed by object type and object id.
	 */
	@Override
	public List<ConfigObject> getTemplates(int objectType) throws Exception {
        return csp.getTemplates( objectType);
	}

	@Override
	public List<String> getTemplateIDs(int objectType) throws Exception {
        return csp.getTemplateIDs(objectType);
	}

	@Override
	public ConfigObject getTemplate( String objectID, int objectType) throws Exception {
		return csp.getTemplate( objectID,  objectType);
	}

	@Override
	public void deleteTemplate( String objectID, int objectType) throws Exception {
		csp.deleteTemplate( objectID,  objectType);
	}

	@Override
	public void updateTemplate( ConfigObject configObject) throws Exception {
	    csp.updateTemplate(configObject);
	}

	@Override
	public void createTemplate( ConfigObject configObject) throws Exception {
		csp.createTemplate(configObject);
	}

    
    
    
    
    
    
    
    /**
     * ControlCenterProxyTest APIs
     */
    
	@Override
	public List<String> getDvgIDs() throws Exception {
        // From here on every method forwards to ccp, starting with the Dvg list, fetch, create,
        // delete and update calls.
        return ccp.getDvgIDs();
	}

	@Override
	public Dvg getDvg( String id) throws Exception {
        return ccp.getDvg( id);
	}

	@Override
	public void createDvg( Dvg dvg) throws Exception {
        ccp.createDvg(dvg);
	}

	@Override
	public void deleteDvg( String id) throws Exception {
		ccp.deleteDvg( id);
	}

	@Override
	public void updateDvg( Dvg dvg) throws Exception {
	    ccp.updateDvg(dvg);
	}

	/**
	 * The role methods follow the same list, fetch, create, delete and update shape as the Dvg
	 * methods.
	 */
	@Override
	public List<String> getRoleIDs() throws Exception {
		return ccp.getRoleIDs();
	}

	@Override
	public Role getRole( String id) throws Exception {
       return ccp.getRole( id);
	}

	@Override
	public void createRole( Role role) throws Exception {
	    ccp.createRole( role);
	}

	/**
	 * Rule creation sits among the role methods but forwards to ccp like the rest.
	 */
	@Override
	public void createRule( Rule rule) throws Exception {
		ccp.createRule( rule);
	}

	@Override
	public void deleteRole( String id) throws Exception {
      ccp.deleteRole( id); 
	}

	@Override
	public void updateRole( Role role) throws Exception {
		ccp.updateRole( role);
	}

	/**
	 * The server type filter is passed through unchanged.
	 */
	@Override
	public List<String> getServerIDs( Server.ServerType stype) throws Exception {
        return ccp.getServerIDs( stype);
	}

	@Override
	public Server getServer( String id) throws Exception {
        return ccp.getServer( id);
	}

	/**
	 * The two createServer overloads differ only by the extra id list, which reaches ccp as given.
	 */
	@Override
	public void createServer( Server server, List<String> ids) throws Exception {
	   ccp.createServer(  server,  ids);
	}

	@Override
	public void createServer( Server server) throws Exception {
		ccp.createServer(  server);
	}

	@Override
	public void deleteServer( String id) throws Exception {
		ccp.deleteServer( id);
	}

	@Override
	public void updateServer( Server server) throws Exception {
      ccp.updateServer( server);
	}

	/**
	 * The server-group methods use the same list, fetch, create, delete and update shape as the
	 * Dvg, role and user groups.
	 */
	@Override
	public List<String> getServerGroupIDs() throws Exception {
       return ccp.getServerGroupIDs();
	}

	@Override
	public ServerGroup getServerGroup( String id) throws Exception {
		return ccp.getServerGroup( id);
	}

	@Override
	public void createServerGroup( ServerGroup sg) throws Exception {
		ccp.createServerGroup( sg);
	}

	@Override
	public void deleteServerGroup( String id) throws Exception {
		ccp.deleteServerGroup( id);
	}

	@Override
	public void updateServerGroup( ServerGroup sg) throws Exception {
        ccp.updateServerGroup(  sg);
	}

	/**
	 * The user methods forward each call to ccp unchanged.
	 */
	@Override
	public List<String> getUserIDs() throws Exception {
        return ccp.getUserIDs();
	}

	@Override
	public User getUser( String id) throws Exception {
       return ccp.getUser( id);
	}

	@Override
	public void createUser( User user) throws Exception {
	   ccp.createUser( user);
	}

	@Override
	public void deleteUser( String id) throws Exception {
       ccp.deleteUser( id);
	}

	@Override
	public void updateUser( User user) throws Exception {
      ccp.updateUser( user);
	}

	/**
	 * Fetches a single rule by id from ccp.
	 */
	@Override
	public Rule getRule( String id) throws Exception {
		return ccp.getRule( id);
	}

	/**
	 * The two getStats overloads differ only in the fourth parameter, so the compiler chooses
	 * between them: getStats(t, u, "d", "s1") calls this one, and getStats(t, u, "d", 3) calls the
	 * int serverType overload below.
	 */
	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID) throws Exception {
	    return ccp.getStats(type,  unit,  dvgID,  serverID);
	}

	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvg, int serverType) throws Exception {
		return ccp.getStats(type, unit, dvg, serverType);
	}

	/**
	 * The no-argument form and the StatType form of clearTestStats forward to the matching ccp
	 * overloads.
	 */
	@Override
	public void clearTestStats() throws Exception {
        ccp.clearTestStats();
	}

	@Override
	public void clearTestStats(StatType type) throws Exception {
        ccp.clearTestStats(type);
	}

	/**
	 * All seven values are forwarded in the same order they are received, so swapping timeInMillis
	 * and seqNum at a call site is not caught here.
	 */
	@Override
	public void addStat(StatType type, long timeInMillis, long seqNum, long value, int serverType, String serverID, List<String> dvgValues) throws Exception {
        ccp.addStat( type,  timeInMillis,  seqNum,  value,  serverType,  serverID,  dvgValues);
	}

	/**
	 * Forwards directly to ccp.saveStats, which takes no arguments.
	 */
	@Override
	public void saveStats() throws Exception {
        ccp.saveStats();
	}

	/**
	 * The final modifiers only stop reassignment inside this method and make no difference to
	 * callers.
	 */
	@Override
	public Statistic getLastStat( final StatType type, final String id) throws Exception {
		return ccp.getLastStat( type, id);
	}


	/**
	 * Forwards directly to ccp.getSeverTypesForUser, which takes no arguments.
	 */
	@Override
	public List<Integer> getSeverTypesForUser() throws Exception {
        return ccp.getSeverTypesForUser();
	}

	/**
	 * The severityRating and numberOfAlerts values go to ccp unchecked.
	 */
	@Override
	public List<SCCNotification> getStatusChangeAlerts(StatusChangeType type, int severityRating, int numberOfAlerts) throws Exception {
		return ccp.getStatusChangeAlerts( type,  severityRating,  numberOfAlerts);
	}
	
	/**
	 * The parameters and signature arrays are passed as references, so ccp receives the caller's
	 * own arrays rather than copies.
	 */
	@Override
    public Object invokeServiceMethod( ObjectName objectName, String methodName,  Object[] parameters,String[] signature) throws Exception{
		return ccp.invokeServiceMethod(objectName, methodName, parameters, signature);
	}	
	
	/**
	 * This overload also forwards a per-call OperationContext, separate from any context the
	 * constructor passed to the engine.
	 */
	@Override
	public Object invokeServiceMethod( ObjectName objectName, String methodName, Object[] parameters, String[] signature, OperationContext opctx) throws Exception{
		return ccp.invokeServiceMethod(objectName, methodName, parameters, signature, opctx);
	}

}

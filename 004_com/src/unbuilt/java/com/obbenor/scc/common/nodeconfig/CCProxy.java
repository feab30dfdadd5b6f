package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.ConfigServiceException;
import com.obbenor.scc.utility.batch.BatchRemoteServer;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

/**
 * 
 * This class implements all of the interface methods of ConfigServiceProxy for Connect:Direct node.
 * Most of these methods invoke an operation (of the same name) on the MBean located at 
 * ObjectName("System:Name=NodeConfigService,Type=NodeConfig").
 *
 */
public class CCProxy implements ConfigServiceProxy {

  protected Logger logger = Logger.Factory.getLogger(CCProxy.class);
  /**
   * Guards connect(). It is set true only after a successful sign-on and reset to false by
   * disconnect().
   */
  private boolean connected = false;
  private MBeanServerConnection server2;
  private RemoteMBeanServer server = null;
  private JMXConnector jmxc;
  private ObjectName nodeConfigService;
  private String id, ipAddress;
  private char[] password;
  private int port;
  private boolean secure;

  /**
   * Stores the credentials and endpoint only; no connection is made until the first remote call.
   * The only failure here is building the fixed ObjectName, which is logged and rethrown.
   */
  public CCProxy(String id, char[] password, String ipAddress, int port, boolean secure) throws Exception {
    this.id = id;
    // A private copy, so the caller can clear or reuse its array without changing the stored
    // credentials. A null password throws NullPointerException here.
    this.password = (char[])password.clone();
    this.ipAddress = ipAddress;
    this.port = port;
    this.secure = secure;
    try {
      this.nodeConfigService = new ObjectName("System:Name=NodeConfigService,Type=NodeConfig");
    } catch (Exception e) {
      this.error(e.getMessage(), e);
      throw e;
    }
  }

  /**
   * The isDebug check skips only the logging call. Callers still build the message string first.
   */
  private void debug(String s) {
      if ( logger.isDebug() ) logger.debug(s);

    return;
  }
  private void error(String s) {
      logger.error(s);

    return;
  }
  private void error(String s, Throwable e){
      logger.error(s, e);

    return;
  }

  /**
   * Logs the failure and returns the same exception for the caller to throw, so its type and stack
   * trace are kept. A ConfigServiceException keeps the connection open. Any other exception drops
   * the connection, so the next call signs on again.
   */
  private Exception handleConfigOpException(String method, Exception e) {
    this.error(method + " failed - " + e.getMessage(), e);
    if ( !(e instanceof ConfigServiceException) ) {
      this.disconnect();  
    }

    return e;
  }

  /**
   * Signs on only when not already connected. Synchronized so that two threads cannot both sign on
   * at once. If sign-on fails, the exception propagates and connected stays false.
   */
  private synchronized void connect() throws Exception {
    this.debug("connect() invoked with id=" + this.id + "  secure=" + 
            this.secure);

    if ( !this.connected ) {
      this.debug("Signing on ....");
      try {

          // Whether the sign-on is secure or plain is fixed when the proxy is built. The password
          // is turned into a String on each sign-on, from the private copy.
          if (this.secure)
            this.server =  BatchRemoteServer.makeSecureConnection(this.ipAddress, this.port, this.id,
            new String (this.password));
          else
            this.server = BatchRemoteServer.makeConnection(this.ipAddress, this.port, this.id,
            new String (this.password));

        this.debug("Connected successfully!");
        // Set only after the factory call has returned, so a failed sign-on never leaves the proxy
        // marked as connected.
        this.connected = true;
      } catch (Exception e1) {
            // Rethrown unchanged. Because connected is still false, the next remote call will try
            // to sign on again.
            throw e1;
      }
    } else {
      this.debug("Already connected");
    }

    return;
  }

  /**
   * Closes whatever is open and always ends with connected false. It is reached from
   * handleConfigOpException and from getServerOSType after a failed call.
   */
  private synchronized void disconnect() {
    this.debug("disconnect() invoked - connected=" + this.connected);

    if ( this.connected ) {
      // The connector is only closed while connected is true. A close failure is logged and not
      // rethrown, and the field is cleared either way.
      if ( this.jmxc != null ) {
        this.debug("JMXConnector not null, initiating close()");
        try {
                    this.jmxc.close();
          this.debug("close() complete");
        } catch (IOException e) {
              this.error("Unable to close JMXConnector connection.", e);
        } finally {
          this.debug("JMXConnector set null");
                    this.jmxc = null;
        }
      }
      if ( this.server != null ) {
                this.debug("RemoteMBeanServer not null, initiating disconnect()");
                this.server.disconnect();
        this.debug("disconnect() complete");
        this.debug("server set null");
      }
    }
    // Cleared even when nothing was open, so after this method the flag is always false.
    this.connected = false;
    return;
  }

  /**
   * Shared path for every node config operation: connect if needed, then invoke the operation on
   * the NodeConfigService MBean. parms and parmTypes are parallel arrays. Entry i of parmTypes
   * must name the declared type of parameter i of the remote operation, or the operation is not
   * matched. Every failure here, including a failed sign-on, goes through handleConfigOpException.
   */
  private Object invokeNodeConfigServiceMethod(String method, Object[] parms,
      String[] parmTypes) throws Exception {
    try {
          connect();
          Object result = this.server.invoke(this.nodeConfigService, method, parms, parmTypes);

      return result;
    } catch (Exception e) {
      throw this.handleConfigOpException(method, e);
    }
  }

  /**
   * Returns List of ConfigObject subtypes for the Management Object Type objectType on node nodeID. 
   * @param nodeID
   * @param objectType
   * @return List of ConfigObject subtypes
   * @throws Exception
   */
  @Override
  public List<ConfigObject> getConfigObjects(String nodeID, int objectType) throws Exception {
    this.debug("getConfigObjects() invoked with serverID=" + nodeID + "  objectType=" + objectType);
    // The value is boxed, but the signature on the next line names the primitive "int". The remote
    // operation therefore takes an int, not an Integer.
    Object[] parms = {nodeID, new Integer(objectType)};
    // Calling nodeID.getClass() throws NullPointerException for a null nodeID before any remote
    // call is made. For a String argument it yields "java.lang.String".
    String[] parmTypes = {nodeID.getClass().getName(), Integer.TYPE.getName()};

    Object result = this.invokeNodeConfigServiceMethod("getConfigObjects", parms, parmTypes);
        // The unchecked cast happens outside invokeNodeConfigServiceMethod. If the reply has the
        // wrong type, ClassCastException is thrown without dropping the connection.
        return (List<ConfigObject>)result;
  }

  /**
   * Returns List of server IDs for ObjectType objectType.
   * @param objectType
   * @return List of server IDs
   * @throws Exception
   */
  @Override
  public List<String> getServers(int objectType) throws Exception {
    this.debug("getServers() invoked with objectType=" + objectType);

    Object[] parms = {new Integer(objectType)};
    String[] parmTypes = {Integer.TYPE.getName()};

    Object result = invokeNodeConfigServiceMethod("getServers", parms, parmTypes);
    return (List<String>)result;
  }


  /**
   * Returns the operating system for server serverID.
   * The node service MBean is looked up through the engine service MBean.
   * @param id
   * @return the operating system for server id
   * @throws Exception
   */
  @Override
  public String getServerOSType(String id) throws Exception {

      // This method does not go through invokeNodeConfigServiceMethod. It makes two remote calls:
      // the engine service MBean returns the ObjectName of the node service for id, and the OS
      // type is then read from that node service MBean.
      try {
          connect();
          String name = "Agent:Name=CCEngineService,Type=0";

          ObjectName engineService = new ObjectName(name);

          Object[] parms = {id};
          String[] parmTypes = {String.class.getName()};
          ObjectName nodeServiceObjectName = (ObjectName) this.server.invoke(engineService, "getNodeServiceObjectName",
              parms, parmTypes);

          // Null parameter and signature arrays mean a no-argument operation, as the JMX invoke
          // contract allows.
          Object result =  this.server.invoke(nodeServiceObjectName, "getNodeOSType", null, null);
          return (String)result;
      } catch (Exception e) {
          // Unlike handleConfigOpException, this disconnects on every failure, including
          // ConfigServiceException.
          this.disconnect();
          throw e;
      }
  }

  /**
   * Returns List of Integer objects.  Each Integer contains a Management Object Type of server serverID.
   * @param serverID
   * @return List of Integer objects
   * @throws Exception
   */
  @Override
  public List<Integer> getManagementObjectTypes(String serverID) throws Exception {
    this.debug("getManagementObjectTypes() invoked with serverID=" + serverID);
    Object[] parms = {serverID};
    String[] parmTypes = {serverID.getClass().getName()};

    Object result = this.invokeNodeConfigServiceMethod("getManagementObjectTypes", parms, parmTypes);
    return (List<Integer>)result;
  }

  /**
   * Returns CRUDAbility for objectType from server serverID.
   * @param serverID
   * @param objectType
   * @return CRUDAbility for objectType from server serverID
   * @throws Exception
   */
  @Override
  public CRUDAbility getCRUDAbility(String serverID, int objectType) throws Exception {
    this.debug("getCRUDAbility() invoked with serverID=" + serverID + "  objectType=" + objectType);
    
    Object[] parms = {serverID, new Integer(objectType)};
    String[] parmTypes = {serverID.getClass().getName(), Integer.TYPE.getName()};

    Object result = invokeNodeConfigServiceMethod("getCRUDAbility", parms, parmTypes);
    return (CRUDAbility)result;
  }

  /**
   * Invokes rekeySecurePlusParmFile with the current time, returns the job ID of this task.  
   * @param serverID
   * @param seedValue
   * @param overrideProductionBox hold
   * @return the job ID of this task. 
   * @throws Exception
   */
  @Override
  public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean overrideProductionBox) throws
      Exception {
    // Runs the job now: the current time becomes runTime.
    return this.rekeySecurePlusParmFile(serverID, seedValue, overrideProductionBox, new Date());
  }

  /**
   * @param serverID
   * @param seedValue
   * @param overrideProductionBox hold
   * @param runTime
   * @return the job ID of this task.
   * @throws Exception
   */
  @Override
  public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean overrideProductionBox,
      Date runTime) throws Exception {

    // Name and description default to empty strings, never null, so the String signature entries
    // always have a value behind them.
    return this.rekeySecurePlusParmFile(serverID, seedValue, overrideProductionBox, runTime, "", "");
  }

  /**
   * @param serverID
   * @param seedValue
   * @param overrideProductionBox hold
   * @param runTime
   * @param jobName
   * @param jobDescription
   * @return the job ID of this task.
   * @throws Exception
   */
  @Override
  public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean overrideProductionBox,
      Date runTime, String jobName, String jobDescription) throws Exception {

    // the seed value is key material and is not written to the log
    this.debug("rekeySecurePlusParmFile() invoked with serverID=" + serverID + "  seedValue=" +
        "****" + "  hold=" + overrideProductionBox + "  jobName=" + jobName + "  jobDescription=" +
        jobDescription);
    // Must equal the number of entries written below. The delete, create, update and validate
    // variants follow the same pattern with their own counts.
    int length = 6;
    Object[] parms = new Object[length];
    int j = 0;
    parms[j++] = serverID;
    parms[j++] = seedValue;
    parms[j++] = new Boolean(overrideProductionBox);
    parms[j++] = runTime;
    parms[j++] = jobName;
    parms[j++] = jobDescription;
    // j is reset so that each type name lands at the same index as its value.
    j = 0;
    String[] parmTypes = new String[length];
    parmTypes[j++] = serverID.getClass().getName();
    // A null seedValue throws NullPointerException here, before any remote call.
    parmTypes[j++] = seedValue.getClass().getName();
    // The value is boxed above, but the signature names the primitive "boolean".
    parmTypes[j++] = Boolean.TYPE.getName();
    // The signature uses the runtime class of runTime, so the class of the actual argument is what
    // must match the remote operation. A null runTime throws NullPointerException here, after the
    // value array has been filled.
    parmTypes[j++] = runTime.getClass().getName();
    parmTypes[j++] = String.class.getName();
    parmTypes[j++] = String.class.getName();
    Object result = this.invokeNodeConfigServiceMethod("rekeySecurePlusParmFile", parms, parmTypes);
    return (JobID)result;
  }

  /**
   * Invokes synchSecurePlusParmFile with the current time, returns this task's job ID 
   * @param serverID
   * @param nodeIDList
   * @param isKeyFileChanged hold
   * @return this task's job ID
   * @throws Exception
   */
  @Override
  public JobID synchSecurePlusParmFile(String serverID, List<String> nodeIDList, boolean isKeyFileChanged) throws Exception {
    // Runs the job now; the next overload adds empty name and description.
    return this.synchSecurePlusParmFile(serverID, nodeIDList, isKeyFileChanged, new Date());
  }

  /**
   * @param serverID
   * @param nodeIDList
   * @param isKeyFileChanged hold
   * @param runTime
   * @return this task's job ID
   * @throws Exception
   */
  @Override
  public JobID synchSecurePlusParmFile(String serverID, List<String> nodeIDList, boolean isKeyFileChanged, Date runTime)
      throws Exception {
    return this.synchSecurePlusParmFile(serverID, nodeIDList, isKeyFileChanged, runTime, "", "");
  }

  /**
   * @param serverID
   * @param nodeIDList
   * @param isKeyFileChanged hold
   * @param runTime
   * @param jobName
   * @param jobDescription
   * @return this task's job ID
   * @throws Exception
   */
  @Override
  public JobID synchSecurePlusParmFile(String serverID,
      List<String> nodeIDList, boolean isKeyFileChanged, Date runTime, String jobName,
      String jobDescription) throws Exception {

    this.debug("synchSecurePlusParmFile() invoked with serverID=" + serverID + "  NodeIDs=" +
        nodeIDList + "  hold=" + isKeyFileChanged + "  time=" + runTime + "  jobName=" + jobName + "  jobDescription=" +
        jobDescription);

    int length = 6;
    Object[] parms = new Object[length];
    int j = 0;

        parms[j++] = serverID;
        parms[j++] = nodeIDList;
        parms[j++] = new Boolean(isKeyFileChanged);
        parms[j++] = runTime;
        parms[j++] = jobName;
        parms[j++] = jobDescription;

    j = 0;
    String[] parmTypes = new String[length];
    parmTypes[j++] = serverID.getClass().getName();
    // The signature names the List interface whatever implementation the caller passed, so any
    // List matches the remote operation.
    parmTypes[j++] = List.class.getName();
    parmTypes[j++] = Boolean.TYPE.getName();
    parmTypes[j++] = runTime.getClass().getName();
    parmTypes[j++] = String.class.getName();
    parmTypes[j++] = String.class.getName();

        Object result = invokeNodeConfigServiceMethod("synchSecurePlusParmFile", parms, parmTypes);
    return (JobID)result;
  }

  /**
   * Validates serverID's secure + key file.  
   * @param serverID
   * @param overrideProductionBox hold
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID validateSecurePlusParmFile(String serverID, boolean overrideProductionBox) throws
      Exception {
    // Runs the job now; the next overload adds empty name and description.
    return this.validateSecurePlusParmFile(serverID, overrideProductionBox, new Date());
  }

  /**
   * @param serverID
   * @param overrideProductionBox hold
   * @param runTime
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID validateSecurePlusParmFile(String serverID,  boolean overrideProductionBox, Date runTime) throws Exception {
    return this.validateSecurePlusParmFile(serverID, overrideProductionBox, runTime, "", "");
  }

  /**
   * 
   * Validates serverID's secure + key file.  
   * @param serverID
   * @param overrideProductionBox hold
   * @param runTime Date
   * @param jobName String
   * @param jobDescription String
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID validateSecurePlusParmFile(String serverID, boolean overrideProductionBox, Date runTime, String jobName,
      String jobDescription) throws Exception {

    this.debug("validateSecurePlusParmFile() invoked with serverID=" + serverID + "  hold=" +
        overrideProductionBox + "  time=" + runTime + "  jobName=" + jobName + "  jobDescription=" +
        jobDescription);

    int length = 5;
    Object[] parms = new Object[length];
    int j = 0;
    parms[j++] = serverID;
    parms[j++] = new Boolean(overrideProductionBox);
    parms[j++] = runTime;
    parms[j++] = jobName;
    parms[j++] = jobDescription;
    j = 0;
    String[] parmTypes = new String[length];
    parmTypes[j++] = serverID.getClass().getName();
    parmTypes[j++] = Boolean.TYPE.getName();
    parmTypes[j++] = runTime.getClass().getName();
    parmTypes[j++] = String.class.getName();
    parmTypes[j++] = String.class.getName();

    Object result = this.invokeNodeConfigServiceMethod("validateSecurePlusParmFile", parms, parmTypes);
    return (JobID)result;
  }

  /**
   * Deletes ConfigObject subtype from server serverID, on object ID id, of type objectType   
   * @param serverID
   * @param objectType
   * @param id
   * @param disposition
   * @param batchQueue hold
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID delete(String serverID, int objectType, String id,
      int disposition, boolean batchQueue) throws Exception {
    // Defaults runTime to the current time.
    return this.delete(serverID, objectType, id, disposition, batchQueue, new Date());
  }

  /**
   * Deletes ConfigObject subtype from server serverID, on object ID id, of type objectType
   * @param serverID
   * @param objectType
   * @param id
   * @param disposition
   * @param batchQueue hold
   * @param runTime
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID delete(String serverID, int objectType, String id,
      int disposition, boolean batchQueue, Date runTime) throws Exception {
    // A single server is wrapped in a one-element list, so all delete variants end in the
    // list-based operation.
    List<String> v = new ArrayList<String>();
    v.add(serverID);
    return this.delete(v, objectType, id, disposition, batchQueue, runTime);

  }

  /**
   * Deletes ConfigObject subtype from each server in serverIDs, on object ID id, of type objectType
   * @param serverIDs
   * @param objectType
   * @param id
   * @param disposition
   * @param hold
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID delete(List<String> serverIDs, int objectType, String id,
      int disposition, boolean hold) throws Exception {
    return this.delete(serverIDs, objectType, id, disposition, hold, new Date());
  }

  /**
   * Deletes ConfigObject subtype from each server in serverIDs, on object ID id, of type objectType
   * @param serverIDs
   * @param objectType
   * @param id
   * @param disposition
   * @param hold
   * @param runTime
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID delete(List<String> serverIDs, int objectType, String id,
      int disposition, boolean hold, Date runTime) throws Exception {

    // A single object ID is wrapped in a one-element list.
    List<String> l = new ArrayList<String>();
    l.add(id);

    return this.delete(serverIDs, objectType, l, disposition, hold, runTime);

  }

  /**
   * Deletes ConfigObject subtype from each server in serverIDs, on all object IDs in list ids, of type objectType  
   * @param serverIDs
   * @param objectType
   * @param ids
   * @param disposition
   * @param hold
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids,
      int disposition, boolean hold) throws Exception {
    return this.delete(serverIDs, objectType, ids, disposition, hold, new Date());
  }

  /**
   * Deletes ConfigObject subtype from each server in serverIDs, on all object IDs in list ids, of type objectType
   * @param serverIDs
   * @param objectType
   * @param ids
   * @param disposition
   * @param hold
   * @param runTime
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids,
      int disposition, boolean hold, Date runTime) throws Exception {
    // Name and description default to empty strings.
    return this.delete(serverIDs, objectType, ids, disposition, hold, runTime, "", "");
  }

  /**
   * Deletes ConfigObject subtype from each server in serverIDs, on all object IDs in list ids, of type objectType
   * @param serverIDs
   * @param objectType
   * @param ids
   * @param disposition
   * @param hold
   * @param runTime
   * @param jobName
   * @param jobDescription
   * @return JobID of queued task
   */
  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids,
      int disposition, boolean hold, Date runTime, String jobName, String jobDescription) throws
      Exception {

    this.debug("delete() invoked with serverIDs=" + serverIDs + "  objectType=" + objectType +
        "  ids=" + ids + "  disposition=" + disposition + "  hold=" + hold +
        "  time=" + runTime + "  jobName=" + jobName + "  jobDescription=" + jobDescription);

    // Eight parameters in the fixed order of the remote delete: serverIDs, objectType, ids,
    // disposition, hold, runTime, jobName, jobDescription.
    int length = 8;
    Object[] parms = new Object[length];
    int j = 0;
    parms[j++] = serverIDs;
    parms[j++] = new Integer(objectType);
    parms[j++] = ids;
    parms[j++] = new Integer(disposition);
    parms[j++] = new Boolean(hold);
    parms[j++] = runTime;
    parms[j++] = jobName;
    parms[j++] = jobDescription;
    j = 0;
    String[] parmTypes = new String[length];
    parmTypes[j++] = List.class.getName();
    parmTypes[j++] = Integer.TYPE.getName();
    parmTypes[j++] = List.class.getName();
    parmTypes[j++] = Integer.TYPE.getName();
    parmTypes[j++] = Boolean.TYPE.getName();
    // Taken from runTime's runtime class, like the other job operations.
    parmTypes[j++] = runTime.getClass().getName();
    parmTypes[j++] = String.class.getName();
    parmTypes[j++] = String.class.getName();

    Object result = invokeNodeConfigServiceMethod("delete", parms, parmTypes);
    return (JobID)result;
  }

  /**
   * Creates ConfigObject subtype cob in server serverID
   * @param serverID
   * @param cob
   * @param disposition
   * @param hold
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID create(String serverID, ConfigObject cob,
      int disposition, boolean hold) throws Exception {
    return this.create(serverID, cob, disposition, hold, new Date());
  }

  /**
   * Creates ConfigObject subtype obj in server connectDirectNode
   * @param connectDirectNode
   * @param obj
   * @param disposition
   * @param override hold
   * @param time
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID create(String connectDirectNode, ConfigObject obj, int disposition,
      boolean override, Date time) throws Exception {
    // The single node is wrapped in a one-element list.
    List<String> v = new ArrayList<String>();
    v.add(connectDirectNode);
    return this.create(v, obj, disposition, override, time);
  }

  /**
   * Creates ConfigObject subtype configObject on each server in list servers
   * @param servers
   * @param configObject
   * @param disposition
   * @param hold
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID create(List<String> servers, ConfigObject configObject,
      int disposition, boolean hold) throws Exception {
      return this.create(servers, configObject, disposition, hold, new Date());
  }

  /**
   * Creates ConfigObject subtype cob on each server in list servers
   * @param servers
   * @param cob
   * @param disposition
   * @param hold
   * @param time
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID create(List<String> servers, ConfigObject cob, int disposition,
      boolean hold, Date time) throws Exception {
    // The single object is wrapped in a one-element list, so every create variant ends in the
    // seven-argument remote create.
    List<ConfigObject> ls = new ArrayList<ConfigObject>();
    ls.add(cob);
    return this.create(servers, ls, disposition, hold, time);
  }

  /**
   * Creates ConfigObject subtypes in list cobs on each server in list servers
   * @param servers
   * @param cobs
   * @param disposition
   * @param hold
   * @return JobID of queued task
   * @throws Exception
   */
  @Override
  public JobID create(List<String> servers, List<ConfigObject> cobs,
      int disposition, boolean hold) throws Exception {
      return this.create(servers, cobs, disposition, hold, new Date());
  }

  @Override
  public JobID create(List<String> servers, List<ConfigObject> cobs, int disposition,
      boolean hold, Date time) throws Exception {
    return this.create(servers, cobs, disposition, hold, time, "", "");
  }

  /**
   * Creates ConfigObject subtypes in list cobs on each server in list servers
   * @throws java.lang.Exception
   * @return JobID
   * @param servers List
   * @param cobs List
   * @param disposition int
   * @param hold boolean
   * @param time Date
   * @param name String
   * @param description String
   */
  @Override
  public JobID create(List<String> servers, List<ConfigObject> cobs, int disposition,
      boolean hold, Date time, String name, String description) throws Exception {

    this.debug("create() invoked with serverIDs=" + servers + "  configObjects=" + cobs +
        "  disposition=" + disposition + "  hold=" + hold + "  time=" + time + "  jobName=" + name +
        "  jobDescription=" + description);

    // Seven parameters in the order servers, cobs, disposition, hold, time, name, description.
    // update uses the same layout.
    int length = 7;
    Object[] parms = new Object[length];
    int j = 0;
    parms[j++] = servers;
    parms[j++] = cobs;
    parms[j++] = new Integer(disposition);
    parms[j++] = new Boolean(hold);
    parms[j++] = time;
    parms[j++] = name;
    parms[j++] = description;
    j = 0;
    String[] parmTypes = new String[length];
    parmTypes[j++] = List.class.getName();
    parmTypes[j++] = List.class.getName();
    parmTypes[j++] = Integer.TYPE.getName();
    parmTypes[j++] = Boolean.TYPE.getName();
    // A null time throws NullPointerException here.
    parmTypes[j++] = time.getClass().getName();
    parmTypes[j++] = String.class.getName();
    parmTypes[j++] = String.class.getName();

    Object result = invokeNodeConfigServiceMethod("create", parms, parmTypes);
    return (JobID)result;
  }

    @Override
    public JobID synch(String nodeID, int obj) throws Exception {
        return this.synch(nodeID, obj, new Date());
    }

    /**
     * Synchs the ConfigObject subtype of ObjectType
     * obj to the server nodeID.
     *
     * @param nodeID String
     * @param obj int
     * @param time Date
     * @throws Exception
     * @return JobID
     */
    @Override
    public JobID synch(String nodeID, int obj, Date time) throws Exception {
        // The single node is wrapped in a one-element list before the remote synch.
        List <String> l = new ArrayList<String>();
        l.add(nodeID);
        return this.synch(l, obj, time);

    }

    /**
     * Returns the time of the last synch of objectType on server nodeObjectID.
     * @throws java.lang.Exception throws Exception */
    @Override
    public Date getLastSynch(String nodeObjectID, int objectType) throws
      Exception {
    this.debug("getLastSynch() invoked with serverID=" + nodeObjectID + "  type=" +
               objectType);

    Object[] parms = {nodeObjectID, new Integer(objectType)};
    String[] parmTypes = {nodeObjectID.getClass().getName(), Integer.TYPE.getName()};

    Object result = invokeNodeConfigServiceMethod("getLastSynch", parms, parmTypes);
    return (Date)result;

  }

  @Override
  public JobID synch(List<String> nodenames, int objectType) throws
      Exception {
      return this.synch(nodenames, objectType, new Date());
  }

    /**
     * Synchs the ConfigObject subtype of objectType on each server in list nodenames
     *
     * @param nodenames List
     * @param objectType int
     * @param time Date
     * @throws Exception
     * @return JobID
     */
    @Override
    public JobID  synch(List<String> nodenames, int objectType,
      Date time) throws Exception {
      this.debug("synch() invoked with serverIDs=" + nodenames + "  objectType=" + objectType +
               "  time=" + time);

      // Unlike create and update, synch sends no job name or description, only three arguments.
      Object[] parms = {nodenames, new Integer(objectType), time};
      String[] parmTypes = {List.class.getName(), Integer.TYPE.getName(), time.getClass().getName()};

      Object result = invokeNodeConfigServiceMethod("synch", parms, parmTypes);
      return (JobID)result;
    }

  @Override
  public JobID update(String serverID, ConfigObject configObject, int disposition, 
                      boolean hold) throws Exception {
      return this.update(serverID, configObject, disposition, hold, new Date());
  }

  @Override
  public JobID update(String batchServerID, ConfigObject cob,
                      int disposition, boolean hold, Date time) throws Exception {
      // The single server ID is wrapped in a one-element list.
      List<String> serverIDs = new ArrayList<String>();
      serverIDs.add(batchServerID);
      return this.update(serverIDs, cob, disposition, hold, time);
  }

  @Override
  public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, 
                      boolean hold) throws Exception {
      return this.update(serverIDs, configObject, disposition, hold, new Date());

  }

  @Override
  public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, 
                      boolean hold, Date time) throws Exception {

      // The single object is wrapped in a one-element list.
      List<ConfigObject> ls = new ArrayList<ConfigObject>();
    ls.add(configObject);
    return this.update(serverIDs, ls, disposition, hold, time);
  }

  @Override
  public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, 
                      boolean hold) throws Exception {
    return this.update(serverIDs, configObjects, disposition, hold, new Date());
  }

  @Override
  public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, 
                      boolean hold, Date time) throws Exception {
    return this.update(serverIDs, configObjects, disposition, hold, time, "", "");
  }

  @Override
  public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, 
                      boolean hold, Date time, String jobName, String jobDescription) throws
      Exception {

    this.debug("update() invoked with serverIDs=" + serverIDs + "  configObjects=" +
               configObjects + "  disposition=" + disposition + "  hold=" + hold +
               "  time=" + time + "  jobName=" + jobName + "  jobDescription=" +
               jobDescription);

    // Same seven-parameter layout as create, with the update operation name.
    int length = 7;
    Object[] parms = new Object[length];
    int j = 0;
    parms[j++] = serverIDs;
    parms[j++] = configObjects;
    parms[j++] = new Integer(disposition);
    parms[j++] = new Boolean(hold);
    parms[j++] = time;
    parms[j++] = jobName;
    parms[j++] = jobDescription;
    j = 0;
    String[] parmTypes = new String[length];
    parmTypes[j++] = List.class.getName();
    parmTypes[j++] = List.class.getName();
    parmTypes[j++] = Integer.TYPE.getName();
    parmTypes[j++] = Boolean.TYPE.getName();
    parmTypes[j++] = time.getClass().getName();
    parmTypes[j++] = String.class.getName();
    parmTypes[j++] = String.class.getName();

    Object result = invokeNodeConfigServiceMethod("update", parms, parmTypes);
    return (JobID)result;
  }

  /**
   * Releases the job represented by jobID.
   * @param jobID
   * @throws Exception
   */
  @Override
  public void releaseJob(JobID jobID) throws Exception {
    this.debug("releaseJob() invoked with jobID=" + jobID);

    Object[] parms = {jobID};
    // The signature uses the runtime class of jobID. A subclass therefore sends its own class
    // name, and a null jobID throws NullPointerException before the call.
    String[] parmTypes = {jobID.getClass().getName()};
    
            this.invokeNodeConfigServiceMethod("releaseJob", parms, parmTypes);
    return;
  }


  /**
   * Places the job job in a hold state.
   * @param job
   * @throws Exception
   */
  @Override
  public void holdJob(Job job) throws Exception {
    this.debug("holdJob() invoked with job=" + job);

                  Object[] parms = {job};
    // The runtime class of job is sent as the signature type, so it must be the type the remote
    // holdJob declares.
    String[] parmTypes = {job.getClass().getName()};

                  this.invokeNodeConfigServiceMethod("holdJob", parms, parmTypes);
    return;
  }

  @Override
  public void updateJob(Job job) throws Exception {
    this.debug("updateJob() invoked with job=" + job);

    Object[] parms = {job};
    // As in holdJob, the runtime class of job becomes the signature type.
    String[] parmTypes = {job.getClass().getName()};

    this.invokeNodeConfigServiceMethod("updateJob", parms, parmTypes);
    return;
  }

  /**
   * Return true if the job represented by jobID is in progress, else false
   * @param jobID
   * @return true if the job represented by jobID is in progress, else false
   * @throws Exception
   */
  @Override
  public boolean isJobInProgress(JobID jobID) throws Exception {
    this.debug("isJobInProgress() invoked with jobID=" + jobID);
            
                  Object[] parms = {jobID};
    String[] parmTypes = {jobID.getClass().getName()};

                  Object result =
        this.invokeNodeConfigServiceMethod("isJobInProgress", parms, parmTypes);

    // The reply is expected to be a Boolean. A null reply throws NullPointerException while
    // unboxing, and a reply of another type throws ClassCastException; neither drops the
    // connection.
    return ( (Boolean)result).booleanValue();
  }

  /**
   * Cancel job
   * @param jobID
   * @throws Exception
   */
  @Override
  public void cancelJob(JobID jobID) throws Exception {
    this.debug("cancelJob() invoked with jobID=" + jobID);

    Object[] parms = {jobID};
    String[] parmTypes = {jobID.getClass().getName()};

        this.invokeNodeConfigServiceMethod("cancelJob", parms, parmTypes);

    return;
  }

  /**
   * Return List of queued jobs.  Each object contained in the List is of type Job.
   * @return List of queued jobs.
   * @throws Exception
   */
  @Override
  public List<Job> getQueuedJobs() throws Exception {
    this.debug("getQueuedJobs() invoked");

    // Null arrays invoke the no-argument form of the operation.
    Object[] parms = null;
    String[] parmTypes = null;

    Object result = this.invokeNodeConfigServiceMethod("getQueuedJobs", parms, parmTypes);

        return (List<Job>)result;
  }

  /**
   * Return List of completed jobs.  Each object contained in the List is of type Job.
   * @return List of completed jobs.
   * @throws Exception
   */
  @Override
  public List<Job> getCompletedJobs() throws Exception {
    this.debug("getCompletedJobs() invoked");

    // Null arrays invoke the no-argument form of the operation.
    Object[] parms = null;
    String[] parmTypes = null;

    Object result = this.invokeNodeConfigServiceMethod("getCompletedJobs", parms, parmTypes);

            return (List<Job>)result;  
  }

  /**
   * Return Job corresponding to job represented by jobID.
   * @param jobID
   * @return Job corresponding to job represented by jobID
   * @throws Exception
   */
  @Override
  public Job getJob(JobID jobID) throws Exception {
    this.debug("getJob() invoked with jobID=" + jobID);

    Object[] parms = {jobID};
    String[] parmTypes = {jobID.getClass().getName()};

    Object result = this.invokeNodeConfigServiceMethod("getJob", parms, parmTypes);
   
        return (Job)result;
  }

  /**
   * Return List of jobs matching name.  Each object contained in the List is of type JobID.
   * @param name
   * @param limit
   * @return List of jobs matching name
   * @throws Exception
   */
  @Override
  public List<JobID> getJobs(String name, int limit) throws Exception {
    this.debug("getJobs() invoked with jobName=" + name + "  limit=" +
               limit);

    Object[] parms = {name, new Integer(limit)};
    // A null name throws NullPointerException here. limit is sent as a primitive int.
    String[] parmTypes = {name.getClass().getName(), Integer.TYPE.getName()};

    Object result = this.invokeNodeConfigServiceMethod("getJobs", parms, parmTypes);

            return (List<JobID>)result;
  }

  /**
   * Return the result Strings from the job represented by jobID.
   * Each object contained in the List is of type String.
   * @param jobID
   * @return the result Strings from the job represented by jobID
   * @throws Exception
   */
  @Override
  public List<String> getJobResults(JobID jobID) throws Exception {
    this.debug("getJobResults() invoked with jobID=" + jobID);

    Object[] parms = {jobID};
    String[] parmTypes = {jobID.getClass().getName()};

    Object result =
        this.invokeNodeConfigServiceMethod("getJobResults", parms, parmTypes);

            return (List<String>)result;
  }

  /**
   * Sets the description for version ID id to desc.
   * @param id
   * @param desc
   */
  @Override
  public void setVersionDescription(VersionID id, 
                                    String desc) throws Exception {
    this.debug("setVersionDescription() invoked with versionID=" + id +
               "  description=" + desc);

    Object[] parms = {id, desc
    };
    // Both arguments must be non-null, since their runtime classes form the signature.
    String[] parmTypes = {id.getClass().getName(),
        desc.getClass().getName()};

    this.invokeNodeConfigServiceMethod("setVersionDescription", parms,
                                       parmTypes);

    return;
  }

  /**
   * Return the latest Version for objectType on server nodeObjectID.
   * @param nodeObjectID
   * @param objectType
   * @return the Version
   */
  @Override
  public Version getVersion(String nodeObjectID, int objectType) throws Exception {
    // The OBJECT_NAMES lookup runs while the message is built, even with debug off. An objectType
    // outside that array throws ArrayIndexOutOfBoundsException before any connection is made.
    this.debug("getVersion() invoked with serverID=" + nodeObjectID + "  objectType=" + objectType + " ("
        + NodeConfigConstants.OBJECT_NAMES[objectType] + ")");

    Object[] parms = {nodeObjectID, new Integer(objectType)};
    String[] parmTypes = {nodeObjectID.getClass().getName(), Integer.TYPE.getName()};

    Object result = this.invokeNodeConfigServiceMethod("getVersion", parms, parmTypes);
    return (Version)result;
  }



  /**
   * Return the Version for version ID id.
   * @param id
   * @return  the Version for version ID id
   * @throws Exception
   */
  @Override
  public Version getVersion(VersionID id) throws Exception {
    this.debug("getVersion() invoked with versionID=" + id);

    Object[] parms = {id};
    String[] parmTypes = {id.getClass().getName()};

    // Same operation name as the two-argument getVersion. The one-element VersionID signature
    // selects the other remote overload.
    Object result = this.invokeNodeConfigServiceMethod("getVersion", parms, parmTypes);
    return (Version)result;

  }

  /**
   * Return List of VersionID's.  Each element in the List is of type VersionID.
   * @param serverID
   * @param managementObjectType
   * @return List of VersionID's for managementObjectType on server serverID.
   */
  @Override
  public List<VersionID> getVersions(String serverID, int managementObjectType) throws
      Exception {
    // As in getVersion, managementObjectType must be a valid OBJECT_NAMES index even when debug
    // logging is off.
    this.debug("getVersions() invoked with serverID=" + serverID +
               "  objectType=" + managementObjectType + " (" +
               NodeConfigConstants.OBJECT_NAMES[managementObjectType] + ")");

    Object[] parms = {serverID,
        new Integer(managementObjectType)};
    String[] parmTypes = {serverID.getClass().getName(), Integer.TYPE.getName()};

    Object result = this.invokeNodeConfigServiceMethod("getVersions", parms, parmTypes);

          return (List<VersionID>)result;
  }

  /**
   * Returns the templates of objectType.
   * @param objectType
   * @return List of templates
   */
  @Override
  public List<ConfigObject> getTemplates(int objectType) throws Exception {
    this.debug("getTemplates() invoked with objectType=" + objectType);

    Object[] parms = {new Integer(objectType)};
    String[] parmTypes = {Integer.TYPE.getName()};

    Object result = this.invokeNodeConfigServiceMethod("getTemplates", parms, parmTypes);

          return (List<ConfigObject>)result;
  }

  /**
   * Returns the template IDs of objectType.
   * @param objectType
   * @return List of template IDs
   */
  @Override
  public List<String> getTemplateIDs(int objectType) throws Exception {
    this.debug("getTemplateIDs() invoked with objectType=" + objectType);

    Object[] parms = {new Integer(objectType)};
    String[] parmTypes = {Integer.TYPE.getName()};

    Object result = this.invokeNodeConfigServiceMethod("getTemplateIDs", parms, parmTypes);

          return (List<String>)result;
  }

  /**
   * Returns the template with ID id of objectType.
   * @param id
   * @param objectType
   * @return the template
   */
  @Override
  public ConfigObject getTemplate(String id, int objectType) throws Exception {
    this.debug("getTemplate() invoked with id=" + id + "  objectType=" +
               objectType);

    Object[] parms = {id,
        new Integer(objectType)};
    // A null id throws NullPointerException here, before any remote call.
    String[] parmTypes = {id.getClass().getName(), Integer.TYPE.getName()};

    Object result = this.invokeNodeConfigServiceMethod("getTemplate", parms, parmTypes);

          return (ConfigObject)result;
  }

  /**
   * Deletes the template with ID id of objectType.
   * @param id
   * @param objectType
   */
  @Override
  public void deleteTemplate(String id, int objectType) throws Exception {
    this.debug("deleteTemplate() invoked with id=" + id + "  objectType=" +
               objectType);

    Object[] parms = {id,
        new Integer(objectType)};
    // A null id throws NullPointerException here, before any remote call.
    String[] parmTypes = {id.getClass().getName(), Integer.TYPE.getName()};

    this.invokeNodeConfigServiceMethod("deleteTemplate", parms, parmTypes);

    return;
  }

  /**
   * 
   * @param template
   */
  @Override
  public void updateTemplate(ConfigObject template) throws Exception {
    this.debug("updateTemplate() invoked with template=" + template);

    Object[] parms = {template};
    // The runtime class of the template is sent as the signature type, so the concrete
    // ConfigObject subtype must match what the remote operation declares.
    String[] parmTypes = {template.getClass().getName()};

    this.invokeNodeConfigServiceMethod("updateTemplate", parms, parmTypes);

    return;
  }

  /**
   * 
   * @param template
   */
  @Override
  public void createTemplate(ConfigObject template) throws Exception {
    this.debug("createTemplate() invoked with template=" + template);

    Object[] parms = {template};
    // As in updateTemplate, the concrete class of the template is used as the signature type.
    String[] parmTypes = {template.getClass().getName()};

    this.invokeNodeConfigServiceMethod("createTemplate", parms, parmTypes);

    return;
  }


}

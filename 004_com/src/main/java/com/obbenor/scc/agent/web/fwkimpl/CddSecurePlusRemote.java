/*
 * Adapts the node wrapper to remote nodes and their aliases. The name-taking constructor selects
 * an existing remote and gathers its aliases. The no-name constructor only loads the option lists;
 * a caller then uses setNewNode followed by create. The newRemote flag splits the operations:
 * update and delete work only on an existing node, and create works only on a new one. Aliases are
 * separate nodes whose basename equals the remote's nodename. They are created and deleted through
 * agent jobs, and the local aliases list is changed only when the job's rc is 4 or less.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.SecurePlusNode;

import java.util.ArrayList;
import java.util.Date;

public class CddSecurePlusRemote extends CddSecurePlusNode {
  private final static String LOCAL = ".Local";

  private ArrayList<String> aliases = null;
  private String deleteMsg = "";
  private String createMsg = "";

  private boolean newRemote = false;

  /**
   * Throws when no node ID equals remoteName, so an instance built this way always has spNode and
   * aliases set.
   */
  public CddSecurePlusRemote(CddConnection conn, String remoteName) throws Exception{
    super(conn);

    boolean result = selectNode(remoteName);
    if(result == false){
      throw new Exception("Can't find remote node: "+remoteName);
    }
  }

  /**
   * No node is selected, and aliases stays null, so the alias methods need an instance from the
   * other constructor.
   */
  public CddSecurePlusRemote(CddConnection conn) throws Exception{
    super(conn);

    getSecurePlusLists();
  }

  /**
   * Builds a node of type R whose nodename and basename are both the given name, and marks it as
   * not yet created.
   */
  public void setNewNode(String name){
    this.spNode = new SecurePlusNode(name);
    this.spNode.addParm("nodeType", "R");
    this.spNode.addParm("nodename", name);
    this.spNode.addParm("basename", name);

    setNewRemote(true);
  }
  @Override
  public int update() throws Exception{
    if(isNewRemote() == true){
      setUpdateMsg("New node can't be update until created");
      return 8;
    }
    return super.update();
  }
  /**
   * Sends the node's ID in one delete job, then sets spNode to null whatever the rc, so the
   * parameter getters throw NullPointerException afterwards.
   */
  public int delete() throws Exception{
    int rc = 0;
    ArrayList<String> nodeList = new ArrayList<String>();  
    
    if(isNewRemote() == true){
      setDeleteMsg("New node can't be delete until created");
      return 8;
    }
    
    nodeList.add(this.spNode.getID());
    rc = deleteNode(nodeList);
    
    setSPNode(null);
    return rc;
  }

  /**
   * Returns 8 without a job when the alias is not in the local list. For example, with aliases
   * [A0, A1] and alias "A1", deleteIndex becomes 1 and only "A1" is sent.
   */
  public int deleteAlias(String alias) throws Exception{
    int rc = 0;
    ArrayList<String> nodeList = new ArrayList<String>();
    int deleteIndex = 0;
    
    for(int i=0; i<aliases.size(); i++){
      if(alias.equals(aliases.get(i))){
        nodeList.add(alias);
        deleteIndex = i;
        break;
      }
    }
    
    if(nodeList.size() == 0){
      return 8;
    }
    
    rc = deleteNode(nodeList);

    if(rc <= 4){
      aliases.remove(deleteIndex);
    }
  
    return rc;
  }

  /**
   * Sends every known alias in a single delete job, and returns 8 when the list is empty.
   */
  public int deleteAllAlias() throws Exception{
    int rc = 0;
    ArrayList<String> nodeList = new ArrayList<String>();

    for(int i = 0; i < aliases.size(); i++){
      nodeList.add(aliases.get(i));
    }
    
    if(nodeList.size() == 0){
      return 8;
    }
    
    rc = deleteNode(nodeList);
    
    if(rc <= 4){
      aliases.clear();
    }
    
    return rc;

  }

  /**
   * Only a node made by setNewNode can be created. Success (rc 4 or less) clears spNode, and the
   * new flag is cleared whatever the rc.
   */
  public int create() throws Exception{
    int rc = 0;

    if(isNewRemote() != true){
      setCreateMsg("Existing node can't be create again");
      return 8;
    }

    rc = createNode(this.spNode);
    
    if(rc <= 4){
      setSPNode(null);
    }
    setNewRemote(false);
    
    return rc;
  }
  
  /**
   * A name already in the local list throws. The new node is of type A, and its basename is the
   * current node's ID.
   */
  public int createAlias(String alias) throws Exception{
    int rc = 0;
    
    for(int i=0; i<aliases.size(); i++){
      if(alias.equals(aliases.get(i))){
        String msg = "Alias: "+alias+" already existed, can't create";
        throw new Exception(msg);
      }
    }
    SecurePlusNode newAlias = new SecurePlusNode(alias);
    newAlias.addParm("nodeType", "A");
    newAlias.addParm("basename", this.spNode.getID());
    
    rc = createNode(newAlias);
    
    if(rc <= 4){
      aliases.add(alias);
    }
    return rc;
  }
  @Override
  protected boolean selectNode(String remoteName) throws Exception{
    boolean result = false;
    
    int i = 0;
    int j = 0;
    
    SecurePlusNode[] nodes = getSecurePlusNodes();
    
    getSecurePlusLists();
    
    for(i = 0; i < nodes.length; i++){
      if(remoteName.equals(nodes[i].getID())){
        result = true;
        setSPNode(nodes[i]);
        break;
      }
    }
    if(result == false){
      return result;
    }
    
    aliases = new ArrayList<String>();
    
    for(j = 0; j < nodes.length; j++){
      if(i != j){
        if(this.getNodeName().equals(nodes[j].getParmValues("basename").get(0))){
          if(nodes[j].isAlias()){
            aliases.add(nodes[j].getParmValues("nodename").get(0));
          }
        }
      }
    }

    return result;
  }

  private int createNode(SecurePlusNode node) throws Exception{
    ArrayList<String> serverList = new ArrayList<String>();
    JobID jobId = null;
    Date time = new Date();
    serverList.add(getServerName());

    int rc = 0;
    
    jobId = ControlCenterProxy.getAgent().create(serverList, node, 0, false, time );

    rc = retrieveJobMsg(jobId);

    setCreateMsg(getJobMsg());

    return rc;

  }
  public String getClientAuth(){
    return spNode.getParmValues("client.auth").get(0);
  }
  public String getCommonName(){
    return spNode.getParmValues("common.name").get(0);
  }
  public String getSeaCertValDef(){
    return spNode.getParmValues("sea.certvaldef").get(0);
  }
  public String getSeaEnabled(){
    return spNode.getParmValues("sea.enabled").get(0);
  }
  public ArrayList<String> getAliases(){
    return this.aliases;
  }

  public void setClientAuth(String clientAuth){
    spNode.addParm("client.auth", clientAuth);
  }
  public void setCommonName(String name){
    spNode.addParm("common.name", name);
  }
  public void setSeaCertValDef(String certValDef){
    spNode.addParm("sea.certvaldef", certValDef);
  }
  public void setSeaEnabled(String seaEnabled){
    spNode.addParm("sea.enabled", seaEnabled);
  }

  public String getDeleteMsg(){
    return this.deleteMsg;
  }

  public String getCreateMsg(){
    return this.createMsg;
  }

  protected void setDeleteMsg(String msg){
    this.deleteMsg = "Delete Job:" + msg;
  }
  protected void setCreateMsg(String msg){
    this.createMsg = "Create Job: " + msg;
  }
  private void setAliases(ArrayList<String> list){
    this.aliases = list;
  }
 
  /**
   * Submits one delete job that covers all the names, using the same fixed arguments on every
   * call.
   */
  private int deleteNode(ArrayList<String> nodeList) throws Exception{
    int rc = 0;
    ArrayList<String> serverList = new ArrayList<String>();
    JobID jobId = null;
    Date time = new Date();
    serverList.add(getServerName());

    jobId = ControlCenterProxy.getAgent().delete(serverList, 10, nodeList, 1, false, time);

    rc = retrieveJobMsg(jobId);

    setDeleteMsg(getJobMsg());

    return rc;
  }
  
  private void setNewRemote(boolean flag){
    this.newRemote = flag;
  }

  private boolean isNewRemote(){
    if(this.newRemote == true){
      return true;
    }
    return false;
  }

}

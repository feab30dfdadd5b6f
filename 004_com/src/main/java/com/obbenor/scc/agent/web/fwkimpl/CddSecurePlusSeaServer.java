/*
 * Binds the wrapper to the node whose ID is ".SEAServer" when the object is built. It throws if
 * that node is missing or not a remote node, and loads the option lists only after both checks
 * pass. On top of the base parameters it adds getters and setters for sea.hostname, sea.port and
 * common.name.
 */
package com.obbenor.scc.agent.web.fwkimpl;

public class CddSecurePlusSeaServer extends CddSecurePlusNode {
  private final static String SEASERVER = ".SEAServer";

  public CddSecurePlusSeaServer(CddConnection conn) throws Exception{
    super(conn);

    selectSEAServerNode();
  }

  private void selectSEAServerNode() throws Exception{

    boolean result = selectNode(SEASERVER);
    
    if(result != true){
      throw new Exception("CddSecurePlusSeaServer can't find "+SEASERVER+" node");
    }

    if(this.spNode.isRemoteNode() != true){
      throw new Exception("CddSecurePlusSeaServer return invalid node type");
    }

    getSecurePlusLists();
  }

  public String getSeaHostname(){
    return this.spNode.getParmValues("sea.hostname").get(0);
  }
  public String getSeaPort(){
    return this.spNode.getParmValues("sea.port").get(0);
  }
  public String getCommonName(){
    return this.spNode.getParmValues("common.name").get(0);
  }

  public void setSeaHostname(String host){
    this.spNode.addParm("sea.hostname", host);
  }
  public void setSeaPort(String port){
    this.spNode.addParm("sea.port", port);
  }
  public void setCommonName(String name){
    this.spNode.addParm("common.name", name);
  }
}

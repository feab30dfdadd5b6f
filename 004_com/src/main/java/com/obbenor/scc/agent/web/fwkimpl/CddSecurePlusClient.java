/*
 * Selects the Secure+ .Client node at construction and rejects it unless it is a remote node. It
 * then loads its lists and reads or sets the node's client.auth and common.name values.
 */
package com.obbenor.scc.agent.web.fwkimpl;

public class CddSecurePlusClient extends CddSecurePlusNode {
  private static final String CLIENT = ".Client";

  public CddSecurePlusClient(CddConnection conn) throws Exception {
      super(conn);
      selectClientNode();
  }

  public String getClientAuth() {
      // Takes the first value, so the parameter must have at least one.
      return spNode.getParmValues("client.auth").get(0);
  }
  
  public String getCommonName() {
      return spNode.getParmValues("common.name").get(0);
  }
  
  public void setClientAuth(String clientAuth) {
      spNode.addParm("client.auth", clientAuth);
  }
 
  public void setCommonName(String name) {
      spNode.addParm("common.name", name);
  }

  private void selectClientNode() throws Exception {
      if (! selectNode(CLIENT)) {
          throw new Exception("CddSecurePlusClient can't find .Client node");
      }
      if (! spNode.isRemoteNode()) {
          throw new Exception("CddSecurePlusClient return invalid node type");
      }
      getSecurePlusLists();
  }
}

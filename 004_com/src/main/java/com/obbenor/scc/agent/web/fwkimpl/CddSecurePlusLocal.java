package com.obbenor.scc.agent.web.fwkimpl;

//
//   CddSecurePlusLocal.java
//
//   This class represents the Secure+ node for the 
//   Connection named:  .Local
//
public class CddSecurePlusLocal extends CddSecurePlusNode {
    private static final String LOCAL = ".Local";
    //
    //
    //   The constructor used to establish a pointer to the 
    //   secure+ node for .Local connection named ".Local"
    //   for the use of calls to the API to retrieve the secure+ node data.
    public CddSecurePlusLocal(CddConnection conn) throws Exception {
        // Construction fails with an exception unless a ".Local" node exists and reports itself as
        // local.
        super(conn);
        this.selectLocalNode();
    }


    /*
     *
     * Method to get the Client Auth property of this secure+ node 
     *
     */
    public String getClientAuth (){
        // The getters return the first value of each parameter. The setters change only spNode,
        // through addParm.
        return spNode.getParmValues("client.auth").get(0);
    }


    /*
     *
     * Method to get the SPE Enabled property of this secure+ node 
     *
     */
    @Override
    public String getSPEEnabled (){
        return spNode.getParmValues("spe.enabled").get(0);
    }


    /*
     *
     * Method to get the SEA Cert Val Def property of this secure+ node 
     *
     */
    public String getSeaCertValDef (){
        return spNode.getParmValues("sea.certvaldef").get(0);
    }


    /*
     *
     * Method to get the SEA Enabled property of this secure+ node 
     *
     */
    public String getSeaEnabled (){
        return spNode.getParmValues("sea.enabled").get(0);
    }


    
    /*
     *
     * Method to set the Client Auth property of the secure+ node 
     *
     */
    public void setClientAuth (String clientAuth){
        spNode.addParm("client.auth", clientAuth);
    }


    /*
     *
     * Method to set the SPE Enabled property of the secure+ node 
     *
     */
    @Override
    public void setSPEEnabled (String speEnabled){
        spNode.addParm("spe.enabled", speEnabled);
    }


    /*
     *
     * Method to set the sea Cert Val Def property of the secure+ node 
     *
     */
    public void setSeaCertValDef (String certValDef){
        spNode.addParm("sea.certvaldef", certValDef);
    }


    /*
     *
     * Method to set the SEA Enabled property of the secure+ node 
     *
     */
    public void setSeaEnabled (String seaEnabled){
        spNode.addParm("sea.enabled", seaEnabled);
    }

 

    /*
     *
     * Method to select the Local node for setting select
     * elements of frequent use
     */
    private void selectLocalNode() throws Exception{
        // selectNode returns false when no node has the given name.
        if (!this.selectNode(LOCAL)){
            throw new Exception ("CddSecurePlusLocal can't find .Local node");
        }
        // this should always be true
        if (!spNode.isLocalNode()) {
            throw new Exception ("CddSecurePlusLocal isLocalNode returned false!");
        }
        // getSecurePlusLists runs only after both checks have passed.
        this.getSecurePlusLists();
    }

     
}

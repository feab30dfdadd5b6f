/*
 * Gathers Secure+ cipher-suite settings from a node; it only synchronises and cannot create,
 * update or delete. getSynchCommand supplies four select commands, one per protocol, and
 * handleCommand runs each one on the node. For each cipher suite returned, it finds or creates a
 * config object keyed by the suite's name and adds a parameter. That parameter is named for the
 * protocol and holds the suite's position in that protocol's list. The create, update and delete
 * command getters throw, and their message IDs are null.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.CDSecureCiphers;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SecurePlusCipherJobMgr extends JobMgr {

    /**
     * These shared instances serve only as name templates: handleCommand copies the name into a
     * fresh Parameter, so the statics themselves are never added to a config object.
     */
    public final static Parameter TLS = new Parameter("TLS");
    public final static Parameter SSL = new Parameter("SSL");
    public final static Parameter TLS11 = new Parameter("TLS1.1");
    public final static Parameter TLS12 = new Parameter("TLS1.2");

    /**
     * Constructor.
     * @param theService The NCS.
     */
    public SecurePlusCipherJobMgr(NodeConfigService theService) {
        super(theService);
    }

    @Override
    protected boolean isSecurePlusObject() {
        return true;
    }

    @Override
    protected void handleCommand(Node node, List<ConfigObject> configObjects, String cmd,
        Set<String> configObjectIDs, int timeout, String osType) throws Exception {
        // Overridden to gather the cipher suites listed for each protocol.
        cmd = cmd.trim();
        // Each cmd is one of the four strings from getSynchCommand, so the protocol is the text
        // after "protocol=".
        MediatorEnum me = node.execute(cmd, timeout);
        while (me.hasMoreElements()) {
            Object cdObject = getCDObject(osType, me);
            // With a null list the results are still read from the enumeration, but nothing is
            // recorded.
            if(configObjects != null){
                CDSecureCiphers cipher = (CDSecureCiphers) cdObject;
                String[] cipherSuites = cipher.getCipherSuites();
                Parameter parm = SSL;
                // Suffix checks decide the protocol: "protocol=TLS1.1" does not end with "TLS", so
                // it falls through to the TLS1.1 branch, and anything unmatched stays SSL.
                if(cmd.endsWith("TLS")){
                    parm = TLS;
                }else if(cmd.endsWith("TLS1.1")){
                    parm = TLS11;
                }else if(cmd.endsWith("TLS1.2")){
                    parm = TLS12;
                }
                for (int i = 0; i < cipherSuites.length; i++) {
                    String cipherSuite = cipherSuites[i];
                    // A suite listed under several protocols reuses one config object and collects
                    // one parameter per protocol.
                    ConfigObject co = NodeConfigUtils.getConfigObject(cipherSuite, configObjects);
                    if(co==null){
                        // New cipher-suite objects get type 9 and are appended to the caller's
                        // list, so later commands in the same run find them.
                        co = ConfigObject.getInstance(cipherSuite,9);
                        configObjects.add(co);
                    }
                    Parameter parm1 = new Parameter();
                    parm1.setName(parm.getName());
                    // The value is the suite's index in the returned order, e.g. the second suite
                    // listed for TLS1.2 gets TLS1.2=1.
                    parm1.setValue(i);
                    if(parm.getName().equals("SSL")){
                        // For example, a suite whose ID begins "TLS" and appears in the SSL
                        // results gets no SSL parameter, but it still gets parameters for the TLS
                        // protocols it appears under.
                        if(!co.getID().startsWith("TLS")){ // Suites with TLS IDs are not added to the SSL list.
                            co.addParm(parm1);
                        }
                    }else{ // For non-SSL parms we add them all
                        co.addParm(parm1);
                    }
                }
            }
        }
        return;
    }

    @Override
    protected List<String> getCreateCommand(String osType, int version) {
        // There is no create.
        throw new RuntimeException("Unable to create Cipher suites");
    }

    @Override
    protected String getCreateFailedMsgID() {
        // There is no create.
        return null;
    }

    @Override
    protected String getDeleteFailedMsgID() {
        // There is no delete.
        return null;
    }

    @Override
    protected List<String> getDeleteCommand(String osType, int version) {
        // There is no delete.
        throw new RuntimeException("Unable to delete Cipher suites");
    }

    /**
     * Returns the appropriate command(s) to gather the data.
     */
    @Override
    protected List<String> getSynchCommand(String osType, int version) {
        List<String> commands = new ArrayList<String>(1);
        // no version checking yet
        commands.add("select s+ciphersuites protocol=SSL");
        commands.add("select s+ciphersuites protocol=TLS");
        commands.add("select s+ciphersuites protocol=TLS1.1");
        commands.add("select s+ciphersuites protocol=TLS1.2");
        return commands;
    }

    @Override
    protected List<String> getUpdateCommand(String osType, int version) {
        // There is no update.
        throw new RuntimeException("Unable to update Cipher suites");
    }

    @Override
    protected String getCreateBeginningMsgID() {
        return null;
    }

    @Override
    protected String getDeleteBeginningMsgID() {
        return null;
    }

    @Override
    protected String getUpdateBeginningMsgID() {
        return null;
    }

    @Override
    protected String getCreateSuccessfulMsgID() {
        return null;
    }

    @Override
    protected String getDeleteSuccessfulMsgID() {
        return null;
    }

    /**
     * Only the synch and new-version message IDs are non-null, matching synch being the only
     * supported operation.
     */
    @Override
    protected String getSynchBeginningMsgID() {
        return "CCFG209I";
    }

    @Override
    protected String getSynchFailedMsgID() {
        return "CCFG208E";
    }

    @Override
    protected String getSynchSuccessfulMsgID() {
        return "CCFG210I";
    }

    @Override
    protected String getUpdateSuccessfulMsgID() {
        return null;
    }

    @Override
    protected String getUpdateFailedMsgID() {
        return null;
    }

    @Override
    protected String getNewVersionCreatedMsgID() {
        return "CCFG221I";
    }
}

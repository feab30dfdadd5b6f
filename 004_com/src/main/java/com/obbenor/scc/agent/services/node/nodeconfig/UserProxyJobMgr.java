/*
 * Supplies JobMgr with the proxy command strings (add, delete, select, change) and message IDs,
 * marks itself as a proxy object, and fills in a name parameter for action 2 before delegating
 * command building to JobMgr. It also turns a stored LCU=(...) password value back into clear
 * text, using the first local_userid parameter of the same ConfigObject. When that cannot be done,
 * the value is left unchanged.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.List;

public class UserProxyJobMgr extends JobMgr {

    public UserProxyJobMgr(NodeConfigService nodeService) {
        super(nodeService);
    }

    protected boolean isProxyObject() {
        return true;
    }

    protected List<String> getCommand(Node node, String osType, int osVersion,
            int action, String objectName, ConfigObject configObject) {
        // Parameters are added to the clone() result, not to the caller's reference; a null
        // configObject throws NullPointerException here.
        configObject = configObject.clone();

        switch (action) {
        case 2:
            // Only action 2 changes the parameters: a null object name becomes "*ALL" so every
            // proxy is named.
            configObject.addParm("name", objectName==null ? "*ALL" : objectName);
            break;
            default:
                // do nothing
        }
        return super.getCommand(node, osType, osVersion, action, objectName, configObject);
        
    }

    protected List<String> getCreateCommand(String osType, int osVersion) {
        List<String> createCmd = new ArrayList<String>(1);
        createCmd.add("add proxies");
        return createCmd;

    }

    protected List<String> getDeleteCommand(String osType, int osVersion) {
        List<String> deleteCmd = new ArrayList<String>(1);
        deleteCmd.add("delete proxies");
        return deleteCmd;
    }

    protected List<String> getSynchCommand(String osType, int osVersion) {
        List<String> synchCmd = new ArrayList<String>(1);
        synchCmd.add("select proxies");
        return synchCmd;
    }

    protected List<String> getUpdateCommand(String osType, int osVersion) {
        List<String> updateCmd = new ArrayList<String>(1);
        updateCmd.add("change proxies");
        return updateCmd;
    }

    protected String getCreateBeginningMsgID() {
        return "CCFG026I";
    }

    protected String getCreateFailedMsgID() {
        return "CCFG116E";
    }

    protected String getCreateSuccessfulMsgID() {
        return "CCFG076I";
    }

    protected String getDeleteBeginningMsgID() {
        return "CCFG036I";
    }

    protected String getDeleteFailedMsgID() {
        return "CCFG126E";
    }

    protected String getDeleteSuccessfulMsgID() {
        return "CCFG086I";
    }

    protected String getSynchBeginningMsgID() {
        return "CCFG046I";
    }

    protected String getSynchFailedMsgID() {
        return "CCFG136E";
    }

    protected String getSynchSuccessfulMsgID() {
        return "CCFG096I";
    }

    protected String getUpdateBeginningMsgID() {
        return "CCFG056I";
    }

    protected String getUpdateFailedMsgID() {
        return "CCFG146E";
    }

    protected String getUpdateSuccessfulMsgID() {
        return "CCFG106I";
    }

    protected String getNewVersionCreatedMsgID() {
        return "CCFG196I";
    }
    
    /**
     * Returns parmValue unchanged unless the whole value, including its surrounding double quotes,
     * has the form "LCU=(...)". In that case the inner text is passed through toAscii and then
     * this.encr.decrypt_pswd with the ConfigObject's local_userid, and the result is wrapped in
     * quotes again. Both failure paths, no local_userid or any exception while converting, log an
     * error and return the original string.
     */
    protected String dealWithLCUvalues(String parmValue, ConfigObject co) {
        
        String ret = parmValue;
    
        // Match any string that looks like LCU=(some_encrypted-string)
        if (parmValue.matches("^\"LCU=\\(.*\\)\"$")) {
            
            // Get the userid of the stored credentials for this ConfigObject.
            List<Parameter> p = co.getParms("local_userid");
            // When several local_userid parameters exist, only the first one is used.
            if (p.size() > 0) {
                String userid = p.get(0).getValue();
                
                // Strip the leading "LCU=( and the trailing )"
                // Format is \"LCU=(12345678ABCDEF9)\"
                int startIndex = "\"LCU=(".length();
                // Worked example: for the 12-character value LCU=(ABCD) including its two quote
                // characters, startIndex is 6 and endIndex is 12 - 2 = 10, so codedStr is ABCD.
                // The regex check guarantees both markers are present, so the shortest match gives
                // an empty codedStr rather than crossed indexes.
                int endIndex = parmValue.length() -  ")\"".length();
                String codedStr = parmValue.substring(startIndex, endIndex);
                
                try {
                    codedStr = toAscii(codedStr); 
                    // Any exception from toAscii or decrypt_pswd lands in the catch below, so ret
                    // keeps the original quoted value.
                    char[] clearStr = this.encr.decrypt_pswd(userid, codedStr.toCharArray());
                    ret =  "\"" + String.valueOf(clearStr) + "\"";
                } catch (Exception e) {
                    // Log a message with the details but return unmodified string (the original string with the stored password).
                    logger.error("Unable to deal with LCU password found in Config Object because the value contained non hex characters.  Leaving password value as is.  Value=" + parmValue + ", ConfigObject=" + co );
                }
                
            } else {
                // Log a message with the details but return unmodified string (the original string with the stored password).
                logger.error("Unable to deal with LCU password found in ConfigObject because there was no local_userid parameter.  Leaving password value as is.  ConfigObject=" + co );
            }
            
        }
        return ret;
    }

}

package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.util.ResourceBundleUtil;

import java.util.Properties;
import java.util.ResourceBundle;

/**
 *  Validates rule criteria parameters.
 */

public class ValidateRuleParameters {

    /**
     * Criteria names that get dedicated checks in validate. Any other name is looked up as a key
     * in the properties.
     */
    private static String MESSAGE_ID = "messageId";
    private static String EVENT_TYPE = "eventType";
    private static String NODE_TYPE = "nodeType";
    private static String NODE_ID = "nodeId";
    private static String SERVER_GROUP_ID = "serverGroupId";
    private static String VISIBILITY_GROUP_ID = "visibilityGroupId";

    /**
     * eventType and serverType hold the types accepted by earlier criteria, and null means
     * unrestricted. eventTypes and serverTypes are per-call scratch, where 0 means all. clear()
     * resets only the stored ones, because every path reassigns the scratch arrays before use.
     */
    private int[] eventType = null;
    private int[] eventTypes = null;
    private int[] serverType = null;
    private int[] serverTypes = null;
    private String lastError = null;

    static Properties ruleValidationProperties = null;

    static {
        // Rule validation data comes from the server first, with the "RuleValidation" bundle as
        // fallback.
        try {
            ControlCenterProxy.getInstance();
            ruleValidationProperties = ControlCenterProxy.getAgent().getRuleValidationInfo();
        }
        catch (CCException ccex){
            try {
                ResourceBundle rvx = ResourceBundle.getBundle("RuleValidation");
                ruleValidationProperties = ResourceBundleUtil.toProperties(rvx);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Also covers the server returning null without throwing.
        if (ruleValidationProperties == null) {
            try {
                ResourceBundle rvx = ResourceBundle.getBundle("RuleValidation");
                ruleValidationProperties = ResourceBundleUtil.toProperties(rvx);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fails when neither source loaded any properties.
     */
    public ValidateRuleParameters() {
        if (ruleValidationProperties == null) {
            throw new RuntimeException("RuleValidation.properties not available");
        }
    }

    /**
     *  Validates if combination of parm/operation/value is a valid criteria.
     * @param parm  criteria variable
     * @param operation comparison operation
     * @param valuex string value compared to parm.
     * @return true if criteria appears valid, false if not.
     */
    public boolean validate(String parm, String operation, String valuex) {
        // Change pipe separators to commas.
        String value = valuex.replaceAll("\\|", ",");
        // Only validate matches, equals and contains operations.
        if ( operation.equals("matches") || operation.equals("equals") || operation.equals("contains") ) {
            // try built in validation
            if (parm.equals(MESSAGE_ID) ) {
                // Pipes have already become commas, so "a|b" is checked as two ids. valuex must
                // not be null.
                return validate_messageId(parm, operation, value);
            }
             
            if (parm.equals(EVENT_TYPE) )  {
                return validate_eventType(parm, operation, value);
            }
            if (parm.equals(NODE_TYPE) )  {
                return validate_nodeType(parm, operation, value);
            }
            if (parm.equals(NODE_ID) )  {
                return validate_nodeId(parm, operation, value);
            }
            if (parm.equals(SERVER_GROUP_ID) )  {
                return validate_serverGroupId(parm, operation, value);
            }
            if (parm.equals(VISIBILITY_GROUP_ID) )  {
                return validate_visibilityGroupId(parm, operation, value);
            }
            // For any other criterion, the criterion name itself is the lookup key, not its value.
            return validate_keyForEventTypeAndServerType(parm, operation, value);
        }
        // Other operations always pass and leave the stored types untouched.
        return true;
    }
    /**
     * Returns the last text of the last error.
     * @return a string of translated text with detail of last error.
     */
    public String getLastError() {
        return this.lastError;
    }
    /**
     * Clears stored values for reuse
     */
    public void clear() {
        eventType = null;
        serverType = null;
        lastError = null;
    }
    /**
     * Checks if event type is valid.  If it isn't, rollback
     * and return false.
     * Old event type values are not erased.
     * @return true if okay, false if not.
     */
    boolean validateEventType() {
        // Requires eventTypes to be non-null when eventType is set. The current types pass if any
        // one matches a stored type or any entry is 0. Example: stored {1,3} with current {2,3}
        // passes, but current {2} fails. The stored set is not narrowed on success.
        int[] savedEventType = eventType;

        if (eventType != null)  {
            // if query parm contains all, everything ok.
            if (eventTypes.length == 1 && eventTypes[0] == 0)  {
                return true;
            }
            // loop through and calculate commonality of event type values.
            boolean ok = false;
            for (int i=0; i<eventTypes.length; i++)  {
                for(int j=0; j<eventType.length; j++)  {
                    if  (eventType[j] == eventTypes[i] || eventTypes[i] == 0 )  {
                        ok = true;
                        break;
                    }
                }
                if (ok)  {
                    break;
                }
            }
            // restore event type values if error
            if (!ok)  {
                eventType = savedEventType;
                return false;
            }
            return true;
        }
        else {
            // first time encountering event type information
            // store this event type information
            eventType = eventTypes;
            // Remove if ALL, set to null for easy checking.           
            if (eventTypes == null || (eventTypes.length == 1 && eventTypes[0] == 0) ) {
                eventType = null;
            }
        }
        return true;
    }

     /**
      * Checks if node type is valid.  If it isn't, rollback
      * and return false.
      * Old values are not erased.
      * @return true if okay, false if not.
      */
     boolean validateServerType() {
        // Unlike event types, 0 counts as all only when it is the sole entry. Example: stored {2}
        // with current {1,3} fails.
        int[] savedServerType = serverType;
        
        if (serverType == null ) {
            serverType = serverTypes;
            // Remove if ALL, set to null for easy checking            
            if (serverTypes == null || (serverTypes.length == 1 && serverTypes[0] == 0) ) {
                serverType = null;
            }
        }
        else {
        // if query parm contains all, everything ok.
            if (serverTypes.length == 1 && serverTypes[0] == 0)  {
                return true;
            }
            // loop through and calculate commonality of node type values.
            boolean ok = false;
            for (int i=0; i<serverTypes.length; i++)  {
                for(int j=0; j<serverType.length; j++)  {
                    if  (serverType[j] == serverTypes[i] )  {
                        ok = true;
                        break;
                    }
                }
            }
            // restore server type values if error
            if (!ok)  {
                serverType = savedServerType;
                return false;
            }
        }
        return true;
    }

    // Validation routine for messageId.
    boolean validate_messageId(String key, String operation, String value) {
        // Indexed by type number, so event types must be 0..17 and server types 0..4, or indexing
        // throws.
        int[] ets = new int[18];
        int[] st = new int[5];
        // An empty message id list always passes.
        if (value == null || value.trim().equals("")) {
            return true;
        }
        String[] msgs = value.split(",",0);
        String val = null;
        // For several ids, the types of each found id are unioned. Type 0 is skipped, so an id
        // meaning all adds nothing. Example: "1,2;1" and "3;0" give event types {1,2,3} and server
        // types {1}.
        if (msgs.length > 1) {
            // collect event and server types over all message ids
            for (int i=0; i<msgs.length; i++) {
                String found = getResource(msgs[i]);
                if (found != null) {
                    val = found;
                    for (int j=0; j<eventTypes.length; j++) {
                        ets[eventTypes[j]]++;
                    }
                    for (int j=0; j<serverTypes.length; j++) {
                        st[serverTypes[j]]++;
                    }
                }
            }
            String v = "";
            for (int i=1; i<ets.length; i++) {
                if (ets[i] > 0) {
                    v += String.valueOf(i) + ",";
                }
            }
            if (v.length() > 0)  {
                eventTypes = breakUpValues(v.substring(0,v.length()-1));
            }
            v = "";
            for (int i=1; i<st.length; i++) {
                if (st[i] > 0) {
                    v += String.valueOf(i) + ",";
                }
            }
            if (v.length() > 0)  {
                serverTypes = breakUpValues(v.substring(0,v.length()-1));
            }
        }
        else {
            val = getResource(value);
        }
        // If nothing validates, exit out.
        if (val == null) {
            // val is null only when no lookup found an entry.
            return true;
        }
        // Event types are checked first. A mismatch there returns before server types are touched.
        if (validateEventType()) {
            if (validateServerType()) {
                return true;
            }
            else {
                this.lastError = getMsgResource("msgIdServerTypeMismatch");
                return false;
            }
        }
        else {
            this.lastError = getMsgResource("msgIdEventTypeMismatch");
            return false;
        }   
    }     
     
    // Validation routine for event type.
    boolean validate_eventType(String key, String operation, String value) {
        // Entries that are not numeric parse to 0, which means all. Example: "x" gives {0} and
        // passes.
        eventTypes = breakUpValues(value);
        if (eventTypes == null)  {
            this.lastError = getMsgResource("eventTypeError");
            return false;
        }
        if (validateEventType()) {
            return true;
        }
        this.lastError = getMsgResource("eventTypeMismatch");
        return false;
    }
    boolean validate_nodeType(String key, String operation, String value) {
        serverTypes = breakUpValues(value);
        if (serverTypes == null) {
            this.lastError = getMsgResource("serverTypeError");
            return false;
        }       
        if (validateServerType()) {
            return true;
        }
        this.lastError = getMsgResource("serverTypeMismatch");
        return false;
    }   

    /**
     * Unknown node ids are skipped. Each found node's type number must parse to 0..4. Example:
     * nodes of types 2, 2 and 4 give server types {2,4}. If no node resolves, nothing is checked.
     */
    boolean validate_nodeId(String key, String operation, String value) {
        String[] s = value.split(",",0);
        String typ;
        CCNode n;
        int x;
        int[] types = new int[5];

        for(int i=0; i<s.length; i++)  {
            n = ControlCenterProxy.getInstance().getNode(s[i]);
            if (n != null)  {
                x = Integer.parseInt(n.getTypeNumber());
                types[x]++;
            }
        }
        typ = "";
        for (int i=1; i<types.length; i++)  {
            if (types[i] > 0)  {
                typ += String.valueOf(i) + ",";
            }
        }
        if (typ.length() > 0)  {
            // cut off the last comma
            typ = typ.substring(0,typ.length()-1);
            serverTypes = breakUpValues(typ);
            if (!validateServerType())  {
                this.lastError = getMsgResource("keyForServerType");
                return false;
            }
        }
        return true;
    }    
   
    /**
     * Takes the union of the type numbers of every node in the listed groups. Type 0 is not
     * collected.
     */
    boolean validate_serverGroupId(String key, String operation, String value) {
        String[] s = value.split(",",0);
        String typ;
        CCGroup ccg;
        CCNode[] ccn;
        int x;
        int[] types = new int[5];

        for(int i=0; i<s.length; i++)  {
            ccg = ControlCenterProxy.getInstance().getGroup(s[i]);
            ccn = ccg.getNodes();
            for (int j=0; j<ccn.length; j++) {
                x = Integer.parseInt(ccn[j].getTypeNumber());
                types[x]++;
            }
        }
        typ = "";
        for (int i=1; i<types.length; i++)  {
            if (types[i] > 0)  {
                typ += String.valueOf(i) + ",";
            }
        }
        if (typ.length() > 0)  {
            // cut off the last comma
            typ = typ.substring(0,typ.length()-1);
            serverTypes = breakUpValues(typ);
            if (!validateServerType())  {
                this.lastError = getMsgResource("keyForServerType");
                return false;
            }
        }

        return true;
    }

    boolean validate_visibilityGroupId(String key, String operation, String value) {
        return true;
    }

    // Validation routine for anything else.
    boolean validate_keyForEventTypeAndServerType(String key, String operation, String value) {
        // When the key has no entry, the criterion passes and stored types are unchanged.
        String val = getResource(key);
        // If nothing validates, exit out.
        if (val == null) {
            return true;
        }
        if (validateEventType()) {
            if (validateServerType()) {
                return true;
            }
            else {
                this.lastError = getMsgResource("keyForServerType");
                return false;
            }
        }
        else {
            this.lastError = getMsgResource("keyForEventType");
            return false;
        }
    }

    /** Looks up the resource from the rule validation properties and
     * stores its event and server types.
     * @param input String key to look up.
     * @return null if not found, or the
     * semicolon-separated string values for event and server type.
     */
    String getResource(String input) {
        // Clears the scratch types first. A missing key yields {0} for both, meaning all. Example:
        // "1,4;2" gives event types {1,4} and server types {2}.
        String ret = null;
        eventTypes = null;
        serverTypes = null;

        ret = getGenericResource(input);

        String[] temp = breakUpEventTypesAndServers(ret);
        eventTypes = breakUpValues(temp[0]);
        serverTypes = breakUpValues(temp[1]);
        
        return ret;
    }
    
     /** Looks up the resource from the rule validation properties, falling back
     * to ever shorter wildcard keys.
     * @param input String key to look up.
     * @return null if not found, or the value for the resource.
     */
    String getGenericResource(String input)   {
        String ret = null;
        ret = ruleValidationProperties.getProperty(input);
        // Only keys of 2 to 8 characters fall back. Each step drops the character before the
        // wildcard. Example: "AB12" tries "AB1*", then "AB*", then "A*", then "*", and the
        // length-1 "*" stops the recursion.
        if (ret == null && input.length() < 9 && input.length() > 1) {
            String[] temp = input.split("\\*",2);
            // Drop the last character before the wildcard.
            temp[0] = temp[0].substring(0,temp[0].length()-1);
            ret = getGenericResource(temp[0] + "*");
        }
        return ret;
    } 
    
    /** Looks up a message from the rule validation properties under the "$." prefix.
     * @param input String input string name.
     * @return null if not found or value for resource.
     */    
    String getMsgResource(String input) {
         String ret = input;
         // Message keys carry a "$." prefix. A missing message returns null, so lastError can be
         // null after a failed check.
         ret = ruleValidationProperties.getProperty("$." + input);
         return ret;
    }

    /** Internal routine.
     * @param value String with string to convert.
     * @return a two-element array of strings, both set to strings with comma-separated
     * numbers embedded, with at least one value set.
     */
    String[] breakUpEventTypesAndServers(String value) {
         // Returns {event part, server part}, with empty or missing parts as "0". Example: "3" and
         // "3;" both give {"3","0"}, and ";2" gives {"0","2"}.
         if (value == null || value.equals("")) return new String[] {"0","0"};

         String[] eventTypesAndServers = value.split(";",2);
        
         if (eventTypesAndServers.length != 2)  {
            eventTypesAndServers = new String[] {eventTypesAndServers[0], "0"};
         }

         for (int i = 0; i < 2; i++) {
            if (eventTypesAndServers[i] != null && (eventTypesAndServers[i].equals("") || eventTypesAndServers[i].equals("0"))) {
                eventTypesAndServers[i] = "0";
            }
         }
         return eventTypesAndServers;
    }

    /** Internal routine.
     * @param values comma-separated strings to convert to int array.
     * @return int [] of values of strings in "values"
     */

    int[] breakUpValues(String values) {
        // Returns null only for null input. Empty or unparsable entries become 0, meaning all.
        // Example: "1,,3" gives {1,0,3}, and "" gives {0}. Trailing commas are dropped, so "1,3,"
        // gives {1,3}.
        if (values == null) return null;
        int[] ret = null;
        String[] temp = values.split(",",0);
        ret = new int[temp.length];
        for(int i=0; i<temp.length; i++) {
            if (!temp[i].equals("")) {
                try {
                    ret[i] = Integer.parseInt(temp[i].trim());
                }
                catch (NumberFormatException nfe) {
                    // unparsable entries stay 0
                }
            }
        }
        return ret;
    }
    
    /**
     * Runs sample criteria through one instance, so the types stored by earlier calls affect later
     * results. It needs the server or the bundle, and it ends the JVM.
     */
    public static void main(String[] args) {
        boolean ok;
        ValidateRuleParameters vrp = new ValidateRuleParameters();
        ok = vrp.validate("messageId", "matches","CSLC010I|CSLC080I");
        System.out.println("CSLC010I|CSLC080I validation is " + ok);
        if (!ok) {
            System.out.println(vrp.getLastError());
        }
        
        ok = vrp.validate("nodeType", "matches","1");
        System.out.println("nodeType validation is " + ok);
        if (!ok) {
            System.out.println(vrp.getLastError());
        }
        ok = vrp.validate("SESSION.ADAPTER_NAME", "matches","x");
        System.out.println("SESSION.ADAPTER_NAME validation is " + ok);
        if (!ok) {
            System.out.println(vrp.getLastError());
        }
        ok = vrp.validate("submitterId", "matches","x");
        System.out.println("submitterId validation is " + ok);
        if (!ok) {
            System.out.println(vrp.getLastError());
        }
        ok = vrp.validate("nodeId", "matches","x|y|z");
        System.out.println("nodeId validation is " + ok);
        if (!ok) {
            System.out.println(vrp.getLastError());
        }
        System.exit(0);
    }

}

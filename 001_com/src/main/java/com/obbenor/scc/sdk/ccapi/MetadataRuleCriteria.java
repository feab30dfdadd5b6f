package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Same as RuleCriteria except that parameters can include metadata. MetadataParm objects must be used to construct the rule criteria.
 */
public class MetadataRuleCriteria implements Criteria {

    /**
     * List of the parameters for the metadata business rule criteria.
     */
    private List<Parm> parameters = new ArrayList<Parm>();

    /**
     * List of the nodes for the rule criteria.
     */
    private List<String> servers = new ArrayList<String>();

    /**
     * List of the serverGroups for the metadata business rule criteria.
     */
    private List<String> serverGroups = new ArrayList<String>();

    /**
     * List of the event type values added as parameters.
     */
    private List<String> eventTypes = new ArrayList<String>();

    /**
     * The map of data included in the business rule.
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    /**
     * The validator used to validate rule parameters.
     */
    private Validator validator = new Validator(map);

    /**
     * Retrieves the parameters for the metadata business rule criteria.
     *
     * @return a list of the criteria parameters for this rule
     */
    @Override
    public List<Parm> getParameters() {
        // This returns the live list. Parameters added to it directly skip the eventType tracking
        // done in addParm.
        return parameters;
    }

    /**
     * Adds a metadata parameter, using the specified metadata key, to the rule criteria.
     *
     * @param key the metadata key
     * @param operator the metadata operator
     * @param value the metadata value
     */
    public void addStringParameter(MetadataRuleStringKey key, StringOperator operator, String value) {
        // The enums supply the key and operator strings. The value is passed through unchanged.
        addParm(key.getStringForm(), operator.getStringForm(), value);
    }

    /**
     * The int is stored as its decimal string, so 42 becomes "42", the same as a string parameter.
     */
    public void addIntParameter(MetadataRuleIntKey key, IntOperator operator, int value) {
        addParm(key.getStringForm(), operator.getStringForm(), Integer.toString(value));
    }

    /**
     * Adds a rule parameter to the rule criteria.
     *
     * @param key the metadata key
     * @param operator the metadata operator
     * @param value the metadata value
     */
    @Override
    public void addParm(String key, String operator, String value) {
    	// Nothing is validated, and duplicates are kept. Insertion order matters because equals
    	// compares parameters position by position.
    	Parm p = new Parm(key, operator, value);
        parameters.add(p);// add to business rule parameter list;

        // The match is exact and case-sensitive. Only parameters keyed "eventType" also go into
        // eventTypes, which MetadataRule writes as the eventTypes element.
        if ( "eventType".equals(key)) {
        	this.eventTypes.add(value);
        }
    }

    /**
     * This returns the live list, not a copy.
     */
    protected List<String> getEventTypes() {
        return eventTypes;
    }

    /**
     * Retrieves the servers specified in the rule's criteria
     *
     * @return list of node IDs or an empty list if there are none
     */
    @Override
    public List<String> getServers() {
        return servers;
    }

    /**
     * Sets the node IDs to reference in the rules criteria.
     *
     * @param servers list of node IDs those events will trigger an action
     * @see Validator#checkRequired(String)
     * @see Validator#checkNodeId(String)
     */
    @Override
    public void setServers(List<String> servers) {
        // A null list is ignored and the previous servers are kept. Each entry must be present and
        // pass checkNodeId, and the first failure throws before assignment. A copy is stored, so
        // later changes to the caller's list have no effect.
        if (servers != null) {
            for (String server : servers){
                try {
                    map.put("node", server);
                    validator.checkRequired("node");
                    validator.checkNodeId("node");
                } catch (CCException e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
            }
            this.servers = new ArrayList<String>(servers);
        }
    }

    /**
     * Retrieves the servers groups specified in the rule's criteria
     *
     * @return list of server group names or an empty list if there are none
     */
    @Override
    public List<String> getServerGroups() {
        return serverGroups;
    }

    /**
     * Sets the server groups to reference in the rules criteria.
     *
     * @param serverGroups list of server group names those events will trigger an action
     * @see Validator#checkRequired(String)
     * @see Validator#checkName(String)
     */
    @Override
    public void setServerGroups(List<String> serverGroups) {
        // This follows the same rules as setServers, but entries are checked with checkName under
        // the "serverGroups" key. The stored list is a copy.
        if (serverGroups != null){
            for (String group : serverGroups){
                try {
                    map.put("serverGroups", group);
                    validator.checkRequired("serverGroups");
                    validator.checkName("serverGroups");
                } catch (CCException e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
            }
            this.serverGroups = new ArrayList<String>(serverGroups);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.scc.sdk.ccapi.Criteria#toString()
     */
    @Override
    public String toString() {
        // Event types are not listed separately; they already appear among the parameters.
        String s = "Parameters: " + getParameters() +
        "  Server Groups: " + getServerGroups() + "  Servers: " + getServers();

        return s;
    }

    @Override
    public boolean equals(Object o) {
        //opt if referents are equal
        if (o == this) {
            return true;
        }
        //type check and cast (null instanceof will return false)
        if (!(o instanceof MetadataRuleCriteria)) {
            return false;
        } else {
            // Parameters, servers and server groups are compared in order, so [a, b] and [b, a]
            // differ. eventTypes is not compared directly.
            MetadataRuleCriteria other = (MetadataRuleCriteria) o;

            //parameters
            List<Parm> otherParameters = other.getParameters();
            if (parameters == null && otherParameters != null) {
                return false;
            }
            if (parameters != null) {
                if (otherParameters == null) {
                    return false;
                }
                if (parameters.size() != otherParameters.size()) {
                    return false;
                }
                for (int i = 0 ; i < parameters.size(); i++) {
                    Parm thisParm = parameters.get(i);
                    Parm otherParm = otherParameters.get(i);
                    if (thisParm == null && otherParameters != null) {
                        return false;
                    }
                    if (!thisParm.equals(otherParm)) {
                    	return false;		
                    }
                }
            }

            //servers
            List<String> otherServers = other.getServers();
            if (servers == null && otherServers != null) {
                return false;
            }
            if (servers != null) {
                if (otherServers == null) {
                    return false;
                }
                if (servers.size() != otherServers.size()) {
                    return false;
                }
                for (int i = 0 ; i < servers.size(); i++) {
                    if (!ApiUtils.objectsMatch(servers.get(i), otherServers.get(i))) {
                        return false;
                    }
                }
            }

            //serverGroups
            List<String> otherServerGroups = other.getServerGroups();
            if (serverGroups == null && otherServerGroups != null) {
                return false;
            }
            if (serverGroups != null) {
                if (otherServerGroups == null) {
                    return false;
                }
                if (serverGroups.size() != otherServerGroups.size()) {
                    return false;
                }
                for (int i = 0 ; i < serverGroups.size(); i++) {
                    if (!ApiUtils.objectsMatch(serverGroups.get(i), otherServerGroups.get(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, so equal objects always share a hash. All
        // instances fall into one hash bucket.
        return 9;
    }
}

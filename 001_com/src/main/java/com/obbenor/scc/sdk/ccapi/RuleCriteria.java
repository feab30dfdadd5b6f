/*
 * Collects a rule's match conditions: key/operator/value parameters, server IDs, server group
 * names and event types taken from the parameters. Parameters come in through addParm, either
 * directly or through the typed add methods, which turn enum keys and operators into their string
 * forms. A parameter whose key is eventType also appends its value to eventTypes. The server and
 * server-group lists are validated entry by entry through a private map and the Validator built on
 * it, then copied in.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleCriteria implements Criteria 
{
    private List<Parm> parameters = new ArrayList<Parm>();
    private List<String> servers = new ArrayList<String>();
    private List<String> serverGroups = new ArrayList<String>();
    private List<String> eventTypes = new ArrayList<String>();
    
    /**
     * The validator is built over this map, so each check names a key whose value was just put
     * here. The map belongs to this instance and holds only the last value checked under each key.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Validator validator = new Validator(map);

    /**
     * Returns the parameters exactly as specified.
     * @return List<Parm>
     */
    public List<Parm> getParameters() {
        // Returns the live list, so adding to it directly skips the event-type bookkeeping that
        // addParm does.
        return parameters;
    }
    /**
     * Add a parameter from the enumerated strings
     * 
     * @param key RuleStringKey
     * @param operator StringOperator
     * @param value Valid values for the key without var substitution
     */
    public void addStringParameter(RuleStringKey key, StringOperator operator, String value)
    {
        addParm(key.getStringForm(), operator.getStringForm(), value);
    }
    
    /**
     * Add a parameter from the enumerated strings
     * 
     * @param key RuleIntKey
     * @param operator IntOperator
     * @param value Valid values for the key without var substitution
     */
    public void addIntParameter(RuleIntKey key, IntOperator operator, int value)
    {
        // The int becomes its decimal string, so a value of 8 is stored as "8".
        addParm(key.getStringForm(), operator.getStringForm(), Integer.toString(value));
    }
   
    /**
     * Adds a new parameter using strings. Event type parameters are also
     * recorded as event types.
     * @see RuleStringKey
     * @see RuleIntKey
     */
    public void addParm(String key, String operator, String value)
    {
        Parm p = new Parm(key, operator, value);
        this.parameters.add(p);
        
        // The key must match exactly, case included. Every eventType parameter adds one entry, so
        // duplicate values are kept.
        if (RuleStringKey.EVENT_TYPE.getStringForm().equals(key)) {
            this.eventTypes.add(value);
        }
    }

    /**
     * @return the eventTypes
     */
    protected List<String> getEventTypes () {
        return eventTypes;
    }

    public List<String> getServers() {
        return servers;
    }
    public void setServers(List<String> servers) 
    {
        // A null list is ignored and the current servers stay; an empty list replaces them with an
        // empty copy. The first entry that fails the required or node-ID check throws
        // IllegalArgumentException, and nothing is replaced.
        if(servers != null) 
        {
            for (String server : servers) 
            {
                try
                {
        			map.put("node", server);
        			validator.checkRequired("node");
                	validator.checkNodeId("node");
                }
                catch(CCException ex)
                {
                    throw new IllegalArgumentException(ex.getLocalizedMessage());
                }
            }
            // Copied, so later changes to the caller's list do not reach this criteria.
            this.servers = new ArrayList<String>(servers);
        }
    }
    public List<String> getServerGroups() 
    {
        return serverGroups;
    }
    public void setServerGroups(List<String> serverGroups) 
    {
        if(serverGroups != null)
        {
            for (String group : serverGroups) 
            {
                try
                {
        			// Group names are checked as required names under the serverGroups key, while
        			// servers get the node-ID check instead.
        			map.put("serverGroups", group);
        			validator.checkRequired("serverGroups");
                	validator.checkName("serverGroups");
                }
                catch(CCException ex)
                {
                    throw new IllegalArgumentException(ex.getLocalizedMessage());
                }
            }
            this.serverGroups = new ArrayList<String>(serverGroups);
        }
    }

    public String toString() {
    	// TODO: Add linked rule criteria
    	
        String s = "Parameters: " + getParameters() + "  Server Groups: " + getServerGroups() + "  Servers: " + getServers();
        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RuleCriteria))
            return false;
        // Parameters, servers and server groups are compared position by position, so [a, b] and
        // [b, a] are unequal; event types take no part.
        RuleCriteria other = (RuleCriteria)o;
        
        List<Parm> otherParameters = other.getParameters();
        if (this.parameters==null && otherParameters!=null)
            return false;
        if (this.parameters != null) {
            if (otherParameters == null)
                return false;
            if (this.parameters.size() != otherParameters.size())
                return false;
            for (int i=0; i<this.parameters.size(); i++) {
                Parm thisParm = this.parameters.get(i);
                Parm otherParm = otherParameters.get(i);
                if (thisParm == null && otherParameters != null)
                    return false;
                if (!thisParm.equals(otherParm))
                    return false;
            }
        }
        
        List<String> otherServers = other.getServers();
        if (this.servers==null && otherServers!=null)
            return false;
        if (this.servers != null) {
            if (otherServers == null)
                return false;
            if (this.servers.size() != otherServers.size())
                return false;
            for (int i=0; i<this.servers.size(); i++) {
                if (! ApiUtils.objectsMatch(this.servers.get(i), otherServers.get(i)))
                    return false;
            }
        }
        
        List<String> otherServerGroups = other.getServerGroups();
        if (this.serverGroups==null && otherServerGroups!=null)
            return false;
        if (this.serverGroups != null) {
            if (otherServerGroups == null)
                return false;
            if (this.serverGroups.size() != otherServerGroups.size())
                return false;
            for (int i=0; i<this.serverGroups.size(); i++) {
                if (!ApiUtils.objectsMatch(this.serverGroups.get(i), otherServerGroups.get(i)))
                    return false;
            }
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // Every instance returns 8, so equal criteria always share a hash code.
        return 8;
    }
    
}

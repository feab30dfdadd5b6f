/*
 * Holds the filter for events as key-operator-value parameters plus server ID and server group
 * lists, with no ID or description. The description setter inherited from Criteria does nothing
 * here. The typed add methods restrict the operators and turn each value into its string form
 * before addParm appends it. The list setters validate each entry through a Validator that reads a
 * scratch map, turning CCException into IllegalArgumentException.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 *
 * Criteria for Event filters
 *
 */
public class EventCriteria implements Criteria {

    private List<Parm>parameters =          // Parameters
        new ArrayList<Parm>();
    private List<String>servers =           // Servers
        new ArrayList<String>();
    private List<String>serverGroups =      // Server groups
        new ArrayList<String>();
    private Map<String, Object> map = new HashMap<String, Object>();
    private Validator validator = new Validator(map);

    @Override
    public List<Parm> getParameters() {
        return parameters;
    }

    /**
     * Only CONTAINS, MATCHES and DOES_NOT_MATCH pass; any other StringOperator, or a null one,
     * throws before anything is added.
     */
    public void addStringParameter(EventStringKey key, StringOperator operator, String value) {
        if ((operator != StringOperator.CONTAINS) && (operator != StringOperator.MATCHES) && (operator != StringOperator.DOES_NOT_MATCH))
            throw new IllegalArgumentException("Unsupported string operator: " + operator);
        addParm(key.getStringForm(), operator.getStringForm(), value);
    }

    /**
     * Any DateOperator is accepted. The date is written in UTC with two spaces between date and
     * time, so the epoch instant becomes 1970/01/01  00:00:00.000 whatever the local zone. A new
     * formatter is made on each call so that no SimpleDateFormat, which is not thread-safe, is
     * shared.
     */
    public void addDateParameter(EventDateKey key, DateOperator operator, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        addParm(key.getStringForm(), operator.getStringForm(), dateFormat.format(date));
    }

    /**
     * Each of the six comparison operators is allowed, and a null operator fails every inequality
     * and throws. The value is stored as a decimal string, so -3 is kept as -3.
     */
    public void addIntParameter(EventIntKey key, IntOperator operator, int value) {
        if ( ( operator != IntOperator.EQUALS) &&
             ( operator != IntOperator.NOT_EQUAL_TO) &&
             ( operator != IntOperator.LESS_THAN) &&
             ( operator != IntOperator.LESS_THAN_OR_EQUAL) &&
             ( operator != IntOperator.GREATER_THAN) &&
             ( operator != IntOperator.GREATER_THAN_OR_EQUAL)
           )
                throw new IllegalArgumentException("Unsupported int operator: " + operator);
            addParm(key.getStringForm(), operator.getStringForm(), Integer.toString(value));
    }

    @Override
    public void addParm(String key, String operator, String value) {
        Parm p = new Parm(key, operator, value);
        this.parameters.add(p);
    }

    @Override
    public List<String> getServers() {
        return servers;
    }

    @Override
    public void setServers(List<String> servers) {
        if (servers != null) {
            for (String server : servers) {
                try {
                    map.put("node", server);
                    validator.checkRequired("node");
                    validator.checkNodeId("node");
                }
                catch (CCException e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
            }
            this.servers = new ArrayList<String>(servers);
        }
    }

    @Override
    public List<String> getServerGroups() {
        return serverGroups;
    }

    @Override
    public void setServerGroups(List<String> serverGroups) {
        if (serverGroups != null) {
            for (String group : serverGroups) {
            try {
                map.put("serverGroups", group);
                validator.checkRequired("serverGroups");
                validator.checkName("serverGroups");
            }
            catch (CCException e) {
                throw new IllegalArgumentException(e.getLocalizedMessage());
            }
            }
            this.serverGroups = new ArrayList<String>(serverGroups);
        }
    }

    @Override
    public String toString() {
        String s =  "Parameters: " + getParameters() +
        "  Server Groups: " + getServerGroups() +
        "  Servers: " + getServers();
        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof EventCriteria)) {
          return false;
       }
       EventCriteria other = (EventCriteria) o;
       List<Parm> otherParameters = other.getParameters();
       if (parameters == null && otherParameters != null)
           return false;
       if (parameters != null) {
           if (otherParameters == null) {
               return false;
           }
           else if (parameters.size()!= otherParameters.size()) {
               return false;
           }
           else {
              for (int i =0; i < parameters.size(); i++) {
                 Parm thisParm = parameters.get(i);
                 Parm otherParm = otherParameters.get(i);
                 if (thisParm == null && otherParameters != null)
                     return false;
                 if (!thisParm.equals(otherParm))
                     return false;
              }
           }
       }
       List<String> otherServers = other.getServers();
       if (servers == null && otherServers != null)
           return false;
       if (servers != null) {
           if (otherServers == null) {
               return false;
           }
           else if (servers.size() != otherServers.size()) {
               return false;
           }
           else {
              for (int i =0; i < servers.size(); i++) {
                  if (!ApiUtils.objectsMatch(servers.get(i),otherServers.get(i))) {
                      return false;
                  }
              }
           }
       }
       List<String> otherServerGroups = other.getServerGroups();
       if (serverGroups == null && otherServerGroups != null)
           return false;
       if (serverGroups != null) {
           if (otherServerGroups == null) {
               return false;
           }
           else if (serverGroups.size() != otherServerGroups.size()) {
               return false;
           }
           else {
              for (int i =0; i < serverGroups.size(); i++) {
                  if (!ApiUtils.objectsMatch(serverGroups.get(i),otherServerGroups.get(i))) {
                      return false;
                  }
              }
           }
       }
       return true;
    }

    @Override
    public int hashCode() {
       return 8;
    }

}

/*
 * Holds one visibility criterion of a data visibility group: an ID, an optional description, a
 * list of key-operator-value parameters, and lists of server IDs and server group names. Each
 * setter writes the candidate value into a private map under a fixed key and asks a Validator
 * bound to that map to check it. A CCException becomes an IllegalArgumentException before the
 * field changes. Dvg.setCriteria reads the three lists to require that at least one is non-empty,
 * and Dvg.getRebuiltXML reads them to write XML.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DvgCriteria implements Criteria {

    private String ID;                      // Name
    private String description;             // Description
    private List<Parm>parameters =          // Parameters
        new ArrayList<Parm>();
    private List<String>servers =           // Servers
        new ArrayList<String>();
    private List<String>serverGroups =      // Server groups
        new ArrayList<String>();
    /**
     * Scratch map that the validator reads; it keeps the last value checked under each key,
     * including rejected ones.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Validator validator = new Validator(map);

    /**
     * Constructor
     * @param ID
     */

    public DvgCriteria (String ID) {
        setID(ID);
    }

    /**
     * The field is assigned only after both checks pass, so a rejected ID leaves the previous one
     * in place, and the constructor throws on an invalid ID.
     */
    public void setID(String ID) {
        try {
            map.put("name", ID);
            validator.checkRequired("name");
            validator.checkName("name");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        try {
            description = StringUtil.unescapeHtml(description);
            map.put("desc", description);
            validator.checkDescription("desc");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.description = description;
    }

    @Override
    public List<Parm> getParameters() {
        return parameters;
    }

    public void addStringParameter(DvgStringKey key, StringOperator operator, String value) {
        addParm(key.getStringForm(), operator.getStringForm(), value);
    }

    /**
     * The int is stored as its decimal string: SERVER_TYPE with 5 becomes a parameter keyed
     * nodeType with the value 5.
     */
    public void addIntParameter(DvgIntKey key, IntOperator operator, int value) {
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
        String s = getID() +
        "  Description: " + getDescription() +
        "  Parameters: " + getParameters() +
        "  Server Groups: " + getServerGroups() +
        "  Servers: " + getServers();

        return s;
    }

    /**
     * Compares the ID and description, then the parameters, servers and server groups element by
     * element in order. Two criteria with the same parameters added in another order are therefore
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof DvgCriteria)) {
          return false;
       }
       DvgCriteria other = (DvgCriteria) o;



       if (!ApiUtils.objectsMatch(ID, other.getID()))
           return false;
       if (!ApiUtils.objectsMatch(description, other.getDescription()))
           return false;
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

    /**
     * Hashes the ID alone; every other field is left out of the hash.
     */
    @Override
    public int hashCode() {
       return ID.hashCode();
    }

}

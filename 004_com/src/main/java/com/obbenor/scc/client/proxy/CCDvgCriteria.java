/*
 * Represents one visibility criterion of a data visibility group and checks it against users and
 * known server groups. Its server group and server conditions are stored as ArrayList attributes
 * whose third element (index 2) is a comma-separated id string, and hasAllGroups, hasAllNodes,
 * getServerGroups and doSpecifiedServerGroupsExist all read that element. The two user checks
 * compare ids against the CCUser's ids, while getServerGroups and doSpecifiedServerGroupsExist
 * resolve ids through the ControlCenterProxy singleton.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CCDvgCriteria extends CCObject
{

    public static final CCDvgCriteria[] EMPTY_CRITERIA_ARRAY = new CCDvgCriteria[]{};
    public static final String[] REQUIRED_TAGS = {"id",};

    List propertyList = new ArrayList();

    /**
     * The "_type" marker is written into the caller's map itself. A missing id is taken from the
     * "name" attribute, so getName then returns that name.
     */
    public CCDvgCriteria(Map attributes)
    {
        super(null, attributes);
        requiredTags = REQUIRED_TAGS;
        prefix = "visibilityCriteria";
        attributes.put("_type", "DC");
        if (attributes.get("id") == null)
        {
            setAttribute("id", (String) attributes.get("name"));
        }
    }


    /**
     * Checks if a User has access to a particular Group
     * @param user
     * @return
     */
    public boolean hasAllGroups(CCUser user)
    {
        // The wild-card, regular-expression and matches keys are tried in that order, moving on
        // while the value is not an ArrayList. No value at all denies access, and a value that is
        // not a list leaves the result true. A null id string grants access; otherwise every
        // needed id must be among the user's server group ids. Example: needed "g1,g2" with user
        // groups g1 and g3 gives false.
        boolean hasGroup = true;

        synchronized (this)
        {
            //grab the values
            String serverGroupsString;
            String sgWCKey = "servergroups-Wild Card";
            String sgREKey = "servergroups-RegEx";
            String sgMatchesKey="serverGroup-Matches";
            Object value = getAttributes().get(sgWCKey);
            if (null == value || !(value instanceof ArrayList))
            {
                value = getAttributes().get(sgREKey);
            }

            if (null == value || !(value instanceof ArrayList))
            {
                value = getAttributes().get(sgMatchesKey);
            }


            if (value == null)
            {
                return false;
            }
            else if (value != null && value instanceof ArrayList)
            {
                serverGroupsString = (String) ((ArrayList) value).get(2);

                if (null == serverGroupsString)
                {
                    return hasGroup;
                }

                // The list must hold at least three elements. A string made only of commas splits
                // to zero ids and fails the check below.
                String[] neededGroupIds = serverGroupsString.split(",");

                //If entire DV has no groups... fail
                if (neededGroupIds == null || neededGroupIds.length == 0)
                {
                    return false;
                }

                String[] haveGroupIds = user.getServerGroupIds();
                //loop through the groups specified
                for (int i = 0; i < neededGroupIds.length && hasGroup; i++)
                {
                    hasGroup = false;
                    //loop through the groups the user has
                    for (int j = 0; j < haveGroupIds.length && !hasGroup; j++)
                    {
                        if (neededGroupIds[i].equals(haveGroupIds[j]))
                        {
                            hasGroup = true;
                        }
                    }
                }
            }
        }
        return hasGroup;
    }

    /**
     * Only the matches key is read here. Ids the proxy cannot resolve are skipped, so the array
     * may be shorter than the id list, and it is empty when the attribute is missing.
     */
    public CCGroup[] getServerGroups()
    {
        List groups = new ArrayList();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String serverGroupsString;
        Object value = getAttributes().get("serverGroup-Matches");

        if (value instanceof ArrayList)
        {
            serverGroupsString = (String) ((ArrayList) value).get(2);
            if (serverGroupsString != null)
            {

                String[] neededGroupIds = serverGroupsString.split(",");
                if (neededGroupIds != null)
                {
                    for (int i = 0; i < neededGroupIds.length; i++)
                    {
                        CCGroup group = cc.getGroup(neededGroupIds[i]);

                        if (group != null)
                        {
                            groups.add(group);
                        }
                    }
                }
            }

        }
        return (CCGroup[]) groups.toArray(new CCGroup[]{});
    }


    /**
     * Checks if serverGroups from the GroupsMatch element exist.
     *
     * @return
     */
    public boolean doSpecifiedServerGroupsExist()
    {
        // True when the attribute is missing or not a list; false as soon as one id has no group
        // in the proxy.
        boolean serverGroupsExist = true;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String serverGroupsString;
        Object value = getAttributes().get("serverGroup-Matches");

        if (value instanceof ArrayList)
        {
            serverGroupsString = (String) ((ArrayList) value).get(2);
            if (serverGroupsString != null)
            {

                String[] neededGroupIds = serverGroupsString.split(",");
                if (neededGroupIds != null)
                {
                    for (int i = 0; i < neededGroupIds.length && serverGroupsExist; i++)
                    {
                        CCGroup group = cc.getGroup(neededGroupIds[i]);

                        if (group == null)
                        {
                            serverGroupsExist = false;
                        }
                    }
                }
            }

        }
        return serverGroupsExist;
    }


    /**
     * Criteria have no permission check; always permitted.
     */
    public boolean hasPermission(String roleId)
    {
        return true;
    }

    /**
     * Checks if a User has access to a particular node
     * @param user
     * @return
     */
    public boolean hasAllNodes(CCUser user)
    {
        // Unlike hasAllGroups, finding no value under either key grants access, since the flag
        // starts true. Otherwise each id in the comma-separated string at index 2 must appear in
        // the user's server ids; example: needed "n1" with user servers n1 and n2 gives true.
        boolean hasNode = true;
        synchronized (this)
        {
            //grab the values
            String sWCKey = "servers-Wild Card";
            String sREKey = "servers-RegEx";
            Object value = getAttributes().get(sWCKey);
            if (null == value || !(value instanceof ArrayList))
            {
                value = getAttributes().get(sREKey);
            }
            String serversString;

            if (value != null && value instanceof ArrayList)
            {
                serversString = (String) ((ArrayList) value).get(2);

                if (null == serversString)
                {
                    return hasNode;
                }

                String[] neededNodeIds = serversString.split(",");
                String[] haveNodeIds = user.getServerIds();
                //loop through the nodes specified by the criteria
                for (int i = 0; i < neededNodeIds.length && hasNode; i++)
                {
                    hasNode = false;
                    //loop through the nodes the user has
                    for (int j = 0; j < haveNodeIds.length && !hasNode; j++)
                    {
                        if (neededNodeIds[i].equals(haveNodeIds[j]))
                        {
                            hasNode = true;
                        }
                    }
                }
            }
        }
        return hasNode;
    }

    /**
     * @return name
     */
    public String getName()
    {
        // The name is the id attribute; no separate name is kept.
        return getAttribute("id");
    }

}

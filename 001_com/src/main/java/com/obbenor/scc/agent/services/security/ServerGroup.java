package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * A Server group, created by passing the XML definition of a ServerGroup.
 *
 */
public class ServerGroup {
    /** The max length of the group id.  */
    private static final int MAX_GROUP_ID_LENGTH = 50;

    /**
     * These literal tags let deleteServer and deleteServerGroup find entries in the raw XML text.
     * Matching is purely textual, so an entry with whitespace or attributes inside its tags is not
     * found and nothing is removed.
     */
    private String NODE = "<node>";
    private String NODE_END = "</node>";
    private String GROUP = "<serverGroup>";
    private String GROUP_END = "</serverGroup>";

    private String groupId = null;
    private String desc = null;
    private String groupDefString = null;
    /**
     * These defaults are replaced by the lists the constructor reads. The getters hand out these
     * same lists, so changes a caller makes to them show up in this group.
     */
    private List serverList = new ArrayList();
    private List subGroupList = new ArrayList();
    private String serviceType;
    private Document groupDefDocument = null;
    private boolean systemDefined = false;
    private CachedXPathHelper xpathHelper = null;

    /**
     * Create a new server group based on its definition.
     *
     * @param groupDefXml the server group definition string.
     * @throws AclException when the group definition string is invalid.
     */
    public ServerGroup(String groupDefXml) throws AclException {
        // save the group definition string.
        groupDefString = groupDefXml;

        // if the definition is not available, exception out.
        if ((null == groupDefXml) || (groupDefXml.trim().length() == 0)) {
            // Null, empty or whitespace-only definitions are rejected before any parsing.
            throw new AclException(new EngineMessage("CROL002E"));
        }

        try {
            // A malformed document fails here and is reported below as CGRP005E. The group id is
            // parsed first, so an invalid id is reported with its own message before other fields
            // are read.
            groupDefDocument = XMLUtil.getDocument(groupDefXml);
            xpathHelper = new CachedXPathHelper(groupDefDocument);

            // parse the group id and make sure it is valid.
            parseGroupId(groupDefXml, xpathHelper);

            // parse the server details.
            parseServers(groupDefXml, xpathHelper);

            // parse the server groups details.
            parseServerGroups(groupDefXml, xpathHelper);

            parseDesc(groupDefXml, xpathHelper);

            parseSystemDefined(groupDefXml, xpathHelper);
        }
        catch (AclException acle) {
            // Rethrown unchanged so that the specific message from parseGroupId survives instead
            // of being wrapped as CGRP005E.
            throw acle;
        }
        catch (Exception ioe) {
            throw new AclException(new EngineMessage("CGRP005E", groupDefXml), ioe);
        }
    }

    /**
     * Get the String representation of the server group
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("ServerGroup id: ");
        sb.append(groupId);
        sb.append("  servers: ");
        sb.append(serverList);
        sb.append("  groups: ");
        sb.append(subGroupList);
        sb.append("  def: ");
        sb.append(groupDefString);

        return sb.toString();
    }

    /**
     * Overrides Object.equals to determine if one server group instance is equal to another.
     * Two instances are equal if their groupIds, desc, servers and sub-groups are equal.
     *
     * @return true if the supplied instance is equal to this instance; false otherwise
     */
    public boolean equals(Object o) {
        // Servers and sub-groups are compared as sets, so order and duplicates do not matter: [a,
        // b, a] equals [b, a]. systemDefined and the raw XML text are not compared.
        if (o == this) return true;
        if (!(o instanceof ServerGroup)) return false;

        ServerGroup other = (ServerGroup) o;

        // Compare the group IDs ...
        String updatedId = other.getGroupID();
        String currentId = this.getGroupID();
        if (updatedId == null && currentId == null ||
            updatedId != null && updatedId.equals(currentId)) {
            // the group IDs are equal

            // Compare the server group descriptions ...
            String updatedDescription = other.getDesc();
            String currentDescription = this.getDesc();
            if (updatedDescription == null && currentDescription == null ||
                updatedDescription != null && updatedDescription.equals(currentDescription)) {
                // the server group descriptions are equal

                // Compare the servers to determine if any have changed ...
                Set<String> updatedServers = new HashSet<String>(other.getServers()); // have to make dup
                // The lists are copied into sets so the comparison ignores order and duplicates
                // without touching either group's own lists.
                Set<String> currentServers = new HashSet<String>(this.getServers()); // have to make dup
                if (updatedServers.equals(currentServers)) {
                    // the servers are equals

                    // compare the sub-groups to determine if any have been changed
                    Set<String> updatedSubGroups = new HashSet<String>(other.getSubGroups()); // have to make dup
                    Set<String> currentSubGroups = new HashSet<String>(this.getSubGroups()); // have to make dup
                    if (updatedSubGroups.equals(currentSubGroups)) {
                        return true;
                    }
                    // subgroups are not equal
                }
                // servers are not equal
            }
            // group descriptions are not equal
        }
        // group IDs are not equal

        return false;
    }

    /**
     * Overrides Object.hashCode to get the hashCode for this instance.  The hashCode is based on
     * the server group ID.
     *
     * @return the hashCode for this instance.
     */
    public int hashCode() {
        // Based on groupId alone. This stays consistent with equals because equal groups share the
        // same id. groupId is never null after construction, since parseGroupId throws on null.
        return groupId.hashCode();
    }


    /**
     * Parses and stores the sub-groups of servers included in this server group.
     *
     * @param groupDefXml the server group definition XML.
     */
    private void parseServerGroups(String groupDefXml, CachedXPathHelper xpathHelper)
    {
        subGroupList = xpathHelper.getListStringValues("/group/serverGroups/serverGroup");
    }

    /**
     * Parses and stores the servers included in this server group.
     *
     * @param groupDefXml the server group definition XML.
     *
     * @throws AclException when there is a problem parsing the XML for the servers.
     */
    private void parseServers(String groupDefXml, CachedXPathHelper xpathHelper) throws AclException
    {
        serverList = xpathHelper.getListStringValues("/group/nodes/node");
    }

    /**
     * Parses and stores the description for this server group.
     *
     * @param groupDefXml the server group definition XML.
     *
     * @throws AclException when there is a problem parsing the XML for the description.
     */
    private void parseDesc(String groupDefXml, CachedXPathHelper xpathHelper) throws AclException
    {
        desc = xpathHelper.getStringVal("/group/desc");
    }

    /**
     * Parses and stores the systemDefined indicator.
     *
     * @param groupDefXml the server group definition XML.
     *
     */
    private void parseSystemDefined(String groupDefXml, CachedXPathHelper xpathHelper)
    {
        systemDefined = xpathHelper.getBooleanValue("/group/systemDefined");
    }

    /**
     * Parses and stores the group id.  Then does validation on the group id
     * to make sure it is not too short or too long.
     *
     * @param groupDefXml the group definition XML from which to get the group id.
     *
     * @throws AclException when the group id is invalid.
     */
    private void parseGroupId(String groupDefXml, CachedXPathHelper xpathHelper) throws AclException {
        // The id must be 1 to 50 characters long and contain none of the characters FileUtil
        // reports as invalid. A 51-character id fails with CGRP003E.
        groupId = xpathHelper.getStringVal("/group/id");

        if (null == getGroupID()) {
            throw new AclException(new EngineMessage("CGRP001E", "id", groupDefXml));
        }
        else if ((0 == getGroupID().length()) || (getGroupID().length() > MAX_GROUP_ID_LENGTH)) {
            throw new AclException(new EngineMessage("CGRP003E", Integer.toString(MAX_GROUP_ID_LENGTH), groupDefXml));
        }
        else {
            String invalidChars = FileUtil.getInvalidChars(getGroupID());
            if (invalidChars.length() > 0) {
                throw new AclException(new EngineMessage("CGRP007E", "id", invalidChars, groupDefXml));
            }
        }
    }

    /**
     * Returns the group-id value of the server group.
     *
     * @return the group id of the server group.
     */
    public String getGroupID() {
        return groupId;
    }

    /**
     * Returns the group definition string.
     *
     * @return returns the group definition XML.
     */
    public String getGroupDefXml() {
        return groupDefString;
    }

    /**
     * Get the list of servers in this server group.
     *
     * @return List of servers in this group
     */
    public List<String> getServers() {
        return serverList;
    }

    /**
    * Get the list of sub-groups in this server group.
    *
    * @return List of sub-groups in this group
    */
    public List<String> getSubGroups() {
       return subGroupList;
    }

    /**
     * Determines if the given server is a part of this group or not.
     *
     * @param serverId the server we are trying to find.
     *
     * @return true if the server is included in this server group, false otherwise.
     */
    public boolean serverExists(String serverId) {
        // An exact, case-sensitive match against the values read from /group/nodes/node.
        return serverList.contains(serverId);
    }
    
    /**
     * Determines if the given serverGroup is a part of this serverGroup.
     *
     * @param serverGroupId the serverGroup we are trying to find.
     *
     * @return true if the server group is included in this server group, false otherwise.
     */
    public boolean serverGroupExists(String serverGroupId) {
        // An exact, case-sensitive match against the values read from
        // /group/serverGroups/serverGroup.
        return subGroupList.contains(serverGroupId);
    }

    /**
     * @return Returns the serviceType.
     */
    public String getServiceType() {
        return serviceType;
    }

    public String getDesc(){
        return desc;
    }

    public boolean isSystemDefined() {
        return systemDefined;
    }

    /**
     * Removes only the first exact occurrence of the node element from the raw XML, then rebuilds
     * the document and the server list. The description and sub-groups are not reparsed.
     */
    public void deleteServer(String serverId) {
        if (null == serverId || serverId.equals(""))
            return;

        int i = groupDefString.indexOf(NODE + serverId + NODE_END);

        if (i < 0) {
            return;
        }

        // A copy is kept so the text can be restored if the edited XML no longer parses.
        String saveGroupDefString = new String(groupDefString);
        StringBuffer sb = new StringBuffer(groupDefString.substring(0, i));
        // Cuts out the matched element. For "<nodes><node>s1</node></nodes>" and s1, i is 7 and
        // the 15 characters of "<node>s1</node>" are removed, leaving "<nodes></nodes>".
        sb.append(groupDefString.substring(
                        (i + (NODE + serverId + NODE_END).length())));
        groupDefString = sb.toString();

        try {
            // If parsing fails, the exception comes before groupDefDocument is reassigned. The
            // document, the helper and the restored text then all keep their earlier values.
            groupDefDocument = XMLUtil.getDocument(groupDefString);
            this.xpathHelper = new CachedXPathHelper(groupDefDocument);
        } catch (Exception ex) {
            // if we fail to update the document, just don't update the string
            groupDefString = saveGroupDefString;
            return;
        }

        try { parseServers(groupDefString, xpathHelper); }
        catch (AclException ae) {
            groupDefString = saveGroupDefString;
        }
    }

    /**
     * Same steps as deleteServer, applied to serverGroup entries. Only the sub-group list is
     * refreshed afterwards.
     */
    public void deleteServerGroup(String serverGroupId) {
        if (null == serverGroupId || serverGroupId.equals(""))
            return;

        int i = groupDefString.indexOf(GROUP + serverGroupId + GROUP_END);

        if (i < 0) {
            return;
        }

        String saveGroupDefString = new String(groupDefString);
        StringBuffer sb = new StringBuffer(groupDefString.substring(0, i));
        sb.append(groupDefString.substring(
                        (i + (GROUP + serverGroupId + GROUP_END).length())));
        groupDefString = sb.toString();

        try {
            groupDefDocument = XMLUtil.getDocument(groupDefString);
            this.xpathHelper = new CachedXPathHelper(groupDefDocument);
        } catch (Exception ex) {
            // if we fail to update the document, just don't update the string
            groupDefString = saveGroupDefString;
            return;
        }

        try { parseServerGroups(groupDefString, xpathHelper); }
        catch (Exception ae) {
            groupDefString = saveGroupDefString;
        }
    }
}

/*
 * Models one file agent under a CD node, identified by its "id" and "node" attributes.
 * initActivityListWithCache fetches the matching FileAgentNode from ControlCenterProxy. It turns
 * each cached activity XML string into a CCProcess marked Complete and swaps the whole
 * completedActivities list in one call; getCompletedActivities exposes that list as an array.
 * getMessage fetches the agent again on every call to rebuild the popup text from its last trap
 * time. getKey and getTitleName combine the id with the node name, and getKey caches its first
 * non-empty result.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CCFileAgentNode extends CCObject 
{
    private static final Logger logger = Logger.Factory.getLogger(CCFileAgentNode.class);
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    
    /**
     * Holds the CCProcess entries built by initActivityListWithCache; its contents are replaced as
     * a whole, never appended to.
     */
    CCOrderedList completedActivities = new CCOrderedList("completedActivities");
    
    String id = null;
    String node = null;
    
    public static final CCProcess[] EMPTY_ACTIVITY_ARRAY = new CCProcess[0];
    
    public CCFileAgentNode(CCObject parent, Map attributes)
    {
        super(parent, attributes);
        // Both values are cast from the attribute map; a missing entry leaves the field null,
        // which later shows up as "NULL" in getKey.
        id = (String)attributes.get("id");
        node = (String)attributes.get("node");
    }
    
    public CCOrderedList getCompletedActivityList()
    {
        return completedActivities;
    }
    
    public void initActivityListWithCache()
    {  
        try {
            // The list is filled completely first, so completedActivities is replaced by a single
            // replaceList call rather than growing one entry at a time.
            ArrayList<CCProcess> l = new ArrayList<CCProcess>();
            FileAgentNode fileAgentNode = 
            ControlCenterProxy.getInstance().getFileAgentNode(node, id);
            if (fileAgentNode != null)
            {
                Collection<String> activityCache = fileAgentNode.getActivityCache();
                if (activityCache != null)
                {
                    Map<String,String> attribs = null;
                    Iterator<String> iter = activityCache.iterator();
                    while (iter.hasNext()) {
                        String activity = iter.next();
                        // setActivityFields maps the XML elements of one activity to CCProcess
                        // attribute names.
                        attribs = setActivityFields(activity); 
                        if (attribs != null)
                        {
                            CCProcess fileAgentActivity =
                                new CCProcess(this, attribs);
                            // Every activity taken from the cache is reported as finished,
                            // whatever its return code.
                            fileAgentActivity.setStatus("Complete");
    
                            // messageId and shortText are also in the map from setActivityFields;
                            // here they are applied again through setAttribute, but only when the
                            // element was found.
                            String msgid = XMLUtil.extractElement("messageId", activity);
                            if (msgid != null)
                            {
                                fileAgentActivity.setAttribute("messageId",msgid);
                            }
                            String msgtext = XMLUtil.extractElement("shortText", activity);
                            if (msgtext != null)
                            {
                                fileAgentActivity.setAttribute("shortText",msgtext);
                                
                            }
                            l.add(fileAgentActivity);
                        }
                    }
                }
                // This runs only when the agent was found. A null cache therefore clears earlier
                // activities, while a missing agent or a proxy failure (logged in the catch)
                // leaves the old list in place.
                completedActivities.replaceList(l);
            }
       } catch (CCException ccex) { logger.error(ccex); }
       
    }
    
    protected Map<String,String> setActivityFields(String activity)
    {
        // Renames some elements, e.g. c_procName becomes processName and c_procId becomes
        // processId. "_type" and "nodeType" are fixed values, and absent elements are stored with
        // whatever extractElement returns for them.
        HashMap<String,String> attribs = new HashMap<String,String>();
        attribs.put("eventId", 
        XMLUtil.extractElement("eventId", activity));
        attribs.put("_type", "fileagent");
        attribs.put("nodeId", 
        XMLUtil.extractElement("nodeId", activity));
        attribs.put("fileAgent",
        XMLUtil.extractElement("fileAgent", activity));
        attribs.put("processName",
        XMLUtil.extractElement("c_procName", activity));
        attribs.put("processId",
        XMLUtil.extractElement("c_procId", activity));
        attribs.put("returnCode", 
        XMLUtil.extractElement("returnCode", activity));
        attribs.put("dateTime",
        XMLUtil.extractElement("dateTime", activity));
        attribs.put("messageId",
        XMLUtil.extractElement("messageId", activity));
        attribs.put("shortText",
        XMLUtil.extractElement("shortText", activity));
        attribs.put("fileAgentRule",
        XMLUtil.extractElement("fileAgentRule", activity));
        attribs.put("fileAgentTrigger",
        XMLUtil.extractElement("fileAgentTrigger", activity));
        attribs.put("nodeType", "CD");
        
        return attribs;
    }
   
    
    public CCProcess[] getCompletedActivities()
    {
        // The zero-length typed array makes toArray return a CCProcess[], which the cast needs.
        return (CCProcess[])completedActivities.getList().
                toArray(EMPTY_ACTIVITY_ARRAY);
    }
    
 
    /**
     * This includes all the text in the message popup.
     */
    @Override
    public String getMessage()
    {
        // Looks the agent up by the "node" attribute and getId() rather than the fields set in the
        // constructor. If the agent is found but has no trap time, the message becomes empty. If
        // the agent is not found, the previous message is kept.
        try
        {
            FileAgentNode fileAgentNode =
                ControlCenterProxy.getInstance().
                getFileAgentNode(getAttribute("node"), getId());
            if (fileAgentNode != null)
            {
                // See if a message was received.
                Date lastTrap = fileAgentNode.getLastTrapReceivedTime();
                StringBuffer message = new StringBuffer();
                if (lastTrap != null)
                {
                    // The text is built as node type, the localized "last message received" label,
                    // and then the Date's toString.
                    message.append(fileAgentNode.getNodeType() + " " + 
                            rf.getString("fileAgent.lastMsgReceived"));
                    message.append(" " + 
                            fileAgentNode.getLastTrapReceivedTime().toString());
                }
                
                setMessage(message.toString());
            }
            
        } catch (CCException ccex) {
            setMessage("Status not available");
        }
        return super.getMessage();
    }
    public String getKey()
    {
        // The key is cached after the first successful build, so later attribute changes do not
        // alter it. For example, type "fileagent", id "fa1" and node "cd1" give
        // "FILEAGENT_FA1_CD1".
        if (key != null)
        {
            return key;
        }
        String type = getType();
        String id = getId();
        if (id == null)
        {
            id = getAttribute("name");
        }
        if (id == null)
        {
            // The empty result is not cached, so later calls try again once an id or name is
            // available.
            return "";
        }
        key = (type + "_" + id + "_" + node).toUpperCase();
        return key;
    }
    
    public String getTitleName() {
        String id = getId();
        if (id == null)
        {
            id = getAttribute("name");
        }
        if (id == null)
        {
            return "";
        }
        // For example, id "fa1" on node "cd1" gives "FA1 (CD1)".
        return (id + " (" + node + ")").toUpperCase();
    }
    
}

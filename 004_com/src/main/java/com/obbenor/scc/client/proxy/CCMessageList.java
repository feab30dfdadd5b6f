package com.obbenor.scc.client.proxy;

import java.util.Map;

/** The according holder for a Message List
 */
public class CCMessageList extends CCObject {

    /** An empty array of Message List holders */
    public static final CCMessageList[] EMPTY_MESSAGE_LIST_ARRAY = new CCMessageList[0];

    /** A list of required tags that must appear in the Map*/
    public static final String[] REQUIRED_TAGS = { "id" };

    /** 
     * The sole constructor
     * @param attributes The Map of attributes required to construct this object
     */
    public CCMessageList(Map attributes) {
	super(null, (attributes));
	requiredTags = REQUIRED_TAGS;
	prefix = "messageList";

	// The type tag is written into the caller's map, which must therefore be mutable. As in
	// CCMessage, "id" and "name" are filled from each other.
	attributes.put("_type", "ML");
	String id = getAttribute("id");
	if (attributes.get("id") == null) {
	    setAttribute("id", (String) attributes.get("name"));
	}
	if (attributes.get("name") == null) {
	    setAttribute("name", (String) attributes.get("id"));
	}
    }

    /** Accessor to the Message ids (not the same as its Id)
     * that are associated with this Message List
     * @return a String array of attributes names
     */
    public String[] getMessageIds() {
	String[] msgIds = getAttributeArray("messageIds", "messageId");
	return msgIds;
    }

    /** Accessor to the Message Lists's name (not to be confused with it's Message Id)
     * @return the Message List name
     */
    public String getName() {
	String name = getAttribute("name");
	return name;
    }

    /**
     * Get the list of ids of all the workflows that refer to this message list 
     * 
     * @return empty string if no references exists, otherwise comma delimited string of workflow ids
     */
    public String getReferences() {
	// Each workflow is listed at most once, even if it names this list as both its jeopardy and
	// its fire-once list. For workflow W1 using it for both, the result is "W1", not "W1, W1". An
	// empty string means no workflow refers to this list.
	StringBuffer workFlowIdList = new StringBuffer();
	ControlCenterProxy cc = ControlCenterProxy.getInstance();

	CCObject[] workflowSlcs = cc.getWorkflowSlcGroupsList()
		.getObjectArray();

	for (int i = 0; i < workflowSlcs.length; i++) {

	    CCWorkflowSlcGroup workflow = (CCWorkflowSlcGroup) workflowSlcs[i];
	    String messageListId;

	    messageListId = workflow.getJeopardyListId();
	    if (messageListId.equals(getId())) {
		if (workFlowIdList.length() != 0) {
		    workFlowIdList.append(", ");
		}
		workFlowIdList.append(workflow.getId());
	    }
	    messageListId = workflow.getFireonceListId();
	    if (messageListId.equals(getId())
		    && !workflow.getJeopardyListId().equals(getId())) {
		if (workFlowIdList.length() != 0) {
		    workFlowIdList.append(", ");
		}
		workFlowIdList.append(workflow.getId());
	    }
	}
	return workFlowIdList.toString();
    }

}

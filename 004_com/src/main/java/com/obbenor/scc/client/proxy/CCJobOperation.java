/*
 * Builds a job-operation entry from an event-style attribute map. It links the entry to its job
 * through the shared ControlCenterProxy and adds readable labels for the object type and action.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;

import java.util.Map;

public class CCJobOperation extends CCObject {
	private ControlCenterProxy cc = ControlCenterProxy.getInstance();
	private CCJob job;
	/**
	 *  Uses the same named attributes as CCEvent: action, eventId, objectId,
	 *  jobId, objectType, nodeId
	 *  
	 * @param map
	 */
	public CCJobOperation(Map map) {
		super(null, map);
		init();
	}
	
	
	/**
	 * Looks up the job by its jobId. The "_objectType" and "_action" labels are set only when
	 * NodeConfigUtils has an entry for the prefixed code.
	 */
	void init() {
		String jobId = getAttribute("jobId");
		job = cc.getJob(jobId);
		String objectType = getAttribute("objectType");
		Object o = NodeConfigUtils.get("OBJTYPE" + objectType);
		if (o!= null) {
			setAttribute("_objectType", o.toString());
		}
		
		String opType = getAttribute("action");
		o = NodeConfigUtils.get("OPTYPE" + opType);
		if (o != null) {
			setAttribute("_action", o.toString());
		}
	}
	
	public String getId() {
		return getAttribute("eventId");
	}
	
	public CCJob getJob() {
		return job;
	}

	public String getKey() {
		return getId();
	}
	
	public String getAltKey() {
		// Joined as action_nodeId_objectId_objectType, so action A on node N1 for object O2 of
		// type T gives "A_N1_O2_T".
		String key = getAttribute("action") + "_"
					+ getAttribute("nodeId")+ "_"
					+ getAttribute("objectId") + "_"
					+ getAttribute("objectType");
		return key;
	}
	
}

/*
 * Keeps the WorkflowSlc members of one workflow group and brings them in line with a newly built
 * set. add attaches a workflow to this set and renames it until it no longer matches an existing
 * member. update compares the members using WorkflowSlc.equals. It keeps the matches, deactivates
 * members the new set lacks, and clones, adds and activates those only the new set has. Activation
 * looks up the group's module through the SlcContext and asks it to select a meta monitor for each
 * workflow.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.monitor.WorkflowMetaMonitor;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WorkflowSet extends SlcCollection {
	private static final Logger logger = Logger.Factory.getLogger(WorkflowSet.class);
	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");
	
	public WorkflowSet(WorkflowSlcGroup group) {
		super(group);
	}
	
	/**
	 * The set is attached before the uniqueness check, and each retry appends a suffix to the
	 * original id, not the last attempt. "wf" becomes "wf_2", then "wf_3", until contains finds no
	 * equal member.
	 */
	public void add(WorkflowSlc workflow) {
		workflow.setSlcSet(this);
		
		// Make sure the ID is unique
		int i=2;
		String wfId = workflow.getId();
		while(setMembers.contains(workflow)) {
			String newWfId = wfId.concat("_").concat(Integer.toString(i++));
			workflow.setId(newWfId);
		}
		
		if (slcLogger.isDebug() ){
		    slcLogger.debug("WorkflowSet.add() adding " + workflow.getId());
		}
		setMembers.add(workflow);
	}

	public void deleteWorkflowsWithSchedule(SlcSchedule schedule) {
	}

	/***
	 * This function updates the set with the contents of newSet. We only want
	 * to remove or update those items that have changed.
	 */
	public synchronized void update(final WorkflowSet newSet, final SlcContext slcContext, boolean toggleEnabled) throws SlcException {
		if ( newSet == null ) throw new SlcException("newSet is null");
		
		// Make sure all the SLCs in our set are active
		if (!allActive(setMembers))
			throw new SlcException(new ComponentMessage("CSLC161E"));
	
		Set common = new HashSet();
		Set inNewButNotInThis = new HashSet();
		for (Iterator newSetIter = newSet.setMembers.iterator(); newSetIter.hasNext();) {
			WorkflowSlc otherSlc = (WorkflowSlc) newSetIter.next();
			boolean found = false;
			for (Iterator ownSetIter = setMembers.iterator(); ownSetIter.hasNext();) {
				WorkflowSlc thisSlc = (WorkflowSlc) ownSetIter.next();
				if (otherSlc.equals(thisSlc)) {
					common.add(thisSlc);
					// Removing matches through the iterator means that, once the loop ends,
					// setMembers holds only the members the new set lacks.
					ownSetIter.remove();
					found = true;
					break;
				}
			}
			if (found) {
				continue;
			}
			// The new set's member is cloned and pointed at this set, so the object kept here is
			// not shared with newSet.
			WorkflowSlc newSlc = (WorkflowSlc) otherSlc.clone();
			newSlc.setSlcSet(this);
			inNewButNotInThis.add(newSlc);
		}

		// Aliases the leftover members rather than copying them, which is safe because setMembers
		// is reassigned on the next line.
		Set inThisButNotInNew = setMembers;
		
		deactivateSet(inThisButNotInNew);
		setMembers = common;

		// Matched members are bounced only when toggleEnabled is true; otherwise they stay as they
		// are.
		if (toggleEnabled) {
			bounceSet(common);
		}

		setMembers.addAll(inNewButNotInThis);
		activateSet(inNewButNotInThis, slcContext);

		// All members, old and new, must be active after activation; otherwise a RuntimeException
		// carrying message CSLC164E is thrown.
		if (!allActive(setMembers))
			throw new RuntimeException(new ComponentMessage("CSLC164E").getMessage());
	}

	protected void activateSet(Set setToActivate, SlcContext slcContext) throws SlcException {
		if ( slcLogger.isDebug() ) {
			slcLogger.debug("Activating WorkflowSlc Set: " + id);
		}
		Iterator iter = setToActivate.iterator();
		while ( iter.hasNext() ) {
			WorkflowSlc workflowSlc = (WorkflowSlc) iter.next();  			
			if ( slcLogger.isDebug() ) {
				slcLogger.debug("Activating WorkflowSlc:" + workflowSlc.getId() );
			}
			// The reference time is read again for each workflow, and the meta monitor that
			// buildMetaMonitor returns is not kept.
			long referenceTime = getReferenceTime();
			buildMetaMonitor(workflowSlc, slcContext, referenceTime);
		}
		if ( slcLogger.isDebug() ) {
			slcLogger.debug("Activating WorkflowSlc Set - Done: " + id);
		}
	}

	private WorkflowMetaMonitor buildMetaMonitor(WorkflowSlc workflow,
			SlcContext slcContext, long lastPollTime) throws SlcException {
		// The module comes from the group's module name; when the lookup fails, SlcException stops
		// activation of the remaining workflows.
		String moduleName = slcGroup.getModuleName();
		Module module = slcContext.lookupModule(moduleName);
		if ( module == null ) {
			throw new SlcException ( "Internal Error; Lookup on module returns null: " + slcGroup.getModuleName() );
		}
		if ( !(module instanceof Module) ) {
			throw new SlcException ( "Internal Error; module must be instanceof Module: " + slcGroup.getModuleName() );
		}

		return (WorkflowMetaMonitor) module.selectMetaMonitor(workflow, lastPollTime);
	}
	
	public synchronized int getSlcCount() {
		return setMembers.size();
	}

}

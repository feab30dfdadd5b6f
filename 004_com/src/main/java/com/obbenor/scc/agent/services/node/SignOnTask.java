/*
 * Each run of this task tries to sign the node service on; on success it starts the node's other
 * tasks and cancels itself. Each distinct failure message is logged only once.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;

import java.util.HashSet;
import java.util.Set;

public class SignOnTask extends Task {
	private Logger logger = Logger.Factory.getLogger(SignOnTask.class);
	private Set<String> errors = new HashSet<String>();
	public SignOnTask(NodeService nodeService) {
		super(nodeService);
		this.logger = nodeService.getLogger();
	}
	public void perform(NodeService nodeService) {
		try {
			nodeService.signOn();
			// A successful sign-on empties the set, so a failure message seen before it would be
			// logged again if it came back later.
			errors.clear();
			nodeService.startTasks();
			cancel();
		} catch (Exception ex) {
			String error = ex.getMessage();
			// Repeats of the same message are dropped. This keeps a retried task from logging the
			// same error on every run.
			if (!errors.contains(error)) {
				errors.add(error);
				logger.error(ex.getMessage());
			}
		}
	}
}

package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

public class StatisticProcessingException extends SCCException {

	public StatisticProcessingException(String message) {
		super(message);
	}

	public StatisticProcessingException(String message, Throwable ex) {
		super(message, ex);
	}

	public StatisticProcessingException(Message message) {
		super(message);
	}

	public StatisticProcessingException(Message message, Throwable ex) {
		super(message, ex);
	}
}

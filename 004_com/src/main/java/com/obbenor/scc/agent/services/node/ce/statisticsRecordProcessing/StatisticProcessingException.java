/*
 * Signals a failure while processing a statistic. Each constructor takes either a plain string or
 * an i18n Message, with or without a cause, and hands it unchanged to SCCException.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

public class StatisticProcessingException extends SCCException {

	public StatisticProcessingException(String string) {
		super(string);
	}

	public StatisticProcessingException(String msg, Throwable cause) {
		super (msg, cause);
	}

	public StatisticProcessingException(Message msg) {
		super(msg);
	}

	public StatisticProcessingException(Message msg, Throwable cause) {
		super(msg, cause);
	}
}

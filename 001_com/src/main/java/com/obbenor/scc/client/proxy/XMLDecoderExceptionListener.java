/*
 * Receives exceptions reported by a java.beans XMLDecoder and logs them with a stack trace only
 * when debug logging is on; otherwise they are discarded.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.beans.ExceptionListener;

public class XMLDecoderExceptionListener implements ExceptionListener {
	private static final Logger logger = Logger.Factory.getLogger(XMLDecoderExceptionListener.class);

	@Override
	public void exceptionThrown(Exception e) {
		if (logger.isDebug()) {
			logger.debug("XML Decoder excelption", e);
			e.printStackTrace();
		}
	}
}

/*
 * Gives the framework a new, empty CustomTransactionCtx on each createTransactionContext call, so
 * contexts share no objects; init, releaseTransactionContext and sessionDestroyed do nothing, and
 * no created context is referenced here afterward.
 */
package com.custom;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContextFactory;

import javax.servlet.http.HttpSessionEvent;

public class CustomTransactionCtxFactory implements ISCUITransactionContextFactory {

	@Override
	public ISCUITransactionContext createTransactionContext(SCUIContext uiContext) {
		return new CustomTransactionCtx();
	}

	@Override
	public void init() {
		// Do Nothing
	}

	@Override
	public void releaseTransactionContext(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
		// Do Nothing
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		// Do Nothing
	}

}

package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpSessionEvent;

/**
 * Creates and releases the transaction contexts of a web application's requests.
 */
public interface ISCUITransactionContextFactory {

    ISCUITransactionContext createTransactionContext(SCUIContext uiContext);

    void init();

    void releaseTransactionContext(ISCUITransactionContext transactionContext, SCUIContext uiContext);

    void sessionDestroyed(HttpSessionEvent sessionEvent);

}

package com.obbenor.ui.web.framework.extensions;

/**
 * One transaction of a request, with the objects kept for it by key.
 */
public interface ISCUITransactionContext {

    void addTransactionObject(Object key, Object value);

    void begin();

    void commit();

    void end();

    Object getTransactionObject(Object key);

    void removeTransactionObject(Object key);

    void rollback();

}

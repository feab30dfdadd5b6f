package com.obbenor.ui.web.framework.extensions;

/**
 * What a user may do with one resource of the web application.
 */
public interface ISCUIResourcePermission {

    boolean canExecute();

    boolean canRead();

    boolean canWrite();

}

package com.obbenor.hadrian.common.crud;

/**
* CrudNotificationEmitter is an interface that defines a listener, CrudNotificationListener.
* The events on that listener notify the implementing classes in order to add, remove,
* or update configuration definitions.
*
*/

public interface CrudNotificationEmitter {
	/* Sets the listener for service added, removed, or updated definitions. */
    public void setCrudNotificationListener(CrudNotificationListener cnl);
}

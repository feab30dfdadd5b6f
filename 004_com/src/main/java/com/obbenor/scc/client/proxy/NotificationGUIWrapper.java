/*
 * Carries one JMX notification and an opaque handle onto a minimum-priority thread; when started,
 * it passes both to the control center agent's guiExecute and then drops its references. The
 * setters only matter if they are called before run reads the fields.
 */
package com.obbenor.scc.client.proxy;

public class NotificationGUIWrapper extends Thread{
    
    private javax.management.Notification notification;
    private Object handle;

    public NotificationGUIWrapper(final javax.management.Notification _notification, final Object _handle)
    {
		super();
        notification = _notification;
        handle = _handle;
		setPriority( Thread.MIN_PRIORITY );
    }

    public javax.management.Notification getNotification() {
        return notification;
    }

    public void setNotification(javax.management.Notification _notification) {
        notification = _notification;
    }

    public Object getHandle() {
        return handle;
    }

    public void setHandle(Object _handle) {
        handle = _handle;
    }

    @Override
    public void run() { 

        // The instance returned here is discarded; only the static agent is used for the call
        // below.
        ControlCenterProxy.getInstance();
        ControlCenterProxy.getAgent().guiExecute(notification, handle);
        notification=null;
        // this nulls the reference for the memory to be released
        handle = null;
    }
}

/*
 * Callback through which an object receives CCWEvent notices in eventNotify.
 */
package com.obbenor.scc.client.web.client.data;

public interface CCWListener {

    public void eventNotify(CCWEvent event);

}

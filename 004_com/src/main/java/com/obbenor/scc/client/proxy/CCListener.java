/*
 * Callback interface that receives CCEvent notifications.
 */
package com.obbenor.scc.client.proxy;

public interface CCListener {
	void eventNotify( CCEvent evt );
}

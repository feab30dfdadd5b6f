/*
 * Declares the two read operations that the web layer offers on the control center. One fetches
 * the caller's visible nodes. The other builds the filtered, sorted and paged rows of a server
 * list view. Both take the UI context that carries the request and fail with session or web
 * exceptions.
 */
package com.obbenor.scc.agent.web;

import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.scc.client.web.client.InvalidSessionException;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;

public interface ConnectionsControlCenter {

	public CCNode[] getNodes(SCUIContext context)throws InvalidSessionException,CCWebException;

	@SuppressWarnings("rawtypes")
	public ArrayList getServerListViewObjects(SCUIContext uiContext, String tableId,
			String[] rootIds, boolean showServerStatus, boolean showGroups,
			CCWObjectCriteria textFilterData) throws InvalidSessionException,
			CCWebException;

}

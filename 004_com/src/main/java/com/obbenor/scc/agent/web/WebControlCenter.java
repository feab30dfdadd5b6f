/*
 * Declares the web entry points of the control center. These are logon with credentials against an
 * HTTP session, returning a String result, and logoff of a session. It also declares the same node
 * and server list queries as the connections interface, all taking the UI context that carries the
 * request.
 */
package com.obbenor.scc.agent.web;

import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.scc.client.web.client.InvalidSessionException;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

public interface WebControlCenter{

	public String logon(String userName, String password, SCUIContext uiContext, HttpSession session)
			throws CCWebException;

    public CCNode[] getNodes(SCUIContext uiContext) throws InvalidSessionException, CCWebException;

	public String logoff(HttpSession session) throws Exception;

	public ArrayList getServerListViewObjects(SCUIContext uiContext, String tableId,
			String[] rootIds, boolean showServerStatus, boolean showGroups,
			CCWObjectCriteria textFilterData) throws InvalidSessionException,
			CCWebException;

}

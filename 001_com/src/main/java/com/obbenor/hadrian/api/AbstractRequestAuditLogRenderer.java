package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.logging.AuditLogRendererUtil;

import org.apache.log4j.or.ObjectRenderer;

/**
 * Renders a request into an audit log entry: its correlator, client and session. Subclasses add
 * the elements of their request type in render.
 */
public class AbstractRequestAuditLogRenderer implements ObjectRenderer
{
	private static final String	TAG_CORRELATOR	= "correlator";
	private static final String	TAG_CLIENTID	= "clientId";
	private static final String	TAG_SESSIONID	= "sessionId";

	protected AbstractRequest req;

	public void setReq(AbstractRequest req)
	{
		this.req = req;
	}

	public void render(StringBuffer sb)
	{
		if (req == null)
			return;
		AuditLogRendererUtil.renderItem(sb, TAG_CORRELATOR, req.getCorrelator());
		AuditLogRendererUtil.renderItem(sb, TAG_CLIENTID, req.getClientId());
		AuditLogRendererUtil.renderItem(sb, TAG_SESSIONID, req.getSessionId());
	}

	/**
	 * log4j shares one renderer for all entries, so a request is set and rendered under a lock.
	 */
	public synchronized String doRender(Object o)
	{
		setReq((AbstractRequest)o);
		StringBuffer sb = new StringBuffer();
		render(sb);
		return sb.toString();
	}
}

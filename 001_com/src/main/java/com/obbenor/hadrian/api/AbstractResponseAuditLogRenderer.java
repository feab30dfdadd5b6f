package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.logging.AuditLogRendererUtil;

import org.apache.log4j.or.ObjectRenderer;

/**
 * Renders a response into an audit log entry: its correlator and message. Subclasses add the
 * elements of their response type in render.
 */
public class AbstractResponseAuditLogRenderer implements ObjectRenderer
{
	private static final String	TAG_CORRELATOR	= "correlator";
	private static final String	TAG_MESSAGE		= "message";

	protected AbstractResponse rsp;

	public void setRsp(AbstractResponse rsp)
	{
		this.rsp = rsp;
	}

	public void render(StringBuffer sb)
	{
		if (rsp == null)
			return;
		AuditLogRendererUtil.renderItem(sb, TAG_CORRELATOR, rsp.getCorrelator());
		if (rsp.getMessage() != null)
			AuditLogRendererUtil.renderItem(sb, TAG_MESSAGE, rsp.getMessage().getMessage());
	}

	/**
	 * log4j shares one renderer for all entries, so a response is set and rendered under a lock.
	 */
	public synchronized String doRender(Object o)
	{
		setRsp((AbstractResponse)o);
		StringBuffer sb = new StringBuffer();
		render(sb);
		return sb.toString();
	}
}

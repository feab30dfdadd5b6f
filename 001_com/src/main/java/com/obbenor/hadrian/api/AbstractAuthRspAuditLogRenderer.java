/*
 * Appends the conversation id and application outputs of an authentication response to an
 * audit-log buffer, after the items written by the base response renderer. setRsp accepts only
 * AbstractAuthResponse instances. The getters read the inherited rsp field and fall back to null
 * when it is of another type.
 */
package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.logging.AuditLogRendererUtil;

import java.util.Properties;

public class AbstractAuthRspAuditLogRenderer extends AbstractResponseAuditLogRenderer
{
	
	private static final String	TAG_CONVERSATIONID			= "conversationId";
	private static final String	TAG_APPLICATIONOUTPUTS 		= "applicationOutputs";
	private static final String	TAG_OUTPUT 					= "output";
	private static final String	TAG_NAME 					= "name";
	private static final String	TAG_VALUE 					= "value";

	/**
	 * Throws IllegalArgumentException for any non-auth response before the superclass stores it.
	 */
	@Override
	public void setRsp(AbstractResponse rsp)
	{
		if (rsp instanceof AbstractAuthResponse) {
			super.setRsp(rsp);
		} else {
			throw new IllegalArgumentException("rsp must be of type AbstractAuthResponse");
		}
	}

	/**
	 * Outputs are written as "output" entries with a name and a value inside an
	 * "applicationOutputs" group, after the conversation id.
	 */
	@Override
	public void render(StringBuffer sb)
	{
		super.render(sb);

		AuditLogRendererUtil.renderItem(sb, TAG_CONVERSATIONID, getConversationId());

		AuditLogRendererUtil.renderProperties(sb, TAG_APPLICATIONOUTPUTS, TAG_OUTPUT, TAG_NAME, TAG_VALUE, getApplicationOutputs());
    }

	/**
	 * Returns null when rsp is unset or not an auth response, instead of failing on the cast.
	 */
	public String getConversationId()
	{    
		if (rsp instanceof AbstractAuthResponse) {
			return ((AbstractAuthResponse)rsp).getConversationId();
		} else {
			return null;			
		}
	}
	
	public Properties getApplicationOutputs()
	{
		if (rsp instanceof AbstractAuthResponse) {
			return ((AbstractAuthResponse)rsp).getApplicationOutputs();
		} else {
			return null;			
		}
	}
	
}

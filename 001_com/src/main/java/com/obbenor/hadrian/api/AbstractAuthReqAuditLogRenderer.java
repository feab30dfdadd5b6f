/*
 * Writes the fields of an authentication request into an audit-log buffer as tagged items, after
 * the items written by the base request renderer. setReq accepts only AbstractAuthRequest
 * instances, and each getter reads through the inherited req field, returning null when req is not
 * of that type. Passwords are never written: if one is present, only a fixed mask is logged.
 * Application inputs are written as a nested group of name/value entries.
 */
package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.logging.AuditLogRendererUtil;

import java.util.Properties;

public class AbstractAuthReqAuditLogRenderer extends AbstractRequestAuditLogRenderer
{
	/**
	 * Tag names used as item and group names in the rendered audit output.
	 */
	private static final String	TAG_PROFILE					= "profile";
	private static final String	TAG_USERID					    = "userid";
	private static final String	TAG_PASSWORD				= "password";
	private static final String	TAG_NEW_PASSWORD			= "newPassword";
	private static final String	TAG_SSHPUBLICKEY			= "sshPublicKey";
	private static final String	TAG_IPADDRESS				= "ipAddress";
	private static final String	TAG_DESTINATIONSERVICE		= "destinationService";
	private static final String	TAG_CONVERSATIONDIRECTIVE	= "conversationDirective";
	private static final String	TAG_CONVERSATIONID			= "conversationId";
	private static final String	TAG_APPLICATIONINPUTS		= "applicationInputs";
	private static final String	TAG_INPUT					= "input";
	private static final String	TAG_NAME					= "name";
	private static final String	TAG_VALUE					= "value";

	/**
	 * Rejects any request that is not an AbstractAuthRequest with IllegalArgumentException before
	 * the superclass stores it, so the getters below can cast it.
	 */
	@Override
	public void setReq(AbstractRequest req)
	{
		if (req instanceof AbstractAuthRequest) {
			super.setReq(req);
		}  else {
			throw new IllegalArgumentException("rsp must be of type AbstractAuthRequest");
		}
	}

	/**
	 * The base request's items come first, then the auth items in a fixed order ending with the
	 * application inputs group.
	 */
	@Override
	public void render(StringBuffer sb)
	{
		super.render(sb);
		
		AuditLogRendererUtil.renderItem(sb, TAG_PROFILE, getProfile());
		AuditLogRendererUtil.renderItem(sb, TAG_USERID, getUserID());
		// The real password is read only to test for presence. When it is present, the item shows
		// "********", and when it is null no password item is written at all.
		if(getPassword() != null) {
			AuditLogRendererUtil.renderItem(sb, TAG_PASSWORD, "********");
		}
		
		if(getNewPassword() != null) {
			AuditLogRendererUtil.renderItem(sb, TAG_NEW_PASSWORD, "********");
		}
			
		AuditLogRendererUtil.renderItem(sb, TAG_SSHPUBLICKEY, getSshPublicKey());
		AuditLogRendererUtil.renderItem(sb, TAG_IPADDRESS, getIpAddress());
		AuditLogRendererUtil.renderItem(sb, TAG_DESTINATIONSERVICE, getDestinationService());
		AuditLogRendererUtil.renderItem(sb, TAG_CONVERSATIONDIRECTIVE, getConversationDirective());
		AuditLogRendererUtil.renderItem(sb, TAG_CONVERSATIONID, getConversationId());
		
		// Each Properties entry is written as an "input" entry with a "name" and a "value" inside
		// an "applicationInputs" group.
		AuditLogRendererUtil.renderProperties(sb, TAG_APPLICATIONINPUTS, TAG_INPUT, TAG_NAME, TAG_VALUE, getApplicationInputs()); 
	}


			
	/**
	 * Like every getter below, this returns null instead of throwing when req is unset or of
	 * another type.
	 */
	public String getProfile()
	{	if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getProfile();
		}
		else {
			return null;
		}
	}
	
	public String getUserID()
	{		
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getUserId();
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the clear-text password. render uses it only as a null check.
	 */
	public String getPassword()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getPassword();
		}
		else {
			return null;
		}
	}
	
	public String getNewPassword()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getNewPassword();
		}
		else {
			return null;
		}
	}

	public String getSshPublicKey()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getSshPublicKey();
		}
		else {
			return null;
		}
	}

	public String getConversationDirective()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getConversationDirective();
		}   
		else {
			return null;
		}
	}
	
	public String getConversationId()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getConversationId();	
		}
		else {
			return null;
		}
	}
	
	public String getDestinationService()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getDestinationService();
		}
		else {
			return null;
		}
	}
	
	public String getIpAddress()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getIpAddress();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns the request's own Properties object, not a copy.
	 */
	public Properties getApplicationInputs()
	{
		if (req instanceof AbstractAuthRequest) {
			return ((AbstractAuthRequest)req).getApplicationInputs();
		}
		else {
			return null;
		}
	}

}

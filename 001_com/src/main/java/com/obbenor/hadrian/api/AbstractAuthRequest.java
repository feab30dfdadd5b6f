/*
 * Base bean for authentication requests. It adds login credentials, client network details,
 * conversation state and free-form application inputs to the common request fields. equals chains
 * to AbstractRequest.equals and then compares every field declared here. toString prints only a
 * safe subset: no password text, SSH key or application inputs.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.Properties;

public abstract class AbstractAuthRequest extends AbstractRequest implements LoginCredentialsInterface
{

    /**
     * All fields are protected and may be null; nothing in this class validates or defaults them.
     */
    protected String		profile;
	protected String		userId;
	protected String		password;
    protected String        newPassword;
    protected String        sshPublicKey;
	protected String		ipAddress;
	protected String		destinationService;
	protected String		conversationDirective;
	protected String       conversationId;
	protected Properties    applicationInputs;
    
	public AbstractAuthRequest()
	{
		super();
	}

	public String getProfile()
	{
		return profile;
	}

	public void setProfile(String profile)
	{
		this.profile = profile;
	}

	public String getNewPassword()
	{
		return newPassword;
	}

	public void setNewPassword( String newPassword )
	{
		this.newPassword = newPassword;
	}

	public String getPassword()
	{
		return password;
	}
	
	public void setPassword( String password )
	{
		this.password = password;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId( String userId )
	{
		this.userId = userId;
	}

	public void setSshPublicKey(String sshPublicKey)
	{
		this.sshPublicKey = sshPublicKey;
	}
	
	public String getSshPublicKey()
	{
		return sshPublicKey;
	}    

    public String getConversationDirective()
    {
        return conversationDirective;
    }

    public void setConversationDirective( String conversationDirective )
    {
        this.conversationDirective = conversationDirective;
    }
    
    public String getConversationId()
    {
        return conversationId;
    }

    public void setConversationId( String conversationId )
    {
        this.conversationId = conversationId;
    }
    public   String getDestinationService()
    {
    	return destinationService;
    }
    public   void setDestinationService(String destinationService)
    {
    	this.destinationService = destinationService;
    }
    
    public String getIpAddress() {
    	return ipAddress;
    }
    public void setIpAddress(String ipAddress) {
    	this.ipAddress = ipAddress;
    }
    
    public Properties getApplicationInputs() {
    	return applicationInputs;
    }
    public void setApplicationInputs(Properties applicationInputs) {
    	this.applicationInputs = applicationInputs;
    }

	/**
	 * super.equals must hold first, so clientId, correlator, sessionId and noRspLog must match as
	 * well as every field here, passwords and the applicationInputs Properties included. hashCode
	 * is inherited and uses only those base fields, which equal objects always share.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		} else if ( ! super.equals(obj) || ! (obj instanceof AbstractAuthRequest) ) {
			return false;
		} else {
			AbstractAuthRequest other = (AbstractAuthRequest)obj;
			return StringUtil.areEqual( profile, other.profile )
				&& StringUtil.areEqual( userId, other.userId )
				&& StringUtil.areEqual( password, other.password )
				&& StringUtil.areEqual( newPassword, other.newPassword )
				&& StringUtil.areEqual( conversationDirective, other.conversationDirective )
				&& StringUtil.areEqual( conversationId, other.conversationId )			
				&& StringUtil.areEqual( ipAddress, other.ipAddress )				
				&& StringUtil.areEqual( destinationService, other.destinationService )	
				&& StringUtil.areEqual( applicationInputs, other.applicationInputs )	
				&& StringUtil.areEqual( sshPublicKey, other.sshPublicKey );
		}
	}
    
	/**
	 * Profile is always printed, so a missing profile appears as "Profile - null". Other fields
	 * are appended only when non-null. The new password is reported only as "new password
	 * included", and only when userId is set. The password, sshPublicKey and applicationInputs are
	 * never printed.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer( super.toString() );
		sb.append( ", Profile - " );
		sb.append( profile );
		if (this.ipAddress != null) {
			sb.append( ", ipAddress - " );
			sb.append( this.ipAddress);
		}

		if (this.conversationDirective != null) {
			sb.append( ", conversationDirective - " );
			sb.append( this.conversationDirective );
		}
		
		if (this.conversationId != null) {
			sb.append( ", conversationId - " );
			sb.append( this.conversationId );
		}
		
		if (this.destinationService != null) {
			sb.append( ", destinationService - " );
			sb.append( this.destinationService );
		}

		if (userId != null) {
			sb.append( ", userId - " );
			sb.append( userId );
			
			if (this.newPassword != null) {
				sb.append( ", new password included" );
			}
		}
		return sb.toString();
	}

	
}

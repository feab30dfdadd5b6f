/*
 * Base bean for authentication responses. It carries a conversation id and a Properties set of
 * application outputs on top of the common response fields. updateFromOther copies these from
 * another auth response, merging outputs rather than replacing them. equals requires the
 * superclass equality plus equal conversationId and outputs.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.Properties;

public abstract class AbstractAuthResponse extends AbstractResponse
{

    protected String conversationId;
   	protected Properties applicationOutputs;
	
	public String getConversationId()
	{
		return conversationId;
	}

	public void setConversationId( String conversationId )
	{
		this.conversationId = conversationId;
	}

	public Properties getApplicationOutputs()
	{
		return applicationOutputs;
	}
	
	public void setApplicationOutputs(Properties applicationOutputs)
	{
		this.applicationOutputs = applicationOutputs;
	}
	
    /**
     * After the superclass update, a non-auth source changes nothing here. For an auth source,
     * conversationId is overwritten even when the source's is null. Source outputs are adopted by
     * reference when ours are null, or else merged with putAll, so source keys win. For example,
     * {a=1} merged with {a=2,b=3} gives {a=2,b=3}. Null source outputs leave ours untouched.
     */
    public void updateFromOther( AbstractResponse sourceResponse )
	{
		super.updateFromOther(sourceResponse);
		if( sourceResponse instanceof AbstractAuthResponse ) {
            conversationId = ((AbstractAuthResponse)sourceResponse).conversationId;
   		    Properties sourceOutputs = ((AbstractAuthResponse)sourceResponse).applicationOutputs;
		    if( sourceOutputs != null) {
		    	if (applicationOutputs == null) {
		    		applicationOutputs = sourceOutputs;
		    	} else {
		    		applicationOutputs.putAll(sourceOutputs);
		    	}
		    } 
    	}        	
    }
    
	/**
	 * The superclass check comes first, then the type check, then field-by-field comparison of
	 * conversationId and applicationOutputs.
	 */
	public boolean equals(Object obj)
	{
		if( !super.equals(obj)) {
			return false;
		} else if( !(obj instanceof AbstractAuthResponse) ) {
			return false;
		} else {
			AbstractAuthResponse other = (AbstractAuthResponse)obj;
			return StringUtil.areEqual( conversationId, other.conversationId )
				&& StringUtil.areEqual( applicationOutputs, other.applicationOutputs );
		}
	}
	
	/**
	 * The conversation id is appended only when set. Application outputs are never printed.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer( super.toString() );
		if( this.conversationId != null ) {
			sb.append( ", conversationId - " );
			sb.append( conversationId );
		}
		return sb.toString();
	}

	
}

/*
 * Holds the identity for one JMX operation: user id, pw and a principal array whose second slot is
 * kept only when the first slot names the same user. The holder is Cloneable, and the clone is
 * shallow, so copies share the principal array.
 */
package com.obbenor.scc.common;

import com.sun.jdmk.OperationContext;

public class SCCOperationContext implements OperationContext, Cloneable
{
	private String userId;
	private String pw;
	private String[] principal;

	/**
	 * prin1 is kept by reference, so clearing slot 1 also changes the caller's array. A non-null
	 * prin1 needs at least two slots. With no prin1, four empty strings are used.
	 */
	public SCCOperationContext(String user, String pw,String[] prin1)
	{
		this.userId = user;
		this.pw = pw;
		this.principal = prin1;	
		
		if(null != prin1) 
		{
			if(null != prin1[0]) 
			{
				// Case-insensitive: user "Admin" and prin1[0] "admin" keep slot 1.
				if( ! (user.equalsIgnoreCase(prin1[0])) )
				{	
					this.principal[1] = "";
				}
			}
			else
	  		{
				this.principal[1] = "";
			}
		}
		else 
		{
			this.principal = new String[4];
			this.principal[0] = "";
			this.principal[1] = "";
			this.principal[2] = "";
			this.principal[3] = "";
		}
	}

	/**
	 * Returns the internal array itself; changes by the caller are seen by this context.
	 */
	public final String[] getPrincipal() 
	{
		return this.principal;
	}
	public void setUser(String user)
	{
		this.userId = user;
	}

	public String toString()
	{
		return this.userId;
	}

	public String getUser()
	{
		return this.userId;
	}

	public String getPw()
	{
		return this.pw;
	}


	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}

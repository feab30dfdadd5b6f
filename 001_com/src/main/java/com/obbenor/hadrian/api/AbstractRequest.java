/*
 * Common base for requests, holding a correlator, client id, session id, a flag that turns
 * response logging off, an opaque context object and a version string. equals and hashCode use the
 * same four fields: clientId, correlator, sessionId and noRspLog. The inner Version class parses
 * the version string into major, minor and fix numbers on demand.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.StringTokenizer;

public abstract class AbstractRequest implements Request
{

	/**
	 * context and reqVersion do not take part in equals or hashCode.
	 */
	private String correlator;
	private Object context;	
	private String clientId;
	private Boolean noRspLog;
	private String reqVersion;
	private String sessionId;

	public AbstractRequest()
	{
		super();
	}

	public String getCorrelator()
	{
		return correlator;
	}

	public void setCorrelator( String correlator )
	{
		this.correlator = correlator;
	}

	public Object getContext()
	{
		return context;
	}

	public void setContext( Object context )
	{
		this.context = context;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId( String clientId )
	{
		this.clientId = clientId;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId( String sessionId )
	{
		this.sessionId = sessionId;
	}

	public Boolean getNoRspLog()
	{
		return noRspLog;
	}

	public void setNoRspLog( Boolean noRspLog )
	{
		this.noRspLog = noRspLog;
	}


	/**
	 * This accessor and its setter are not named getReqVersion and setReqVersion; the version is
	 * read and written only through these two methods.
	 */
	public String reqVersionGet()
	{
		return reqVersion;
	}

	public void reqVersionSet(String reqVersion)
	{
		this.reqVersion = reqVersion;
	}

	/**
	 * A null argument fails the instanceof test and returns false. Equality needs all four
	 * compared fields to match.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AbstractRequest)) {
			return false;
		} else {
			AbstractRequest other = (AbstractRequest)obj;
			return StringUtil.areEqual( clientId, other.clientId )
				&& StringUtil.areEqual( correlator, other.correlator )
                && StringUtil.areEqual( sessionId, other.sessionId )
				&& StringUtil.areEqual( noRspLog, other.noRspLog );
		}
	}  

	/**
	 * Built from the same fields as equals.
	 */
	public int hashCode()
	{
		// Starts at 17 and multiplies by 31 before adding each field's hash, with 0 for null. With
		// all four fields null, the result is 17 × 31⁴ = 15699857.
		int h = 17;
		h = 31 * h + (clientId == null ? 0 : clientId.hashCode());
		h = 31 * h + (correlator == null ? 0 : correlator.hashCode());
		h = 31 * h + (sessionId == null ? 0 : sessionId.hashCode());
		h = 31 * h + (noRspLog == null ? 0 : noRspLog.hashCode());
		return h;
	}
	  

	/**
	 * getSimpleName is tried first. If that method is missing at runtime, the package is stripped
	 * from getName instead. The flag prints "off" only when noRspLog is Boolean.TRUE; null or
	 * false prints "on".
	 */
	public String toString()
	{
		String name;
		try {
				name = this.getClass().getSimpleName();
		} catch (NoSuchMethodError t) {
			name = this.getClass().getName();
			name = name.substring(name.lastIndexOf('.') + 1);
		}
		StringBuffer sb = new StringBuffer( name);

		sb.append( ": Correlator - ");
		sb.append( correlator);
		sb.append( ", ClientId - ");
		sb.append( clientId);
		sb.append( ", SessionId - ");
        sb.append( this.sessionId);
		sb.append( ", RspLog - ");
		sb.append( Boolean.TRUE.equals( noRspLog ) ? "off" : "on" );
		return sb.toString();
	}

	/**
	 * Builds a new Version from the current string on every call, so later reqVersionSet calls are
	 * reflected.
	 */
	public Version versionGet()
	{
		return new Version(reqVersion);
	}

	/**
	 * Inner, non-static class, so every instance is tied to an enclosing request. Parts that are
	 * not parsed stay 0.
	 */
	public class Version
	{
		int major;
		int minor;
		int fix;

		/**
		 * Reads at most three dot-separated integers. Tokens after the third are ignored.
		 * StringTokenizer skips empty tokens, so "1..2" gives 1.2.0. A non-numeric token stops
		 * parsing and keeps the parts already read: "2.5.x" gives 2.5.0, "a.2" gives 0.0.0, and
		 * null gives 0.0.0.
		 */
		public Version(String version)
		{
			if (version != null) {
				StringTokenizer tok = new StringTokenizer(version, ".");
				for ( int i = 0; tok.hasMoreTokens() && i < 3; i++ ) {
					String   token = tok.nextToken();

					try {
						switch (i)
						{
						case 0:
							major = Integer.parseInt(token);
							break;
						case 1:
							minor = Integer.parseInt(token);
							break;
						case 2:
							fix   = Integer.parseInt(token);
							break;
						}
					}
					catch (NumberFormatException ex)
					{
						return;
					}
				}
			}
		}

		public int getMajor()
		{
			return major;
		}

		public int getMinor()
		{
			return minor;
		}

		public int getFix()
		{
			return fix;
		}

		/**
		 * Always prints three parts, so a version parsed from "3" prints as "3.0.0".
		 */
		public String toString()
		{
			return Integer.toString(major) + "." + Integer.toString(minor) + "." + Integer.toString(fix);
		}
	}
}

package com.obbenor.scc.common;

import com.obbenor.scc.common.util.NetworkUtil;
import com.sun.jdmk.OperationContext;

/**
 * <P>An Object exists to hold a privileged user id and password
 * This is because for now JMX needs this for accessing clients
 * and numerous other items.
 */
public class SCCOperationContext implements OperationContext, Cloneable {

	private static final long serialVersionUID = -110149314319785186L;

	private String userId, pw;
	private String[] principal;
	ClientContext clientContext;
	String hostCreated = null;

	/** getClientContext()
	 * A getter method to obtain clientContext value
	 * @return clientContext value.
	 */
	public ClientContext getClientContext() {
		return clientContext;
	}

	/**
	 * Constructor
	 * @param user String
	 * @param pw String
	 * @param principal String[]
	 */
	public SCCOperationContext(String user, String pw, String[] principal) {
		// principal is kept by reference. Index 1 of the caller's array is blanked in place when
		// principal[0] is null or differs from user, ignoring case. A non-null array needs at
		// least two elements, and user must be non-null when principal[0] is set.
		this.userId = user;
		this.pw = pw;
		this.principal = principal;
		
		if (null != principal) {
			if (null != principal[0]) {
				if (user.equalsIgnoreCase(principal[0])) {
					// leave as is
				} else {
					this.principal[1] = "";
				}
			} else {
				this.principal[1] = "";
			}
		} else {
			// A null principal becomes four empty strings, so getPrincipal never returns null.
			this.principal = new String[] { "", "", "", "" };
		}
		setAdditionalInfo();
	}

	/**
	 * Set extra opContext info
	 */
	private void setAdditionalInfo() {
		try {
			// Any Throwable is swallowed so construction cannot fail here, and hostCreated then
			// stays null.
			hostCreated = NetworkUtil.getDefaultHostName();
		} catch (Throwable t) {
			;
		}
	}

	/**
	 * Holds client's future request location
	 * @param user is user login ID
	 * @param pw is user password
	 * @param principal is clientID certificate
	 * @param clientContext is the origin of the request from the client
	 */
	public SCCOperationContext(String user,
	                           String pw,
	                           String[] principal,
	                           ClientContext clientContext) {
		this.userId = user;
		this.pw = pw;
		this.principal = principal;
		// If the user name differs from the principal's name,
		// blank out the principal's password.
		if (null != principal) {
			if (null != principal[0]) {
				if (user.equalsIgnoreCase(principal[0])) {
					// leave as is
				} else {
					this.principal[1] = "";
				}
			} else {
				this.principal[1] = "";
			}
		} else {
			this.principal = new String[]{"","","",""};
		}
		this.clientContext = clientContext;
		setAdditionalInfo();
	}
	/**
	 * Implementation of getPrincipal()
	 * @return String[]
	 */
	final public String[] getPrincipal() {
		// The internal array is returned, so changes made by the caller are seen here.
		return this.principal;
	}
	/**
	 * Implementation of setUser()
	 * @param user String
	 */
	public void setUser(String user) {
		this.userId = user;
	}
	/**
	 * Implementation of toString()
	 * @return String
	 */
	public String toString() {
		// Only the user id is returned, never the password.
		return this.userId;
	}
	/**
	 * Implementation of getUser()
	 * @return String
	 */
	public String getUser() {
		return this.userId;
	}
	/**
	 * Implementation of getPw()
	 * @return String
	 */
	public String getPw() {
		return this.pw;
	}
	/**
	 * Implementation of clone()
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy: the principal array and clientContext are shared with the original.
		return super.clone();
	}
}

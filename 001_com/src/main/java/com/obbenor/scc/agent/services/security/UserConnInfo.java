package com.obbenor.scc.agent.services.security;

import java.io.Serializable;
import java.util.Date;

/**
 * One connection of a signed-in user: where from (host, IP address, domain), when it signed in, and
 * whether it is still signed in. A user holds one per open console or web session.
 */
public class UserConnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;
	private String ip;
	private String domain;
	private Date login;
	private boolean loggedIn;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public Date getLogin() {
		return login;
	}

	public void setLogin(Date login) {
		this.login = login;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}

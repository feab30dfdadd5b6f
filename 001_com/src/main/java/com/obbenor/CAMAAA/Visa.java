package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;

import java.util.ArrayList;
import java.util.List;

/**
 * The session of one logged-on account and the roles it holds.
 */
public class Visa implements IVisa {
	private Account account;
	private final List<Role> roles = new ArrayList<Role>();

	public void init(Account account) throws UnrecoverableException {
		this.account = account;
	}

	public void destroy() throws UnrecoverableException {
		account = null;
		roles.clear();
	}

	public Account getAccount() {
		return account;
	}

	public void addRole(Role role) {
		roles.add(role);
	}
}

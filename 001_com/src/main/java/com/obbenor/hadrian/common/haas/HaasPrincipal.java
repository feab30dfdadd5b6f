package com.obbenor.hadrian.common.haas;

import java.security.Principal;

/**
 * The user that an administration request runs as, known by name.
 */
public class HaasPrincipal implements Principal {
	private final String name;

	public HaasPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}

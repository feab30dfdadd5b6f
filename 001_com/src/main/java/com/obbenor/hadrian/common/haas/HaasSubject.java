package com.obbenor.hadrian.common.haas;

/**
 * The authenticated party behind a request: its principal.
 */
public class HaasSubject {
	private final HaasPrincipal principal;

	public HaasSubject(HaasPrincipal principal) {
		this.principal = principal;
	}

	public HaasPrincipal getPrincipal() {
		return principal;
	}
}

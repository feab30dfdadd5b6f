package com.obbenor.scc.agent.services.pmslc;

import java.util.List;

/**
 * An SLC schedule or message list that carries the roles allowed to see it.
 */
public interface RoleEnabled {

	List getRoles();

	boolean maintainsRole(String role);

	void removeRole(String role);

	/** True when both hold the same roles, in any order. */
	boolean isSameAs(RoleEnabled roleEnabled);
}

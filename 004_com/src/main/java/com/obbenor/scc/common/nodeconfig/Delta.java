/*
 * Describes a change set as added, deleted and updated element lists, plus a change flag.
 */
package com.obbenor.scc.common.nodeconfig;

import java.util.List;

public interface Delta {
	public List<DeltaElement> getAdded();
	public List<DeltaElement> getDeleted();
	public List<DeltaElement> getUpdated();
	public boolean isDelta();
}

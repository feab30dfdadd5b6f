package com.obbenor.component.slc;

/**
 * Handed back to a meta monitor that is reactivated: which of its monitors were active before.
 */
public class ReactivateState {

	public final boolean anonActive;

	public final boolean procIdActive;

	/**
	 * @param anonActive whether anonymous monitors were active
	 * @param procIdActive whether process id monitors were active
	 */
	public ReactivateState(boolean anonActive, boolean procIdActive) {
		this.anonActive = anonActive;
		this.procIdActive = procIdActive;
	}
}

// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Dispatcher_Type: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class Dispatcher_Type extends BaseClass {
	private AnyTypeProp advancedSettings;
	private IntProp rsAffineConnections;
	private NonNegativeIntegerProp rsMaximumProcesses;
	private IntProp rsPeakAffineConnections;
	private IntProp rsPeakMaximumProcesses;
	private PositiveIntegerProp rsQueueLimit;

	public AnyTypeProp getAdvancedSettings() {
		return advancedSettings;
	}

	public void setAdvancedSettings(AnyTypeProp advancedSettings) {
		this.advancedSettings = advancedSettings;
	}

	public IntProp getRsAffineConnections() {
		return rsAffineConnections;
	}

	public void setRsAffineConnections(IntProp rsAffineConnections) {
		this.rsAffineConnections = rsAffineConnections;
	}

	public NonNegativeIntegerProp getRsMaximumProcesses() {
		return rsMaximumProcesses;
	}

	public void setRsMaximumProcesses(NonNegativeIntegerProp rsMaximumProcesses) {
		this.rsMaximumProcesses = rsMaximumProcesses;
	}

	public IntProp getRsPeakAffineConnections() {
		return rsPeakAffineConnections;
	}

	public void setRsPeakAffineConnections(IntProp rsPeakAffineConnections) {
		this.rsPeakAffineConnections = rsPeakAffineConnections;
	}

	public IntProp getRsPeakMaximumProcesses() {
		return rsPeakMaximumProcesses;
	}

	public void setRsPeakMaximumProcesses(IntProp rsPeakMaximumProcesses) {
		this.rsPeakMaximumProcesses = rsPeakMaximumProcesses;
	}

	public PositiveIntegerProp getRsQueueLimit() {
		return rsQueueLimit;
	}

	public void setRsQueueLimit(PositiveIntegerProp rsQueueLimit) {
		this.rsQueueLimit = rsQueueLimit;
	}
}

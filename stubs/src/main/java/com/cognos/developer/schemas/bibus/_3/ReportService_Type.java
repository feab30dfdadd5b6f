// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.ReportService_Type: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class ReportService_Type extends BaseClass {
	private NonNegativeIntegerProp rsMaximumProcesses;
	private IntProp rsPeakMaximumProcesses;

	public NonNegativeIntegerProp getRsMaximumProcesses() {
		return rsMaximumProcesses;
	}

	public void setRsMaximumProcesses(NonNegativeIntegerProp rsMaximumProcesses) {
		this.rsMaximumProcesses = rsMaximumProcesses;
	}

	public IntProp getRsPeakMaximumProcesses() {
		return rsPeakMaximumProcesses;
	}

	public void setRsPeakMaximumProcesses(IntProp rsPeakMaximumProcesses) {
		this.rsPeakMaximumProcesses = rsPeakMaximumProcesses;
	}
}

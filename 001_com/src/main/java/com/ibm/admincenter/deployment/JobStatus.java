/*
 * Deployment status values, each carrying a string equal to its constant's name; getStatus returns
 * that string, which the monitor writes into server rows and job updates.
 */
package com.ibm.admincenter.deployment;

/**
 * Enumeration for Job Status
 */

public enum JobStatus {
	INPROGRESS("INPROGRESS"), FAILED("FAILED"), SUCCESS("SUCCESS"), ROLLBACK("ROLLBACK"), PARTIAL(
			"PARTIAL"), SUSPENDEDBYUSER("SUSPENDEDBYUSER"), SERVERDELETED("SERVERDELETED"), SUSPENDEDBYSYSTEM(
					"SUSPENDEDBYSYSTEM"), REATTEMPTEDANDFAILED("REATTEMPTEDANDFAILED"), UPGRADE(
							"UPGRADE"), FAILEDLASTOSANOTRECIVED(
									"FAILEDLASTOSANOTRECIVED"), SERVERNOTEXIST("SERVERNOTEXIST");

	private String status;

	public String getStatus() {
		return status;
	}

	private JobStatus(String status) {
		this.status = status;
	}
}

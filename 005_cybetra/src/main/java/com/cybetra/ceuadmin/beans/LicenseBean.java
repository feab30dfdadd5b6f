/*
 * Carries one license information string through a plain getter and setter.
 */
package com.cybetra.ceuadmin.beans;

public class LicenseBean {
	private String licenseInfo;

	public String getLicenseInfo() {
		return this.licenseInfo;
	}

	public void setLicenseInfo(String value) {
		this.licenseInfo = value;
	}

}

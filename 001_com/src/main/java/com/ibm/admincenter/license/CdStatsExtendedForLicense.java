/*
 * Adds license-related accessors to a statistics record built from key/value data. Most accessors
 * read one four-character key through the inherited getInt, getLong, getString or getDate, and
 * getOstype maps its integer code to a name. Equality and hashing extend the parent's with a fixed
 * key list.
 */
package com.ibm.admincenter.license;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.PlatformFactory;

import java.util.Arrays;
import java.util.Date;

public class CdStatsExtendedForLicense extends CDStatistic {

	public CdStatsExtendedForLicense(KQVString kqv) {
		super(kqv);
	}

	public CdStatsExtendedForLicense(KQVString kqv, int tzdi) {
		super(kqv, tzdi);
	}

	/**
	 * The array holds the same entries in every instance, so it never makes two records unequal in
	 * equals.
	 */
	String[] keysForLicense = { "LIC", "LOHO", "LICT", "OSTY","NUMS", "OSVS", "VERS", "MSU ","STDL" };

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The parent comparison runs before the class check, so records that differ in inherited
		// state fail here first.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		CdStatsExtendedForLicense other = (CdStatsExtendedForLicense) obj;
		if (!Arrays.equals(keysForLicense, other.keysForLicense))
			return false;
		return true;
	}

	public int getCDVersion() {
		return getInt("VERS");
	}

	public String getLicense() {
		return getString("LIC ");
	}

	public String getLicenseType() {
		return getString("LICT");
	}

	public String[] getListeningAddresses() {
		// Splits the comma-separated value into one entry per address, so "a,b" gives two entries.
		return this.getString("LOHO").split(",");
	}

	public int getNetMapCount() {
		return getInt("NUMS");
	}

	public String getOstype() {
		// PlatformFactory turns the raw integer code into an operating system name.
		return PlatformFactory.getOSType(this.getInt("OSTY"));
	}

	public String getOSVersion() {
		return this.getString("OSVS");
	}

	public int getprocessorValueEvent() {
		return getInt("MSU ");
	}

	// MSFQ
	public int getFrequecy() {
		// Reads the same key as getHighWaterCount.
		return getInt("MSFQ");
	}

	public int getMaxSession() {
		return getInt("MSCS");
	}

	public Date getStarDate() throws MsgException {
		return this.getLogDateTime();
	}

	public int getTotalSessionServered() {
		return getInt("TOTP");
	}

	public Long  getMaxSessionAtUnix() {
		return getLong("MSTI");
	}
	
	public Date getMaxSessionAtZos() throws MsgException{
		// Reads the same key as getMaxSessionAtUnix, but as a date rather than a long.
		return this.getDate("MSTI");
	}
	
	public Long  getMaxSessionAtWindows() {
		return getLong("MSTS");
	}
	
	public int getHighWaterCount() {
		return getInt("MSFQ");
	}
	
	public int getMaxSimultaneousSessionZos() {
		return getInt("MAXP");
	}
	
	public int getMaxSimultaneousSessionUnix() {
		return getInt("MSCS");
	}
	public int getMaxSimultaneousSessionWindows() {
		return getInt("MSAS");
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Combines the parent hash with the key array's hash, so records equal under equals hash
		// alike.
		result = prime * result + Arrays.hashCode(keysForLicense);
		return result;
	}

}

package com.ibm.admincenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the static version and build information. Version strings have the form
 * Major.minor.mod.fixpack, plus "_iFix" and the iFix number when that number is not blank.
 */
public class Version {

	/*
	 * Build number, in the format 'MMMM dd,yyyy HH:mm'.
	 */
	 public static final String buildNumber = "February 24,2020 11:59"; 
	/**
	 * Major version num Major.minor.mod.fixpacknum_iFix 
	 */
	private static final String versionNum = "1";

	/**
	 * Minor or release num Major.minor.mod.fixpacknum_iFix 
	 */
	private static final String releaseNum = "0";

	/**
	 * Mod Number Major.minor.mod.fixpacknum_iFix
	 */
	private static final String modNum = "0";

	/**
	 * Fix pack number. Major.minor.mod.fixpacknum_iFix
	 */
	private static final String fixpackNum = "1";

	/**
	 * iFix num Major.minor.mod.fixpacknum_iFix
	 */
	private static final String iFixNum = "3";

	public static String PRODUCT_NAME = "IBM Control Center Director";

	/**
	 * @return Build number
	 */
	public static String getBuildNum() {
		return buildNumber;
	}

	/**
	 * @return Version number eg: 1.0.0.0_iFix1
	 */
	public static String getVersion() {
		return getVersionNum() + "." + getReleaseNum() + "." + getModNum()
				+ "." + getFixpackNum() + getiFixNumStr();
	}

	/**
	 * @return eg: 1.0.0.0
	 */
	public static String getVersionLessIfix() {
		return getVersionNum() + "." + getReleaseNum() + "." + getModNum()
				+ "." + getFixpackNum();
	}
	
	
	/**
	 * @return eg: 1.0.0
	 */
	public static String getVersion3Digits() {
		return getVersionNum() + "." + getReleaseNum() + "." + getModNum();
	}

	/*
	 * Returns full version info with build number
	 */
	public static String getFullVersion() {
		return (getVRMFVersion() + " - build " + getBuildNum());
	}

	/**
	 * @return Version
	 */
	public static String getVersionNum() {
		return versionNum;
	}

	/**
	 * @return Release Num
	 */
	public static String getReleaseNum() {
		return releaseNum;
	}

	/**
	 * @return Mod num
	 */
	public static String getModNum() {
		return modNum;
	}

	/**
	 * @return fixpack num
	 */
	public static String getFixpackNum() {
		return fixpackNum;
	}

	/**
	 * @return iFix Num
	 */
	private static String getiFixNum() {
		return iFixNum;
	}

	/**
	 * @return iFix suffix, eg: _iFix1
	 */
	public static String getiFixNumStr() {
		String iFixStr = "";
		// A blank iFix number means no suffix, so the version ends at the fix pack.
		if (getiFixNum() != null && getiFixNum().trim().length() > 0) {
			iFixStr = "_iFix" + getiFixNum();
		}

		return iFixStr;
	}

	/*
	 * VRMF String will be returned in the form 1.0.0.1_iFix3.
	 */
	public static String getVRMFVersion() {
		String vrmfVersion = getVersionNum() + "." + getReleaseNum() + "."
				+ getModNum() + "." + getFixpackNum() + getiFixNumStr();

		return vrmfVersion;
	}

	/**
	 * Formats the version number as an integer
	 * 
	 * @param aVersion
	 */
	public static int getFormattedVersion(String aVersion) {
		int formattedVersion = 0;

		if (aVersion == null) {
			throw new RuntimeException("Invalid version number : " + aVersion);
		}
		String[] fullVersionArray = aVersion.split("\\.");
		int versionArrayLength = fullVersionArray.length;

		// A four-character string with no dots is read as four single digits. For example, "5207"
		// becomes 5020007.
		if (versionArrayLength == 1 && aVersion.length() == 4) {
			String verNum = aVersion.substring(0, 1);
			String relNum = aVersion.substring(1, 2);
			String modNum = aVersion.substring(2, 3);
			String fixPack = aVersion.substring(3, 4);

			relNum = getTwoDigitNumStr(relNum);
			modNum = getTwoDigitNumStr(modNum);
			fixPack = getTwoDigitNumStr(fixPack);

			String fullVersion = verNum + relNum + modNum + fixPack;

			formattedVersion = Integer.parseInt(fullVersion);

		} else if (versionArrayLength == 3) {
			String verNum = fullVersionArray[0];
			String relNum = fullVersionArray[1];
			String modAndFixpack = fullVersionArray[2];
			String modNum = modAndFixpack.substring(0, 1);
			String fixPack = modAndFixpack.substring(1, 2);

			relNum = getTwoDigitNumStr(relNum);
			modNum = getTwoDigitNumStr(modNum);
			fixPack = getTwoDigitNumStr(fixPack);

			String fullVersion = verNum + relNum + modNum + fixPack;

			formattedVersion = Integer.parseInt(fullVersion);
		}

		else if (versionArrayLength == 4) {
			String verNum = fullVersionArray[0];
			String relNum = fullVersionArray[1];
			String modNum = fullVersionArray[2];
			String fixPack = fullVersionArray[3];

			relNum = getTwoDigitNumStr(relNum);
			modNum = getTwoDigitNumStr(modNum);
			fixPack = getTwoDigitNumStr(fixPack);

			String fullVersion = verNum + relNum + modNum + fixPack;
			formattedVersion = Integer.parseInt(fullVersion);
		} else {
			// Any other shape is taken as an already packed number. It must have at least 7
			// characters, and Integer.parseInt rejects anything that is not numeric.
			if (aVersion.length() < 7) { // For legacy version num format.
				throw new RuntimeException("Invalid version number:" + aVersion);
			}
			// Assume this is an older product version with no modfication at
			// all.
			formattedVersion = Integer.parseInt(aVersion);
		}

		return formattedVersion;
	}

	// Method to pad 0s in front of the numbers
	private static String getTwoDigitNumStr(String num) {
		String twoDigitStr = num;
		if (num.length() < 2) {
			twoDigitStr = "0" + num;
		}
		return twoDigitStr;
	}

	
	/**
	 * Tries "MMMM dd,yyyy HH:mm" first and then the same pattern without the comma. If the second
	 * parse also fails, its ParseException is thrown. Month names are parsed in English.
	 */
	public static Date getBuildDate(String bldDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy HH:mm", Locale.ENGLISH);
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM dd yyyy HH:mm", Locale.ENGLISH);
		
		Date dt = null;
		try {
			dt = sdf.parse(bldDate);
		}
		catch (ParseException e ) {
			//Assume the other pattern
			dt = sdf1.parse(bldDate);
		}
		return dt;
	}
	
	/**
	 * Turns the build number into twelve digits (year, month, day, hour, minute) and appends the
	 * iFix suffix. Three input patterns are tried in turn. The last one has no time, so the hour
	 * and minute come out as zero. If all three fail, an empty string is returned.
	 */
	public static String getFormattedBuildNum() {
		String bldNumber = "";
				
		SimpleDateFormat versionDateInput = new SimpleDateFormat("MMMM dd,yyyy HH:mm", Locale.ENGLISH);//format used in Version
		SimpleDateFormat versionDateOutput = new SimpleDateFormat("yyyyMMddHHmm");
		Date temp1 = null;
		try {
			try {
				temp1 = versionDateInput.parse(getBuildNum());
			} catch (Exception e) {
				try {
					//Assume the other pattern
					versionDateInput = new SimpleDateFormat("MMMM dd yyyy HH:mm", Locale.ENGLISH);
					temp1 = versionDateInput.parse(getBuildNum());
				} catch (Exception e1) {
					//Try another format
					versionDateInput = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
					try {
						temp1 = versionDateInput.parse(getBuildNum());
					} catch (Exception pe) {
						System.out.println("Not able to format build number using " + getBuildNum());
					}

				}
			}
			
			if (temp1 != null) {
				bldNumber = versionDateOutput.format(temp1);
				bldNumber = bldNumber + getiFixNumStr();
			} else {
				System.out.println("Not able to format build number...");
			}
		} catch (Throwable t) {
			System.out.println("Not able to format build number...");
		}
		
		return bldNumber;
	}

	/**
	 * Prints sample conversions for each accepted version shape and the formatted build number.
	 */
	public static void main(String[] args) {
		String version = "5207";
		System.out.println("Formatted version for " + version + " is : " + getFormattedVersion(version));
		version = "5.3.00";
		System.out.println("Formatted version for " + version + " is : " + getFormattedVersion(version));
		version = "5.3.0.1";
		System.out.println("Formatted version for " + version + " is : " + getFormattedVersion(version));
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		try {
			Date dt = sdf.parse("December 12 2014 23:17");
			System.out.println(dt.getTime());
			Date dt1 = sdf1.parse("2014-05-28T12:22");
			System.out.println(dt1);
			System.out.println(dt1.getTime());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		System.out.println("Formatted build Number : " + getFormattedBuildNum());
	}

}

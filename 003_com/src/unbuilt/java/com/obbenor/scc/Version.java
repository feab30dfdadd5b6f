/*
 * Holds the release's version parts and build stamp as constants and renders them as dotted
 * strings, packed integers and build numbers. The dotted-string methods join the private part
 * getters with dots and append the suffix from getiFixNumStr when an iFix is set.
 * getFormattedVersion packs a version string into one int so versions can be compared numerically.
 * getFormattedBuildNum turns the build stamp into a compact timestamp followed by the same iFix
 * suffix.
 */
package com.obbenor.scc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Version {

	/**
	 * Build stamp parsed by getFormattedBuildNum; it must match one of that method's three input
	 * patterns, otherwise the formatted build number comes out empty.
	 */
	private static final String buildNumber = "September 22 2020 24:00";

	private static final String versionNum = "6";
	private static final String releaseNum = "1";
	private static final String modNum = "3";
	private static final String fixpackNum = "0";
	private static final String iFixNum = "03";

	public static String PRODUCT_NAME = "IBM Control Center";

	public static int CLUSTER_SUPPORT_STARTING_VERSION = 6010000;

	public static String getBuildNum() {
		return buildNumber;
	}

	public static String getVersion() {
		return getVersionNum() + "." + getReleaseNum() + "." + getModNum()
				+ "." + getFixpackNum() + getiFixNumStr();
	}

	public static String getVersionLessIfix() {
		return getVersionNum() + "." + getReleaseNum() + "." + getModNum()
				+ "." + getFixpackNum();
	}

	public static String getVersion3Digits() {
		return getVersionNum() + "." + getReleaseNum() + "." + getModNum();
	}

	public static String getFullVersion() {
		return getVRMFVersion()
				+ " - build " + getBuildNum();
	}

	private static String getVersionNum() {
		return versionNum;
	}

	private static String getReleaseNum() {
		return releaseNum;
	}

	private static String getModNum() {
		return modNum;
	}

	private static String getFixpackNum() {
		return fixpackNum;
	}

	private static String getiFixNum() {
		return iFixNum;
	}

	public static String getiFixNumStr() {
		String iFixStr = "";
		// A null or blank iFix gives an empty suffix, so the version then ends at the fixpack.
		if (null != Version.getiFixNum() && Version.getiFixNum().trim().length() > 0)
			iFixStr = "_iFix" + Version.getiFixNum();

		return iFixStr;
	}

	public static String getVRMFVersion() {
		String vrmfVersion = Version.getVersionNum() + "."
				+ Version.getReleaseNum() + "." + Version.getModNum() + "."
				+ Version.getFixpackNum() + Version.getiFixNumStr();

		return vrmfVersion;
	}

	/**
	 * Packs a version into one int: the major part, then release, mod and fixpack each padded to
	 * two digits. Null input throws RuntimeException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public static int getFormattedVersion(String aVersion) {
		int formattedVersion = 0;
		if (null == aVersion) {
			throw new RuntimeException("Invalid version number : " + aVersion);
		}

		String[] fullVersionArray = aVersion.split("\\.");
		int versionArrayLength = fullVersionArray.length;

		// Four undotted characters are read as one digit per part, so 5207 gives 5, 02, 00 and 07,
		// which packs to 5020007.
		if (versionArrayLength == 1 && aVersion.length() == 4) // 4 rel 0 0
		{
			String verNum = aVersion.substring(0, 1); // 4
			String relNum = aVersion.substring(1, 2); // 0
			String modNum = aVersion.substring(2, 3); // 0
			String fixPack = aVersion.substring(3, 4); // 0

			relNum = getTwoDigitNumStr(relNum);

			modNum = getTwoDigitNumStr(modNum);
			fixPack = getTwoDigitNumStr(fixPack);

			String fullVersion = verNum + relNum + modNum + fixPack;

			formattedVersion = Integer.parseInt(fullVersion);

		} else if (versionArrayLength == 3) // 5 3 0 to 8 3 0
		{
			// With three parts, the first two characters of the third part are the mod and the
			// fixpack. For example, 5.3.00 gives 5030000, while a one-character third part throws
			// StringIndexOutOfBoundsException.
			String verNum = fullVersionArray[0]; // 5
			String relNum = fullVersionArray[1]; // 3
			String modAndFixpack = fullVersionArray[2];
			String modNum = modAndFixpack.substring(0, 1); // 0
			String fixPack = modAndFixpack.substring(1, 2); // 0

			relNum = getTwoDigitNumStr(relNum);

			modNum = getTwoDigitNumStr(modNum);

			fixPack = getTwoDigitNumStr(fixPack);

			String fullVersion = verNum + relNum + modNum + fixPack;

			formattedVersion = Integer.parseInt(fullVersion);
		} else if (versionArrayLength == 4) // 5 4 0 1 to 8 4 0 1
		{
			String verNum = fullVersionArray[0]; // 5
			String relNum = fullVersionArray[1]; // 4
			String modNum = fullVersionArray[2]; // 0
			String fixPack = fullVersionArray[3]; // 1

			relNum = getTwoDigitNumStr(relNum);

			modNum = getTwoDigitNumStr(modNum);
			fixPack = getTwoDigitNumStr(fixPack);
			String fullVersion = verNum + relNum + modNum + fixPack;

			formattedVersion = Integer.parseInt(fullVersion);
		} else if (aVersion.length() >= 7) {
			// A string of seven or more characters that fits none of the shapes above is taken as
			// already packed, for example 6010000.
			formattedVersion = Integer.parseInt(aVersion);
		} else {
			throw new RuntimeException("Invalid version number:" + aVersion);
		}
		return formattedVersion;
	}

	/**
	 * Left-pads a one-character part with a single zero; an empty part becomes just "0", and
	 * longer parts are returned unchanged.
	 */
	private static String getTwoDigitNumStr(String num) {
		String twoDigitStr = "";
		if (num.length() < 2) {
			twoDigitStr = "0" + num;
		} else {
			twoDigitStr = num;
		}
		return twoDigitStr;
	}

	/**
	 * Tries the pattern with a comma first, then the one without; if both fail, the second
	 * ParseException reaches the caller.
	 */
	public static Date getBuildDate(String bldDate) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM dd yyyy HH:mm");
		Date dt=null;
		try{
			dt=sdf.parse(bldDate);
		}
		catch(ParseException e){
			dt=sdf1.parse(bldDate);
		}
		return dt;
	}
	/**
	 * Tries three input patterns in turn and formats the first success as yyyyMMddHHmm plus the
	 * iFix suffix. Month names are matched in the default locale. When every pattern fails, it
	 * prints a message and returns an empty string. Under the default lenient parsing, an hour of
	 * 24 rolls over to 00 of the next day.
	 */
	public static String getFormattedBuildNum() {
		String bldNumber = "";
		SimpleDateFormat versionDateInput = new SimpleDateFormat("MMMM dd,yyyy HH:mm");
		SimpleDateFormat versionDateOutput = new SimpleDateFormat("yyyyMMddHHmm");
		Date temp1 = null;
		
		try {
			try {
				temp1 = versionDateInput.parse(Version.getBuildNum());
			} catch (Exception e) {
				
				//try alternate format
				try {
					versionDateInput = new SimpleDateFormat("MMMM dd yyyy HH:mm");
					temp1 = versionDateInput.parse(Version.getBuildNum());
				} catch (Exception e1) {
					
					//try alternate format
					try {
						versionDateInput = new SimpleDateFormat("MMMM dd, yyyy");
						temp1 = versionDateInput.parse(Version.getBuildNum());
					}
					catch (Exception pe) {
						System.out.println("Not able to format build number using "+Version.getBuildNum());
					}
	    		}
			}
			if(null!= temp1)
			{
				bldNumber = versionDateOutput.format(temp1);
				bldNumber = bldNumber + Version.getiFixNumStr();
			}
			else
				System.out.println("Not able to format build number...");
		} catch (Throwable e) {
			System.out.println("Not able to format build number...");
		}

		return bldNumber;
	}

	/**
	 * Prints the packed forms of the three samples (5020007, 5030000 and 5030001), parses two
	 * sample timestamps, then prints the formatted build number.
	 */
	public static void main(String[] args) {

		String version = "5207";
		System.out.println("Formatted version for " + version + " is : "
				+ Version.getFormattedVersion(version));

		version = "5.3.00";
		System.out.println("Formatted version for " + version + " is : "
				+ Version.getFormattedVersion(version));

		version = "5.3.0.1";
		System.out.println("Formatted version for " + version + " is : "
				+ Version.getFormattedVersion(version));

		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		try {
			Date dt = sdf.parse( "December 12 2014 23:17");
			System.out.println(dt.getTime());
			Date dt1 = sdf1.parse("2014-05-28T12:22");
			System.out.println(dt1);
			System.out.println(dt1.getTime());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		System.out.println("Formatted build Number : "+Version.getFormattedBuildNum());
	}
}

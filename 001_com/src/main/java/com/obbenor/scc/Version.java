/*
 * Holds the product name, version parts and build stamp, and turns them into version strings.
 * Whenever SCCAgentContext.isAdminCenter() is true, the string getters take every part from the
 * admincenter Version class instead of these fields. getFormattedVersion turns a version string
 * into one integer so versions can be compared as numbers, for example against
 * CLUSTER_SUPPORT_STARTING_VERSION. getBuildDate and getFormattedBuildNum parse build stamps. All
 * state is static, so init changes the values that every later getter returns.
 */
package com.obbenor.scc;

import com.obbenor.scc.agent.SCCAgentContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class holds the version of IBM Control Center
 * 
 */
public class Version {

  /**
   * The build stamp is a month name, day, comma, year and hour:minute, which is the shape
   * getFormattedBuildNum tries first; init can replace it.
   */
  private static String buildNumber          = "July 29,2016 11:59";
  private static String versionNum           = "6";
  private static String releaseNum           = "1";
  private static String modNum               = "2";
  private static String fixpackNum           = "0";
  /**
   * An empty or blank value adds no suffix in getiFixNumStr; any other value is appended after
   * _iFix.
   */
  private static String iFixNum              = "";

  public static String PRODUCT_NAME = "IBM Control Center";
  /**
   * Formatted version (see getFormattedVersion) from which cluster support is available.
   */
  public static int CLUSTER_SUPPORT_STARTING_VERSION = 6010000;

///--------------------------- API to modify version information
  
  public static void init(String pName, String vers, String rel, String mod, String fp, String ifixNum, String bnum) {
    // Overwrites every field at once with no checks, so a null or malformed value only shows up
    // when a getter uses it.
    PRODUCT_NAME = pName;
    versionNum  = vers;
    releaseNum  = rel;
    modNum      = mod;
    fixpackNum  = fp;
    iFixNum      = ifixNum;
    buildNumber = bnum;
  }

  
  public static String getBuildNum() {
    return buildNumber;
  }

  public static String getVersion() {
    if(SCCAgentContext.isAdminCenter()){
      return com.ibm.admincenter.Version.getVersionNum()+"."+com.ibm.admincenter.Version.getReleaseNum()+"."+com.ibm.admincenter.Version.getModNum()+"."+com.ibm.admincenter.Version.getFixpackNum()+com.ibm.admincenter.Version.getiFixNumStr();
    }  else {
      return getVersionNum()+"."+getReleaseNum()+"."+getModNum()+"."+getFixpackNum()+getiFixNumStr();
    }
  }

  public static String getVersionLessIfix() {
    if(SCCAgentContext.isAdminCenter()){
      return com.ibm.admincenter.Version.getVersionNum()+"."+com.ibm.admincenter.Version.getReleaseNum()+"."+com.ibm.admincenter.Version.getModNum()+"."+com.ibm.admincenter.Version.getFixpackNum();
    }  else {
      return getVersionNum()+"."+getReleaseNum()+"."+getModNum()+"."+getFixpackNum();
    }
  }

  /**
   * Leaves out the fix pack and iFix, so the initial fields give 6.1.2.
   */
  public static String getVersion3Digits() {
    if(SCCAgentContext.isAdminCenter()){
      return com.ibm.admincenter.Version.getVersionNum()+"."+com.ibm.admincenter.Version.getReleaseNum()+"."+com.ibm.admincenter.Version.getModNum();
    }  else {
      return getVersionNum()+"."+getReleaseNum()+"."+getModNum();
    }
  }
  
  public static String getFullVersion() {
    
    if(SCCAgentContext.isAdminCenter()){
      // This branch appends a fixed build string instead of buildNumber.
      return com.ibm.admincenter.Version.getVRMFVersion()+" - build " + "February 24,2020 11:59";
    }  else {
      return getVRMFVersion()+" - build " + buildNumber;
    }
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
     String iFixStr= "";
     // A null value gives an empty string, and so does a whitespace-only one; an iFix number of 3
     // gives _iFix3.
     if (getiFixNum() != null) { 
       if (getiFixNum().trim().length() > 0) 
           iFixStr = "_iFix" + getiFixNum();
     }
     return iFixStr;
   }
  
  /**
   * Builds the same string as getVersion.
   */
  public static String getVRMFVersion() {
    String vrmfVersion = "";
    if(SCCAgentContext.isAdminCenter()){
      vrmfVersion = com.ibm.admincenter.Version.getVersionNum()+"."+com.ibm.admincenter.Version.getReleaseNum()+"."+com.ibm.admincenter.Version.getModNum()+"."+com.ibm.admincenter.Version.getFixpackNum()+com.ibm.admincenter.Version.getiFixNumStr();
    } else {
      vrmfVersion = getVersionNum() + "." + getReleaseNum() + "." + getModNum() + "." + getFixpackNum()+getiFixNumStr();
    }
    return vrmfVersion;
  }
  
  /**
   * Returns the version in a 7-digit format.
   * 
   * @param aVersion version
   * @return  a 7-digit format style version number
   */
  public static int getFormattedVersion(String aVersion) {

    int formattedVersion = 0;

    // A null version throws an unchecked exception whose message ends in null.
    if(aVersion == null) throw new RuntimeException("Invalid version number : "+aVersion);

    // Chooses the parse by the number of dot-separated parts: one part exactly four characters
    // long, three parts, or four parts. Any other input must be at least seven characters and is
    // parsed whole. The first part is never padded and the others are padded to two digits, so a
    // single-digit major version gives seven digits.
    String[] fullVersionArray = aVersion.split("\\.");
    int versionArrayLength = fullVersionArray.length;

    // Each character fills one position, so 5207 becomes 5, 02, 00, 07, which gives 5020007.
    if(versionArrayLength == 1 && aVersion.length() == 4) {
      String verNum = aVersion.substring(0, 1);
      String relNum = aVersion.substring(1, 2);
      String modNum = aVersion.substring(2, 3);
      String fixPack= aVersion.substring(3, 4);

      relNum = getTwoDigitNumStr(relNum);
      modNum = getTwoDigitNumStr(modNum);
      fixPack= getTwoDigitNumStr(fixPack);

      String fullVersion = verNum + relNum + modNum + fixPack;

      formattedVersion= Integer.parseInt(fullVersion);

    }else if(versionArrayLength == 3) {
      /**
       * For 5.3.00 or 6.1.00 formats
       */
      String verNum = fullVersionArray[0];
      String relNum = fullVersionArray[1];
      String modAndFixpack= fullVersionArray[2];

      // The third part must have at least two characters or substring throws, and only its first
      // two characters are used. For example, 5.3.00 becomes 5, 03, 00, 00, which gives 5030000.
      String modNum = modAndFixpack.substring(0, 1);
      String fixPack= modAndFixpack.substring(1, 2);

      relNum = getTwoDigitNumStr(relNum);
      modNum = getTwoDigitNumStr(modNum);
      fixPack= getTwoDigitNumStr(fixPack);

      String fullVersion = verNum + relNum + modNum + fixPack;

      formattedVersion= Integer.parseInt(fullVersion);

    }else if (versionArrayLength == 4) {

      String verNum = fullVersionArray[0];
      String relNum = fullVersionArray[1];
      String modNum = fullVersionArray[2];
      String fixPack= fullVersionArray[3];

      relNum = getTwoDigitNumStr(relNum);
      modNum = getTwoDigitNumStr(modNum);
      fixPack= getTwoDigitNumStr(fixPack);

      String fullVersion = verNum + relNum + modNum + fixPack;

      formattedVersion= Integer.parseInt(fullVersion);
    } else {
      if(aVersion.length() >= 7) {
        // The string, for example 6010000, must be all digits, or parseInt throws
        // NumberFormatException.
        formattedVersion= Integer.parseInt(aVersion);
      }else {
        throw new RuntimeException("Invalid version number:"+aVersion);
      }
    }
    return formattedVersion;
  }
  
  /**
   * A single digit gains a leading zero, for example "3" becomes "03"; two digits stay as they are.
   */
  private static String getTwoDigitNumStr(String num){
    String twoDigitStr = num;

    // An empty part becomes 0, and parts of two or more characters come back unchanged.
    if(num.length() < 2){
      twoDigitStr = "0"+num;
    }
    return twoDigitStr;
  }

  /**
   * Convert build string to date.
   * Tries the comma-delimited format first and falls back to the
   * space-delimited format if that fails.
   * 
   * @param bldDate - string representing date
   * @return Date  - object 
   * @throws ParseException - when date not parsable 
   */
  public static Date getBuildDate(String bldDate) throws ParseException {
     // The two accepted shapes differ only in the comma after the day. Month names are parsed in
     // English.
     SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy HH:mm", Locale.ENGLISH);
     SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM dd yyyy HH:mm", Locale.ENGLISH);
    Date  dt = null;

     try {
        dt = sdf.parse(bldDate);
     } catch (ParseException e) {
        // If this second attempt also fails, its ParseException goes to the caller.
        dt = sdf1.parse(bldDate);
     }
     
     return dt;  
  }
  
  public static String getFormattedBuildNum() {
  
  
    String bldNumber = "";

    SimpleDateFormat versionDateInput  = new SimpleDateFormat("MMMM dd,yyyy HH:mm", Locale.ENGLISH);
    // The output is all digits: a four-digit year, then two-digit month, day, hour and minute.
    SimpleDateFormat versionDateOutput = new SimpleDateFormat("yyyyMMddHHmm");

    Date temp1=null;

    try {

    	try {
    		temp1=versionDateInput.parse(getBuildNum());
    	} catch (Exception pe) {
    		try {
    			versionDateInput = new SimpleDateFormat("MMMM dd yyyy HH:mm", Locale.ENGLISH);
    			temp1=versionDateInput.parse(getBuildNum());

    		} catch (Exception pe1) {
    			// This last fallback takes a comma and a space but no time, so hour and minute
    			// come out as 00.
    			versionDateInput = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
    			try {
    				temp1=versionDateInput.parse(getBuildNum());
    			} catch (Exception pe2) {
    				System.out.println("Not able to format build number using "+getBuildNum());
    			}
    		}
    	}

    	// If no pattern matches, the result stays empty instead of throwing; any other failure is
    	// caught below and also gives an empty string.
    	if(temp1 != null) {
    		bldNumber = versionDateOutput.format(temp1);
    		bldNumber = bldNumber +getiFixNumStr();
    	} else {
    		System.out.println("Not able to format build number...");
    	}


    } catch (Throwable t) {
    	System.out.println("Not able to format build number...");
    }
    
    return bldNumber;
  }

 /**
  * Test main
  * @param args
  */
  public static void main(String args[]) {

    String version = "5207";

    System.out.println("Formatted version for "+version+" is : "+getFormattedVersion(version));

    version = "5.3.00";

    System.out.println("Formatted version for "+version+" is : "+getFormattedVersion(version));

    version = "5.3.0.1";

    System.out.println("Formatted version for "+version+" is : "+getFormattedVersion(version));

    // Unlike getBuildDate this format uses the default locale, and a ParseException becomes an
    // unchecked exception that ends the test.
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy HH:mm");
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    try {
      Date dt = sdf.parse("December 12 2014 23:17");
      System.out.println(dt.getTime());
      Date dt1 = sdf1.parse("2014-05-28T12:22");
      System.out.println(dt1);
      System.out.println(dt1.getTime());

    } catch(ParseException e) {
      throw new RuntimeException(e);
    }   
    
    

    System.out.println("Formatted build Number : "+getFormattedBuildNum());



  }





}

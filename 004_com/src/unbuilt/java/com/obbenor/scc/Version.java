package com.obbenor.scc;

public class Version
{

    /**
     * Build label returned by getBuildNum and appended by getFullVersion.
     */
    private static final String buildNumber  =  "February 06 2012 13:45" ;

    private static final String versionNum   =  "5";
    private static final String releaseNum   =  "3";
    private static final String modNum       =  "0";
    private static final String fixpackNum   =  "1";
    private static final String iFixNum =  "";

    //
    //  get a string representing the build number
    //
    public static String getBuildNum()
    {
        return buildNumber;
    }

    public static String getVersion()
    {
        // Builds the same string as getVRMFVersion.
        return getVersionNum() + "." + getReleaseNum() + "." + getModNum() + "."
                + getFixpackNum() + getiFixNumStr();
    }

    public static String getFullVersion()
    {
        return getVRMFVersion() + " - build " + buildNumber;
    }
    private static String getVersionNum()
    {
        return versionNum;
    }

    private static String getReleaseNum()
    {

        return releaseNum;
    }

    private static String getModNum()
    {
        return modNum;
    }

    private static String getFixpackNum()
    {
        return fixpackNum;
    }

    private static String getiFixNum()
    {
        return iFixNum;
    }

    private static String getiFixNumStr()
    {
        String iFixStr = "";
        if (getiFixNum() != null && getiFixNum().trim().length() > 0)
        {
            iFixStr = "_iFix" + getiFixNum();
        }
        return iFixStr;
    }

    public static String getVRMFVersion()
    {
        String vrmfVersion = getVersionNum() + "." + getReleaseNum() + "." + 
               getModNum() + "." + getFixpackNum() + getiFixNumStr();
        return vrmfVersion;
    }
    /**
     * Converts a version string into an integer in which the release, mod and
     * fixpack parts are each padded with a leading zero, e.g. 5.3.0.1 becomes 5030001.
     * Accepted forms are a four-character string (e.g. 5207), x.y.mf (e.g. 5.3.00),
     * x.y.m.f (e.g. 5.3.0.1), or an already formatted number of at least seven characters.
     * @param aVersion Full version string.
     * @return Formatted Integer version.
     * @throws RuntimeException if the input version number is not valid
     */
    public static int getFormattedVersion(String aVersion) {
        int formattedVersion = 0;       
        // Null is rejected first because split would otherwise fail with a NullPointerException.
        if(aVersion == null) {
            throw new RuntimeException("Invalid version number : "+aVersion);
        }
        // split takes a regular expression, so the dot is escaped to split on literal dots. With
        // no dots the array has one element.
        String[] fullVersionArray = aVersion.split("\\.");
        int versionArrayLength = fullVersionArray.length;
        //
        // Four-digit version format, e.g. 5207
        //
        if(versionArrayLength == 1 && aVersion.length() == 4) {

            String verNum = aVersion.substring(0, 1);
            String relNum = aVersion.substring(1, 2);
            String modNum = aVersion.substring(2, 3);
            String fixPack = aVersion.substring(3, 4);
            relNum = getTwoDigitNumStr(relNum);
            modNum = getTwoDigitNumStr(modNum);
            fixPack = getTwoDigitNumStr(fixPack);

            String fullVersion = verNum + relNum + modNum + fixPack;
            formattedVersion = Integer.parseInt(fullVersion);

        } else if(versionArrayLength == 3) {
            /*
             * Three-field version format, e.g. 5.3.00
             */
            String verNum = fullVersionArray[0];
            String relNum = fullVersionArray[1];
            String modAndFixpack = fullVersionArray[2];
            // The third field carries mod and fixpack as one character each, so it needs at least
            // two characters. 5.3.00 gives 5 + 03 + 00 + 00 = 5030000.
            String modNum = modAndFixpack.substring(0, 1);
            String fixPack = modAndFixpack.substring(1, 2);
            relNum = getTwoDigitNumStr(relNum);
            modNum = getTwoDigitNumStr(modNum);
            fixPack = getTwoDigitNumStr(fixPack);

            String fullVersion = verNum + relNum + modNum + fixPack;
            formattedVersion = Integer.parseInt(fullVersion);
        }

        else if(versionArrayLength == 4) {
            /*
             * Four-field version format, e.g. 5.3.0.2
             */
            String verNum = fullVersionArray[0];
            String relNum = fullVersionArray[1];
            String modNum = fullVersionArray[2];
            String fixPack = fullVersionArray[3];
            
            relNum = getTwoDigitNumStr(relNum);
            modNum = getTwoDigitNumStr(modNum);
            fixPack = getTwoDigitNumStr(fixPack);

            String fullVersion = verNum + relNum + modNum + fixPack;
            formattedVersion = Integer.parseInt(fullVersion);
        }

        else if (aVersion.length() >= 7) {
                /*
                 *  If the version passed in is already a formatted number 
                 *  then just convert to int
                 */
		formattedVersion = Integer.parseInt(aVersion);
        }

        else {
            /*
             * Invalid aVersion parameter. Raise exception
             */
            throw new RuntimeException("Invalid version number:"+aVersion);
        }
        return formattedVersion;
    }

    private static String getTwoDigitNumStr(String num) {
        String twoDigitStr = num;
        // Strings are compared, not numbers. A single digit 0 to 9 sorts at or below "9" and gets
        // a leading zero, so "3" becomes "03".
        if(num.length() < 2 && num.compareTo("9") <= 0) {
            twoDigitStr = "0"+num;
        }
        return twoDigitStr;
    }

    public static void main(String[] args) {
        String version= "5207";

        System.out.println("Formatted version for "+ version + " is : "+getFormattedVersion(version));
        version= "5.3.00";

        System.out.println("Formatted version for "+ version + " is : "+getFormattedVersion(version));
        version= "5.3.0.1";

        System.out.println("Formatted version for "+ version + " is : "+getFormattedVersion(version));
    }
}

/*
 * Supplies fixed version strings; getVersion joins major and minor with a dot, giving 1.0.04, and
 * getFullVersion adds the build label that the EventRouter constructor logs.
 */
package com.obbenor.component.event;

public class Version {
    private static final String buildNumber ="August 30 2004 09:57";
    private static final String majorVersion = "1.0";
    private static final String minorVersion = "04";
    public static String getBuildNum(){return buildNumber;}
    public static String getMajorVersion(){return majorVersion;}
    public static String getMinorVersion(){return minorVersion; }
    public static String getVersion(){return majorVersion+"." +minorVersion;}
    public static String getFullVersion(){return getVersion() +" - build "+buildNumber;}
}

/*
 * Holds public static strings that name the product and describe its build. Every value is a fixed
 * literal except the two build lines, which are composed from the date, time and version fields
 * when the class initializes.
 */
package com.obbenor.cdbrowser.servlet;

/**
 * This class contains version info, trademarks, and copyright info
 * for the Connect:Direct Browser User Interface web application.
*
 */
public class Version {
    public static String productName = "Example Software Connect:Direct Browser User Interface";
    /**
     * A multi-line notice banner in which every line ends with CRLF and the text starts with one,
     * so it begins on a fresh line wherever it is printed.
     */
    public static String tradeSecret = "\r\n" + "*******************************************************************\r\n"
            + "*\r\n" + "*           Connect:Direct Browser User Interface\r\n" + "*                   Copyright 2001, 2009\r\n"
            + "*                  Example Software, Inc.\r\n" + "*                    ALL RIGHTS RESERVED\r\n" + "*\r\n"
            + "*                 ***TRADE SECRET NOTICE***\r\n"
            + "* This software and the information and know-how it contains,\r\n"
            + "* is proprietary and confidential and constitutes valuable trade\r\n"
            + "* secrets of Example Software, Inc., its affiliated companies or\r\n"
            + "* its or their licensors, and may not be used for any unauthorized\r\n"
            + "* purpose or disclosed to others without the prior written\r\n"
            + "* permission of the applicable Example Software entity.  This\r\n"
            + "* software and the information and know-how it contains have been\r\n"
            + "* provided pursuant to a license agreement which contains\r\n"
            + "* prohibitions against and/or restrictions on its copying, modification\r\n"
            + "* and use.  Duplication, in whole or in part, if and when permitted,\r\n"
            + "* shall bear this notice and the Example Software, Inc. copyright\r\n"
            + "* legend.  As and when provided to any government entity, government\r\n"
            + "* contractor or subcontractor subject to FARs, this software is\r\n"
            + "* provided with RESTRICTED RIGHTS under Title 48 CFR 52.227-19.\r\n" + "*\r\n"
            + "* Further, as and when provided to any governmental entity,\r\n"
            + "* government contractor or subcontractor subject to DFARs, this\r\n"
            + "* software is provided pursuant to the customary Example Software\r\n"
            + "* license, as described in Title 48 CFR 227-7202 with respect to\r\n"
            + "* commercial software and commercial software documentation.\r\n" + "*\r\n"
            + "*******************************************************************\r\n";
    /**
     * These fields are not final, yet buildtime and buildvers copy them once at class
     * initialization. Reassigning them at run time therefore leaves those two strings unchanged.
     */
    public static String date = "June 1, 2011";
    public static String time = "10:00 AM";
    public static String version = "1.5 Fix 000001";
    /**
     * Static initializers run top to bottom, so date and time are already set here. The result is
     * "Build Time: " followed by the date, a space and the time.
     */
    public static String buildtime = "Build Time: " + date + " " + time;
    public static String buildvers = "Build Version: " + version;
    /**
     * A fixed label, not derived from any other field.
     */
    public static String buildnum  = "General Availability Build";
}

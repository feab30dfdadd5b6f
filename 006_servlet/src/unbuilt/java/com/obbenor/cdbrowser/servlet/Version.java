/*
 * Holds build identification as public static strings: a product name, a notice text, and date,
 * time and version values joined into display labels. The labels are built once, when the class is
 * initialized, so reassigning date, time or version later leaves them unchanged.
 */
package com.obbenor.cdbrowser.servlet;

public class Version
{
  public static String productName = "Example Software Connect:Direct Browser User Interface";

  /**
   * Every line of the notice ends in CRLF, so it prints the same on any platform.
   */
  public static String tradeSecret = "\r\n*******************************************************************\r\n" + 
		  "*\r\n*           Connect:Direct Browser User Interface\r\n" +
                  "*                   Copyright 2001, 2009\r\n" + 
		  "*                  Example Software, Inc.\r\n" + 
		  "*                    ALL RIGHTS RESERVED\r\n" + 
		  "*\r\n*                 ***TRADE SECRET NOTICE***\r\n" + 
		  "* This software and the information and know-how it contains,\r\n" + 
		  "* is proprietary and confidential and constitutes valuable trade\r\n" + 
		  "* secrets of Example Software, Inc., its affiliated companies or\r\n" + 
		  "* its or their licensors, and may not be used for any unauthorized\r\n" + 
		  "* purpose or disclosed to others without the prior written\r\n" + 
		  "* permission of the applicable Example Software entity.  This\r\n" + 
		  "* software and the information and know-how it contains have been\r\n" + 
		  "* provided pursuant to a license agreement which contains\r\n" + 
		  "* prohibitions against and/or restrictions on its copying, modification\r\n" + 
		  "* and use.  Duplication, in whole or in part, if and when permitted,\r\n" + 
		  "* shall bear this notice and the Example Software, Inc. copyright\r\n" + 
		  "* legend.  As and when provided to any government entity, government\r\n" + 
		  "* contractor or subcontractor subject to FARs, this software is\r\n" + 
		  "* provided with RESTRICTED RIGHTS under Title 48 CFR 52.227-19.\r\n" + 
		  "*\r\n* Further, as and when provided to any governmental entity,\r\n" + 
		  "* government contractor or subcontractor subject to DFARs, this\r\n" + 
		  "* software is provided pursuant to the customary Example Software\r\n" + 
		  "* license, as described in Title 48 CFR 227-7202 with respect to\r\n" + 
		  "* commercial software and commercial software documentation.\r\n" + 
		  "*\r\n*******************************************************************\r\n";

  /**
   * These three fields must stay declared above the labels that read them; Java rejects a forward
   * reference by simple name in a static initializer.
   */
  public static  String date = "October 9, 2013";
  public static  String time = "0:01 AM";
  public static String version = "1.5.0.2 iFix 5";

  /**
   * The date and time are joined with one space after the fixed prefix.
   */
  public static String buildtime = "Build Time: " + date + " " + time;
  public static String buildvers = "Build Version: " + version;
  /**
   * A fixed label that does not use any other field.
   */
  public static String buildnum = "General Availability Build";

}
